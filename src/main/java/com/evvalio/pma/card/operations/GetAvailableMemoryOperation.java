package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.platform.PlatformType;

/** 
 * Class implements the GetAvailableMemory command
 * This returns the available memory on the soft card
 * 
 */
public class GetAvailableMemoryOperation {

	/** Holds a reference to the card manifest */
	private CardManifest manifest;
	/** Type of platform that this card relate to */
	private PlatformType platform;
	/** The amount of memory used */
	private long size = 0;
	
	/** Constructor takes a reference to the manifest and the platform */
	public GetAvailableMemoryOperation(CardManifest manifest, PlatformType platform) {
		this.manifest = manifest;
		this.platform = platform;
	}
	
	/** Returns the amount of memory available */
	public long getAvailableMemory() {
		// Go through each manifest application and total the memory used by non-removable applications
		manifest.visitApplicationsThroughManifestProduct(new ManifestApplicationVisitor() {
			// Only applications flagged non-removable are counted; removable ones add nothing
			// whether installed or not.
			public void visitApplications(ManifestApplication app, boolean removable,boolean installed) {
				if (!removable) {
					// The total lives in a field, so a second call on the same object adds the
					// sizes again and the result keeps shrinking.
					size += app.getApplication().getMemorySize();
				}
			}
		});
			
		// Return the remaining space (the total card space - the amount used)
		return platform.getProcessor().getEEProm()-size;
	}
}
