// Stand-in for Amazon In-App Purchasing v1: answer to an item-data request.
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
    public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

    private final ItemDataRequestStatus mStatus;

    public ItemDataResponse(ItemDataRequestStatus status) { mStatus = status; }

    public ItemDataRequestStatus getItemDataRequestStatus() { return mStatus; }
}
