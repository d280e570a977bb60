package jp.talveren.casino.events;

/**
 * Goal action identifiers are matched as strings and are separate from EventAction values, even
 * where the same value appears.
 */
public interface GoalAction {

    /**
     * Delegates to a machine.
     */
    public static final String  MACHINE         = "machine";

    /**
     * Return user to lobby
     */
    public static final String  LOBBY           = "lobby";
    
    /**
     * Return user to social view
     */
    public static final String  SOCIAL           = "social";

}
