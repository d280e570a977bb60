package jp.talveren.casino.events;

/**
 * Action identifiers compared as plain strings, so each value must stay unique within this
 * interface and match whatever sends it.
 */
public interface EventAction {

    /**
     * Delegates the action elsewhere
     */
    public static final String  DELEGATE        = "delegate";
    
    /**
     * Takes user to lobby. 
     */
    public static final String  LOBBY           = "lobby";
    
    /**
     * Takes the user to purchase coins
     */
    public static final String  IAP             = "iap";

    /**
     * Takes the user to a machine
     */
    public static final String  MACHINE         = "machine";

    /**
     * Takes the user to the boosters screen
     */
    public static final String  BOOSTER         = "booster";

    /**
     * Shows a generic popup
     */
    public static final String  GENERIC_POPUP   = "popup";

    /**
     * Shares its value with EventType.TOURNAMENT, but the two constants belong to separate
     * namespaces.
     */
    public static final String TOURNAMENT = "tournament";

}
