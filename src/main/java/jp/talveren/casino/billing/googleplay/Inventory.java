/*
 * Collects owned purchases keyed by sku and keeps the order in which they were added.
 */
package jp.talveren.casino.billing.googleplay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned by the user, as returned by an inventory query.
 */
public class Inventory {
  private final Map<String, GooglePurchase> mPurchaseMap = new LinkedHashMap<String, GooglePurchase>();

  void addPurchase(GooglePurchase purchase) {
    // A second purchase with the same sku replaces the first one but keeps the first one's
    // position.
    mPurchaseMap.put(purchase.getSku(), purchase);
  }

  /** @return a new, modifiable list of all owned purchases */
  public List<GooglePurchase> getAllPurchases() {
    return new ArrayList<GooglePurchase>(mPurchaseMap.values());
  }
}
