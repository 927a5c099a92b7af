package com.evvalio.pma.persistence;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.internal.databaseaccess.DatabaseCall;
import org.eclipse.persistence.internal.expressions.ExpressionSQLPrinter;
import org.eclipse.persistence.internal.expressions.SQLSelectStatement;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.VariableOneToOneMapping;
import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.sequencing.TableSequence;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;

/**
 * The EclipseLink mapping of PMA: one native Project with the descriptors of the project's
 * persistent classes and of the framework classes it uses (stubs/), with the named queries
 * that the classes build in their static create...Query() methods.
 * <p>
 * The login it carries uses the H2 platform and sequencing: the BigDecimal primary keys come
 * from the table PMA_SEQUENCE (one row per table, 50 numbers at a time), the nkam classes
 * from the database sequences their annotations name. The session manager sets URL, user and
 * password, and creates the tables from the descriptors.
 */
public class PMAProject extends Project
{
    /** Number of sequence numbers taken at a time. */
    static final int PREALLOCATION = 50;

    public PMAProject()
    {
        setName("PMA");
        setLogin(defaultLogin());

        List<MappingHelper> parts = new ArrayList<MappingHelper>();
        parts.add(new InfrastructureDescriptors(this));
        parts.add(new DataStoreDescriptors(this));
        parts.add(new ConfigurationDescriptors(this));
        parts.add(new CardDescriptors(this));
        parts.add(new RequestDescriptors(this));
        parts.add(new ConsignmentDescriptors(this));
        parts.add(new NkamDescriptors(this));
        for (MappingHelper part : parts)
        {
            part.addDescriptors();
        }
        // This runs only after every part has added its descriptors. An interface descriptor in
        // one part can have implementors in another, and the variable one-to-one mappings are
        // matched against all classes.
        linkInterfaces();
    }

    /**
     * The login without connection settings: H2 platform, table sequencing by default, and the
     * database sequences of the nkam classes.
     */
    private static DatabaseLogin defaultLogin()
    {
        DatabaseLogin login = new DatabaseLogin();
        H2Platform platform = new PagingH2Platform();
        // Every sequence name not added as a native sequence gets a row in PMA_SEQUENCE, keyed by
        // SEQ_NAME. Each fetch raises SEQ_COUNT by 50 and hands out the block below it. For
        // example, a row at 100 moves to 150, and ids 101 to 150 are then assigned in memory.
        platform.setDefaultSequence(new TableSequence("", PREALLOCATION, "PMA_SEQUENCE", "SEQ_NAME", "SEQ_COUNT"));
        // These are added to the same platform so that the nkam sequence names resolve to database
        // sequences, not to PMA_SEQUENCE rows.
        NkamDescriptors.addSequences(platform);
        login.setPlatform(platform);
        login.setDriverClassName("org.h2.Driver");
        return login;
    }

    /**
     * H2 with Oracle's paging: a first row below 0 (as the operations screens' page arithmetic
     * can give) starts at the first row, where H2 itself rejects a negative OFFSET.
     */
    private static class PagingH2Platform extends H2Platform
    {
        public void printSQLSelectStatement(DatabaseCall call, ExpressionSQLPrinter printer,
                SQLSelectStatement statement)
        {
            // With no query, no row limit, or row-number filtering off, the stock H2 SQL is used
            // unchanged.
            if (statement.getQuery() == null || statement.getQuery().getMaxRows() <= 0 || !shouldUseRownumFiltering())
            {
                super.printSQLSelectStatement(call, printer, statement);
                return;
            }
            // Unique aliases keep same-named columns of joined tables apart in the select list.
            statement.setUseUniqueFieldAliases(true);
            call.setFields(statement.printSQL(printer));
            printer.printString(" LIMIT ");
            printer.printParameter(DatabaseCall.MAXROW_FIELD);
            // GREATEST clamps the offset, so a first row of -20 becomes OFFSET 0.
            printer.printString(" OFFSET GREATEST(");
            printer.printParameter(DatabaseCall.FIRSTRESULT_FIELD);
            printer.printString(", 0)");
            // The first row and the row limit are now in the SQL itself. The JDBC statement must
            // not apply them again, or rows would be skipped or cut twice.
            call.setIgnoreFirstRowSetting(true);
            call.setIgnoreMaxResultsSetting(true);
        }
    }

    /**
     * Links the interface descriptors to their implementors: each descriptor whose class
     * implements an interface that has a descriptor (and whose parent class does not) names it
     * as its parent interface, so that queries on the interface read the implementors.
     * Every variable one-to-one mapping gets a class indicator (the class name) for each class
     * that implements its interface.
     */
    private void linkInterfaces()
    {
        List<ClassDescriptor> interfaces = new ArrayList<ClassDescriptor>();
        List<ClassDescriptor> classes = new ArrayList<ClassDescriptor>();
        for (ClassDescriptor descriptor : getOrderedDescriptors())
        {
            if (descriptor.isDescriptorForInterface())
            {
                interfaces.add(descriptor);
            }
            else if (!descriptor.isAggregateDescriptor())
            {
                // Aggregate descriptors have no identity of their own, so they are never taken as
                // implementors or indicator classes.
                classes.add(descriptor);
            }
        }
        for (ClassDescriptor iface : interfaces)
        {
            Class<?> type = iface.getJavaClass();
            for (ClassDescriptor implementor : classes)
            {
                Class<?> javaClass = implementor.getJavaClass();
                if (type.isAssignableFrom(javaClass)
                        && (javaClass.getSuperclass() == null || !type.isAssignableFrom(javaClass.getSuperclass())))
                {
                    // Only the topmost class in a hierarchy that implements the interface is
                    // linked. Its subclasses are read through that descriptor's inheritance, and
                    // linking them as well would read their rows a second time.
                    implementor.getInterfacePolicy().addParentInterface(type);
                }
            }
        }
        for (ClassDescriptor descriptor : getOrderedDescriptors())
        {
            for (DatabaseMapping mapping : descriptor.getMappings())
            {
                if (mapping.isVariableOneToOneMapping())
                {
                    VariableOneToOneMapping variable = (VariableOneToOneMapping) mapping;
                    for (ClassDescriptor implementor : classes)
                    {
                        if (variable.getReferenceClass().isAssignableFrom(implementor.getJavaClass()))
                        {
                            Class<?> javaClass = implementor.getJavaClass();
                            // The stored indicator is the fully qualified class name. Renaming or
                            // moving a mapped class leaves existing rows naming a class that no
                            // descriptor has. Subclasses get an indicator of their own, because
                            // the stored value names the concrete class.
                            variable.addClassIndicator(javaClass, javaClass.getName());
                        }
                    }
                }
            }
        }
    }
}
