package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.CardValidDates;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProductPart;

/**
 * This command gets an application details from the card manifest Details are
 * returned in the validDates object
 *
 */
public class GetFirstInstalledApplicationOperation {

    /**
     * A reference to the card manifest
     */
    private CardManifest m_manifest;

    /**
     * Constructor takes a reference to the manifest
     */
    public GetFirstInstalledApplicationOperation(CardManifest manifest) {
        m_manifest = manifest;
    }

    /**
     * Get first instance of application with the given AID
     *
     * @param AID The AID of the application to search for
     * @param validDates Where to store the results
     * @param platform The platform type of the card
     */
    public void getFirstInstalledApplication(final String AID, final CardValidDates validDates, PlatformType platform) {
        // Visit all application parts
        m_manifest.visitProductPartsThroughManifestProduct(new ManifestProductPartVisitor() {
            public void visitPart(final ManifestProductPart manifestPart, boolean removable,PlatformType platform) {
                final PMAProductPart part = manifestPart.getPart();

                // Visit all applications within the application part
                manifestPart.visitApplications(new ManifestApplicationVisitor() {
                    // Both the visitor's removable and installed arguments are ignored here; the
                    // check uses app.isInstalled() directly.
                    public void visitApplications(ManifestApplication app,boolean removable,boolean installed) {
                        // If an application has the given AID then check if we have an earlier record
                        if (app.isInstalled() && app.getApplication().getAID().equals(AID)) {

                            // The first match always fills every field; later matches replace them
                            // only when strictly older, so equal creation dates keep the
                            // earlier-visited record.
                            if (validDates.getDateCreated() == null) {
                                validDates.setFound(true);
                                validDates.setDateCreated(app.getDateCreated());
                                validDates.setValidTo(app.getApplication().getValidTo());
                                validDates.setValidFrom(app.getApplication().getValidFrom());
                                validDates.setApplicationId(app.getApplication().getId(), app.getApplication().getVersion());
                                validDates.setPMAProductPart(part);
                            }
                            else if (app.getDateCreated().before(validDates.getDateCreated())) {
                                validDates.setFound(true);
                                validDates.setDateCreated(app.getDateCreated());
                                validDates.setValidTo(app.getApplication().getValidTo());
                                validDates.setValidFrom(app.getApplication().getValidFrom());
                                validDates.setApplicationId(app.getApplication().getId(), app.getApplication().getVersion());
                                validDates.setPMAProductPart(part);
                            }
                        }
                    }
                });
            }
        }, platform);
    }
}
