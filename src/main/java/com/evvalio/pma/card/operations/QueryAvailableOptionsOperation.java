/*
 * Builds the options report for a soft card: the product selected for a full component
 * specification, the parts now on the card with the memory they take, and the actions each part
 * would need to move to that product. Both public methods run the same steps in the same order
 * (product lookup and status check, header fields, total memory, current state, available memory,
 * future state). They differ only in which manifest product the future state starts from and
 * whether the generated PartOptionList is returned. Everything is written into the holder's
 * AvailableOptions, which is created only when the holder is empty.
 */
package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.card.partactions.PartAction;
import com.evvalio.pma.card.partactions.PartOption;
import com.evvalio.pma.card.partactions.PartOptionList;
import com.evvalio.pma.card.partactions.PartOptionVisitor;
import com.evvalio.pma.idl.Action;
import com.evvalio.pma.idl.NV;
import com.evvalio.pma.idl.softcard.AvailableOptions;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;
import com.evvalio.pma.idl.softcard.CurrentProductPartInfo;
import com.evvalio.pma.idl.softcard.FutureProductPartInfo;
import com.evvalio.pma.idl.softcard.ProductPartInfo;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Vector;

import org.apache.log4j.Logger;

public class QueryAvailableOptionsOperation {
    private static final Logger logger = Logger.getLogger(QueryAvailableOptionsOperation.class);

    /** Reference to the manifest */
    private CardManifest manifest;
    /**
     * Supplies the total card memory through its processor's EEPROM size and is the platform for
     * which part sizes and build and install times are read. It is also passed to the manifest
     * visitor, and as both platforms to the option generator.
     */
    private PlatformType platform;
    /**
     * Running total of the sizes of parts reported in currentState; it starts at zero, only
     * formCurrentManifestState adds to it, and it must be filled before availableMemory is
     * computed from it.
     */
    private long memUsed = 0;

    /** Constructor takes a reference to the manifest */
    public QueryAvailableOptionsOperation(CardManifest manifest, PlatformType platform) {
        this.manifest = manifest;
        this.platform = platform;
    }

    /**
     * Query Available Options
     *
     * @param context    The workflow context
     * @param options    Output variables
     * @param fcs        Use to find product
     */
    public void queryAvailableOptions(WorkflowContext context, AvailableOptionsHolder options, FullComponentSpecification fcs) throws UnsuitableProductException {
        // Order matters: formCurrentManifestState fills memUsed, which availableMemory needs, and
        // the holder must hold an AvailableOptions before either form method writes into it.
        logger.trace("Enter queryAvailableOptions(..)");
        // Get the specified product 
        PMAProduct latestInProduction = manifest.getLatestInProductionValidProduct(context, fcs);
        // Without a product for this specification and context the method throws before touching
        // the holder, so options.value stays as passed in.
        if (latestInProduction==null) {
            String message = "Unable to find suitable product for full component specification in QAO";
            logger.error(message);
            throw new UnsuitableProductException(message);
        }

        // Status 1 is "in production"
        if (latestInProduction.getProductStatus() != 1) {
            // A found product with any status code other than 1 is rejected with the same
            // exception type, again before the holder is written.
            String message = "Status is not \"in production\" for full component specification in QAO";
            logger.error(message);
            throw new UnsuitableProductException(message);
        }

        // Allocate a new available options object
        if (options.value==null) {
        	// An AvailableOptions already in the holder is reused: its header and memory fields
        	// are overwritten, currentState is replaced, and futureState is replaced only if
        	// visiting the options completes.
        	options.value = new AvailableOptions(); 
        }
        // The header names the target product returned by the lookup, not the product currently
        // installed.
        options.value.id = latestInProduction.getId();
        options.value.name = latestInProduction.getName();
        options.value.version = latestInProduction.getVersion();

        // Set the total card memory
        options.value.cardMemory = platform.getProcessor().getEEProm();

        // Produce current card manifest state
        formCurrentManifestState(options);

        // Set the available card memory
        options.value.availableMemory =  options.value.cardMemory-memUsed;

        // Set the future manifest state for the devices
        formFutureManifestState(latestInProduction, options);

        logger.trace("Exit queryAvailableOptions(..)");
    }

    /**
     * Query Available Options
     *
     * @param context    The workflow context
     * @param options    Output variables
     * @param fcs        Use to find product
     */
    public PartOptionList getAvailableOptions(WorkflowContext context, AvailableOptionsHolder options, FullComponentSpecification fcs) throws UnsuitableProductException {
        // Runs the same steps as queryAvailableOptions, except that the future state comes from
        // getFutureManifestState, which starts from getCardManifestProduct and returns the
        // PartOptionList it generated so the caller can use it after the report is filled.
        logger.trace("Enter getAvailableOptions(..)");
        // Get the specified product
        PMAProduct latestInProduction = manifest.getLatestInProductionValidProduct(context, fcs);
        if (latestInProduction==null) {
            String message = "Unable to find suitable product for full component specification in QAO";
            logger.error(message);
            throw new UnsuitableProductException(message);
        }

        // Status 1 is "in production"
        if (latestInProduction.getProductStatus()!=1) {
            String message = "Status is not \"in production\" for full component specification in QAO";
            logger.error(message);
            throw new UnsuitableProductException(message);
        }

        // Allocate a new available options object
        if (options.value==null) {
            options.value = new AvailableOptions();
        }

        options.value.id = latestInProduction.getId();
        options.value.name = latestInProduction.getName();
        options.value.version = latestInProduction.getVersion();

        // Set the total card memory
        options.value.cardMemory = platform.getProcessor().getEEProm();

        // Produce current card manifest state
        formCurrentManifestState(options);	

        // Set the available card memory
        options.value.availableMemory = options.value.cardMemory-memUsed;

        // Set the future manifest state for the devices
        PartOptionList optList = getFutureManifestState(latestInProduction, options);

        logger.trace("Exit getAvailableOptions(..)");
        return optList;
    }

    /** Produces a list of the current manifest state */
    private void formCurrentManifestState(final AvailableOptionsHolder options) {
        logger.trace("Enter formCurrentManifestState(..)");
    	// List for all the manifest parts
        final Vector currentStateVector = new Vector();
        // Entries collect in visit order in this vector and are copied into currentState at the
        // end, so currentState is empty when no application passes the filters below.
        manifest.visitProductPartsThroughManifestProduct(new ManifestProductPartVisitor() {
            // isMandatory is the flag the manifest passes for the part and is copied unchanged
            // into each CurrentProductPartInfo.
            public void visitPart(final ManifestProductPart manifestPart, final boolean isMandatory, PlatformType platform) {
                // If part is null then return
                if (manifestPart == null) return;

                // Visit all applications of the application part
                manifestPart.visitApplications(new ManifestApplicationVisitor() {
                    // Only applications that are removable and not installed are skipped; a
                    // non-removable application is reported whatever its installed flag, and so is
                    // a removable one that is installed.
                    public void visitApplications(ManifestApplication manApp, boolean removable,boolean installed) {
                    	// Don't handle removable apps that are already removed
                        if (removable && !installed) return;

                        // Don't report on applets of type 2
                        if( manApp.getApplication().getApplicationImage().getAppletType() == 2 ) {
                            return;
                        }

                        // Identity and size come from the part, not the application: every
                        // application that passes the filters adds one entry for its part and adds
                        // the part's full size to memUsed, so a part with two such applications
                        // appears twice and counts its size twice. The created and valid-to dates
                        // are sent as epoch milliseconds via getTime(), with an empty NV array.
                        PMAProductPart part = (PMAProductPart)manifestPart.getVersionable();
                        
                        // The guard keeps the string building out of the path when trace logging
                        // is off.
                        if (logger.isTraceEnabled()) {
	                        logger.trace("PMAProductPart: " + part.getName() + " : " + part.getVersion() +
	                                " removable = " + removable + ", installed = " + installed);
                        }
                        
                        // Create a product part information object
                        ProductPartInfo partInfo =
                                new ProductPartInfo(part.getName(),
                                        		    part.getId(),
                                                    part.getType(),
                                                    part.getVersion(),
                                                    part.getSize(platform));
                        
                        // Keep a count of the memory used
                        memUsed += part.getSize(platform);

                        // Create the installed part information object
                        CurrentProductPartInfo currentInfo = new CurrentProductPartInfo(
                                partInfo,
                                isMandatory,
                                manifestPart.getDateCreated().getTime(),
                                manifestPart.getDateValidTo().getTime(),
                                new NV[0]);
                        // Add the part information to the list
                        currentStateVector.add(currentInfo);
                    }
                });
            }
        }, platform);

        // Store the current part information
        options.value.currentState = (CurrentProductPartInfo[])currentStateVector.toArray(new CurrentProductPartInfo[0]);
        logger.trace("Exit formCurrentManifestState(..)");
    }


    /** 
     * Produces a list of the future manifest state
     */
    private void formFutureManifestState(final PMAProduct futureProduct,
                                         final AvailableOptionsHolder options) {
        // Options run from the installed manifest product to futureProduct, with the same platform
        // given as both source and target.
        logger.trace("Enter formFutureManifestState(..)");
        // List to hold the future part state
        PartOptionList partOptions = new PartOptionList();

        // Prepare the vector to hold the data
        final Vector futureOptions = new Vector();

        // Generate future part options
        partOptions.generateOptions(manifest.getInstalledManifestProduct(),
                                    futureProduct,
                                    platform,
                                    platform,
                                    true);

        if (logger.isTraceEnabled()) logger.trace("Part Options: " + partOptions.toString());
        
        // Try climbing over the part options
        try {
            // futureState is assigned only after every option has been visited; if the visitor
            // throws PartActionException the alarm is raised, the exception goes no further, and
            // the holder keeps its previous futureState.
            partOptions.visitPartOptions(new PartOptionVisitor() {
                public void visitPartOptions(PartOption partOption) throws PartActionException {

                	if (logger.isTraceEnabled()) logger.trace("Part option(s): " + partOption.toString());
                	
                    // part supplies the name, id, type, version and platform-specific size, build
                    // time and install time reported for this option.
                    PMAProductPart part = partOption.getProductPart();
                    Vector actions=partOption.getOptions();

                    // Remove the first action of type 5
                    for (int i=0;i<actions.size();i++) {
                        PartAction action = (PartAction)actions.get(i);
                        // Only the first action with code 5 is removed and the scan stops there;
                        // any later code-5 entries stay in the vector and reach the translation
                        // below.
                        if(action!=null && action.getAction()==5) {
                            actions.remove(i);
                            break;
                        }
                    }
                    
                    // Translate the action types
                    Action[] idlactions = new Action[actions.size()];
                    // Slot aa of idlactions matches the action at index aa after the removal.
                    // Codes 0 to 4 become add, update, delete, none and reperso; a null action or
                    // any other code leaves the slot null. Example: codes [0, 5, 1, 5] become [0,
                    // 1, 5] after the removal and then [add, update, null].
                    for (int aa=0;aa!=actions.size();aa++) {
                        PartAction action = (PartAction)actions.get(aa);
                        if (action!=null) {
	                        switch (action.getAction()) {
		                        case 0: {
		                            idlactions[aa]=Action.add;
		                            break;
		                        }
		                        case 1: {
		                            idlactions[aa]=Action.update;
		                            break;
		                        }
		                        case 2: {
		                            idlactions[aa]=Action.delete;
		                            break;
		                        }
		                        case 3: {
		                            idlactions[aa]=Action.none;
		                            break;
		                        }
		                        case 4: {
		                            idlactions[aa]=Action.reperso;
		                            break;
		                        }
	                        }
                        } else {
                        	// The null slot is kept and the remaining actions are still
                        	// translated, so the array length always equals the action count.
                        	logger.error("Part Action error in QueryAvailableOptions Option is coming back as null");
                        }
                    }

                    //create the part info data
                    ProductPartInfo partInfo = new ProductPartInfo(
                            part.getName(),
                            part.getId(),
                            part.getType(),
                            part.getVersion(),
                            part.getSize(platform));
                    // The translated array is passed as is, null slots included, together with the
                    // part's build and install times for this platform.
                    FutureProductPartInfo futureInfo = new FutureProductPartInfo(
                            partInfo,
                            idlactions,
                            part.getTimeToBuild(platform),
                            part.getTimeToInstall(platform));
                    
                    // idlactions.length counts null slots too.
                    if (logger.isTraceEnabled()) logger.trace("Future info:" + part.getName() + " : " + part.getVersion() + " : Actions: " + idlactions.length);
                    // add the information to the list
                    futureOptions.add(futureInfo);
                }
            });

            // Get the future part info and store it in the variable
            options.value.futureState = (FutureProductPartInfo[])futureOptions.toArray(new FutureProductPartInfo[0]);
        } catch (PartActionException ex) {
            // Log the exception
            Message.alarm("Part Action Exception occurred during QAO - this should not happen");
        }
        logger.trace("Exit formFutureManifestState(..)");
    }

    /**
     * Produces a list of the future manifest state
     */
    private PartOptionList getFutureManifestState(final PMAProduct futureProduct,
                                                  final AvailableOptionsHolder options) {
        // Same visitor body as formFutureManifestState, so a change to the code-5 removal or the
        // action translation belongs in both; the only difference in input is that options start
        // from getCardManifestProduct instead of getInstalledManifestProduct.
        logger.trace("Enter getFutureManifestState(..)");
        // List to hold the future part state
        PartOptionList partOptions = new PartOptionList();

        // Prepare the vector to hold the data
        final Vector futureOptions = new Vector();

        // Generate future part options
        partOptions.generateOptions(manifest.getCardManifestProduct(),
                                    futureProduct,
                                    platform,
                                    platform,
                                    true);

        if (logger.isTraceEnabled()) logger.trace("Part Options: " + partOptions.toString());

        // Try climbing over the part options
        try {
            // As in formFutureManifestState, a PartActionException stops the visiting, leaves
            // futureState unassigned and is only reported by the alarm.
            partOptions.visitPartOptions(new PartOptionVisitor() {
                public void visitPartOptions(PartOption partOption) throws PartActionException {

                    if (logger.isTraceEnabled()) logger.trace("Part option(s): " + partOption.toString());

                    PMAProductPart part = partOption.getProductPart();
                    Vector actions=partOption.getOptions();

                    // Remove the first action of type 5
                    for (int i=0;i<actions.size();i++) {
                        PartAction action = (PartAction)actions.get(i);
                        if(action!=null && action.getAction()==5) {
                            actions.remove(i);
                            break;
                        }
                    }

                    // Translate the action types
                    Action[] idlactions = new Action[actions.size()];
                    for (int aa=0;aa!=actions.size();aa++) {
                        PartAction action = (PartAction)actions.get(aa);
                        if (action!=null) {
                            switch (action.getAction()) {
                                case 0: {
                                    idlactions[aa]=Action.add;
                                    break;
                                }
                                case 1: {
                                    idlactions[aa]=Action.update;
                                    break;
                                }
                                case 2: {
                                    idlactions[aa]=Action.delete;
                                    break;
                                }
                                case 3: {
                                    idlactions[aa]=Action.none;
                                    break;
                                }
                                case 4: {
                                    idlactions[aa]=Action.reperso;
                                    break;
                                }
                            }
                        } else {
                            logger.error("Part Action error in QueryAvailableOptions Option is coming back as null");
                        }
                    }

                    //create the part info data
                    ProductPartInfo partInfo = new ProductPartInfo(
                            part.getName(),
                            part.getId(),
                            part.getType(),
                            part.getVersion(),
                            part.getSize(platform));
                    FutureProductPartInfo futureInfo = new FutureProductPartInfo(
                            partInfo,
                            idlactions,
                            part.getTimeToBuild(platform),
                            part.getTimeToInstall(platform));

                    if (logger.isTraceEnabled()) logger.trace("Future info:" + part.getName() + " : " + part.getVersion() + " : Actions: " + idlactions.length);
                    // add the information to the list
                    futureOptions.add(futureInfo);
                }
            });

            // Get the future part info and store it in the variable
            options.value.futureState = (FutureProductPartInfo[])futureOptions.toArray(new FutureProductPartInfo[0]);
        } catch (PartActionException ex) {
            // Log the exception
            Message.alarm("Part Action Exception occurred during QAO - this should not happen");
        }
        logger.trace("Exit getFutureManifestState(..)");
        // partOptions is returned whether or not visiting completed, so a caller gets the
        // generated list even when futureState was not updated.
        return partOptions;
    }
}
