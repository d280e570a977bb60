/*
 * Plain record of one Google Play order: package, order and product ids, notification id, purchase
 * time and purchase state.
 */
package jp.talveren.casino.vo;

public class GoogleOrderVO implements VO {
    public String packageName;
    public String orderId;
    public String productId;
    public String notificationId;
    public long purchaseTime;
    public int purchaseState;
}
