// Stand-in for Amazon In-App Purchasing v1: answer to a purchase request.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

    private final PurchaseRequestStatus mStatus;
    private final String mUserId;
    private final Receipt mReceipt;

    public PurchaseResponse(PurchaseRequestStatus status, String userId, Receipt receipt) {
        mStatus = status;
        mUserId = userId;
        mReceipt = receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() { return mStatus; }
    public String getUserId() { return mUserId; }
    public Receipt getReceipt() { return mReceipt; }
}
