/*
 * Lets a holder of parts pass each part, with a platform, to a visitor.
 */
package com.evvalio.pma.card.manifestproductpart;

import com.evvalio.pma.platform.PlatformType;

public interface ManifestProductPartVisitable
{
	public void visitParts(ManifestProductPartVisitor visitor, PlatformType platform);
}
