/*
 * Caches decoded avatar bitmaps in a process-wide LRU and puts them on ImageViews, downloading
 * from the CDN on a miss. setAvatarDrawable looks the bitmap up by avatar file name. On a miss it
 * starts a DownloadDecodeTask that is handed this singleton as its BitmapCache, reached through
 * getBitmap and putBitmap.
 */
package jp.talveren.casino.helpers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import jp.talveren.casino.Model;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.loaders.tasks.DownloadDecodeTask;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.AvatarVO;

public class AvatarBitmapHelper extends LruCache<String, Bitmap> implements BitmapDecodeTask.BitmapCache {

    private static AvatarBitmapHelper sInstance;

    /**
     * sizeOf is not overridden here, so each entry counts as 1 and the cache holds at most 32
     * bitmaps before evicting the least recently used.
     */
    public final static int MAX_SIZE = 32;

    /**
     * Created lazily on first call; every caller shares the same cache.
     */
    public static AvatarBitmapHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AvatarBitmapHelper();
        }

        return sInstance;
    }

    private AvatarBitmapHelper() {
        super(MAX_SIZE);
    }

    public static void setAvatarDrawable(final ImageView iv, final AvatarVO vo) {
        final Bitmap bmp = AvatarBitmapHelper.getInstance().get(NameUtil.andAvatarFile(vo.image_key));
        if (bmp == null) {
            final DownloadDecodeTask task = new DownloadDecodeTask(iv, getAvatarUrl(vo.image_key), NameUtil
                    .andAvatarFile(vo.image_key), AvatarBitmapHelper.getInstance());
            task.runOnAsyncTaskExecuter();
        }
        else {
            BitmapHelper.postToIv(iv, bmp);
        }
    }

    private static String getAvatarUrl(String key) {
        final Model model = Model.getInstance();
        String url = "";

        if (model != null && model.mLoginResultVO != null && model.mLoginResultVO.cdn_url != null) {
            final StringBuilder sb = new StringBuilder(model.mLoginResultVO.cdn_url);
            sb.append("images/production_v2/");
            sb.append(key);

            if (!key.contains(".png")) {
                sb.append("@2x~iphone.png");
            }

            url = sb.toString();
        }

        return url;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap b) {
        put(key, b);

    }

}
