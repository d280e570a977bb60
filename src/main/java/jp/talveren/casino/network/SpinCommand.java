/*
 * Spin request with a fixed retry policy: its getters ignore the inherited setters and always
 * return two retries and a 15000 ms period. Jackson writes retry_count under the JSON name
 * "retry_count".
 */
package jp.talveren.casino.network;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;

public class SpinCommand extends SlotCommand {

    private final static transient int NUM_RETRIES = 2;
    @JsonProperty("retry_count")
    public long                        retry_count = 0;

    public SpinCommand(final String service, final String method, final CommandCompleteListener<CommandResponse> completionCallback)
    {
        super(service, method, completionCallback);
    }

    public SpinCommand(final String service, final String method, final CommandCompleteListener<CommandResponse> completionCallback, final ArrayList<Object> params)
    {
        super(service, method, completionCallback, params);
    }

    /**
     * setNumRetries still stores into mNumRetries, but this getter never reads that field.
     */
    @Override
    public int getNumRetries() {
        return NUM_RETRIES;
    }

    @Override
    public long getRetriablePeriod() {
        return 15000L;
    }
}
