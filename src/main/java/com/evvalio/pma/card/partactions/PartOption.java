package com.evvalio.pma.card.partactions;

import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.product.PMAProductPart;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class encapsulates the options available in relation to a particular product part for a particular <code>RequestParts</code>
 * the class contains all of the functionality to allow the selection of the prefered action given
 * a client specified action. In addition it will validate whether this action is legal.
 */
public class PartOption {

    private static Logger logger = Logger.getLogger(PartOption.class);

    private static final String TRACE_PATTERN = "PART OPTION";

    private PMAProductPart productPart;
    /**
     * Index 0 is always the preferred action. Every constructor adds at least one entry, so
     * firstElement never sees an empty vector.
     */
    private Vector<PartAction> options = new Vector<PartAction>();


    public PartOption(PMAProductPart Part, PartAction option) {

        this.options.add(option);
        this.productPart = Part;

    }

    public PartOption(PMAProductPart Part, PartAction preferedOption, PartAction otherOption) {

        this.productPart = Part;

        // The order of the arguments is the order of preference. Only the first one is used unless
        // applyAction promotes another.
        options.add(0, preferedOption);
        options.add(1, otherOption);

    }

    public PartOption(PMAProductPart Part, PartAction preferedOption, PartAction otherOption1, PartAction otherOption2) {

        this.productPart = Part;

        options.add(0, preferedOption);
        options.add(1, otherOption1);
        options.add(2, otherOption2);

    }

    public String toString() {

        StringBuffer returnString = new StringBuffer("PartOption(PartId:");

        returnString.append(getProductPart().getId()).append(", Options:").append(getPreferedOption().toString());

        // The preferred option was already appended, so this loop starts at index 1 to list the
        // alternatives.
        for (int a = 1; a != options.size(); a++) {
            returnString.append("|").append((options.get(a)).toString());
        }

        returnString.append(")");

        return returnString.toString();
    }

    /**
     * returns the prefered options that the applyOption method will attempt to apply
     *
     * @return the prefered Option
     */
    public PartAction getPreferedOption() {

        return (options.firstElement());

    }

    /**
     * Returns the options Vector . the PartOption with the indexs being the actions permitted with index 0 being the prefered option.
     *
     * @return the options Vector
     */
    public Vector<PartAction> getOptions() {

        // This is the live vector, not a copy. Changing it changes the preferred option and the
        // permitted actions of this PartOption.
        return options;

    }

    /**
     * Tests whether the action specified is availible for this Part Option
     * if the action is availible then it becomes the performed action
     *
     * @param action Action from a Client
     * @return whether or not this action has caused the existing action to be changed
     * @throws PartActionException Unable to apply action
     */
    public boolean applyAction(PartAction action) throws PartActionException {

        logger.trace("Enter applyAction(..)");

        // Clients may not request IGNORE. Only ADD, DELETE, NONE, UPDATE and REPERSO are accepted;
        // any other code, including 5, throws.
        if (action.getAction() != PartAction._ADD && action.getAction() != PartAction._DELETE && action.getAction() != PartAction._NONE && action.getAction() != PartAction._UPDATE && action.getAction() != PartAction._REPERSO) {
            String msg = PartOption.TRACE_PATTERN + " : Illegal/unknown action specified on :" + toString();
            logger.error(msg);
            throw new PartActionException(msg);
        }

        // A client NONE leaves an IGNORE preference unchanged and reports no change. equals only
        // matches because IGNORE is the shared constant placed in the vector.
        if (action.getAction() == PartAction._NONE && getPreferedOption().equals(PartAction.IGNORE)) {
            return false;
        }

        // if this option is already the prefered one nothing changes
        if (action.getAction() == getPreferedOption().getAction()) {

            return false;

        }

        // The search includes index 0, but a match there was already handled by the check above.
        for (int a = 0; a != options.size(); a++) {  // iterate over all posible options

            PartAction otherOption = options.get(a);

            // A null entry in the options is treated as "not permitted" rather than skipped.
            if (otherOption == null) {
                String msg = PartOption.TRACE_PATTERN + " : Action not permitted , Action : " + action + " on :" + toString();
                logger.error(msg);
                throw new PartActionException(msg);
            }

            if (action.getAction() == otherOption.getAction()) {     //if this option is availible

                // The matching action is moved to the front, which makes it the preferred option.
                // The order of the remaining entries is kept.
                PartAction temp = options.remove(a);   //make the prefered action this action and return
                options.insertElementAt(temp, 0);
                return true;


            }

        }

        //No action has been found so throw a PartActionException

        String msg = PartOption.TRACE_PATTERN + " : Action not permitted , Action : " + action + " on : " + toString();
        logger.error(msg);
        throw new PartActionException(msg);

    }


    /**
     * gets the product part detail object from the ActionPart
     *
     * @return A <code>PMAProductPart</code>
     */
    public PMAProductPart getProductPart() {

        return productPart;

    }


}
