package com.evvalio.pma.datagathering;

import com.evvalio.pma.operation.OperationExtension;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Helper for extracting and setting data from within the scope of an {@link OperationExtension}.
 *
 */
public class BillOfMaterials
{
    /**
     * My logger
     */
    private static final Logger logger = Logger.getLogger(BillOfMaterials.class);

    /**
     * My scoped structure of nodes.
     */
    private final NodeHelper nodes;

    /**
     * Constructor.
     * @param root the node at the root of the scoped structure.
     */
    public BillOfMaterials(DataGatheringNode root)
    {
        this.nodes = new NodeHelper(root);
    }

    /**
     * Constructor.
     * @param nodes the scoped node helper
     */
    public BillOfMaterials(NodeHelper nodes)
    {
        this.nodes = nodes;
    }

    /**
     * Checks if the BOM (or its ancestors) contains a named element.
     * @param classifier the operation extension
     * @param name the name of the element
     * @return <code>true</code> if yes, <code>false</code> otherwise
     */
    public boolean hasValue(OperationExtension classifier, String name)
    {
        // The first node in scope that holds the name decides the result. This order is also what
        // lets a nearer node hide a value held by an ancestor.
        for(Iterator scope = nodes.getScope(classifier); scope.hasNext(); )
        {
            DataGatheringNode node = (DataGatheringNode) scope.next();
            BOMDataStore bom = node.getBOM();
            if (bom.hasElement(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a value from the BOM (or its ancestors).
     * @param classifier the operation extension
     * @param name the name field
     * @return null if no node in scope has the named element, the value of the element otherwise
     */
    public Serializable getValue(OperationExtension classifier, String name)
    {
        for(Iterator scope = nodes.getScope(classifier); scope.hasNext(); )
        {
            DataGatheringNode node = (DataGatheringNode) scope.next();
            BOMDataStore bom = node.getBOM();
            if (bom.hasElement(name))
            {
                // The value is returned exactly as stored and cast to Serializable; a stored value
                // that is not Serializable throws ClassCastException here.
                return (Serializable) bom.getElement(name).getTrueValue();
            }
        }
        return null;
    }

    /**
     * Sets the value of a refreshable BOM item. A refreshable value is one which
     * does not get passed up the hierarchy scope.
     * @param classifier the classifier setting the value
     * @param name the name field
     * @param value the value field
     */
    public void setRefreshableValue(
        OperationExtension classifier,
        String name,
        Serializable value)
    {
        // The value is written only to the classifier's own node, never to its ancestors, and it
        // replaces any value with the same name.
        DataGatheringNode node = nodes.getNode(classifier);
        BOMDataStore bom = node.getBOM();
        bom.addElement(new BOMDataStoreElement(name, value, true));
    }

    /**
     * Sets the value of a non-refreshable BOM item. A refreshable value is one
     * which does not get passed up the hierarchy scope.
     * @param classifier the classifier setting the value
     * @param name the name field
     * @param value the value field
     * @see #setRefreshableValue
     */
    public void setNonRefreshableValue(OperationExtension classifier, String name, Serializable value) // NOPMD there is an abstraction here !
    {
        DataGatheringNode node = nodes.getNode(classifier);
        BOMDataStore bom = node.getBOM();
        bom.addElement(new BOMDataStoreElement(name, value, false));
    }

    /**
     * Adds the manifest values from each node's scratch pad to that node's
     * bill of materials.
     */
    public void addValuesFromScratchPad()
    {
        logger.trace("addValuesFromScratchPad() - enter");

        for (Iterator iterator = nodes.getNodes(); iterator.hasNext();)
        {
            DataGatheringNode node = (DataGatheringNode) iterator.next();
            BOMDataStore bom = node.getBOM();
            ScratchPadDataStore scratch = node.getScratchPad();
            // Each element is cast to BOMDataStoreElement, so the scratch pad's manifest elements
            // must be of that type. Names already in the BOM are overwritten.
            for (Iterator pads = scratch.getManifestElements(); pads.hasNext();)
            {
                BOMDataStoreElement element = (BOMDataStoreElement) pads.next();
                if (logger.isTraceEnabled())
                {
                    logger.trace("adding: "
                            + element.getName()
                            + "="
                            + element.getValue());
                }

                bom.addElement(element);
            }
        }
        logger.trace("addValuesFromScratchPad() - exit");
    }

}
