package com.evvalio.pma.card.manifestproduct;

/**
 * Holds manifest product status values.
 */
public class ManifestProductStatus {

	/**
	 * Status values stored in manifestProductStatus; INSTALLED is the default int value.
	 */
	public static int INSTALLED = 0;
	public static int REMOVED = 1;
}
