package jp.talveren.casino.lifecycle;

public interface Lifecycle {
    /**
     * Sets alive state. Will construct delayed runnables to transition the state
     * to response dead. Note: Must not be called simultaneously from two separate Threads.
     * @param yes whether the game is active
     */
    public void setAlive(final boolean yes);
    
    /** 
     * Whether the game has received any activity within the session expiration time.
     * @return True if the game has not been stopped since it was last set alive.
     */
    public boolean isAlive();

}
