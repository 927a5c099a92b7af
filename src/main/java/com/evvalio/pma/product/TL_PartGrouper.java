package com.evvalio.pma.product;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Vector;

/**
 * Groups product parts in an ordered vector addressed by index.
 */
public class TL_PartGrouper 
{
    private BigDecimal primaryKey;     
    
    /**
     * Returns the part at the given index
     * @return PMAProductPart
     */
    PMAProductPart getParts(int index) {
        // An index outside the vector makes get throw ArrayIndexOutOfBoundsException.
        return (PMAProductPart) parts.get(index);
    }

    /**
     * Returns the parts
     * @return PMAProductPart[]
     */
    PMAProductPart[] getParts() {
        return (PMAProductPart[]) parts.toArray(new PMAProductPart[0]);
    }

    /**
     * Sets the part at the given index
     * @param index The index of the part
     * @param val The part to set
     */
    void setParts(int index,PMAProductPart val) {
        // Replaces an existing slot only; the vector does not grow, so the index must already
        // exist.
        parts.set(index, val);
    }

    /**
     * Sets the parts
     * @param parts The parts to set
     */
    void setParts(PMAProductPart[] parts) {
        // Copies the array into a new vector, so later changes to the caller's array do not affect
        // the parts.
        this.parts = new Vector(Arrays.asList(parts));
    }
    
    private Vector parts = new Vector();
}
