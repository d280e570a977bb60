/*
 * Gives a toggle button the same typeface attribute as CustomTextView. The constructor reads that
 * attribute from the CustomTextView styleable and, outside the layout editor, applies it through
 * FontManager's font cache.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ToggleButton;

import jp.talveren.jackpot.R;

/**
 * Same as CustomTextView but extends ToggleButton.
 * Used for setting a typeface on the button.
 */
public class CustomToggleButton extends ToggleButton
{

    /**
     * Typeface name from the layout, stored even in edit mode, where it is not applied.
     */
    private String mTypeface;

    public CustomToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        mTypeface = a.getString(R.styleable.CustomTextView_typeface);

        if (!this.isInEditMode())
        {
            applyTypeFace(mTypeface);
        }
        a.recycle();
    }

    public void applyTypeFace(String typeface)
    {
        // Apply custom typeface if set by the layout xml.
        if (typeface != null)
        {
            Typeface tf = FontManager.getInstance().getFont(typeface);
            if (tf != null)
            {
                this.setTypeface(tf);
            }
            else
            {
                Log.i("error", "Requested typeface '" + typeface + "' not found");
            }
        }
    }
}
