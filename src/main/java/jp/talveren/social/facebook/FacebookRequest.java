/*
 * Holds one queued request's read and publish permission lists and its optional callback;
 * FacebookHelper reads these package-private fields directly, and each setter returns this so
 * calls chain.
 */
package jp.talveren.social.facebook;

import java.util.List;

public class FacebookRequest {
	FacebookHelper.OnFacebookRequest mOnFacebookRequest;
	/**
	 * A null or empty list counts as already granted.
	 */
	List<String> mReadPermissions;
	List<String> mPublishPermissions;

	public FacebookRequest setReadPermissions(List<String> readPermissions) {
		mReadPermissions = readPermissions;
		return this;
	}

	public FacebookRequest setPublishPermissions(List<String> publishPermissions) {
		mPublishPermissions = publishPermissions;
		return this;
	}

	public FacebookRequest setRequestCallback(FacebookHelper.OnFacebookRequest onFacebookRequest) {
		mOnFacebookRequest = onFacebookRequest;
		return this;
	}

}
