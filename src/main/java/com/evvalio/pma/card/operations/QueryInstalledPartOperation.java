/*
 * Looks up one named entry in the bill of materials of a product part on the card and copies it
 * into a caller-supplied InstalledPart. queryInstalledPart walks the manifest's product parts for
 * a platform and picks those whose product part id equals the requested id. For each, it asks the
 * part's DataStore for the element named by queryName; on a hit it marks installedPart found and
 * copies the element's name, encoding and value.
 */
package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.InstalledPart;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class QueryInstalledPartOperation {

    /**
     * Used for logging
     */
    private static Logger log = Logger.getLogger(QueryInstalledPartOperation.class);

    /**
     * The manifest
     */
    private CardManifest m_manifest;

    /**
     * Constructor takes the manifest
     */
    public QueryInstalledPartOperation(CardManifest manifest) {
        m_manifest = manifest;
    }

    /**
     * Query an installed part
     */
    public void queryInstalledPart(String queryProductPartId, String queryName, final InstalledPart installedPart, PlatformType platform) {
        final String query = queryName;
        final String productPartId = queryProductPartId;

        if (log.isTraceEnabled())
            log.trace("queryInstalledPart called for product id:" + queryProductPartId + " and name:" + queryName);

        // Visit all application parts
        m_manifest.visitProductPartsThroughManifestProduct(new ManifestProductPartVisitor() {

            public void visitPart(ManifestProductPart manifestPart, boolean removable, PlatformType platform) {
                PMAProductPart part = (PMAProductPart) manifestPart.getVersionable();

                // Every part with a matching id is checked, so if several match, the last one
                // holding the element decides what installedPart ends up with, and a later miss
                // never clears an earlier hit.
                if (part.getId().equals(productPartId)) {

                    DataStore store = manifestPart.getBOM();

                    if (store != null) {
                        DataStoreElement element = store.getElement(query);

                        Iterator i = store.getElements();

                        while (i.hasNext()) {
                            DataStoreElement e = (DataStoreElement) i.next();
                        }

                        // installedPart is only written on a hit; with no match anywhere it keeps
                        // whatever found flag and fields the caller set.
                        if (element != null) {
                            installedPart.setFound(true);
                            installedPart.setName(element.getName());
                            installedPart.setEncoding(element.getEncoding());
                            installedPart.setValue(element.getValue());
                        }
                    } else {
                        // A matching part with no BOM only raises an error message, and the walk
                        // carries on with the remaining parts.
                        Message.error("BOM is null!");
                    }
                }
            }
        }, platform);
    }
}
