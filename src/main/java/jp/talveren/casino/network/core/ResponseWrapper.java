/*
 * Holds the listener given at construction together with a response that is set later through
 * setCommandResponse; getResponse returns null until then.
 */
package jp.talveren.casino.network.core;

import jp.talveren.casino.network.core.model.CommandCompleteListener;

public class ResponseWrapper<Response> {
	protected Response mResponse;
	protected CommandCompleteListener<Response> mCommandCompleteListener;
	
	public ResponseWrapper(CommandCompleteListener<Response> completeListener) {
		mCommandCompleteListener = completeListener;
	}
	
	public void setCommandResponse(Response response) {
		mResponse = response;
	}
	
	public Response getResponse() {
		return mResponse;
	}
	
	public CommandCompleteListener<Response> getCompletionListener() {
		return mCommandCompleteListener;
	}
}
