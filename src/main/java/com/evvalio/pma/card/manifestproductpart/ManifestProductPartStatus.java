/*
 * Integer status codes stored on a ManifestProductPart; a new part starts as UNMADE.
 */
package com.evvalio.pma.card.manifestproductpart;

public class ManifestProductPartStatus
{
	public static int UNMADE = 0;
	public static int UNCOLLECTED = 1;
	public static int COLLECTED = 2;
	public static int COLLECTION_FAILED = 3;
	public static int MAKE_BOM_FAILED = 4;
}
