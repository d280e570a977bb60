package jp.talveren.casino.ui.helpers;

/**
 * An interface all text sources can implement.
 * Can be anything from counting down a time (like TimeRemainingTextSource) to a simple string
 */
public interface TextSource {
    /**
     * Generate the current value of text.
     * @return The text to display
     */
    public String generate();
    
    /**
     * Returns true if this TextSource is generating a valid string.
     * @return True if this TextSource is in a state where generate() can be called.  False otherwise.
     */
    public boolean canGenerate();
}
