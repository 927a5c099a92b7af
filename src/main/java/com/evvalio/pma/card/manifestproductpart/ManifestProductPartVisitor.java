/*
 * Callback that receives each visited part, its removability flag and the platform.
 */
package com.evvalio.pma.card.manifestproductpart;

import com.evvalio.pma.platform.PlatformType;

public interface ManifestProductPartVisitor
{
	public void visitPart(ManifestProductPart part, boolean isRemoveable, PlatformType platform);
}
