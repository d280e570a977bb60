/*
 * Loads a downsampled bitmap when the view is attached, sized to the view's layout width and
 * height. The source is a resource id read from the CustomImageView styleable or a file path set
 * beforehand. A bitmap with a nine-patch chunk is shown as a stretchable drawable, and any other
 * bitmap is shown as is. The path must be set before attach, because onAttachedToWindow is the
 * only place that reads it. The resource id wins when both are present.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.talveren.casino.util.BitmapHelper;
import jp.talveren.jackpot.R;

public class SubSamplingImageView extends ImageView {

    private String mSubSampleDrawablePath;
    private int mSubSampleDrawableId;

    public SubSamplingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyle, 0);
        // -1 means no resource was given, and onAttachedToWindow tests for it to choose between
        // the resource and the path.
        mSubSampleDrawableId = a.getResourceId(0, -1);
        a.recycle();

        if (isInEditMode());
    }

    public SubSamplingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubSamplingImageView(Context context) {
        super(context);

        if (isInEditMode());
    }

    public void setSubSampleDrawableFromPath(String path) {
        mSubSampleDrawablePath = path;
    }

    private void bindSubSampledDrawable() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The layout width and height are the target size, so layout params must exist.
        // MATCH_PARENT and WRAP_CONTENT are negative constants here, not pixel counts.
        Bitmap bitmap = BitmapHelper.getSubSampledBitmap(getResources(), mSubSampleDrawableId, layoutParams.width, layoutParams.height);
        if (bitmap != null && bitmap.getNinePatchChunk() != null) {
            // The empty Rect gives the nine-patch zero padding.
            Drawable background = new NinePatchDrawable(getContext().getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
            setImageDrawable(background);
        } else {
            setImageBitmap(bitmap);
        }
    }

    private void bindSubSampledDrawableFromPath() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        Bitmap bitmap = BitmapHelper.getSubSampledBitmap(mSubSampleDrawablePath, layoutParams.width, layoutParams.height);
        if (bitmap != null && bitmap.getNinePatchChunk() != null) {
            Drawable background = new NinePatchDrawable(getContext().getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
            setImageDrawable(background);
        } else {
            setImageBitmap(bitmap);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            if (mSubSampleDrawableId != -1) {
                bindSubSampledDrawable();
            }
            else if (mSubSampleDrawablePath != null) {
                bindSubSampledDrawableFromPath();
            }
        }
        else {
            this.setImageResource(mSubSampleDrawableId);
        }
    }
}
