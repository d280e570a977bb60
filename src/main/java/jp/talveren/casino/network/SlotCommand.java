/*
 * Holds one server command. The public service, method, counters and params describe the call,
 * while the transient fields carry the retry settings and the completion listener. The setters
 * store the retry count and period, and subclasses may override the getters.
 */
package jp.talveren.casino.network;

import java.util.ArrayList;

import jp.talveren.casino.network.core.model.Command;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;

public class SlotCommand implements Command {

public String service;
public String method;
public int spin_count;
public int sequence_num;
public String _explicitType = "Command";
/**
 * Zero retries unless setNumRetries is called.
 */
protected transient int mNumRetries = 0;
/**
 * -1 is the default when no period is set; the getter widens it to long.
 */
protected transient int mRetriablePeriod = -1; //in milliseconds
public transient CommandCompleteListener<CommandResponse> mCommandCompleteListener;

public ArrayList<Object> params;


/**
 * params stays null with this constructor; use the four-argument form to pass arguments.
 */
public SlotCommand(final String service, final String method, final CommandCompleteListener<CommandResponse> completionCallback)
{
    this.service              = service;
    this.method               = method;
    this.mCommandCompleteListener  = completionCallback;
}

public SlotCommand(final String service, final String method, final CommandCompleteListener<CommandResponse> completionCallback, final ArrayList<Object> params)
{
    this.service              = service;
    this.method               = method;
    this.mCommandCompleteListener  = completionCallback;
    this.params               = params;
}

public void setNumRetries(final int value) {
    mNumRetries = value;
}

public int getNumRetries() {
    return mNumRetries;
}

public void setRetriablePeriod(final int value) {
    mRetriablePeriod = value;
}

public long getRetriablePeriod() {
    return mRetriablePeriod;
}
}
