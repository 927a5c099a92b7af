package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationSupplier;

import java.util.Collection;
import java.util.Iterator;

public class Classifier
    implements OperationSupplier
{
    /**
     * The operations within the classifier.
     */
    private Collection operations = null;

    /**
     * The name of the classifier.
     */
    private String name = null;

    /**
     * Constructor.
     * @param name the classifier name
     */
    public Classifier(String name)
    {
        this.name = name;
    }

    /**
     * Sets the operations.
     * @param operations the collection of all operations
     */
    public void setOperations(Collection operations)
    {
        this.operations = operations;
    }

    /**
     * @see OperationSupplier#getDataSupplyFor
     */
    public Iterator getDataSupplyFor(CardOperation operation)
    {
        // Every operation gets the same collection, because the argument is ignored. This throws
        // NullPointerException if setOperations was never called.
        return operations.iterator();
    }

    /**
     * @see OperationSupplier#getName
     */
    public String getName()
    {
        return name;
    }

    /**
     * Represent as string
     * @return the name of the object
     */
    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Return unique string for this object.
     * @return String representation of unique value
     */
    public String getUniqueID()
    {
        // The class name prefix keeps IDs apart from other types that use the same name. For
        // example, a classifier named "x" has the ID
        // "com.evvalio.pma.datagathering.Classifier#x".
        return getClass().getName() + "#" + name;
    }
}
