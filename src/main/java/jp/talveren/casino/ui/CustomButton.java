package jp.talveren.casino.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import jp.talveren.jackpot.R;

/**
 * Button with a custom font, an optional enlarged touch area from attributes 1 to 4, and
 * enable/disable tinting.
 */
public class CustomButton extends Button {
    private int mDelegateTop;
    private int mDelegateBottom;
    private int mDelegateLeft;
    private int mDelegateRight;
    private int unclickedColor;


    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("custom_button", "constr 2");

        // Reads the CustomTextView styleable: index 0 is the font name, 1 to 4 the top, bottom,
        // left and right touch extensions in pixels, defaulting to 0.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);

        // Only check for a font name when we are not in edit mode
        // (avoid cases where the font name may end up being null)
        if (!isInEditMode()) {
            applyTypeFace(attributes.getString(0)); // font name needed

        }

        mDelegateTop = attributes.getDimensionPixelOffset(1, 0);
        mDelegateBottom = attributes.getDimensionPixelOffset(2, 0);
        mDelegateLeft = attributes.getDimensionPixelOffset(3, 0);
        mDelegateRight = attributes.getDimensionPixelOffset(4, 0);
        attributes.recycle();

        // Stored before any disable so enable can restore the original text color.
        unclickedColor = getTextColors().getDefaultColor();
        setSoundEffectsEnabled(false);
        enable();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("custom_button", "constr 3");
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);

        // Only check for a font name when we are not in edit mode
        // (avoid cases where the font name may end up being null)
        if (!isInEditMode()) {
            applyTypeFace(attributes.getString(0)); // font name needed
        }

        mDelegateTop = attributes.getDimensionPixelOffset(1, 0);
        mDelegateBottom = attributes.getDimensionPixelOffset(2, 0);
        mDelegateLeft = attributes.getDimensionPixelOffset(3, 0);
        mDelegateRight = attributes.getDimensionPixelOffset(4, 0);
        attributes.recycle();
        unclickedColor = getTextColors().getDefaultColor();
        setSoundEffectsEnabled(false);
        enable();
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        StateBackgroundDrawable sbd = new StateBackgroundDrawable(background);
        super.setBackgroundDrawable(sbd);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The parent is only known once attached, so the delegate is installed here.
        setTouchDelegate();

    }



    private void setTouchDelegate()
    {
        if(mDelegateTop == 0 && mDelegateBottom == 0 &&   mDelegateLeft == 0 && mDelegateRight == 0)
        {
            Log.d("custom_button", "all delegates are 0");
        }
        else
        {
            final View parent = (View) getParent();
            final Button button = this;
            parent.post(new Runnable() {
                @Override
                public void run() {
                    // Post in the parent's message queue to make sure the parent
                    // lays out its children before we call getHitRect()
                    final Rect delegateArea = new Rect();

                    button.getHitRect(delegateArea);

                    delegateArea.top -= mDelegateTop ;
                    delegateArea.bottom += mDelegateBottom ;
                    delegateArea.left -= mDelegateLeft;
                    delegateArea.right += mDelegateRight ;

                    final TouchDelegate expandedArea = new TouchDelegate(delegateArea, button);
                    // A View holds one TouchDelegate, so a sibling with extensions in the same
                    // parent replaces this one.
                    parent.setTouchDelegate(expandedArea);
                }
            });

        }

    }

    /**
     * Utility method to apply the typeface. Can be overridden if the default typeface handling is not sufficient.
     *
     * @param typefaceName Name of the typeface to apply
     */
    public void applyTypeFace(String typefaceName) {
        if (typefaceName != null) {
            Typeface typeface = FontManager.getInstance().getFont(typefaceName.toString());
            if (typeface != null) {
                setTypeface(typeface);
            } else {
                Log.i("error", "Requested typeface '" + typefaceName + "' not found");
            }
        }
    }

    public void disable()
    {
        // Multiplying by 0x88 per channel darkens the background to about 53% brightness.
        // getBackground must not be null here or in enable.
        getBackground().setColorFilter(new LightingColorFilter(0xff888888, 0x000001));  // Tint the button to be disabled
        setTextColor(getResources().getColor(R.color.dark_grey));
        setClickable(false);
    }

    public void enable()
    {
        getBackground().clearColorFilter();
        setTextColor(unclickedColor);
        setClickable(true);
    }
}
