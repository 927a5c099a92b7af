package com.evvalio.pma.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.security.SecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The two SecurityDataSetGroup harnesses (SecurityDataSetGroup.main and ClassifiedSecurityDataSetGroup.main) run
 * against scope AMEX with its SecurityDataSets "1" and "2", normally imported by the config Import. The tests run
 * in name order on one new database: first without scope AMEX, then with data set "1" only, then with both sets
 * (created here through a UnitOfWork).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SecurityDataSetGroupTest
{
    private static String urlBefore;

    /** Points the session manager at a new in-memory database (logging out a session on another one). */
    @BeforeClass
    public static void useFreshDatabase()
    {
        urlBefore = System.getProperty("pma.db.url");
        System.setProperty("pma.db.url",
                "jdbc:h2:mem:securitygroups" + System.nanoTime() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        logout(false);
    }

    /** Drops the test's database and restores the setting. */
    @AfterClass
    public static void closeDatabase()
    {
        logout(true);
        if (urlBefore == null)
        {
            System.clearProperty("pma.db.url");
        }
        else
        {
            System.setProperty("pma.db.url", urlBefore);
        }
    }

    private static void logout(boolean drop)
    {
        SessionManagerNonTx.release();
        DatabaseSession session = AffinaTOPLinkSessionManager.getInstance().getSession();
        if (drop || !session.getLogin().getConnectionString().equals(System.getProperty("pma.db.url")))
        {
            if (drop)
            {
                session.executeNonSelectingSQL("DROP ALL OBJECTS");
            }
            session.logout();
        }
    }

    @Test
    public void a_mainReportsAMissingScope()
    {
        int before = count(SecurityDataSetGroup.class);

        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        assertTrue(printed, printed.startsWith("Exception encountered: " + ScopeNotFoundException.class.getName()));
        assertTrue(printed, printed.contains("AMEX"));
        assertEquals(before, count(SecurityDataSetGroup.class));
    }

    @Test
    public void b_mainReportsAMissingDataSet()
    {
        createAmexDataSets("1");
        int before = count(SecurityDataSetGroup.class);

        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        assertEquals("Exception encountered: com.evvalio.standardinfrastructure.configbeans."
                + "IllegalConstructionException: Cannot locate SecurityDataSet null" + System.lineSeparator(), printed);
        assertEquals(before, count(SecurityDataSetGroup.class));
    }

    @Test
    public void c_mainCommitsAnUnclassifiedGroupOfAmexSets1And2()
    {
        createAmexDataSets("1", "2");

        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        assertEquals("", printed);
        assertEquals("12", ids(newestGroupNamed("unclassified")));
    }

    @Test
    public void d_classifiedMainCommitsTheGroupsByClassification()
    {
        createAmexDataSets("1", "2");
        int before = count(ClassifiedSecurityDataSetGroup.class);

        String printed = run(() -> ClassifiedSecurityDataSetGroup.main(new String[0]));

        assertEquals("", printed);
        assertEquals(before + 1, count(ClassifiedSecurityDataSetGroup.class));
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        try
        {
            ReadAllQuery query = new ReadAllQuery(ClassifiedSecurityDataSetGroup.class);
            query.addDescendingOrdering("primaryKey");
            ClassifiedSecurityDataSetGroup classified = (ClassifiedSecurityDataSetGroup) ((List) uow.executeQuery(query)).get(0);
            assertEquals(3, classified.size());
            assertEquals("1", ids(classified.getSecurityDataSetGroup("classificationA")));
            assertEquals("2", ids(classified.getSecurityDataSetGroup("classificationB")));
            assertEquals("12", ids(classified.getSecurityDataSetGroup("classificationC")));
        }
        finally
        {
            SessionManagerNonTx.release();
        }
        assertEquals("12", ids(newestGroupNamed("classificationC")));
    }

    /** Creates scope AMEX (with an area) and the data sets of the given ids that it does not hold yet. */
    private static void createAmexDataSets(String... ids)
    {
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        try
        {
            Scope amex;
            try
            {
                amex = Scope.locate(uow, "AMEX");
            }
            catch (ScopeNotFoundException none)
            {
                amex = Scope.create(uow, "AMEX");
                Area.create(uow, amex, "AMEX");
            }
            for (String id : ids)
            {
                if (SecurityDataSet.locate(uow, amex, id) == null)
                {
                    VersionHeaderBean header = new VersionHeaderBean();
                    header.setId(id);
                    header.setVersion("1");
                    header.setName("AMEX keys " + id);
                    header.setScopeName("AMEX");
                    header.setAreaName(((Area) Area.locate(uow, amex).iterator().next()).getName());
                    SecurityDataSet.create(uow, header, new SecurityData[0]);
                }
            }
            uow.commit();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot create the AMEX data sets", e);
        }
        finally
        {
            SessionManagerNonTx.release();
        }
    }

    private static int count(Class type)
    {
        try
        {
            return SessionManagerNonTx.getUnitOfWork().readAllObjects(type).size();
        }
        finally
        {
            SessionManagerNonTx.release();
        }
    }

    /** The group of that name committed last, found through the group's own finder. */
    private static SecurityDataSetGroup newestGroupNamed(String name)
    {
        try
        {
            List<SecurityDataSetGroup> groups = SecurityDataSetGroup.locate(SessionManagerNonTx.getUnitOfWork(), name);
            ReadAllQuery query = new ReadAllQuery(SecurityDataSetGroup.class);
            ExpressionBuilder eb = query.getExpressionBuilder();
            query.setSelectionCriteria(eb.get("name").equal(name));
            query.addDescendingOrdering("primaryKey");
            Object newest = ((List) SessionManagerNonTx.getUnitOfWork().executeQuery(query)).get(0);
            assertTrue(groups.contains(newest));
            return (SecurityDataSetGroup) newest;
        }
        finally
        {
            SessionManagerNonTx.release();
        }
    }

    /** The ids of the group's data sets, in its order. */
    private static String ids(SecurityDataSetGroup group)
    {
        StringBuilder ids = new StringBuilder();
        for (Iterator it = group.iterator(); it.hasNext();)
        {
            ids.append(((SecurityDataSet) it.next()).getId());
        }
        return ids.toString();
    }

    /** Runs a main and answers what it printed. */
    static String run(Runnable main)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            main.run();
        }
        finally
        {
            System.setOut(out);
        }
        return printed.toString();
    }
}
