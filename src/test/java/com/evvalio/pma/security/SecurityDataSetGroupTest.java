/*
 * Runs the main methods of the two group harnesses with System.out captured, then checks what they
 * print and what they commit. Each test gets a new database. The tests that expect success first
 * import the test configuration. The failure tests either import nothing, so the scope is missing,
 * or import a copy in which data set 2 carries id 3. The count and newestGroupNamed helpers each
 * take a unit of work from SessionManagerNonTx and release it in finally, so no unit of work stays
 * held between queries.
 */
package com.evvalio.pma.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.affinaconfig.pma.ConfigTestSupport;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two SecurityDataSetGroup harnesses (SecurityDataSetGroup.main and ClassifiedSecurityDataSetGroup.main) run
 * against scope AMEX with its SecurityDataSets "1" and "2", imported by the config Import from the test
 * configuration, each test on a new database.
 */
public class SecurityDataSetGroupTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void useFreshDatabase()
    {
        ConfigTestSupport.useFreshDatabase("securitygroups");
    }

    @After
    public void closeDatabase()
    {
        ConfigTestSupport.closeDatabase();
    }

    @Test
    public void mainReportsAMissingScope()
    {
        // Nothing has been imported, so scope AMEX is not found. main prints the exception rather
        // than letting it escape, and commits no group.
        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        assertTrue(printed, printed.startsWith("Exception encountered: " + ScopeNotFoundException.class.getName()));
        assertTrue(printed, printed.contains("AMEX"));
        assertEquals(0, count(SecurityDataSetGroup.class));
    }

    @Test
    public void mainReportsAMissingDataSet() throws Exception
    {
        // the configuration with data set "2" under another id
        File dir = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        // Renaming set 2 to id 3 keeps scope AMEX, so the failure moves from the scope lookup to
        // the data set lookup.
        ConfigTestSupport.replace(dir, "AMEX/SecurityDataSet/2/1.xml", "<Id>2</Id>", "<Id>3</Id>");
        // The edited copy must still import with result 0, the same as the unchanged
        // configuration.
        assertEquals(0, ConfigTestSupport.importAsMainDoes(dir));

        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        // The whole output is compared, so the message text and the single line separator both
        // matter.
        assertEquals("Exception encountered: com.evvalio.standardinfrastructure.configbeans."
                + "IllegalConstructionException: Cannot locate SecurityDataSet null" + System.lineSeparator(), printed);
        assertEquals(0, count(SecurityDataSetGroup.class));
    }

    @Test
    public void mainCommitsAnUnclassifiedGroupOfAmexSets1And2()
    {
        assertEquals(0, ConfigTestSupport.importAsMainDoes(ConfigTestSupport.testConfiguration()));

        String printed = run(() -> SecurityDataSetGroup.main(new String[0]));

        // A successful run prints nothing, so the empty string is compared exactly.
        assertEquals("", printed);
        // ids joins the set ids in group order, so "12" means set 1 followed by set 2.
        assertEquals("12", ids(newestGroupNamed("unclassified")));
    }

    @Test
    public void classifiedMainCommitsTheGroupsByClassification()
    {
        assertEquals(0, ConfigTestSupport.importAsMainDoes(ConfigTestSupport.testConfiguration()));

        String printed = run(() -> ClassifiedSecurityDataSetGroup.main(new String[0]));

        assertEquals("", printed);
        assertEquals(1, count(ClassifiedSecurityDataSetGroup.class));
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        try
        {
            ReadAllQuery query = new ReadAllQuery(ClassifiedSecurityDataSetGroup.class);
            // Ordering by descending primary key puts the most recently committed classified group
            // first.
            query.addDescendingOrdering("primaryKey");
            ClassifiedSecurityDataSetGroup classified = (ClassifiedSecurityDataSetGroup) ((List) uow.executeQuery(query)).get(0);
            // The classified group holds three groups: classificationA with set 1, classificationB
            // with set 2, and classificationC with both.
            assertEquals(3, classified.size());
            assertEquals("1", ids(classified.getSecurityDataSetGroup("classificationA")));
            assertEquals("2", ids(classified.getSecurityDataSetGroup("classificationB")));
            assertEquals("12", ids(classified.getSecurityDataSetGroup("classificationC")));
        }
        finally
        {
            // The release sits in finally, so the unit of work is returned even when an assertion
            // above fails.
            SessionManagerNonTx.release();
        }
        // The classificationC group is also found by a name query on SecurityDataSetGroup, so it
        // was committed as a group of its own.
        assertEquals("12", ids(newestGroupNamed("classificationC")));
    }

    private static int count(Class type)
    {
        try
        {
            // Counts every stored object of the given type. The finally releases the unit of work
            // even when the read throws.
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
            UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
            List<SecurityDataSetGroup> groups = SecurityDataSetGroup.locate(uow, name);
            ReadAllQuery query = new ReadAllQuery(SecurityDataSetGroup.class);
            ExpressionBuilder eb = query.getExpressionBuilder();
            query.setSelectionCriteria(eb.get("name").equal(name));
            query.addDescendingOrdering("primaryKey");
            // The descending primary key ordering makes element 0 the newest group of that name;
            // if no group has the name, get(0) throws and the test fails.
            Object newest = ((List) uow.executeQuery(query)).get(0);
            // The newest group must also be among the groups that locate answered for the same
            // name.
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
            // The ids are appended without a separator, so ids "1" and "2" give "12".
            ids.append(((SecurityDataSet) it.next()).getId());
        }
        return ids.toString();
    }

    /** Runs a main and answers what it printed. */
    static String run(Runnable main)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream autoflushes and is swapped in before main runs; the finally restores the
        // console stream even when main throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            main.run();
        }
        finally
        {
            System.setOut(out);
        }
        // toString decodes the captured bytes with the platform default charset.
        return printed.toString();
    }
}
