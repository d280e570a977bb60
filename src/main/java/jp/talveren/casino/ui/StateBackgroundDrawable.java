/*
 * Forwards drawing, bounds, padding and intrinsic size to the wrapped drawable. It derives the
 * color filter and alpha from the view state seen in onStateChange and from the filter and alpha
 * set from outside. update() reapplies all of them whenever one of these inputs changes.
 */
package jp.talveren.casino.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a button background so one image serves every state: darkened while pressed and half
 * transparent while disabled. A color filter set from outside (CustomButton.disable) wins over the
 * pressed tint until it is cleared. The wrapped drawable may be null.
 */
public class StateBackgroundDrawable extends Drawable {

    /**
     * Multiplies each color channel by 0xaa/0xff, about two thirds, with nothing added, so pressed
     * art is darker but keeps its hue.
     */
    private static final ColorFilter PRESSED_FILTER = new LightingColorFilter(0xffaaaaaa, 0);

    private final Drawable mDrawable;
    private ColorFilter mColorFilter;
    private boolean mPressed;
    private boolean mEnabled = true;
    /**
     * The alpha requested from outside, kept so that the halving for disabled is undone when the
     * view is enabled again.
     */
    private int mAlpha = 255;

    public StateBackgroundDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // a stateful image (the platform button) shows its own enabled and pressed looks too
        boolean changed = mDrawable != null && mDrawable.setState(state);
        boolean pressed = false;
        boolean enabled = false;
        // A state set without state_enabled means disabled, since enabled starts false and only
        // that entry sets it.
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        // Filter and alpha are rewritten only when the pressed or enabled flag really changes;
        // otherwise the inner drawable's own result decides the return value.
        if (pressed == mPressed && enabled == mEnabled) {
            if (changed) invalidateSelf();
            return changed;
        }
        mPressed = pressed;
        mEnabled = enabled;
        update();
        return true;
    }

    private void update() {
        if (mDrawable != null) {
            mDrawable.setColorFilter(mColorFilter != null ? mColorFilter : (mPressed ? PRESSED_FILTER : null));
            // Disabled halves the alpha by integer division, so 255 becomes 127.
            mDrawable.setAlpha(mEnabled ? mAlpha : mAlpha / 2);
        }
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        update();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mColorFilter = cf;
        update();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the halved alpha or the wrapped image can let what is behind
        // show through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return mDrawable != null ? mDrawable.getPadding(padding) : super.getPadding(padding);
    }
}
