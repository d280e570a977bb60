/*
 * Extends the platform text view with styling driven by the layout. The constructor reads the
 * CustomTextView attributes into fields. onAttachedToWindow, and any later setTextAppearance,
 * turns those fields into a paint shader and a shadow-layer outline. Once the parent has laid out,
 * it also gives the parent an enlarged touch area. Touch events tint the background and text while
 * pressed and then restore the colour captured at construction, which disable and enable also use;
 * onDraw can add a slanted strike line.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import jp.talveren.casino.Config;
import jp.talveren.jackpot.R;

/**
 * This extension of TextView is a highly customizable TextView. Customize the
 * typeface by using the custom font attribute. Set the button's gradient
 * values using the gradient attributes. Change the size of the hit area by
 * setting the touch delegate margins. Outline the text by using the outline
 * attributes. By default changes the color of the text when the button is
 * clicked.
 */
public class CustomTextView extends TextView {

    /**
     * Text colour read once at the end of the constructor, after the style and attributes are
     * applied; unhighlightButton and enable restore this value, not any colour set later by
     * setTextColor or setTextAppearance.
     */
    private int unclickedColor;

    /**
     * True between an ACTION_DOWN highlight and the matching up or cancel, so repeated down events
     * don't reapply the tint.
     */
    private boolean mIsSelected = false;

    /**
     * Shared by all instances and rebuilt by each constructor; multiplying by Color.GRAY darkens
     * every colour channel of the background.
     */
    private static ColorFilter dimFilter;

    private float mStrikeThroughStrokeWidth = 3.0f;
    private int mStrikeThroughColor = Color.RED;

    /**
     * Strike-through paint, configured from mStrikeThroughColor and mStrikeThroughStrokeWidth once
     * in the constructor.
     */
    private Paint mPaint;

    private boolean mUseStrikeThrough;
    private boolean mUseCustomHighlights;

    /**
     * Gradient line endpoints in view pixels; when start and end coincide, as with the all-zero
     * defaults, no shader is set.
     */
    private int mGradientStartX;
    private int mGradientEndX;
    private int mGradientStartY;
    private int mGradientEndY;
    private int mGradientColor1;
    private int mGradientColor2;

    /**
     * Extra pixels added to each side of the hit rectangle handed to the parent as a
     * TouchDelegate; when all four are zero none is installed.
     */
    private int mDelegateTop;
    private int mDelegateBottom;
    private int mDelegateLeft;
    private int mDelegateRight;

    /**
     * Used as the shadow radius with zero offset, so the shadow surrounds the glyphs like an
     * outline.
     */
    private float mOutlineWidth;
    private int mOutlineColor;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.TextView);
    }

    public CustomTextView(Context context, AttributeSet attrs, int textStyle) {
        super(context, attrs, textStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);

        // Typeface override is skipped in editor mode
        if (!this.isInEditMode()) {
            String typeface = a.getString(R.styleable.CustomTextView_typeface);
            applyTypeFace(typeface);
        }

        // Underlines the text if underline is set
        if (a.getBoolean(R.styleable.CustomTextView_underline, false)) {
            this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        mUseCustomHighlights = a.getBoolean(R.styleable.CustomTextView_useCustomHighlights, true);
        mUseStrikeThrough = a.getBoolean(R.styleable.CustomTextView_useStrikeThrough, false);

        mGradientStartX = a.getInteger(R.styleable.CustomTextView_gradientStartX, 0);
        mGradientEndX = a.getInteger(R.styleable.CustomTextView_gradientEndX, 0);
        mGradientStartY = a.getInteger(R.styleable.CustomTextView_gradientStartY, 0);
        mGradientEndY = a.getInteger(R.styleable.CustomTextView_gradientEndY, 0);
        mGradientColor1 = a.getColor(R.styleable.CustomTextView_gradientColor1, 0);
        mGradientColor2 = a.getColor(R.styleable.CustomTextView_gradientColor2, 0);

        mDelegateTop = a.getDimensionPixelOffset(R.styleable.CustomTextView_clickDelegateTop, 0);
        mDelegateBottom = a.getDimensionPixelOffset(R.styleable.CustomTextView_clickDelegateBottom, 0);
        mDelegateLeft = a.getDimensionPixelOffset(R.styleable.CustomTextView_clickDelegateLeft, 0);
        mDelegateRight = a.getDimensionPixelOffset(R.styleable.CustomTextView_clickDelegateRight, 0);

        // Outline width is scaled down on screens shorter than 640 pixels and never scaled up:
        // with a height of 480 and outlineWidth 4 the factor is min(1, 0.75) and the width becomes
        // 3, while at 1280 the factor stays 1; editor previews use 640, giving a factor of 1.
        float screenY = this.isInEditMode() ? 640 : Config.DISPLAY_SIZE.y;
        mOutlineWidth = a.getFloat(R.styleable.CustomTextView_outlineWidth, 0) * Math.min(1, screenY / 640);
        mOutlineColor = a.getColor(R.styleable.CustomTextView_outlineColor, 0);
        a.recycle();

        unclickedColor = this.getTextColors().getDefaultColor();
        dimFilter = new LightingColorFilter(Color.GRAY, 1);

        mPaint = new Paint();
        mPaint.setColor(mStrikeThroughColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrikeThruText(true);
        mPaint.setStrokeWidth(mStrikeThroughStrokeWidth);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.setSoundEffectsEnabled(false);
    }

    public void applyTypeFace(String typeface) {
        // Apply custom typeface if set by the layout xml.
        if (typeface != null) {
            // FontManager.getFont caches fonts by lower-cased name and returns null when the
            // manager holds no AssetManager, which is the case where this logs instead of changing
            // the typeface.
            Typeface tf = FontManager.getInstance().getFont(typeface);
            if (tf != null) {
                setTypeface(tf);
            } else {
                Log.i("error", "Requested typeface '" + typeface + "' not found");
            }
        }
    }

    /**
     * Set the text style using the given style resource string. e.g. @style/my_text_style
     * 
     * @param context Used to apply style and lookup style resources.
     * @param styleResource String of form "@style/my_text_style"
     * @return True if the style was found and applied, and false otherwise.
     */
    public boolean setTextStyle(Context context, String styleResource) {
        // getIdentifier returns 0 when no style of that name exists in the application's package,
        // leaving the view unchanged and the method returning false.
        int id = context.getResources().getIdentifier(styleResource, "style",
                context.getApplicationContext().getPackageName());
        boolean applied = false;

        if (id != 0) {
            this.setTextAppearance(context, id);
            applied = true;
        }

        return applied;
    }

    @Override
    public void setTextAppearance(Context context, int styleId) {
        super.setTextAppearance(context, styleId);

        // Reads the custom attributes from the style resource rather than the layout, so gradient
        // and outline fields are overwritten and fall back to 0 where the style omits them;
        // delegate margins, underline and strike settings stay as they were.
        TypedArray a = context.obtainStyledAttributes(styleId, R.styleable.CustomTextView);
        String typeface = a.getString(R.styleable.CustomTextView_typeface);
        applyTypeFace(typeface);

        // RECEIVE AND SET THE GRADIENT COLORS
        mGradientStartX = a.getInteger(R.styleable.CustomTextView_gradientStartX, 0);
        mGradientEndX = a.getInteger(R.styleable.CustomTextView_gradientEndX, 0);
        mGradientStartY = a.getInteger(R.styleable.CustomTextView_gradientStartY, 0);
        mGradientEndY = a.getInteger(R.styleable.CustomTextView_gradientEndY, 0);
        mGradientColor1 = a.getColor(R.styleable.CustomTextView_gradientColor1, 0);
        mGradientColor2 = a.getColor(R.styleable.CustomTextView_gradientColor2, 0);

        // RECEIVE AND SET THE TEXT OUTLINE ATTRIBUTES
        float screenY = this.isInEditMode() ? 640 : Config.DISPLAY_SIZE.y;
        mOutlineWidth = a.getFloat(R.styleable.CustomTextView_outlineWidth, 0) * Math.min(1, screenY / 640);
        mOutlineColor = a.getColor(R.styleable.CustomTextView_outlineColor, 0);
        a.recycle();

        // Applied here so the new style shows at once instead of waiting for onAttachedToWindow.
        setTextGradient();
        setTextOutline();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The parent is only available once attached, and setTouchDelegate needs it.
        setTouchDelegate();
        setTextGradient();
        setTextOutline();
    }

    private void setTextGradient() {
        // When the points are equal, the paint's current shader, if any, is left in place rather
        // than cleared.
        if (!(mGradientStartX == mGradientEndX && mGradientStartY == mGradientEndY)) {
            int[] colors = new int[] { mGradientColor1, mGradientColor2 };
            float[] positions = new float[] { 0.0f, 1.0f };
            // CLAMP holds the end colours beyond the endpoints; with start (0,0) and end (0,40)
            // the text fades from gradientColor1 at the top to gradientColor2 at y 40 and stays
            // gradientColor2 below that.
            Shader shader = new LinearGradient(mGradientStartX, mGradientStartY, mGradientEndX, mGradientEndY, colors, positions,
                    Shader.TileMode.CLAMP);
            getPaint().setShader(shader);
        }
    }

    private void setTouchDelegate() {
        if (mDelegateTop != 0 || mDelegateBottom != 0 || mDelegateLeft != 0 || mDelegateRight != 0) {
            final View parent = (View) getParent();
            final CustomTextView view = this;
            // Posted so it runs after the pending layout pass, when getHitRect gives this view's
            // laid-out bounds in the parent's coordinates.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    Rect delegateArea = new Rect();
                    view.getHitRect(delegateArea);

                    // Top and left are subtracted and bottom and right added, so positive margins
                    // grow the area; a hit rect with top 100 and mDelegateTop 20 reaches up to 80.
                    delegateArea.top -= mDelegateTop;
                    delegateArea.bottom += mDelegateBottom;
                    delegateArea.left -= mDelegateLeft;
                    delegateArea.right += mDelegateRight;

                    TouchDelegate expandedArea = new TouchDelegate(delegateArea, view);
                    // A parent holds a single TouchDelegate, so this replaces any already set on
                    // it.
                    parent.setTouchDelegate(expandedArea);
                }
            });
        }
    }

    /**
     * Convenience function to grey out the button image (or background).
     */
    private void highlightButton() {
        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(dimFilter);
        }
        // Text goes dark grey while pressed; unhighlightButton returns it to unclickedColor.
        this.setTextColor(getResources().getColor(R.color.dark_grey));
        mIsSelected = true;
    }

    private void unhighlightButton() {
        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.clearColorFilter();
        }
        this.setTextColor(unclickedColor);
        mIsSelected = false;
    }

    public void disable() {
        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.dark_grey), PorterDuff.Mode.MULTIPLY);
        }
        this.setTextColor(getResources().getColor(R.color.dark_grey));
        // Clearing clickable also stops onTouchEvent from applying the pressed highlight until
        // enable is called.
        this.setClickable(false);
    }

    public void enable() {
        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.clearColorFilter();
        }
        this.setTextColor(unclickedColor);
        this.setClickable(true);
    }

    public void setStrikeThrough(boolean flag) {
        // Read by onDraw, so the change applies from the next redraw.
        mUseStrikeThrough = flag;
    }

    public void setStrikeThroughColor(int color) {
        mStrikeThroughColor = color;
    }

    public void setStrikeThroughStrokeWidth(float width) {
        mStrikeThroughStrokeWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mUseStrikeThrough) {
            super.onDraw(canvas);

            float w = this.getWidth();
            float h = this.getHeight();

            // Draws from the right edge just below the middle to the left edge just above it, over
            // the text that super.onDraw has drawn; with height 50 the line runs from (w, 30) to
            // (0, 20).
            canvas.drawLine(w, h / 2 + h / 10, 0, h / 2 - h / 10, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only clickable views with custom highlights enabled, which is the default, get the
        // pressed look.
        if (isClickable() && mUseCustomHighlights) {
            int evaction = event.getAction();
            if (evaction == MotionEvent.ACTION_DOWN && !mIsSelected) {
                highlightButton();
            } else if ((evaction == MotionEvent.ACTION_UP || evaction == MotionEvent.ACTION_CANCEL) && mIsSelected) {
                unhighlightButton();
            }
        }
        // The event is always passed on, so normal click handling still runs after the highlight
        // change.
        return super.onTouchEvent(event);
    }

    private void setTextOutline() {
        // Each call replaces the shadow layer; a width of 0, the default, removes the shadow.
        this.setShadowLayer(mOutlineWidth, // radius
                0, // dx
                0, // dy
                mOutlineColor);
    }
}
