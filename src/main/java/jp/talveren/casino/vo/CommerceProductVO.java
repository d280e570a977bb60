/*
 * Store product record that lazily loads per-country prices and formats them for the device
 * locale. Price strings from the database are parsed into two maps, one for current prices and one
 * for original prices, keeping only entries for the requested country and US. getLocalizedPrice
 * and getOriginalPrice fill both maps on first use and fall back to the US price. The string
 * getters pick the country from the default Locale, build a currency locale and format the number,
 * and isSaleItem compares the two prices. Products sort by display_order, and a static hash for
 * the product list is held for the player info download.
 */
package jp.talveren.casino.vo;

import android.util.Log;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.talveren.casino.Model;

public class CommerceProductVO implements VO, Comparable<CommerceProductVO>

{
    // /////////////// CONSTANTS ///////////////
    private static final String LOG_TAG = CommerceProductVO.class.getSimpleName();

    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_BOOST = "booster";
    public static final String TYPE_DOUBLE_DOWN = "double_down";
    public static final String TYPE_MONEY = "money";
    public static final String TYPE_SCRATCHER = "scratcher";
    public static final String TYPE_TRIGGERED_SALE = "bundle";
    public static final String TYPE_STARTER_PACK = "starter_pack";

    public static final String REWARD_TYPE_PROMO_PACK = "promo_pack";
    public static final String REWARD_TYPE_PROB_SALE = "prob_sale";
    public static final String REWARD_TYPE_JILLS_GIFT = "jills_gift";

    public static final String COLUMN_PRICE = "android_prices";
    public static final String COLUMN_ORIGINAL_PRICE = "android_original_prices";

    public static final String COLUMN_APP_STORE_KEY = "app_store_key";

    /**
     * Fallback country, used when the device region is missing or malformed and when no price
     * exists for the requested country.
     */
    public static final String DEFAULT_COUNTRY_CODE = "US";

    // /////////////// FIELDS ///////////////

    public int id;
    public String type;
    public int bonus_percent;
    public String reward_type;
    public int reward_id;
    public int reward_qty;
    public Map<String, Object> reward_data;
    public int usd_cost;
    public int base_amount;
    public int base_usd_cost;

    public int sale_bonus_percent;
    public int calculated_amount;

    // Buyable
    public int is_available;
    public int in_store;

    public int target_id;
    public int display_order;

    /**
     * Both maps start empty and are filled together on a price lookup; they cache only the
     * countries kept during those fills.
     */
    private HashMap<String, Double> prices_map = new HashMap<String, Double>();
    private HashMap<String, Double> original_prices_map = new HashMap<String, Double>();

    /**
     * Parses alternating country and micro-unit price tokens separated by ';' with spaces removed.
     * For example, 'US;990000;JP;120000000' requested for JP gives US about 0.99 and JP 120.0. A
     * null string empties the map. A pair is logged and skipped when its code is shorter than two
     * characters or its price is not a whole number, and a trailing odd token is ignored.
     */
    private void populatePricesMap(HashMap<String, Double> pricesMap, String pricesString,
            String countryOfInterest) {

        if (pricesMap != null) {

            if (pricesString == null) {
                pricesMap.clear();
            } else {

                // 1 - clean up the rows
                String cleanString = pricesString.trim().replaceAll(" ", "");
                // 2 - decipher the rows
                String countryCode;
                float price;
                String[] priceTuplePairs = cleanString.split(";");

                // With fewer than two tokens there is no complete pair, so the map is emptied and
                // the loop below runs zero times.
                if ((priceTuplePairs == null) || priceTuplePairs.length < 2) {
                    pricesMap.clear();
                }

                int numEntries = priceTuplePairs.length;
                for (int n = 0; n + 1 < numEntries; n += 2) {
                    try {
                        if ((priceTuplePairs[n] != null) && (priceTuplePairs[n].length() >= 2)) {
                            countryCode = priceTuplePairs[n];
                            // Prices are stored in millionths, so 1990000 becomes about 1.99; the
                            // multiplication is done in float, which limits the precision of the
                            // stored double.
                            price = Long.parseLong(priceTuplePairs[n + 1]) * 0.000001f;
                            // Only tokens for the requested country or US are stored; all others
                            // are dropped.
                            if (countryCode.equals(countryOfInterest)
                                    || countryCode.equals(CommerceProductVO.DEFAULT_COUNTRY_CODE)) {
                                String countryCodeCopy = new String(countryCode);
                                pricesMap.put(countryCodeCopy, (double)price);
                            }
                        } else {
                            Log.w(LOG_TAG, String.format("%s: Could not get price for %s (%s)",
                                    getName(), priceTuplePairs[n], priceTuplePairs[n + 1]));
                        }
                    } catch (NumberFormatException ex) {

                        Log.w(LOG_TAG, String.format("%s: Could not get price for %s (%s)",
                                getName(), priceTuplePairs[n], priceTuplePairs[n + 1]), ex);
                    }
                }
            }
        }
    }

    /**
     * Returns -1.0 when neither the country nor US has a price. It reloads from the database only
     * when the cache has neither key, so once a US price is cached, a different country is not
     * fetched and falls back to US.
     */
    public double getLocalizedPrice(String country) {
        double result = -1.0;
        if (prices_map != null) {
            if (!prices_map.containsKey(country) && !prices_map.containsKey(DEFAULT_COUNTRY_CODE)) {
                // One query supplies both strings, index 0 for current prices and index 1 for
                // original prices, so both maps are refreshed together.
                String[] prices = Model.getDbManager().getPricesForProduct(this.id);
                populatePricesMap(prices_map, prices[0], country);
                populatePricesMap(original_prices_map, prices[1], country);
            }

            // 3 - look for the desired country, with a fallback to default
            Double price = prices_map.get(country);

            if (price == null) {
                price = prices_map.get(DEFAULT_COUNTRY_CODE);
                if (price != null) {
                    Log.w(LOG_TAG, String.format("Could not find price for %s, using US price instead", country));
                } else {
                    return result;
                }
            }

            result = price;
        }
        return result;

    }

    /**
     * Mirrors getLocalizedPrice over original_prices_map: it also refills both maps, returns -1.0
     * when nothing is found and falls back to US.
     */
    private double getOriginalPrice(String country) {
        double result = -1.0;
        if (original_prices_map != null) {
            if (!original_prices_map.containsKey(country)
                    && !original_prices_map.containsKey(DEFAULT_COUNTRY_CODE)) {
                String[] prices = Model.getDbManager().getPricesForProduct(this.id);
                populatePricesMap(prices_map, prices[0], country);
                populatePricesMap(original_prices_map, prices[1], country);
            }
            // 3 - look for the desired country, with a fallback to default
            Double price = original_prices_map.get(country);

            if (price == null) {
                price = original_prices_map.get(DEFAULT_COUNTRY_CODE);
                if (price != null) {
                    Log.w(LOG_TAG, String.format(
                            "Could not find original price for %s, using US price instead",
                            country));
                } else {
                    return result;
                }
            }

            result = price;
        }
        return result;

    }

    public String getAppStoreKey() {
        return Model.getDbManager().getCommerceStoreKeyForId(this.id);
    }

    public String getName() {
        return Model.getDbManager().getCommerceNameForId(this.id);
    }

    /**
     * Uses the default locale's region. An empty region, as with a language-only locale, or a
     * three-character region such as '419', becomes US.
     */
    private String getCurrentCountry() {
        Locale deviceLocale = Locale.getDefault();
        String country = deviceLocale == null ? "" : deviceLocale.getCountry();
        if ((country == null) || country.length() != 2) {
            country = DEFAULT_COUNTRY_CODE;
        }
        return country;

    }

    /**
     * Combines the device language with the price country, for example device language de and
     * country CH give de_CH. A language code that is not two letters is replaced by 'en'.
     */
    private Locale getCostLocale(String country, Locale deviceLocale) {
        String language = "en";

        if ((deviceLocale != null) && (deviceLocale.getLanguage() != null)
                && (deviceLocale.getLanguage().length() == 2)) {
            language = deviceLocale.getLanguage();
        }

        return new Locale(language, country);
    }

    /**
     * Returns null when the lookup yields -1.0; otherwise it returns the price formatted as
     * currency for the country.
     */
    public String getLocalizedPriceString() {
        String country = getCurrentCountry();
        double price = getLocalizedPrice(country);
        if (price < 0.0) {
            return null;
        } else {
            Locale deviceLocale = Locale.getDefault();
            Locale costLocale = getCostLocale(country, deviceLocale);
            return formatPrice(price, costLocale);
        }
    }

    public String getLocalizedOriginalPriceString() {
        String country = getCurrentCountry();
        double price = getOriginalPrice(country);
        if (price < 0.0) {
            return null;
        } else {
            Locale deviceLocale = Locale.getDefault();
            Locale costLocale = getCostLocale(country, deviceLocale);
            return formatPrice(price, costLocale);
        }
    }

    protected String formatPrice(double price, Locale costLocale) {
        // The locale's country selects the currency symbol, while its language shapes separators
        // and layout.
        NumberFormat cur = NumberFormat.getCurrencyInstance(costLocale);

        // Without a currency format the price is rounded up and printed with two decimals, so 1.99
        // gives '2.00'.
        if (cur == null) {
            return String.format("%.2f", Math.ceil(price));
        } else {
            return cur.format(price);
        }
    }

    /**
     * True whenever the two prices differ. A missing original price (-1.0) is no sale.
     */
    public boolean isSaleItem() {
        String country = getCurrentCountry();
        double originalPrice = getOriginalPrice(country);
        // Both prices pass through the same float conversion in populatePricesMap, so identical
        // micro-unit strings compare exactly equal.
        return originalPrice >= 0.0 && originalPrice != getLocalizedPrice(country);
    }

    public boolean isStarterPack() {
        // Exact, case-sensitive match on the type string; a null type is never a starter pack.
        return (type != null && (type.compareTo(TYPE_STARTER_PACK)) == 0);
    }

    public boolean isMoneyPackage() {
        return (type != null && type.compareTo(TYPE_MONEY) == 0);
    }

    /**
     * True only when the sale bonus exceeds the regular bonus, for example 30 against 20; equal
     * values are not a percent sale.
     */
    public boolean isPercentSaleItem() {
        return (sale_bonus_percent > bonus_percent);
    }

    // Helpers
    @Override
    public int compareTo(CommerceProductVO another) {
        // Sorts ascending by display_order. A null other is treated as order 9999, so it sorts
        // after every product ordered below 9999.
        int sortOrder1 = display_order;
        int sortOrder2 = (another != null) ? another.display_order : 9999;

        return (sortOrder1 < sortOrder2 ? -1 : (sortOrder1 > sortOrder2 ? 1 : 0));
    }

    // ///////////// PLAYER INFO DOWNLOAD //////////////
    private static String sCommerceProductHash = null;

    /**
     * Process-wide value shared by all products; it is null until setCommerceProductHash is
     * called.
     */
    public static String getCommerceProductHash() {
        return sCommerceProductHash;
    }

    public static void setCommerceProductHash(String commerceProductHash) {
        sCommerceProductHash = commerceProductHash;
    }

}
