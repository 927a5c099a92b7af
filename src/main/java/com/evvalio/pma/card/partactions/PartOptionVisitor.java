package com.evvalio.pma.card.partactions;

import com.evvalio.pma.card.exceptions.PartActionException;

/**
 * Interface for Visitors of <code>PartOptionList</code> 's via <code>visitPartOptions</code> on a <code>PartOptionList</code> object
 */
public interface PartOptionVisitor {

    /**
     * pass a particular <code>PartOption</code> of the <code>PartOptionList</code> to the PartOptionVisitor
     *
     * @param partOption <code>PartOption</code> object
     * @throws PartActionException unable to perform specified action
     */
    void visitPartOptions(PartOption partOption) throws PartActionException;
}
