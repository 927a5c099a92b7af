/*
 * Defines the six part actions as integer codes 0 to 5, with one shared instance per code, and
 * maps each code to its lower-case name for display.
 */
package com.evvalio.pma.card.partactions;

/**
 * An action that can be applied to a product part on a card: add, update, delete, none, reperso or ignore.
 */
public class PartAction {

    public static final int _ADD = 0;
    public static final int _UPDATE = 1;
    public static final int _DELETE = 2;
    public final static int _NONE = 3;
    public final static int _REPERSO = 4;
    public final static int _IGNORE = 5;

    public static final PartAction ADD = new PartAction(_ADD);
    public static final PartAction UPDATE = new PartAction(_UPDATE);
    public static final PartAction DELETE = new PartAction(_DELETE);
    public static final PartAction NONE = new PartAction(_NONE);
    public static final PartAction REPERSO = new PartAction(_REPERSO);
    public static final PartAction IGNORE = new PartAction(_IGNORE);


    /**
     * Indexed by the action code, so its order must match the constants above; for example, code 4
     * gives "reperso".
     */
    private final static String[] actionSting = {"add", "update", "delete", "none", "reperso", "ignore"};
    /**
     * Defaults to NONE when the no-argument constructor is used.
     */
    private int m_action = _NONE;

    public PartAction() {

    }

    public PartAction(int action) {
        this.m_action = action;
    }

    public String toString() {
        // Any code outside 0 to 5 makes this index past the array.
        return (actionSting[m_action]);
    }

    public int getAction() {
        return m_action;
    }

}
