/*
 * Callback that StagedDelivery.visitStagedParts invokes for each non-null staged part, passing its
 * part and code.
 */
package com.evvalio.pma.card.stageddelivery;

import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;

public interface StagedPartVisitor{
	
 public void visitStagedPart(ManifestProductPart part, int add) ;
 
}
