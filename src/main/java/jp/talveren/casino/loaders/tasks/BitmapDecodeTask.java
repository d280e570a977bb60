/*
 * Decodes a bitmap from the SD card, assets, a URL or a drawable resource and delivers it to a
 * weakly held target view, serving it from an optional cache when possible. run first tries the
 * cache; on a miss it checks the view's tags for a live task with the same data, tags the view
 * with itself and its data, decodes, then notifies the listener and stores the bitmap in the
 * cache. The listener defaults to the task itself, whose onDecoded applies the bitmap only if the
 * view's data tag still equals this task's data. The two view tags are the state shared between
 * tasks aimed at the same view.
 */
package jp.talveren.casino.loaders.tasks;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.funzio.pure2D.loaders.AsyncTaskExecuter;
import com.funzio.pure2D.loaders.tasks.Task;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class BitmapDecodeTask implements Task, BitmapDecodeListener
{
    private static final String TAG = BitmapDecodeTask.class.getSimpleName();
    /**
     * Selects the branch getBitmap decodes from; RESOURCE also makes getData return the resource
     * id instead of the path.
     */
    public static enum Source
    {
        SD_CARD,
        ASSETS,
        URL,
        RESOURCE;
    };
    
    protected String mFilePath;
    protected int mResId;
    /**
     * Held weakly so the task does not keep the view alive; once it is cleared, an uncached run
     * returns false.
     */
    protected WeakReference<View> mTarget;
    /**
     * The requested size goes to the BitmapHelper decoders for SD card, assets and resources; the
     * URL branch ignores it and decodes at full size.
     */
    protected int mReqWidth;
    protected int mReqHeight;
    protected Source mSource;
    /**
     * Both constructors set this to the task itself; replacing it through setBitmapDecodeListener
     * means this class's onDecoded no longer updates the view.
     */
    protected BitmapDecodeListener mDecodeListener;
    protected boolean mSucceeded;
    protected Resources mResources;
    /**
     * Keyed by getData(); when null there is no cache lookup and no store.
     */
    protected BitmapCache mBitmapCache;
    
    public static BitmapDecodeTask newAssetTask(View target, String filePath, int reqWidth, int reqHeight) 
    {
        return new BitmapDecodeTask(target, filePath, reqWidth, reqHeight, Source.ASSETS);
    }

    public static BitmapDecodeTask newSdCardTask(View target, String filePath, int reqWidth, int reqHeight) 
    {
        return new BitmapDecodeTask(target, filePath, reqWidth, reqHeight, Source.SD_CARD);
    }

    public static BitmapDecodeTask newUrlTask(View target, String filePath) 
    {
        // Zero sizes are harmless here because the URL branch never reads mReqWidth or mReqHeight.
        return newUrlTask(target, filePath, 0, 0);
    }

    public static BitmapDecodeTask newUrlTask(View target, String filePath, int reqWidth, int reqHeight) 
    {
        return new BitmapDecodeTask(target, filePath, reqWidth, reqHeight, Source.URL);
    }

    public static BitmapDecodeTask newDrawableTask(View target, Resources resources, int resId, int reqWidth, int reqHeight) 
    {
        return new BitmapDecodeTask(target, resources, resId, reqWidth, reqHeight);
    }

    protected BitmapDecodeTask(View target, String filePath, int reqWidth, int reqHeight, Source source)
    {
        mTarget = new WeakReference<View>(target);
        mFilePath = filePath;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mSource = source;
        mDecodeListener = this;
    }

    /**
     * Leaves mFilePath null; getData returns the resource id as a string for this kind of task.
     */
    protected BitmapDecodeTask(View target, Resources resources, int resId, int reqWidth, int reqHeight)
    {
        mTarget = new WeakReference<View>(target);
        mResId = resId;
        mResources = resources;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mSource = Source.RESOURCE;
        mDecodeListener = this;
    }
    
    /*
     * Runs the task on the executer. 
     */
    public void execute() 
    {
        new AsyncTaskExecuter<Task>().executeOnPool(this);
    }
    
    /*
     * Clear the status of the successful completion of the task
     */
    @Override
    public void reset() 
    {
        mSucceeded = false;
    }

    /*
     * Attempts to grab the bitmap from the cache, otherwise decodes it from its source.
     */
    @Override
    public boolean run() 
    {
        // check cache
        Bitmap bmp = checkCache();
        if (bmp != null)
        {
            //has cached bmp
            Log.d(TAG, "has cached bitmap.");
            mSucceeded = true;
            
            View cachedTarget = mTarget.get();
            if (cachedTarget != null)
            {
                // The data tag is set before notifying so that the default onDecoded's tag
                // comparison matches and the cached bitmap is applied.
                cachedTarget.setTag(R.string.tag_bitmap_worker_task_data, getData());
            }
            // notify listener
            if (mDecodeListener != null)
            {
                mDecodeListener.onDecoded(getData(), bmp);
            }
            // Clears the data tag again unless a worker task is registered on the view, so the tag
            // of a decode still in flight stays in place.
            if (cachedTarget != null && getBitmapWorkerTask() == null)
            {
                cachedTarget.setTag(R.string.tag_bitmap_worker_task_data, null);
            }
            // A cache hit skips the worker check and never writes back to the cache.
            return mSucceeded;
        }
        
        View target = mTarget.get();
        // Proceeds only while the view is alive and no other live task tagged on it has the same
        // data.
        if (target != null && cancelPotentialWork()) 
        {
            try
            {   
                // set tags
                target.setTag(R.string.tag_bitmap_worker_task, new WeakReference<BitmapDecodeTask>(this));
                // With the worker tag set just above, this data tag lets later tasks for this view
                // detect duplicates and lets onDecoded reject results the view no longer wants.
                target.setTag(R.string.tag_bitmap_worker_task_data, getData());
    
                // get the bitmap
                bmp = getBitmap();
                // Every source reports failure as null, including URL errors that getBitmap
                // catches.
                mSucceeded = (bmp != null);
                
                // post the callback
                if (mSucceeded)
                {
                    // A bitmap that neither a listener nor a cache will hold is recycled at once.
                    if (mDecodeListener != null || mBitmapCache != null)
                    {
                        // notify listener
                        if (mDecodeListener != null)
                        {
                            mDecodeListener.onDecoded(getData(), bmp);
                        }
    
                        // cache bitmap
                        if (mBitmapCache != null)
                        {
                            mBitmapCache.putBitmap(getData(), bmp);
                        }
                    }
                    else
                    {
                        // recycle the bitmap - not going to use it!
                        bmp.recycle();
                    }
                }
                else
                {
                    if (mDecodeListener != null)
                    {
                        // The default onDecodeFail does nothing.
                        mDecodeListener.onDecodeFail(getData());
                    }
                }
            }
            finally
            {
                // unset tags
                if (getBitmapWorkerTask() == this)
                {
                    // Tags are removed only while this task still owns the view; if a newer task
                    // has re-tagged it in the meantime, its tags are kept.
                    target.setTag(R.string.tag_bitmap_worker_task, null);
                    target.setTag(R.string.tag_bitmap_worker_task_data, null);
                }
            }
            return mSucceeded;
        }
        
        // Reached when the view is gone or a duplicate is running; mSucceeded is left unchanged.
        return false;
    }

    @Override
    public boolean isSucceeded()
    {
        return mSucceeded;
    }
    
    public void setBitmapDecodeListener(BitmapDecodeListener l)
    {
        mDecodeListener = l;
    }

    public void setBitmapCache(BitmapCache c)
    {
        mBitmapCache = c;
    }

    @Override
    public void onDecoded(String data, Bitmap bmp)
    {
        // apply bitmap if the data still matches
        View target = mTarget.get();
        // Example: a task for "a.png" finishing after the view was re-tagged with "b.png" fails
        // this check, so the stale bitmap is only logged and not shown.
        if (target != null && data != null  && data.equals(target.getTag(R.string.tag_bitmap_worker_task_data)))
        {
            if (target instanceof ImageView)
            {
                // ImageViews and other views go through different BitmapHelper posting methods.
                BitmapHelper.postToIv((ImageView)target, bmp);
            }
            else
            {
                BitmapHelper.postToView(target, bmp);
            }
        }
        else
        {
            Log.d(TAG, "returning:  tag: " + (target != null ? target.getTag(R.string.tag_bitmap_worker_task_data) : "null") + " data:" + data);
        }
    }

    @Override
    public void onDecodeFail(String data)
    {
    }

    public String getData()
    {
        // The cache and tag key: for RESOURCE, resource id 2131 gives "2131"; for every other
        // source it is the file path or URL.
        return Source.RESOURCE.equals(mSource) ? String.valueOf(mResId) : mFilePath;
    }

    protected Bitmap checkCache()
    {
        // A null result is treated by run as a cache miss.
        return mBitmapCache == null ? null : mBitmapCache.getBitmap(getData());
    }
    
    /**
     * Returns false only when another live task tagged on the view has the same data. Different
     * data, or no worker, lets this task proceed.
     */
    private boolean cancelPotentialWork()
    {
        // Defaults to true, meaning this task may go ahead.
        boolean cancel = true;
        BitmapDecodeTask bitmapWorkerTask = getBitmapWorkerTask();
        if (bitmapWorkerTask != null)
        {
            String bitmapData = getData();
            String bitmapWorkerData = bitmapWorkerTask.getData();
            if ( bitmapData != null && bitmapData.equals(bitmapWorkerData) )
            {
                cancel = false;
            }
        }
        return cancel;
    }
    
    /**
     * Dispatches on mSource to the matching decoder; a null result means the decode failed.
     */
    private Bitmap getBitmap()
    {
        Bitmap bmp = null;
        switch (mSource)
        {
            case SD_CARD:
                bmp = BitmapHelper.getBitmapFromSdcard(mFilePath, mReqWidth, mReqHeight);
                break;
            case ASSETS:
                AssetManager assets = CasinoApplication.getInstance().getAssets();
                bmp = BitmapHelper.getBitmapFromAssets(mFilePath, assets, mReqWidth, mReqHeight);
                break;
            case URL:
                try
                {
                    // Opens the URL and decodes its stream; a malformed URL or an I/O error leaves
                    // bmp null.
                    URL pictureURL = new URL(mFilePath);
                    bmp = BitmapFactory.decodeStream(pictureURL.openStream());
                }
                catch (MalformedURLException e) {}
                catch (IOException e) {}
                break;
            case RESOURCE:
                bmp = BitmapHelper.getSubSampledBitmap(mResources, mResId, mReqWidth, mReqHeight);
                break;
        }
        return bmp;
    }

    
    /**
     * Returns null when the view is gone, the worker tag is absent or not a WeakReference, or its
     * referent has been collected.
     */
    private BitmapDecodeTask getBitmapWorkerTask()
    {
        BitmapDecodeTask workerTask = null;
        View target = mTarget.get();
        if (target != null)
        {
            Object bitmapWorkerTask = target.getTag(R.string.tag_bitmap_worker_task);
            if (bitmapWorkerTask instanceof WeakReference)
            {
                // The unchecked cast is guarded by the instanceof test on the referent just below.
                WeakReference<BitmapDecodeTask> dRef = (WeakReference<BitmapDecodeTask>) bitmapWorkerTask;
                Object workerTaskObject = dRef.get();
                if (workerTaskObject instanceof BitmapDecodeTask)
                {
                    workerTask = (BitmapDecodeTask) workerTaskObject;
                }
            }
        }
        return workerTask;
    }


    /**
     * Keys are getData() values; getBitmap is expected to return null on a miss, as checkCache
     * relies on.
     */
    public static interface BitmapCache 
    {
        public Bitmap getBitmap(String key);
        public void putBitmap(String key, Bitmap bmp);
    }}
