/*
 * Keeps a small in-memory cache of bitmaps and binds them to ImageViews. bindBitmap looks a bitmap
 * up by the retriever's local file path and posts it at once on a hit. On a miss it starts a
 * DownloadDecodeTask with the remote URL, the local path and the shared cache. The task reaches
 * the cache through getBitmap and putBitmap. DefaultPathRetriever builds both paths from one key
 * and a JPEG-or-PNG flag.
 */
package jp.talveren.casino.helpers.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import jp.talveren.casino.Model;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.loaders.tasks.DownloadDecodeTask;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.jackpot.CasinoApplication;

public class BitmapBindingHelper extends LruCache<String, Bitmap> implements BitmapDecodeTask.BitmapCache {
    /**
     * LruCache's default sizeOf counts each entry as 1, so this limit means eight bitmaps,
     * whatever their pixel size.
     */
    private static final int DEFAULT_CACHE_SIZE = 8;
    /**
     * Created eagerly. bindBitmap always hands this one instance to its tasks, so every binding
     * shares the same eight slots.
     */
    private static BitmapBindingHelper sInstance = new BitmapBindingHelper(BitmapBindingHelper.DEFAULT_CACHE_SIZE);
    
    public BitmapBindingHelper(int maxSize) {
        super(maxSize);
    
    }
    
    public static BitmapBindingHelper getInstance() {
        return sInstance;
    }
    
    public static void bindBitmap(ImageView iv, BitmapPathRetriever pathRetriever) {
        // The local file path is the cache key, so two retrievers that give the same local path
        // share one cached bitmap.
        final Bitmap bmp = getInstance().get(pathRetriever.getLocalFilePath());
        if(bmp == null) {
            final DownloadDecodeTask task = new DownloadDecodeTask(iv, pathRetriever.getRemoteFilePath(), pathRetriever.getLocalFilePath(), getInstance());
            task.runOnAsyncTaskExecuter();
        }
        else {
            BitmapHelper.postToIv(iv, bmp);
        }
    }

    public interface BitmapPathRetriever {
        public String getRemoteFilePath();
        public String getLocalFilePath();
    }

    public static class DefaultPathRetriever implements BitmapPathRetriever {
        protected boolean mIsJpeg;
        protected String  mKey;

        public DefaultPathRetriever(String key) {
            setKey(key);
            mIsJpeg = false;
        }

        public DefaultPathRetriever(String key, boolean isJpeg) {
            setKey(key);
            mIsJpeg = isJpeg;
        }

        public void setKey(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        @Override
        public String getRemoteFilePath() {
            // Stays empty when the model, its login result or cdn_url is missing, so callers can
            // get an empty URL.
            String urlFile = "";
            final Model model = Model.getInstance();
            if (model != null && model.mLoginResultVO != null && model.mLoginResultVO.cdn_url != null) {
                final StringBuilder buf = new StringBuilder(model.mLoginResultVO.cdn_url);
                // No separator is inserted between cdn_url and this segment.
                buf.append("images/production_v2/");
                if(mIsJpeg) {
                    buf.append(NameUtil.cdnJpgFile(mKey, CasinoApplication.getInstance().isTablet()));
                }
                else {
                    buf.append(NameUtil.cdnPngFile(mKey, CasinoApplication.getInstance().isTablet()));
                }
                urlFile = buf.toString();
            }
            return urlFile;
        }

        @Override
        public String getLocalFilePath() {
            // Unlike the remote path, this does not depend on the tablet flag, so phone and tablet
            // builds share one local file name per key.
            return mIsJpeg ? NameUtil.andSdcardJpgFile(mKey) : NameUtil.andSdcardPngFile(mKey);
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bmp) {
        put(key, bmp);
    }

}
