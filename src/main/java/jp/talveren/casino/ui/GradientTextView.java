/*
 * Reads the typeface and two gradient colors from the CustomTextView styleable once, in the
 * constructor. Each time the view's size changes, it installs a LinearGradient shader on the text
 * paint.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.talveren.jackpot.R;

/**
 * TextView whose text is painted top to bottom from gradientColor1 to gradientColor2 over its full
 * height, with the custom typeface attribute. Without both colors it draws plain text.
 */
public class GradientTextView extends TextView {

    private final int mColor1;
    private final int mColor2;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        // The font lookup is skipped in edit mode, so layout previews draw with the default
        // typeface.
        String font = isInEditMode() ? null : a.getString(R.styleable.CustomTextView_typeface);
        // A missing color reads as 0, so a color written as fully transparent black counts as
        // missing.
        mColor1 = a.getColor(R.styleable.CustomTextView_gradientColor1, 0);
        mColor2 = a.getColor(R.styleable.CustomTextView_gradientColor2, 0);
        a.recycle();
        if (font != null && FontManager.getInstance() != null) {
            Typeface typeface = FontManager.getInstance().getFont(font);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mColor1 != 0 || mColor2 != 0) {
            // Rebuilt on each size change because the end points are pixel coordinates. With h 100
            // and 10 px of padding above and below, the gradient spans y 10 to 90, and CLAMP holds
            // the end colors beyond that.
            getPaint().setShader(new LinearGradient(0, getPaddingTop(), 0, h - getPaddingBottom(), mColor1, mColor2,
                    Shader.TileMode.CLAMP));
        }
    }
}
