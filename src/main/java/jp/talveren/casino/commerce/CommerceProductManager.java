package jp.talveren.casino.commerce;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.jackpot.CasinoApplication;

public class CommerceProductManager {

    /**
     * Access is not synchronized, so two threads calling getInstance() at the same time may each
     * create their own instance.
     */
    private static CommerceProductManager sInstance;
    private long mBoosterPackSaleEndDateMS;

    /**
     * Create an instance of the CommerceProductManager.
     *
     * @return A new CommerceProductManager
     */
    public static CommerceProductManager createInstance() {
        // Each call replaces the shared instance, so anything held by an earlier caller no longer
        // matches getInstance(), and mBoosterPackSaleEndDateMS resets to 0.
        sInstance = new CommerceProductManager();
        return sInstance;
    }

    /**
     * Get our singleton instance of the product manager.
     *
     * @return The product manager instance
     */
    public static CommerceProductManager getInstance() {
        // get a product manager. Creating if necessary.
        return (sInstance == null) ? createInstance() : sInstance;
    }

    /**
     * Constructor for CommerceProductManager Singleton
     */
    private CommerceProductManager() {
    }

    // Initialize public member variables
    public void initializeSaleEndDates(Model model) {
        // If model contains a player and a login result,
        // then the model is in a valid state and we can compute the end dates
        if (model != null && model.mPlayerVO != null && model.mLoginResultVO != null) {

            // End time of the reduced price for Booster Packs.
            mBoosterPackSaleEndDateMS = model.mPlayerVO.last_session_request_time.getTime()
                    + (model.mLoginResultVO.booster_sale_time_remaining_in_secs * 1000);
        }
    }

    /**
     * Return a product for the requested identifier
     *
     * @param productId Id of the desired product
     * @return a product or null if not found.
     */
    public CommerceProductVO getCommerceProduct(String productId) {
        Model model = Model.getInstance();
        CommerceProductVO commerceProduct = null;

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (productId != null && model != null
                && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Get an array list of the commerce products.
            ArrayList<CommerceProductVO> commerceProducts = model.mCommerceProducts;

            // Search the commerce product array for the desired product
            for (CommerceProductVO storeCommerceProduct : commerceProducts) {
                // compareTo throws if a product's app store key is null. Only the first match is
                // returned.
                if (storeCommerceProduct.getAppStoreKey().compareTo(productId) == 0) {
                    commerceProduct = storeCommerceProduct;
                    break;
                }
            }
        }

        return commerceProduct;
    }

    /**
     * Remove all products that match the requested identifier
     *
     * @param productId Id of the products to remove
     */
    public void removeCommerceProduct(String productId) {
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (productId != null && model != null
                && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Get an array list of the commerce products.
            ArrayList<CommerceProductVO> commerceProducts = model.mCommerceProducts;

            // Search the commerce product array for the matching products
            for (int ii = commerceProducts.size() - 1; ii >= 0; ii--) {
                CommerceProductVO storeCommerceProduct = commerceProducts.get(ii);
                if (storeCommerceProduct.getAppStoreKey().compareTo(productId) == 0) {
                    commerceProducts.remove(ii);
                }
            }
        }
    }

    public ArrayList<CommerceProductVO> getInAppPurchaseItems() {
        // Stays null when the model is not ready, so callers must check for null.
        ArrayList<CommerceProductVO> commerceProducts = null;
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Keep only the products which are in the store and available
            commerceProducts = new ArrayList<CommerceProductVO>(model.mCommerceProducts);
            // Walks backwards so that remove(ii) only shifts elements already visited; a forward
            // loop would skip the element after each removal.
            for (int ii = commerceProducts.size() - 1; ii >= 0; ii--) {
                CommerceProductVO product = commerceProducts.get(ii);

                if ((product.in_store == 0) || (product.is_available == 0)) {
                    commerceProducts.remove(ii);
                }
            }

            // Drop the money products which match the starter pack amounts
            final int count = commerceProducts.size();
            // The starter pack is looked up in the full model list, not in the filtered copy, so
            // it is found even when it is not in_store or not available.
            CommerceProductVO starterPack = getStarterPack();
            if (starterPack != null) {
                // count is the size after the availability filter and nothing is removed before
                // this loop starts, so the index stays valid. Walking backwards again keeps
                // remove(ii) from skipping neighbours.
                for (int ii = count - 1; ii >= 0; ii--) {
                    CommerceProductVO product = commerceProducts.get(ii);
                    // A money product is dropped only when both base_amount and calculated_amount
                    // equal the starter pack's. If either differs, the product stays in the list.
                    if (0 == product.type.compareTo("money")
                            && product.base_amount == starterPack.base_amount
                            && product.calculated_amount == starterPack.calculated_amount) {
                        commerceProducts.remove(ii);
                    }
                }
            }

            // Sort the items
            Collections.sort(commerceProducts);
        }

        return commerceProducts;
    }

    public ArrayList<CommerceProductVO> getPurchasableScratcherItems() {
        ArrayList<CommerceProductVO> commerceProducts = null;
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {
            // Copy the commerce products and keep only the available ones of this type
            commerceProducts = new ArrayList<CommerceProductVO>(model.mCommerceProducts);

            sortAndFilterPurchasableItemsByType(commerceProducts, "scratcher");
        }

        return commerceProducts;
    }

    /**
     * Search the commerce product array for the starter pack
     *
     * @return CommerceProduct starter pack
     */
    public CommerceProductVO getStarterPack() {
        Model model = Model.getInstance();
        CommerceProductVO commerceProduct = null;

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Search the commerce product array for the starter pack
            for (CommerceProductVO storeCommerceProduct : model.mCommerceProducts) {
                if (storeCommerceProduct.type.compareTo("starter_pack") == 0) {
                    commerceProduct = storeCommerceProduct;
                    break;
                }
            }
        }

        return commerceProduct;
    }


    /**
     * Get a bundle that is designated as a trigger sale
     *
     * @param bundleId id of the sale item
     * @return a CommerceProductVO or null if not available
     */
    public CommerceProductVO getTriggeredSaleProduct(int bundleId) {
        Model model = Model.getInstance();
        CommerceProductVO triggeredProduct = null;

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {
            for (CommerceProductVO product : model.mCommerceProducts) {
                // There is no break, so when several bundles share the id the last match in list
                // order wins. "bundle".equals tolerates a null type, unlike the compareTo checks
                // elsewhere.
                if ("bundle".equals(product.type) && product.id == bundleId) {
                    triggeredProduct = product;
                }
            }
        }
        return triggeredProduct;
    }

    public ArrayList<CommerceProductVO> getBoosts() {
        ArrayList<CommerceProductVO> commerceProducts = null;
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Copy the commerce products and keep only the available ones of this type
            commerceProducts = new ArrayList<CommerceProductVO>(model.mCommerceProducts);

            sortAndFilterPurchasableItemsByType(commerceProducts, "booster");
        }

        return commerceProducts;
    }

    public ArrayList<CommerceProductVO> getDoubleDown() {
        ArrayList<CommerceProductVO> commerceProducts = null;
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Copy the commerce products and keep only the available ones of this type
            commerceProducts = new ArrayList<CommerceProductVO>(model.mCommerceProducts);

            sortAndFilterPurchasableItemsByType(commerceProducts, "double_down");
        }

        return commerceProducts;
    }

    public ArrayList<CommerceProductVO> getAvatars() {
        ArrayList<CommerceProductVO> commerceProducts = null;
        Model model = Model.getInstance();

        // If model contains a login result and commerce product array,
        // then the model is in a valid state and we can get the commerce products
        if (null != model && model.mLoginResultVO != null && model.mCommerceProducts != null) {

            // Copy the commerce products and keep only the available ones of this type
            commerceProducts = new ArrayList<CommerceProductVO>(model.mCommerceProducts);

            sortAndFilterPurchasableItemsByType(commerceProducts, "avatar");
        } else {
            // Unlike the other getters, this one never returns null; an invalid model yields an
            // empty list.
            commerceProducts = new ArrayList<CommerceProductVO>();
        }

        return commerceProducts;
    }

    /**
     * Check whether an instance of the storewide sale is available
     *
     * @return true if a storewide sale event is available, false otherwise
     */
    public static boolean isStorewideSaleAvailable() {
        return isEventAvailable("coin_sale");
    }

    /**
     * Check whether an instance of a booster sale event is available
     *
     * @return true if a booster sale event is available, false otherwise
     */
    public static boolean isBoosterSaleAvailable() {
        return isEventAvailable("booster_sale");
    }

    /**
     * Check whether an instance of the starter pack event is available.
     *
     * @return true if the event is available, false otherwise
     */
    public static boolean isStarterPackAvailable() {
        return isEventAvailable("starter_pack");

    }

    /**
     * Check whether an instance of the double down event is available.
     *
     * @return true if the event is available, false otherwise
     */
    public static boolean isDoubleDownAvailable() {
        return isEventAvailable("double_down");
    }

    /**
     * Check whether an instance of the probability sale is available
     *
     * @return true if an instance of the probability sale is available, false otherwise.
     */
    public static boolean isProbabilitySaleAvailable() {
        return isEventAvailable("prob_sale");
    }

    /**
     * Check whether an instance of a triggered sale is available
     *
     * @return true if a triggered sale is available, false otherwise
     */
    public static boolean isTriggeredSaleAvailable() {
        return isEventAvailable("triggered_sale");
    }

    private static boolean isEventAvailable(String type) {
        Model model = Model.getInstance();

        if (null != model) {
            // Available means getEventsByType returned at least one event of this type; it does
            // not look at the events' times.
            ArrayList<EventVO> eventList = model.getEventsClientInterface().getEventsByType(type);
            if (eventList != null && !eventList.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    // Remaining time of the current sale.
    public static long getSaleRemainingTimeInMS() {
        Model model = Model.getInstance();
        long timeRemaining = 0;
        if (null != model && model.mLoginResultVO != null) {
            Date endDate = model.mLoginResultVO.sale_end_date;
            // A missing sale_end_date is treated as 0 ms, which gives a negative difference that
            // is then clamped to 0. For example, an end of 10,000 ms with a server time of 4,000
            // ms leaves 6,000 ms.
            timeRemaining = ((null != endDate) ? endDate.getTime() : 0) - CasinoApplication.getInstance().getTimeUtil().getServerCurrentTimeMS();

            // Don't allow negative values.
            if (timeRemaining < 0)
                timeRemaining = 0;
        }

        return timeRemaining;
    }

    public long getBoosterPackSaleEndDateInMS() {
        // This is 0 until initializeSaleEndDates has run with a complete model.
        return mBoosterPackSaleEndDateMS;
    }

    private void sortAndFilterPurchasableItemsByType(ArrayList<CommerceProductVO> commerceProducts
            , String typeFilter) {

        for (int ii = commerceProducts.size() - 1; ii >= 0; --ii) {
            CommerceProductVO product = commerceProducts.get(ii);

            // Type matching ignores case here, while getStarterPack and the money check in
            // getInAppPurchaseItems compare case-sensitively. in_store is not checked in this
            // path, only is_available.
            if ((0 != product.type.compareToIgnoreCase(typeFilter))
                    || (product.is_available == 0)) {
                commerceProducts.remove(ii);
            }
        }

        // now sort
        final int count = commerceProducts.size();
        // Sorts in place using CommerceProductVO's natural ordering, so the caller's list is
        // reordered.
        Collections.sort(commerceProducts);
    }
}
