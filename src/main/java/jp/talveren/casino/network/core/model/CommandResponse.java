/*
 * Holds one command's result from a server reply, filled by Jackson from the annotated keys. The
 * return_value setter converts the raw value into the class that ReturnObjectMapper picks from
 * service, method and status. Those three must therefore already be set when it runs.
 */
package jp.talveren.casino.network.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Map;

import jp.talveren.casino.network.core.ReturnObjectMapper;
import jp.talveren.jackpot.CasinoApplication;

public class CommandResponse {
    @JsonProperty("sequence_num")
    public int              mSequenceNumber;
    @JsonProperty("service")
    public String           mService;
    @JsonProperty("method")
    public String           mMethod;
    
    @JsonProperty("_explicitType")    
    public String           mExplicitType;
    @JsonProperty("status")
    public String           mCommandStatus;
    
    public Object  mReturnValue;

    private boolean commandSuccessStatus = false;
    
    /**
     * @return the commandSuccessStatus
     */
    public boolean getCommandSuccessStatus() {
        return commandSuccessStatus;
    }
    
    @JsonSetter("return_value")
    public void setReturnValue(Object obj) {
        // Uses mService, mMethod and mCommandStatus as they stand when the return_value key is
        // read.
        mReturnValue = CasinoApplication.getInstance().getObjectMapper().convertValue(obj, ReturnObjectMapper.getClassForResponse(mService, mMethod, mCommandStatus));
    }
    
    @SuppressWarnings("unchecked")
    public <T> T getField(String fieldName) {
        // Gives null unless the converted value is a Map; the cast is unchecked, so a wrong T
        // fails at the caller.
        if (mReturnValue instanceof Map<?, ?>) {
            return (T) ((Map<String, Object>) mReturnValue).get(fieldName);
        }
        return null;
    }
}
