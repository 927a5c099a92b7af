/*
 * Builds, for one card, the set of actions allowed on each product part when moving from a
 * previous manifest and platform to a future product and platform, then applies a client's chosen
 * action to each part. generateOptions first walks the previous manifest, comparing each part's
 * version and mandatory status with the future product. It then walks the future product's
 * mandatory and optional parts, so parts absent from the card also get an entry. Each part id maps
 * to one PartOption whose first action is the preferred one. applyActions must run after
 * generateOptions, since it rejects any requested part id with no entry and reorders the stored
 * options in place.
 */
package com.evvalio.pma.card.partactions;

import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitable;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class maintains the list of requested actions for each part in a card part option list
 */

public class PartOptionList {

    private static final Logger logger = Logger.getLogger(PartOptionList.class);

    private static final String TRACE_PATTERN = "PART OPTION LIST";

    /**
     * Holds one PartOption per product part id; addPartOption never overwrites an entry, so the
     * first option stored for an id wins unless generateAndAddOption removes it first.
     */
    private HashMap<String, PartOption> optionsList = new HashMap<String, PartOption>();

    /**
     * Set by generateOptions and read by its anonymous visitor through the private getters below.
     */
    private PMAProduct futureProduct;

    private PlatformType futurePlatform;

    private PMAProduct getFutureProduct() {
        return futureProduct;
    }

    private PlatformType getFuturePlatform() {
        return futurePlatform;
    }

    /**
     * Existing entries are not cleared, so calling this twice on one list keeps the first call's
     * actions, because an id that is already present is rebuilt with its old actions.
     */
    public void generateOptions(ManifestProductPartVisitable previousManifest, final PMAProduct futureProduct, PlatformType previousPlatform, PlatformType futurePlatform, final boolean isSameCard) {

        logger.trace("Enter generateOptions(..)");

        // These must be assigned before visitParts runs, because the visitor reads them through
        // getFutureProduct and getFuturePlatform to look up each part in the future product.
        this.futureProduct = futureProduct;
        this.futurePlatform = futurePlatform;

        //populate option list FROM CURRENT Situation

        if (previousManifest != null) {
            // Pass one visits the parts of the previous manifest for previousPlatform, so each
            // part already listed there is classified by comparing it with the future product.
            previousManifest.visitParts(new ManifestProductPartVisitor() {
                public void visitPart(ManifestProductPart part, boolean isMandatory, PlatformType platformType) {

                    String futureVersion = null;
                    boolean isMandatoryInFutureProduct = true;
                    // A part that cannot be removed is treated as already applied to the card;
                    // this flag becomes previousIsPresent.
                    boolean isPresent = !part.isRemoveable();   //whether current (previous) part has already been applied or not

                    PMAProductPart currentPart = part.getPart();
                    logger.debug("currentPart - " + currentPart.getId());
                    // Looks the part up by id as mandatory first and only then as optional; if
                    // both lookups return null, futureVersion stays null and generateAndAddOption
                    // takes the delete-or-none case.
                    PMAProductPart futurePart = getFutureProduct().getMandatoryProductPart(currentPart.getId(), getFuturePlatform());
                    if (futurePart == null) {
                        isMandatoryInFutureProduct = false;
                        futurePart = getFutureProduct().getOptionalProductPart(currentPart.getId(), getFuturePlatform());
                    }

                    if (futurePart != null) {
                        futureVersion = futurePart.getVersion();
                        logger.trace("Future Part found: " + futurePart.getName() + " " + futureVersion);
                    }

                    // A failure for one part is logged and swallowed, so the visit continues with
                    // the remaining parts.
                    try {
                        generateAndAddOption(currentPart, currentPart.getVersion(), isMandatory, isPresent, futureVersion, isMandatoryInFutureProduct, isSameCard);
                    } catch (PartActionException ex) {
                        logger.error("Unable to add part option to List : " + ex.getMessage());
                    }

                }
            }, previousPlatform);
        }

        //populate option list FROM new Situation ( to identify parts that need to be added)

        logger.trace("Iterate over the new product to check whether we have added any parts");

        // Pass two passes the future product's parts with previousVersion null, so a part not seen
        // in pass one reaches the add-new-part case when its version is non-null; a part already
        // seen keeps its pass-one actions.
        try {
            PMAProductPart[] partList = futureProduct.getMandatoryParts(futurePlatform);

            for (int a = 0; a != partList.length; a++) {

                if (logger.isTraceEnabled()) {
                    String partName = partList[a].getName();
                    String partVersion = partList[a].getVersion();

                    logger.trace("Mandatory Part " + partName + " : " + partVersion);
                }

                // previousIsMandatory and previousIsPresent are not read on the add-new-part
                // branch, so only futureIsMandatory true matters here, and it yields ADD alone.
                generateAndAddOption(partList[a], null, true, false, partList[a].getVersion(), true, isSameCard);

            }

            PMAProductPart[] optionList = futureProduct.getOptionalParts(futurePlatform);

            for (int b = 0; b != optionList.length; b++) {

                if (logger.isTraceEnabled()) {
                    String partName = optionList[b].getName();
                    String partVersion = optionList[b].getVersion();

                    logger.trace("Optional Part " + partName + " : " + partVersion);
                }

                // Same call with futureIsMandatory false, which yields NONE preferred with ADD
                // allowed for a new optional part.
                generateAndAddOption(optionList[b], null, true, false, optionList[b].getVersion(), false, isSameCard);

            }
        } catch (PartActionException ex) {
            // One try covers both loops, so a PartActionException here stops adding the remaining
            // future parts.
            logger.error("Unable to add part option to List : " + ex.getMessage());
        }

    }

    /**
     * Classifies one part into up to three allowed actions, preferred first, from its previous and
     * future versions, its mandatory flags and whether the card is the same one. The numbered
     * branches are tested in order, so a null futureVersion wins over a null previousVersion.
     */
    public synchronized void generateAndAddOption(PMAProductPart part, String previousVersion, boolean previousIsMandatory, boolean previousIsPresent, String futureVersion, boolean futureIsMandatory, boolean isSameCard) throws PartActionException {

        // When an entry exists, its actions are kept in their current order, but the entry is
        // rebuilt around the part object passed now; in pass two this replaces the manifest's part
        // object with the future product's.
        PartOption currentPartOption = optionsList.get(part.getId());
        if (currentPartOption != null) {

            if (logger.isTraceEnabled()) {
                logger.trace("Options for part " + part.getId() + " already present.");
            }

            Vector options = currentPartOption.getOptions();

            // The old entry must be removed first, since addPartOption would otherwise keep it and
            // drop the rebuilt one.
            optionsList.remove(part.getId());


            switch (options.size()) {
                case 1:
                    addPartOption(new PartOption(part, (PartAction) options.get(0)));
                    break;
                case 2:
                    addPartOption(new PartOption(part, (PartAction) options.get(0), (PartAction) options.get(1)));
                    break;
                case 3:
                    addPartOption(new PartOption(part, (PartAction) options.get(0), (PartAction) options.get(1), (PartAction) options.get(2)));
                    break;
                // Only option lists of size 1 to 3 are rebuilt; any other size leaves the part
                // with no entry.
                default:
                    break;
            }

        } else {

            // Case 1 is where the future product has no such part. Example: a manifest part whose
            // isRemoveable is false counts as present and gets DELETE only; otherwise it gets NONE
            // only.
            if (futureVersion == null) {                                                                        //1. Delete not in new manifest
                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " must be absent in future version");
                }

                if (previousIsPresent) {

                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " must be deleted in future version");
                    }
                    addPartOption(new PartOption(part, PartAction.DELETE));
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " in not in current version");
                    }
                    addPartOption(new PartOption(part, PartAction.NONE));
                }

            } else if (previousVersion == null) {                                                               //2. Add new part
                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " has been added");
                }
                if (futureIsMandatory) {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " must be added in future version");
                    }
                    addPartOption(new PartOption(part, PartAction.ADD));
                } else {

                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " can be added in future version");
                    }

                    addPartOption(new PartOption(part, PartAction.NONE, PartAction.ADD));
                }
            } else if (futureVersion.equals(previousVersion) && futureIsMandatory == previousIsMandatory) {     //3. Already exists and not changed

                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " not changed in future version");
                }

                if (futureIsMandatory == true) {
                    if (isSameCard) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " is mandatory and already present [NONE]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE));
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " not same card: renew/replace [NONE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE, PartAction.ADD));
                    }

                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " is optional in future version");
                    }

                    // For a present optional part on the same card, the default is NONE with
                    // DELETE or REPERSO allowed; on a different card, ADD becomes the preferred
                    // action.
                    if (previousIsPresent) {
                        if (isSameCard) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " is optional and already present [NONE|DELETE|ADD]");
                            }
                            addPartOption(new PartOption(part, PartAction.NONE, PartAction.DELETE, PartAction.REPERSO));
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " not same card: renew/replace [ADD|DELETE|NONE]");
                            }
                            addPartOption(new PartOption(part, PartAction.ADD, PartAction.DELETE, PartAction.NONE));
                        }
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " is optional and not on card [NONE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE, PartAction.ADD));
                    }
                }

            } else if (futureVersion.equals(previousVersion) && futureIsMandatory != previousIsMandatory) {  //4. Moved

                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " may be moved in future version");
                }

                // For a part that was mandatory and is now optional on the same card, it stays by
                // default, with DELETE or REPERSO offered.
                if (previousIsMandatory) {

                    if (isSameCard) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " was mandatory, is now optional [NONE|DELETE|REPERSO]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE, PartAction.DELETE, PartAction.REPERSO));
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " was mandatory, is now optional: different card: renew/replace [NONE|DELETE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE, PartAction.DELETE, PartAction.ADD));

                    }

                } else {
                    // For a part that was optional and is now mandatory, if it was not on the card
                    // it must be added, so ADD is the only action regardless of isSameCard.
                    if (previousIsPresent) {

                        if (isSameCard) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " was optional, is now mandatory & already present [NONE]");
                            }
                            addPartOption(new PartOption(part, PartAction.NONE));
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " was optional, is now mandatory & must be added: different card: renew/replace [NONE|ADD]");
                            }
                            addPartOption(new PartOption(part, PartAction.NONE, PartAction.ADD));
                        }
                    } else {

                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " was optional, is now mandatory & must be added (not present previously) [ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.ADD));

                    }

                }
            } else if (!(futureVersion.equals(previousVersion)) && futureIsMandatory == previousIsMandatory) {    //5. Updated

                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " may be updated in future version");
                }

                if (futureIsMandatory == true) {      //mandatory part
                    if (isSameCard) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " upversioned: is mandatory & already present [UPDATE]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE));
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " upversioned: is mandatory & must be added : renew/replace [UPDATE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE, PartAction.ADD));
                    }

                } else {    //optional part

                    if (previousIsPresent) {

                        if (isSameCard) {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " upversioned: is optional & already present [IGNORE|UPDATE|DELETE]");
                            }
                            // IGNORE is preferred here, and PartOption.applyAction leaves it in
                            // place when the client sends NONE. A client UPDATE or DELETE switches
                            // to that action, while ADD or any other code throws.
                            addPartOption(new PartOption(part, PartAction.IGNORE, PartAction.UPDATE, PartAction.DELETE));
                            logger.info("Preferred action is 'Ignore', to allow bypass of compulsory upversioning.");
                        } else {
                            if (logger.isTraceEnabled()) {
                                logger.trace("Part " + part.getName() + " : " + part.getVersion() + " upversioned: is optional: renew/replace [UPDATE|DELETE|ADD]");
                            }
                            addPartOption(new PartOption(part, PartAction.UPDATE, PartAction.DELETE, PartAction.ADD));
                        }
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " upversioned: is optional: not on previous version [NONE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.NONE, PartAction.ADD));

                    }
                }

            } else if (!(futureVersion.equals(previousVersion)) && futureIsMandatory != previousIsMandatory) { //6. Updated and moved

                if (logger.isTraceEnabled()) {
                    logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Move has happened but no change of version");
                }

                if (previousIsMandatory) { //mandatory and the part is now optional
                    if (isSameCard) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Mandatory part has been upversioned but is now optional - assumed to be on card already [UPDATE|DELETE]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE, PartAction.DELETE));
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Mandatory part has been upversioned but is now optional: renew/replace [UPDATE|DELETE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE, PartAction.DELETE, PartAction.ADD));
                    }

                } else if (previousIsPresent) {
                    if (isSameCard) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Optional part has been upversioned and is now mandatory - on card already [UPDATE]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE));
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Optional part has been upversioned and is now mandatory: renew/replace [UPDATE|ADD]");
                        }
                        addPartOption(new PartOption(part, PartAction.UPDATE, PartAction.ADD));
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Part " + part.getName() + " : " + part.getVersion() + " Optional part has been upversioned and is now mandatory - not on card [ADD]");
                    }
                    addPartOption(new PartOption(part, PartAction.ADD));
                }
            } else {

                // Thrown when no branch above matches; generateOptions catches and logs it.
                throw new PartActionException(TRACE_PATTERN + " : Unable to find suitable part actions given the Manifest state and future PMAProduct");

            }

        } // if currentPartOption==null

    }

    /**
     * Stores the option only when its part id has no entry yet; a second option for the same id is
     * silently dropped.
     */
    private synchronized void addPartOption(PartOption optn) {

        if (optionsList.get(optn.getProductPart().getId()) == null) {
            optionsList.put(optn.getProductPart().getId(), optn);
        }

    }

    public String toString() {

        return optionsList.toString();

    }

    /**
     * Visits entries in HashMap key order, which is unspecified; an exception from the visitor
     * ends the walk and leaves the remaining entries unvisited.
     */
    public void visitPartOptions(PartOptionVisitor visitor) throws PartActionException {

        Iterator<String> iter = optionsList.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            visitor.visitPartOptions(optionsList.get(key));
        }
    }

    /**
     * Applies to the action specified by a client request
     *
     * @param parts           a <code>RequestParts</code> object
     * @param checkCompleteness true to check if any parts in the option have not been dealt with
     * @throws PartActionException Unable to apply actions
     */
    public void applyActions(final RequestParts parts, final boolean checkCompleteness) throws PartActionException {

        logger.trace("Enter applyActions()");

        // Validation runs over every requested part before any option is changed, so an unknown
        // part id fails the whole request with nothing applied.
        Iterator iter = parts.getRequestPartDetails();  //find all of the PartActions that do not have a matching card PartAction

        while (iter.hasNext()) {

            RequestPartDetails partDetails = (RequestPartDetails) iter.next();

            logger.trace("RequestPartDetails: " + partDetails.toString());

            // Example: a request naming a part id for which neither the previous manifest nor the
            // future product produced an entry is rejected here.
            if (optionsList.get(partDetails.getProductPartId()) == null) {
                String msg = "Business Application " + partDetails.getProductPartId() + " is not compatible with this version of the product.";
                logger.error(msg);
                throw new PartActionException(msg);
            }

        }

        // In the second pass, each stored option receives the client's action for its part id, and
        // PartOption.applyAction reorders that option's list so the chosen action becomes
        // preferred.
        visitPartOptions(new PartOptionVisitor() {
            public void visitPartOptions(PartOption partOption) throws PartActionException {

                if (partOption != null) {

                    if (logger.isTraceEnabled())
                        logger.trace(partOption.toString());


                    RequestPartDetails partdetails = parts.getSingleRequestPartDetails(partOption.getProductPart().getId());

                    // A part missing from the request is only logged, never thrown, and only when
                    // checkCompleteness is set and its preferred action needs work; a part whose
                    // default is NONE or IGNORE may be left out silently.
                    if (partdetails == null && checkCompleteness && partOption.getPreferedOption().getAction() != PartAction._NONE && partOption.getPreferedOption().getAction() != PartAction._IGNORE) {
                        String msg = "Part " + partOption.getProductPart().getId() + " not specified in the part options list";
                        logger.error(msg);
                    }

                    // The request's integer code is wrapped in a new PartAction; a code the option
                    // does not allow throws and stops the visit, leaving the options already
                    // visited changed.
                    if (partdetails != null)
                        partOption.applyAction(new PartAction(partdetails.getAction()));
                }
            }
        });

        logger.trace("Exit applyActions()");

    }

}
