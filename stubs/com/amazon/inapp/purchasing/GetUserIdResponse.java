// Stand-in for Amazon In-App Purchasing v1: answer to a user-id request.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

    private final GetUserIdRequestStatus mStatus;
    private final String mUserId;

    public GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
        mStatus = status;
        mUserId = userId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() { return mStatus; }
    public String getUserId() { return mUserId; }
}
