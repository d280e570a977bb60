/*
 * Loads images by URL into ImageViews, with an in-memory LRU cache and de-duplication of decodes
 * already running. loadPicture first tries the cache through setIfCached, which also tags the view
 * with the URL; on a miss, loadFromUrl marks the URL as loading and runs a BitmapDecodeTask on a
 * pool with an InternalCompleteListener. That listener shows the bitmap only if the view's tag
 * still matches and stores it in the cache. Requests for a URL that is still decoding wait in
 * mWaitingListeners until onTaskComplete, which clears the loading mark and hands them the cached
 * bitmap or a failure.
 */
package jp.talveren.casino.helpers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.casino.loaders.tasks.BitmapDecodeListener;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.social.facebook.ImageLoader;

/**
 * Utility for loading pictures from a URL and applying them to ImageViews
 */
public class UrlPicLoader implements Task.TaskListener, ImageLoader{

    /**
     * Holds URLs being decoded so a second request for the same URL is not decoded twice; it waits
     * for the first decode instead.
     */
    private Set<String> mLoadingSet = new HashSet<String>();
    /**
     * Listeners that asked for a URL while its decode was running; a list is created on the first
     * such request and removed in onTaskComplete.
     */
    private Map<String, List<BitmapDecodeListener>> mWaitingListeners = new HashMap<String, List<BitmapDecodeListener>>();
    /**
     * Keyed by URL, with sizes counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    public UrlPicLoader() {
        // maxMemory is in kilobytes: a 64 MB heap gives 65536, so the cache may hold 16384 KB.
        final long maxMemory = Runtime.getRuntime().maxMemory() / 1024;

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = (int) (maxMemory / 4);

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts 4 bytes per pixel in kilobytes with integer division: 100x100 gives 40000
                // / 1024 = 39, and a bitmap under 256 pixels counts as 0.
                return (bitmap.getHeight() * bitmap.getWidth() * 4) / 1024;
            }
        };
    }

    public void onTaskComplete(Task task) {
        if (task instanceof BitmapDecodeTask) {
            String url = ((BitmapDecodeTask)task).getData();
            // Clearing the mark first means a request arriving after this point reads the cache or
            // starts a new decode instead of queuing.
            mLoadingSet.remove(url);

            // Requests that came while the decode ran get its bitmap, which is cached by now.
            List<BitmapDecodeListener> waiting = mWaitingListeners.remove(url);
            if (waiting != null) {
                // Waiters only get a bitmap if the task's own listener put it in the cache first,
                // as InternalCompleteListener does; otherwise each is told the decode failed.
                Bitmap bmp = mMemoryCache.get(url);
                for (BitmapDecodeListener listener : waiting) {
                    if (bmp != null) {
                        listener.onDecoded(url, bmp);
                    } else {
                        listener.onDecodeFail(url);
                    }
                }
            }
        }
    }

    public void loadFromUrl(ImageView view, String url, BitmapDecodeListener onLoadCompleteListener) {
        // A null URL is ignored and the listener is never called.
        if (url == null) {
            return;
        }

        // if the decode task for this path is running, wait for its result
        if (mLoadingSet.contains(url)) {
            // With no listener there is nothing to notify, so a second request without one is
            // simply dropped.
            if (onLoadCompleteListener != null) {
                if (!mWaitingListeners.containsKey(url)) {
                    mWaitingListeners.put(url, new ArrayList<BitmapDecodeListener>());
                }
                mWaitingListeners.get(url).add(onLoadCompleteListener);
            }
            return;
        }

        Bitmap cached = mMemoryCache.get(url);
        boolean callBack = onLoadCompleteListener != null;

        // if bitmap is cached, return it.
        if (cached != null) {
            if (callBack) {
                onLoadCompleteListener.onDecoded(url, cached);
            }
            return;
        }

        // Marked before the task starts so requests that arrive meanwhile queue instead of
        // decoding again.
        mLoadingSet.add(url);
        AsyncTaskExecuter<Task> executer = new AsyncTaskExecuter<Task>();
        // Registering this loader is what gets onTaskComplete called to clear the loading mark and
        // notify waiters.
        executer.setTaskListener(this);
        BitmapDecodeTask task = BitmapDecodeTask.newUrlTask(view, url);
        // Only the first requester's listener is attached to the task; later ones are reached
        // through mWaitingListeners.
        task.setBitmapDecodeListener(onLoadCompleteListener);
        executer.executeOnPool(task);
    }

    @Override
    public void loadPicture(String url, ImageView iv) {
        if (!setIfCached(url, iv)) {
            loadFromUrl(iv, url, new InternalCompleteListener(iv, mMemoryCache));
        }

    }

    @Override
    public void onDestroy() {
        // Only the cache is emptied; the loading set and waiting listeners are left as they are.
        mMemoryCache.evictAll();
    }

    @Override
    public boolean setIfCached(String url, ImageView iv) {
        boolean found = false;
        if (url != null) {
            // The tag is set even on a miss, so a decode finishing later is shown only if this URL
            // is still the view's latest request.
            iv.setTag(url);
            Bitmap cached = mMemoryCache.get(url);
            if (cached != null) {
                iv.setImageBitmap(cached);
                found = true;
            }
        }
        return found;
    }

    private static class InternalCompleteListener implements BitmapDecodeListener {

        private WeakReference<ImageView> mImageViewRef;
        private LruCache<String, Bitmap> mCache;

        private InternalCompleteListener(ImageView iv, LruCache<String, Bitmap> cache) {
            mImageViewRef = new WeakReference<ImageView>(iv);
            mCache = cache;
        }

        public void onDecodeFail(String data) {
            // nothing to do here...
        }

        public void onDecoded(String data, Bitmap bmp) {
            ImageView iv = mImageViewRef.get();

            // A recycled view now tagged with another URL ignores this result, so a stale image
            // does not replace the newer one.
            if (iv != null && data.equals(iv.getTag())) {
                BitmapHelper.postToIv(iv, bmp);
            }

            if (bmp != null) {
                // The bitmap is cached even when the view is gone, so later requests and waiting
                // listeners can use it.
                mCache.put(data, bmp);
            }

        }

    }

}
