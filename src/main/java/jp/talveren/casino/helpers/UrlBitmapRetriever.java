/*
 * Path retriever that passes the JPEG flag to its parent, defaulting it to false, and strips a
 * fixed folder prefix from every key it is given.
 */
package jp.talveren.casino.helpers;

import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;

public class UrlBitmapRetriever extends BitmapBindingHelper.DefaultPathRetriever {


    public UrlBitmapRetriever(String key) {
        super(key, false);
    }

    public UrlBitmapRetriever(String key, boolean isJpeg) {
        super(key, isJpeg);
    }

    @Override
    public void setKey(String key) {
        // Every occurrence of the prefix is removed, not only a leading one; a null key throws
        // NullPointerException.
        mKey = key.replace("SlotzioMedia/", "");
    }


}
