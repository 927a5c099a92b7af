package com.evvalio.pma.persistence;

import java.sql.Blob;
import java.sql.Clob;
import java.util.HashMap;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.mappings.AttributeAccessor;
import org.eclipse.persistence.mappings.AggregateObjectMapping;
import org.eclipse.persistence.mappings.CollectionMapping;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.DirectCollectionMapping;
import org.eclipse.persistence.mappings.DirectMapMapping;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.ForeignReferenceMapping;
import org.eclipse.persistence.mappings.ManyToManyMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.VariableOneToOneMapping;
import org.eclipse.persistence.mappings.converters.SerializedObjectConverter;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.sessions.Project;

/**
 * Small helpers that build the native EclipseLink descriptors and mappings of the PMA project.
 * Conventions: every entity has a BigDecimal primaryKey in column OID, assigned by the project's
 * table sequencing under the name of its table; a reference is a foreign key column (named after
 * the attribute with the suffix _OID) to the target's primary key; a many-to-many or unowned
 * collection has a join table (OWNER_OID, TARGET_OID, and IDX to keep the order of a list); columns of String attributes are VARCHAR unless made larger with text() or clob().
 */
abstract class MappingHelper
{
    /** Column of the primary key of every sequenced entity. */
    static final String OID = "OID";

    /** Column of the class indicator of every inheritance hierarchy. */
    static final String CLASS_INDICATOR = "CLASS_NAME";

    /** Length of the columns of long texts (descriptions, messages). */
    static final int TEXT_LENGTH = 4000;

    /** Length of the class-type columns of variable one-to-one mappings. */
    static final int TYPE_LENGTH = 120;

    /**
     * Shared by every helper built on one Project; root() finds parents added by another helper
     * only through it.
     */
    private final Project project;

    MappingHelper(Project project)
    {
        this.project = project;
    }

    /** Adds the descriptors of this part of the mapping to the project. */
    abstract void addDescriptors();

    /**
     * An entity with its own table, the primary key attribute primaryKey in column OID (mapped) and a
     * sequence named after the table.
     */
    RelationalDescriptor entity(Class<?> javaClass, String table)
    {
        // E.g. entity(Scope.class, "SCOPE") gives key column SCOPE.OID, sequence SCOPE and alias
        // Scope.
        return entity(javaClass, table, "primaryKey", OID, table);
    }

    /**
     * An entity with its own table and the given key attribute mapped to the key column. The key is
     * assigned from the named sequence, or by the application when sequence is null.
     */
    RelationalDescriptor entity(Class<?> javaClass, String table, String keyAttribute, String keyColumn,
                                String sequence)
    {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(javaClass);
        d.setTableName(table);
        d.addPrimaryKeyFieldName(table + "." + keyColumn);
        // With a null sequence, the application must set the key before the object is written.
        if (sequence != null)
        {
            d.setSequenceNumberFieldName(table + "." + keyColumn);
            d.setSequenceNumberName(sequence);
        }
        // Aliases are simple class names, so two mapped classes with the same simple name would
        // clash.
        d.setAlias(javaClass.getSimpleName());
        project.addDescriptor(d);
        direct(d, keyAttribute, keyColumn);
        return d;
    }

    /** Makes the descriptor the root of a single-table hierarchy with a class-name indicator. */
    void inheritanceRoot(RelationalDescriptor d)
    {
        // Only for a descriptor with its own table. On a subclass getTableName() is null and the
        // field would be named null.CLASS_NAME.
        d.getInheritancePolicy().setClassIndicatorFieldName(d.getTableName() + "." + CLASS_INDICATOR);
        // Rows store the fully qualified class name, so renaming or moving a mapped class leaves
        // existing rows naming a class that no longer exists.
        d.getInheritancePolicy().useClassNameAsIndicator();
    }

    /** A subclass stored in the table of its hierarchy's root. */
    RelationalDescriptor subclass(Class<?> javaClass, Class<?> parent)
    {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(javaClass);
        // No table of its own; root() qualifies columns mapped on it with the root's table.
        d.getInheritancePolicy().setParentClass(parent);
        d.setAlias(javaClass.getSimpleName());
        project.addDescriptor(d);
        return d;
    }

    /** An object without a key of its own, stored in the row of its owner. */
    RelationalDescriptor aggregate(Class<?> javaClass)
    {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(javaClass);
        // No table, key or alias. Its columns stay unqualified (582) and take the table of the
        // descriptor that embeds it.
        d.descriptorIsAggregate();
        project.addDescriptor(d);
        return d;
    }

    /**
     * A descriptor of an interface, so that it can be queried and referred to. PMAProject links
     * the implementors to it once all descriptors are known. The keys are attributes common to
     * the implementors.
     */
    RelationalDescriptor interfaceDescriptor(Class<?> javaInterface, String... keys)
    {
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaInterface(javaInterface);
        for (String key : keys)
        {
            // Every implementor must have an attribute of each key's name; variable() joins on
            // primaryKey.
            d.addAbstractQueryKey(key);
        }
        d.setAlias(javaInterface.getSimpleName());
        project.addDescriptor(d);
        return d;
    }

    /** Registers a named query on the descriptor (run with executeQuery(name, class, args)). */
    void addQuery(RelationalDescriptor d, String name, DatabaseQuery query)
    {
        d.getQueryManager().addQuery(name, query);
    }

    /** The descriptor that holds the table: the descriptor itself or its hierarchy's root. */
    private RelationalDescriptor root(RelationalDescriptor d)
    {
        RelationalDescriptor r = d;
        // Walks up through descriptors without a table. Each parent must already be in the
        // project, or getClassDescriptor gives null and the next test throws NullPointerException.
        // E.g. ScriptBusinessDataStores walks to SimpleDataStore, then to EncodingDataStore, which
        // holds DATA_STORE.
        while (r.getTableName() == null && r.hasInheritance() && r.getInheritancePolicy().getParentClass() != null)
        {
            r = (RelationalDescriptor) project.getClassDescriptor(r.getInheritancePolicy().getParentClass());
        }
        return r;
    }

    /** The column qualified with its table; an aggregate's columns take their owner's table. */
    private String qualified(RelationalDescriptor d, String column)
    {
        // A column containing a dot is taken as already qualified, e.g.
        // "DATA_STORE_ELEMENT.TL_OWNER_OID".
        if (d.isAggregateDescriptor() || column.indexOf('.') >= 0)
        {
            return column;
        }
        return root(d).getTableName() + "." + column;
    }

    /** A value in a column whose type follows the attribute's type. */
    DirectToFieldMapping direct(RelationalDescriptor d, String attribute, String column)
    {
        DirectToFieldMapping m = new DirectToFieldMapping();
        m.setAttributeName(attribute);
        m.setFieldName(qualified(d, column));
        d.addMapping(m);
        return m;
    }

    /** A String in a VARCHAR column of TEXT_LENGTH characters. */
    DirectToFieldMapping text(RelationalDescriptor d, String attribute, String column)
    {
        DirectToFieldMapping m = direct(d, attribute, column);
        // 4000 characters instead of the default VARCHAR length.
        m.getField().setLength(TEXT_LENGTH);
        return m;
    }

    /** A String of any length in a CLOB column. */
    DirectToFieldMapping clob(RelationalDescriptor d, String attribute, String column)
    {
        DirectToFieldMapping m = direct(d, attribute, column);
        // EclipseLink converts between the String attribute and the CLOB column.
        m.setFieldClassification(Clob.class);
        return m;
    }

    /** A byte[] in a BLOB column. */
    DirectToFieldMapping blob(RelationalDescriptor d, String attribute, String column)
    {
        DirectToFieldMapping m = direct(d, attribute, column);
        m.setFieldClassification(Blob.class);
        return m;
    }

    /** A Serializable value, serialized into a BLOB column. */
    DirectToFieldMapping serialized(RelationalDescriptor d, String attribute, String column)
    {
        DirectToFieldMapping m = direct(d, attribute, column);
        // Writes the bytes of Java serialization; existing rows stay readable only while the
        // stored classes remain serialization-compatible.
        m.setConverter(new SerializedObjectConverter(m));
        m.setFieldClassification(Blob.class);
        return m;
    }

    /** An object without a key kept in the owner's row. */
    AggregateObjectMapping aggregate(RelationalDescriptor d, String attribute, Class<?> target)
    {
        AggregateObjectMapping m = new AggregateObjectMapping();
        m.setAttributeName(attribute);
        m.setReferenceClass(target);
        // A null attribute writes nulls in all the aggregate's columns, and a row with all of them
        // null reads back as null.
        m.setIsNullAllowed(true);
        d.addMapping(m);
        return m;
    }

    /** A reference held in a plain field, by a foreign key to the target's OID. */
    OneToOneMapping oneToOne(RelationalDescriptor d, String attribute, Class<?> target, String column)
    {
        OneToOneMapping m = new OneToOneMapping();
        m.setAttributeName(attribute);
        m.setReferenceClass(target);
        // Qualified here, unlike the target column of oneToMany, so callers pass a bare name such
        // as "SCOPE_OID".
        m.setForeignKeyFieldName(qualified(d, column));
        // The target is read with the owner, and the field holds the target itself.
        m.dontUseIndirection();
        d.addMapping(m);
        return m;
    }

    /** A reference held in a ValueHolderInterface field. */
    OneToOneMapping vhOneToOne(RelationalDescriptor d, String attribute, Class<?> target, String column)
    {
        OneToOneMapping m = oneToOne(d, attribute, target, column);
        // Replaces the dontUseIndirection() set by oneToOne. The field must be a
        // ValueHolderInterface, loaded on first access.
        m.useBasicIndirection();
        return m;
    }

    /**
     * A reference to an implementor of an interface (held in a field of the interface or of
     * type Object): a foreign key to the implementor's primaryKey and a class-name column.
     * The class indicators (one per implementor, the descriptors that name the interface as parent
     * interface) are added by PMAProject once all descriptors are known.
     */
    VariableOneToOneMapping variable(RelationalDescriptor d, String attribute, Class<?> iface, String column,
                                     String typeColumn)
    {
        VariableOneToOneMapping m = new VariableOneToOneMapping();
        m.setAttributeName(attribute);
        m.setReferenceClass(iface);
        // Joins on the abstract query key primaryKey, so the interface must be registered through
        // interfaceDescriptor with that key.
        m.addForeignQueryKeyName(qualified(d, column), "primaryKey");
        DatabaseField type = new DatabaseField(qualified(d, typeColumn));
        type.setType(String.class);
        // Each class indicator written here must fit in 120 characters.
        type.setLength(TYPE_LENGTH);
        m.setTypeField(type);
        m.dontUseIndirection();
        d.addMapping(m);
        return m;
    }

    /** A variable reference held in a ValueHolderInterface field. */
    VariableOneToOneMapping vhVariable(RelationalDescriptor d, String attribute, Class<?> iface, String column,
                                       String typeColumn)
    {
        VariableOneToOneMapping m = variable(d, attribute, iface, column, typeColumn);
        m.useBasicIndirection();
        return m;
    }

    /**
     * A collection in a plain field of the objects whose foreign key column (the column of their
     * back-pointer) refers to this object.
     */
    OneToManyMapping oneToMany(RelationalDescriptor d, String attribute, Class<?> target, String targetColumn,
                               Class<?> container)
    {
        OneToManyMapping m = new OneToManyMapping();
        m.setAttributeName(attribute);
        m.setReferenceClass(target);
        // Not passed through qualified(): callers give TABLE.COLUMN of the target's table.
        m.setTargetForeignKeyFieldName(targetColumn);
        m.dontUseIndirection();
        m.useCollectionClass(container);
        d.addMapping(m);
        return m;
    }

    /** A collection held in a ValueHolderInterface field, as oneToMany. */
    OneToManyMapping vhOneToMany(RelationalDescriptor d, String attribute, Class<?> target, String targetColumn,
                                 Class<?> container)
    {
        OneToManyMapping m = oneToMany(d, attribute, target, targetColumn, container);
        m.useBasicIndirection();
        m.useCollectionClass(container);
        return m;
    }

    /** A HashMap in a plain field of the objects that refer back to this one, keyed by keyMethod. */
    OneToManyMapping oneToManyMap(RelationalDescriptor d, String attribute, Class<?> target, String targetColumn,
                                  String keyMethod)
    {
        OneToManyMapping m = oneToMany(d, attribute, target, targetColumn, HashMap.class);
        // Each target is put under the result of calling keyMethod on it, so targets with equal
        // keys leave only one entry.
        m.useMapClass(HashMap.class, keyMethod);
        return m;
    }

    /** A HashMap held in a ValueHolderInterface field, as oneToManyMap. */
    OneToManyMapping vhOneToManyMap(RelationalDescriptor d, String attribute, Class<?> target, String targetColumn,
                                    String keyMethod)
    {
        OneToManyMapping m = oneToManyMap(d, attribute, target, targetColumn, keyMethod);
        m.useBasicIndirection();
        m.useMapClass(HashMap.class, keyMethod);
        return m;
    }

    /**
     * A collection in a plain field kept in a join table (OWNER_OID, TARGET_OID, IDX); IDX keeps
     * the order of a list.
     */
    ManyToManyMapping manyToMany(RelationalDescriptor d, String attribute, Class<?> target, String joinTable,
                                 Class<?> container)
    {
        return joinTable(d, new ManyToManyMapping(), attribute, target, joinTable, false, container);
    }

    /**
     * A collection held in a ValueHolderInterface field, kept in a join table (OWNER_OID,
     * TARGET_OID, and IDX for a list, which keeps its order).
     */
    ManyToManyMapping vhManyToMany(RelationalDescriptor d, String attribute, Class<?> target, String joinTable,
                                   Class<?> container)
    {
        // Only a list in a holder needs the subclass; other containers use a plain
        // ManyToManyMapping.
        ManyToManyMapping m = isList(container) ? new ListInHolderMapping(container) : new ManyToManyMapping();
        return joinTable(d, m, attribute, target, joinTable, true, container);
    }

    /**
     * Completes a many-to-many mapping from this object (OWNER_OID) to the target (TARGET_OID) in the
     * join table, with an IDX column that keeps the order of a list, and adds it to the descriptor.
     * @param holder whether the attribute is a ValueHolderInterface field (or a plain field)
     */
    private ManyToManyMapping joinTable(RelationalDescriptor d, ManyToManyMapping m, String attribute,
                                        Class<?> target, String joinTable, boolean holder, Class<?> container)
    {
        m.setAttributeName(attribute);
        m.setReferenceClass(target);
        m.setRelationTableName(joinTable);
        // OWNER_OID refers to this object's key and TARGET_OID to the target's;
        // vhManyToManyInverse reads the same columns swapped.
        m.setSourceRelationKeyFieldName(joinTable + ".OWNER_OID");
        m.setTargetRelationKeyFieldName(joinTable + ".TARGET_OID");
        if (holder)
        {
            m.useBasicIndirection();
        }
        else
        {
            m.dontUseIndirection();
        }
        m.useCollectionClass(container);
        if (isList(container))
        {
            // Sets and other non-list containers get no IDX, so their order is not kept.
            m.setListOrderFieldName(joinTable + ".IDX");
        }
        d.addMapping(m);
        return m;
    }

    private static boolean isList(Class<?> container)
    {
        // True for ArrayList and Vector, so a Vector container also gets IDX; a Set or plain
        // Collection is not a list.
        return java.util.List.class.isAssignableFrom(container);
    }

    /**
     * The read-only other side of a many-to-many mapping held in a ValueHolderInterface field:
     * it reads the join table that the owning side writes (without its order).
     */
    ManyToManyMapping vhManyToManyInverse(RelationalDescriptor d, String attribute, Class<?> target,
                                          String joinTable, Class<?> container)
    {
        ManyToManyMapping m = new ManyToManyMapping();
        m.setAttributeName(attribute);
        m.setReferenceClass(target);
        m.setRelationTableName(joinTable);
        // Roles swapped: this side's key is in TARGET_OID.
        m.setSourceRelationKeyFieldName(joinTable + ".TARGET_OID");
        m.setTargetRelationKeyFieldName(joinTable + ".OWNER_OID");
        m.useBasicIndirection();
        m.useCollectionClass(container);
        // Nothing is written from this side. Add or remove through the owning mapping, whose IDX
        // this side ignores.
        m.readOnly();
        d.addMapping(m);
        return m;
    }

    /**
     * A many-to-many mapping of a list held in a ValueHolderInterface field, with a list order
     * column. EclipseLink takes a list order column only for an attribute declared as a List;
     * here the attribute is the value holder, which holds a list of the container class, so the
     * check is made against that class.
     */
    static final class ListInHolderMapping extends ManyToManyMapping
    {
        private final Class<?> listClass;

        ListInHolderMapping(Class<?> listClass)
        {
            this.listClass = listClass;
        }

        @Override
        protected void initializeListOrderField(AbstractSession session)
        {
            // Swaps in an accessor that reports listClass but still reads and writes the holder,
            // so the base class's List check passes.
            final AttributeAccessor holderAccessor = getAttributeAccessor();
            AttributeAccessor listTyped = new AttributeAccessor()
            {
                @Override
                public Class getAttributeClass()
                {
                    return listClass;
                }

                @Override
                public Object getAttributeValueFromObject(Object object)
                {
                    return holderAccessor.getAttributeValueFromObject(object);
                }

                @Override
                public void setAttributeValueInObject(Object object, Object value)
                {
                    holderAccessor.setAttributeValueInObject(object, value);
                }
            };
            listTyped.setAttributeName(holderAccessor.getAttributeName());
            setAttributeAccessor(listTyped);
            try
            {
                super.initializeListOrderField(session);
            }
            finally
            {
                // Restored even if the check throws, so after initialization the mapping accesses
                // the holder field as declared.
                setAttributeAccessor(holderAccessor);
            }
        }
    }

    /** A collection of simple values (Strings) in a table of its own (OWNER_OID, column). */
    DirectCollectionMapping directCollection(RelationalDescriptor d, String attribute, String table, String column,
                                             Class<?> container)
    {
        DirectCollectionMapping m = new DirectCollectionMapping();
        m.setAttributeName(attribute);
        m.setReferenceTableName(table);
        m.setDirectFieldName(table + "." + column);
        // Only String elements.
        m.getDirectField().setType(String.class);
        // With no source key set, OWNER_OID refers to the owner's primary key.
        m.setReferenceKeyFieldName(table + ".OWNER_OID");
        m.dontUseIndirection();
        m.useCollectionClass(container);
        d.addMapping(m);
        return m;
    }

    /**
     * A HashMap of Strings to Strings in a plain field, kept in a table of its own
     * (OWNER_OID, key column, value column).
     */
    DirectMapMapping directMap(RelationalDescriptor d, String attribute, String table, String keyColumn,
                               String valueColumn)
    {
        DirectMapMapping m = new DirectMapMapping();
        m.setAttributeName(attribute);
        m.setReferenceTableName(table);
        m.setDirectKeyFieldName(table + "." + keyColumn);
        m.setDirectFieldName(table + "." + valueColumn);
        m.getDirectKeyField().setType(String.class);
        m.getDirectField().setType(String.class);
        m.setReferenceKeyFieldName(table + ".OWNER_OID");
        m.dontUseIndirection();
        m.useMapClass(HashMap.class);
        d.addMapping(m);
        return m;
    }

    /** Makes the referenced objects private to the owner: deleted with it and when removed. */
    static <T extends ForeignReferenceMapping> T privateOwned(T m)
    {
        m.privateOwnedRelationship();
        return m;
    }

    /** Reads the collection in ascending order of the target's attribute. */
    static <T extends CollectionMapping> T ordered(T m, String targetAttribute)
    {
        m.addAscendingOrdering(targetAttribute);
        return m;
    }

    /** Makes the mapping read-only (another mapping writes its columns). */
    static <T extends DatabaseMapping> T readOnly(T m)
    {
        m.readOnly();
        return m;
    }
}
