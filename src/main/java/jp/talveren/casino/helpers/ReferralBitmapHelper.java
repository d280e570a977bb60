package jp.talveren.casino.helpers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.loaders.tasks.DownloadDecodeTask;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Process-wide cache of referral bitmaps keyed by local path, holding at most MAX_SIZE entries
 * with the least recently used dropped first.
 */
public class ReferralBitmapHelper extends LruCache<String, Bitmap> implements BitmapDecodeTask.BitmapCache {

    private static ReferralBitmapHelper sInstance;
    /**
     * LruCache counts entries by default, so this is 16 bitmaps, not bytes.
     */
    public static final int MAX_SIZE = 16;

    /**
     * Lazy singleton with no locking; calls are expected from one thread.
     */
    public static ReferralBitmapHelper getInstance()
    {
        if(null == sInstance)
        {
            sInstance = new ReferralBitmapHelper();
        }
        return sInstance;
    }

    private ReferralBitmapHelper() {
        super(MAX_SIZE);
    }

    /**
     * Shows a referral image in an image view, loading it if it isn't cached.
     * @param iv Image view to set bitmap to.
     * @param mReferralImage Name of referral image.
     */
    public static void setReferralDrawable(ImageView iv, String mReferralImage){
        // first check for membership in memory
        if (mReferralImage != null && !mReferralImage.equals("")) {

            iv.setVisibility(View.VISIBLE);
            // Strips this folder prefix so the cache key and the download url use the bare image
            // name.
            mReferralImage = mReferralImage.replace("SlotzioMedia/", "");

            // The key is the local path, so the download task must store under the same key for
            // later hits.
            Bitmap bitmap = ReferralBitmapHelper.getInstance().get(getReferralImageAndPath(mReferralImage));

            // if it's not in memory, let the task load it
            if (bitmap == null) {
                // This helper is passed as the cache so the task can store the decoded bitmap for
                // the next call.
                DownloadDecodeTask task = new DownloadDecodeTask(iv, getReferralImageUrl(mReferralImage), getReferralImageAndPath(mReferralImage), ReferralBitmapHelper.getInstance());
                task.runOnAsyncTaskExecuter();

            //if it is in memory, quickly set to imageview
            } else {
                BitmapHelper.postToIv(iv, bitmap);
            }

        //don't display if there is no image
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the url path for retrieving a referral image.
     * @param mReferralImage Name of referral image.
     * @return Url of the referral image, or an empty string if no cdn url is known.
     */
    private static String getReferralImageUrl(String mReferralImage) {
        final Model model = Model.getInstance();

        // An empty url is returned when login data is missing; the download task still runs with
        // it.
        if(model == null || model.mLoginResultVO == null || model.mLoginResultVO.cdn_url == null) {
            return "";
        }

        // the cdn serves the image under its ios png file name
        StringBuilder sb = new StringBuilder(model.mLoginResultVO.cdn_url);
        String dir = "images/production_v2/";
        sb.append(dir);
        sb.append(NameUtil.iosPngFile("", mReferralImage, CasinoApplication.getInstance().isTablet()));

        return sb.toString();
    }

    /**
     * Return the path + image name for grabbing through local disk.
     * @param mReferralImage Name of referral image.
     * @return Path + name of referral image.
     */
    private static String getReferralImageAndPath(String mReferralImage) {
        // The same name always maps to the same key, so repeated calls hit the cache.
        StringBuilder sb = new StringBuilder(Config.SD_ASSETS_DIR);
        sb.append(NameUtil.andAssetIcon(mReferralImage));
        return sb.toString();
    }

    @Override
    public Bitmap getBitmap(String name) {
        return get(name);
    }

    @Override
    public void putBitmap(String name, Bitmap bitmap) {
        put(name, bitmap);
    }

}
