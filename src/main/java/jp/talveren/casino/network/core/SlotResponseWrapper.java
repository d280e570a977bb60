package jp.talveren.casino.network.core;

import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.ServerResponse;

/**
 * SlotResponseWrapper is a container class used to hold the result of the network activity of 
 * a SlotCommand along with the additional information.
 * 
 */
public class SlotResponseWrapper
{
    public ServerResponse mServerResponse;
    /**
     * Not set by the executor shown here; errors are passed to the listener through
     * onCommandError.
     */
    public CmdErrorInfo mErrorInfo;
    /**
     * Set to null once the result has been handled, so the wrapper no longer holds the command.
     */
    public SlotCommand mSlotCommand;
}
