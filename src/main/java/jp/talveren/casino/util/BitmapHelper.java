/*
 * Decodes images from files, app assets, resources, file descriptors or streams at a reduced size,
 * so that large images fit the screen and the device's memory. Each decode path runs two passes: a
 * bounds-only pass, then calculateSampleSize picks inSampleSize from the requested size clamped to
 * Config.DISPLAY_SIZE, and a second pass decodes the pixels. calculateScalingFactor computes a
 * dimension coefficient from image size, screen resolution and free memory. It stores its
 * per-device coefficients once in the shared sScalingInfo, which getScalingCoefficients exposes.
 * The async setters choose a target size from the view's layout params and hand the work to
 * BitmapDecodeTask, while postToIv and postToView deliver results on a view's handler.
 */
package jp.talveren.casino.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.talveren.casino.Config;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Handy helper for Bitmap related utilities.
 * 
 */
public class BitmapHelper {
    
    /**
     * Tag for the debug lines logged when the scaling coefficients are first computed.
     */
    private static final String LOG_TAG = "BitmapHelper";

    /**
     * Screen-size range in pixels, compared with the larger display side: a 600 px side gives
     * RESOLUTION_FACTOR 0 and a 1900 px side gives 1. RESOLUTION_HIGH also divides the image's
     * long side to form SIZE_FACTOR.
     */
    private static int RESOLUTION_HIGH = 1900;
    private static int RESOLUTION_LOW = 600;

    /**
     * Free megabytes divided by MEMORY_FAVORABLE are clamped into [MEMORY_LOW, MEMORY_HIGH], so
     * 1000 MB or more counts as full memory, and 500 MB counts as 0.5 before the power is applied.
     */
    private static float MEMORY_HIGH = 1f;
    private static float MEMORY_LOW = 0f;
    private static float MEMORY_FAVORABLE = 1000f;

    /**
     * Each LOW/HIGH pair below is interpolated linearly by RESOLUTION_FACTOR: the LOW value
     * applies at a 600 px screen and the HIGH value at 1900 px.
     */
    private static float INFLECTION_HIGH = 0.58f;
    private static float INFLECTION_LOW = 0.15f;

    private static float POWER_HIGH = 3f;
    private static float POWER_LOW = 3.5f;

    private static float COMPRESSION_HIGH = 1f;
    private static float COMPRESSION_LOW = 3.4f;

    /**
     * Filled on the first calculateScalingFactor call and reused afterwards; it stays null until
     * then.
     */
    private static BitmapScaling sScalingInfo = null;

    /**
     * Per-device coefficients, written only in calculateScalingFactor; the fields are public and
     * mutable.
     */
    public static class BitmapScaling {
        public float INFLECTION_COEFFICIENT;
        public float MEMORY_AVAILABILITY_COEFFICIENT;
        public float RESOLUTION_FACTOR;
        public float POWER_COEFFICIENT;
        public float COMPRESSION_COEFFICIENT;
    };

    /**
     * Helper for getting a bitmap that the device can comfortably handle without going oom.
     * <p>
     * If the file can't be decoded it is deleted.
     * 
     */
    public static Bitmap getBitmapFromSdcard(String sdcardFilePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        InputStream is;

        // Any exception while opening the file or probing its bounds returns null here, before the
        // delete-on-failure step, so a missing or unreadable path is never deleted.
        try {
            // Prepare for bitmap sub sampling.
            // Read with inJustDecodeBounds=true to determine dimensions.
            InputStream probeStream = new FileInputStream(sdcardFilePath);
            // The finally closes the probe stream even when the bounds read throws.
            try {
                options = getBitmapOptionsForSubSampling(probeStream);
            } finally {
                closeQuietly(probeStream);
            }

            // Open a new stream since the inputStream was advanced by calling decodeStream().
            is = new FileInputStream(sdcardFilePath);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Bitmap subSampledBitmap;
        // The decode stream is closed whether the decode returns a bitmap, returns null or throws.
        try {
            subSampledBitmap = getSubSampledBitmap(is, reqWidth, reqHeight, options);
        } finally {
            closeQuietly(is);
        }

        // A null decode is treated as an undecodable file and the file is deleted; the boolean
        // result of delete is ignored, so null is returned either way.
        if (subSampledBitmap == null) {
            // unsuccessful bitmap decode
            File file = new File(sdcardFilePath);
            if (file.exists()) {
                file.delete();
            }
        }

        return subSampledBitmap;
    }

    /**
     * Helper for getting a bitmap that the device can comfortably handle without going oom.
     * 
     */
    public static Bitmap getBitmapFromAssets(String filename, AssetManager assetManager, int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        InputStream is;

        // Same two-stream sequence as getBitmapFromSdcard, but a failed decode only returns null
        // and nothing is deleted.
        try {
            // Prepare for bitmap sub sampling.
            // Read with inJustDecodeBounds=true to determine dimensions.
            InputStream probeStream = assetManager.open(filename);
            try {
                options = getBitmapOptionsForSubSampling(probeStream);
            } finally {
                closeQuietly(probeStream);
            }

            // Open a new stream since the inputStream was advanced by calling decodeStream().
            is = assetManager.open(filename);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            return getSubSampledBitmap(is, reqWidth, reqHeight, options);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Only IOException is caught; a null stream would throw NullPointerException, so callers pass
     * only streams they opened themselves.
     */
    public static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronously retrieves the bitmap denoted by the <code>sdcardFilePath</code>.
     * 
     * @param iv
     *            - reference to the view that will be used once the image is loaded
     * @param sdcardFilePath
     *            - path of the image
     */
    public static void aysncGetImageFromSdcard(ImageView iv, String sdcardFilePath) {
        // Behaves exactly like asyncSetImageFromSdcard. Layout sizes of MATCH_PARENT (-1),
        // WRAP_CONTENT (-2) or 0 are not pixel sizes, so any of them falls back to the full
        // display size.
        if (iv != null) {
            int desiredWidth = iv.getLayoutParams().width;
            int desiredHeight = iv.getLayoutParams().height;
            if (desiredHeight <= 0 || desiredWidth <= 0 ) {
                desiredWidth = Config.DISPLAY_SIZE.x;
                desiredHeight = Config.DISPLAY_SIZE.y;
            }
            BitmapDecodeTask.newSdCardTask(iv, sdcardFilePath, desiredWidth, desiredHeight).execute();
        }
    }
    
    /**
     * Asynchronously retrieves the bitmap denoted by the <code>sdcardFilePath</code>.
     * 
     * @param iv
     *            - reference to the view that will be used once the image is loaded
     * @param sdcardFilePath
     *            - path of the image
     */
    public static void asyncSetImageFromSdcard(ImageView iv, String sdcardFilePath) {
        // Explicit sizes larger than the screen are clamped to the display later, in
        // calculateSampleSize.
        if (iv != null) {
            int desiredWidth = iv.getLayoutParams().width;
            int desiredHeight = iv.getLayoutParams().height;
            if (desiredHeight <= 0 || desiredWidth <= 0 ) {
                desiredWidth = Config.DISPLAY_SIZE.x;
                desiredHeight = Config.DISPLAY_SIZE.y;
            }
            BitmapDecodeTask.newSdCardTask(iv, sdcardFilePath, desiredWidth, desiredHeight).execute();
        }
    }

    /**
     * Asynchronously retrieves the bitmap denoted by the <code>assetFilename</code>.
     * 
     * @param iv
     *            - reference to the view that will be used once the image is loaded
     * @param assetFilename
     *            - asset filename of the image
     */
    public static void asyncSetImageFromAssets(ImageView iv, String assetFilename) {
        // Same size fallback as the sdcard variant; the decode task reads from the app's assets.
        if (iv != null) {
            int desiredWidth = iv.getLayoutParams().width;
            int desiredHeight = iv.getLayoutParams().height;
            if (desiredHeight <= 0 || desiredWidth <= 0) {
                desiredWidth = Config.DISPLAY_SIZE.x;
                desiredHeight = Config.DISPLAY_SIZE.y;
            }
            BitmapDecodeTask.newAssetTask(iv, assetFilename, desiredWidth, desiredHeight).execute();
        }
    }

    /**
     * Asynchronously retrieves the bitmap denoted by the <code>drawableId</code>.
     * 
     * @param iv
     *            - reference to the view that will be used once the image is loaded
     * @param res
     *            - resources to load from
     * @param drawableId
     *            - id of the drawable
     */
    public static void asyncSetImageFromResources(ImageView iv, Resources res, int drawableId) {
        // Same size fallback; the decode task reads the drawable by id from the given resources.
        if (iv != null) {
            int desiredWidth = iv.getLayoutParams().width;
            int desiredHeight = iv.getLayoutParams().height;
            if (desiredHeight <= 0 || desiredWidth <= 0) {
                desiredWidth = Config.DISPLAY_SIZE.x;
                desiredHeight = Config.DISPLAY_SIZE.y;
            }
            BitmapDecodeTask.newDrawableTask(iv, res, drawableId, desiredWidth, desiredHeight).execute();
        }
    }

    /**
     * Posts a call to {@link ImageView#setImageBitmap(Bitmap)} to the view's handler, or to the
     * application handler if the view has none.
     * 
     * @param bmp
     */
    public static void postToIv(final ImageView iv, final Bitmap bmp) {
        // A view that is not attached has no handler, so the call goes through the application's
        // handler instead; in both branches setImageBitmap runs later, not during this call.
        if (iv.getHandler() == null) {
            CasinoApplication.getInstance().getHandler().post(new Runnable() {
                public void run() {
                    iv.setImageBitmap(bmp);
                }
            });
        } else {
            iv.getHandler().post(new Runnable() {
                public void run() {
                    iv.setImageBitmap(bmp);
                }
            });
        }
    }


    /**
     * Calls {@link View#setBackgroundDrawable(Drawable)} directly if the view has no handler,
     * otherwise posts the call to the view's handler.
     * 
     * @param bmp
     */
    public static void postToView(final View v, final Bitmap bmp) {
        // Unlike postToIv, a view without a handler has its background set right away on the
        // calling thread. The drawable takes the application's resources for its density.
        if (v.getHandler() == null) {
            v.setBackgroundDrawable(new BitmapDrawable(CasinoApplication.getInstance().getResources(), bmp));
        } else {
            v.getHandler().post(new Runnable() {
                public void run() {
                    v.setBackgroundDrawable(new BitmapDrawable(CasinoApplication.getInstance().getResources(), bmp));
                }
            });
        }
    }

    /**
     * Recycles the bitmap shown by the image view and clears the view's drawable.
     * 
     * @param image
     */
    public static void recycleBitmap(ImageView image) {
        // Only BitmapDrawable contents are recycled and cleared; other drawable types are left on
        // the view. The drawable is removed after recycling so the view does not keep drawing a
        // recycled bitmap.
        if (null == image) {
            return;
        }
        Drawable d = image.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
            image.setImageDrawable(null);
        }
    }

    /**
     * Creates BitmapFactory Options with just the bounds of the input stream read in.
     * 
     * @param is
     *            - open stream from which to read
     * @return BitmapFactory Options with outWidth and outHeight set
     */
    public static BitmapFactory.Options getBitmapOptionsForSubSampling(InputStream is) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Read with inJustDecodeBounds=true to determine dimensions.
        options.inJustDecodeBounds = true;
        // Try to use less memory for decoding Bitmaps
        options.inPurgeable = true;

        // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight are
        // filled; the stream is advanced, so the pixel decode needs a new stream.
        BitmapFactory.decodeStream(is, null, options);
        return options;
    }

    /**
     * @param is
     *            - stream from which to read
     * @param options
     *            - must have the following attributes set:
     *            <ul>
     *            <li>{@link BitmapFactory.Options#outHeight}</li>
     *            <li>{@link BitmapFactory.Options#outWidth}</li>
     *            </ul>
     */
    public static Bitmap getSubSampledBitmap(InputStream is, int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The caller's options object is changed in place (inSampleSize and inJustDecodeBounds),
        // so it cannot be reused as a bounds-only probe afterwards.
        options.inPurgeable = true;
        // BitmapFactory returns null when the data cannot be decoded; getBitmapFromSdcard relies
        // on that null to delete the file.
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * @see #getBitmapFromSdcard(String, int, int)
     * @see #getSubSampledBitmap(InputStream, int, int, BitmapFactory.Options)
     */
    public static Bitmap getSubSampledBitmap(Resources res, int resourceId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeResource(res, resourceId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * @see #getSubSampledBitmap(Resources, int, int, int)
     */
    public static Bitmap getSubSampledBitmap(String fileName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile reopens the path on each call, so the two passes read the file independently.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(fileName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * @see #getSubSampledBitmap(Resources, int, int, int)
     */
    public static Bitmap getSubSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * @see #getSubSampledBitmap(Resources, int, int, int)
     */
    public static Bitmap getSubSampledBitmap(InputStream is, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeStream(is, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(reqWidth, reqHeight, options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Return a new sub sampled Drawable.
     */
    public static Drawable getSubSampledDrawable(Resources res, int resourceId, int reqWidth, int reqHeight) {
        // XXX this approach introduces an intermediate bitmap, it would be better to directly get the drawable
        Bitmap bitmap = getSubSampledBitmap(res, resourceId, reqWidth, reqHeight);
        // 9-Patch support, if the bitmap has NinePatchChunk, we turn it into a NinePatchDrawable.
        return bitmap.getNinePatchChunk() != null ? new NinePatchDrawable(res, bitmap, bitmap.getNinePatchChunk(), new Rect(), null) : new BitmapDrawable(res, bitmap);
    }

    /**
     * If the image required width/height are not set they default to the display size; otherwise they are capped at it.
     * The result is further limited by {@link #calculateScalingFactor(float)}.
     */
    private static int calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
       
        // Raw height and width of image
        final int actualImageWidth = options.outWidth;
        final int actualImageHeight = options.outHeight;
        int sampleSize = 1;

        // Width over height as a float; for example a 3000x2000 image gives 1.5.
        float ratio = (float) actualImageWidth / (float) actualImageHeight;

        // Non-positive requests become the display size and larger ones are capped at it; on a
        // 1080x1920 display, a request of 2000x0 becomes 1080x1920.
        reqWidth = (reqWidth <= 0) ? Config.DISPLAY_SIZE.x : Math.min(Config.DISPLAY_SIZE.x, reqWidth);
        reqHeight = (reqHeight <= 0) ? Config.DISPLAY_SIZE.y : Math.min(Config.DISPLAY_SIZE.y, reqHeight);
        
        // The smaller requested side is kept and the other side is rebuilt from the image's ratio.
        // Continuing the example, 1080 < 1920 gives a height of 1080/1.5 = 720, so the target is
        // 1080x720.
        if (reqWidth < reqHeight) {
            reqHeight = (int) (reqWidth / ratio);
        } else {
            reqWidth = (int) (reqHeight * ratio);
        }
       
        // Set the limit of sub sampling to be 1 larger than what is required to fit the device screen.
        int sampleSizeLimit = (actualImageHeight / reqHeight) + 1;

        // The halved sizes let the loop test the size one step past the current sampleSize. The
        // calculateScalingFactor call below also initializes sScalingInfo on the first decode in
        // the process.
        int tmpWidth = actualImageWidth / 2;
        int tmpHeight = actualImageHeight / 2;
       
        // get ratio based on dimension
        float compressionRatio = calculateScalingFactor(Math.max(actualImageWidth, actualImageHeight));
        
        // scale
        int scaledTmpWidth = (int) (actualImageWidth * compressionRatio);
        int scaledTmpHeight = (int) (actualImageHeight * compressionRatio);

        // don't go above the requested size
        scaledTmpWidth =  (reqWidth <= 0) ? Math.min(scaledTmpWidth, Config.DISPLAY_SIZE.x) : Math.min(scaledTmpWidth, reqWidth); 
        scaledTmpHeight =  (reqHeight <= 0) ? Math.min(scaledTmpHeight, Config.DISPLAY_SIZE.y) : Math.min(scaledTmpHeight, reqHeight); 

       
        if (scaledTmpWidth < scaledTmpHeight) {
            scaledTmpHeight = (int) (scaledTmpWidth / ratio);
        } else {
            scaledTmpWidth = (int) (scaledTmpHeight * ratio);
        }

        // Used to compensate for the error between the requested size and the not so discrete sample size options,
        // so that we don't over sub sample. The margin halves on every step.
        float error_margin = 0.14f;

        
        // Note: the loop compares against the requested size, not the scaled size.
        while ((tmpHeight / sampleSize) > reqHeight*(1-error_margin) && (tmpWidth / sampleSize) > reqWidth*(1-error_margin)) {
            // Example with a 3000x2000 image and a 1080x720 target: at sampleSize 1, 1000 > 619.2
            // and 1500 > 928.8, so it doubles to 2 with a margin of 0.07. Then 500 > 669.6 fails,
            // so the loop stops at 2.
            sampleSize *= 2;
            error_margin /= 2f;
        }

        // The limit is actualHeight / targetHeight + 1 with integer division (2000/720 + 1 = 3 in
        // the example), so the result is min(2, 3) = 2. A capped result can be a non-power of two
        // such as 3; BitmapFactory rounds it down to a power of two.
        return Math.min(sampleSize, sampleSizeLimit);
    }

    /**
     * Computes a coefficient for the bitmap dimension based on the display resolution (between 600 and 1900px)
     * and on the memory available on the device. The resolution and memory dependent coefficients are computed once.
     * 
     * @param higher_pixel_dimension
     * @return coefficient of bitmap dimension that will fit in memory
     */
    public static float calculateScalingFactor(float higher_pixel_dimension) {

        // checking only once for resolution specific coefficients
        if (sScalingInfo == null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager manager = (ActivityManager) CasinoApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryInfo(memInfo);
            // availMem is the system's available memory in bytes; integer division gives whole
            // megabytes, for example 1.5 GB gives 1536.
            long availableMegs = memInfo.availMem / 1048576L;

            sScalingInfo = new BitmapScaling();
            
            // The clamped ratio is raised to about 0.32, which lifts small values: 500 MB gives
            // 0.5^0.3236 ≈ 0.80, and 1000 MB or more gives 1.
            sScalingInfo.MEMORY_AVAILABILITY_COEFFICIENT = (float) Math.pow( Math.min(MEMORY_HIGH, Math.max(availableMegs / MEMORY_FAVORABLE, MEMORY_LOW)) , 0.3236246109f);  
            // A 1920 px long side gives (1920 - 600) / 1300 ≈ 1.015; the factor is not clamped, so
            // larger screens extrapolate past the HIGH values and screens of 600 px or less give 0
            // or below.
            sScalingInfo.RESOLUTION_FACTOR = (float) Math.max(Config.DISPLAY_SIZE.x, Config.DISPLAY_SIZE.y) - RESOLUTION_LOW;
            sScalingInfo.RESOLUTION_FACTOR /= (RESOLUTION_HIGH-RESOLUTION_LOW);
            // For a factor of 1.015, the inflection is about 0.587, the power about 2.99 and the
            // compression about 0.963.
            sScalingInfo.INFLECTION_COEFFICIENT = INFLECTION_LOW + (INFLECTION_HIGH - INFLECTION_LOW)*sScalingInfo.RESOLUTION_FACTOR;
            sScalingInfo.POWER_COEFFICIENT = POWER_LOW + (POWER_HIGH - POWER_LOW)*sScalingInfo.RESOLUTION_FACTOR;
            sScalingInfo.COMPRESSION_COEFFICIENT = COMPRESSION_LOW + (COMPRESSION_HIGH - COMPRESSION_LOW)*sScalingInfo.RESOLUTION_FACTOR;

            // Logged only once, when the coefficients are created.
            Log.d(LOG_TAG, "MEM_SIZE: " + availableMegs);
            Log.d(LOG_TAG, "MEMORY_AVAILABILITY_COEFFICIENT: " + sScalingInfo.MEMORY_AVAILABILITY_COEFFICIENT);
            Log.d(LOG_TAG, "RESOLUTION_FACTOR: " + sScalingInfo.RESOLUTION_FACTOR);
            Log.d(LOG_TAG, "INFLECTION_COEFFICIENT: " + sScalingInfo.INFLECTION_COEFFICIENT);
            Log.d(LOG_TAG, "POWER_COEFFICIENT: " + sScalingInfo.POWER_COEFFICIENT);
            Log.d(LOG_TAG, "COMPRESSION_COEFFICIENT: " + sScalingInfo.COMPRESSION_COEFFICIENT);
        }


        float scaling = 0f;
        // The image's long side relative to 1900 px; a 3000 px image gives about 1.579.
        float SIZE_FACTOR = higher_pixel_dimension/RESOLUTION_HIGH;
        
        // Up to the inflection, the reduction is (compression × size)^power. Past it, the curve
        // carries on from its value at the inflection plus a gentler two-thirds-power term.
        if (SIZE_FACTOR <= sScalingInfo.INFLECTION_COEFFICIENT) {

            scaling += Math.pow(sScalingInfo.COMPRESSION_COEFFICIENT*SIZE_FACTOR , sScalingInfo.POWER_COEFFICIENT);
        } else {
            // value of the curve at the inflection point
            scaling += Math.pow(sScalingInfo.INFLECTION_COEFFICIENT*sScalingInfo.COMPRESSION_COEFFICIENT, sScalingInfo.POWER_COEFFICIENT);

            // Example: a 3000 px image on a 1920 px screen gives (0.587 × 0.963)^2.99 ≈ 0.181, and
            // the overflow is 0.992, so 0.45 × 0.992^(2/3) ≈ 0.448 and the total is ≈ 0.629.
            float overflow_ratio = SIZE_FACTOR - sScalingInfo.INFLECTION_COEFFICIENT ; 
            scaling += 0.45f*Math.pow(overflow_ratio, 0.6666666667f);  // exponent of two thirds beyond the inflection point

        }
        
        scaling = Math.max(1f - scaling, 0.14f); // never go below 0.14
        scaling = Math.min(scaling, 1f); // don't exceed 1


        // The memory coefficient is applied after the clamps, so the result can fall below 0.14;
        // for example, 0.371 × 0.80 ≈ 0.30.
        return  sScalingInfo.MEMORY_AVAILABILITY_COEFFICIENT*scaling;
    }
    
    /**
     * Returns null until calculateScalingFactor has run once; the shared instance is returned, so
     * changing its fields changes all later results.
     */
    public static BitmapScaling getScalingCoefficients() {
        return sScalingInfo;
    }

}
