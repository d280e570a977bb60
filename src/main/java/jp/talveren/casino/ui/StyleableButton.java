/*
 * A Button subclass whose constructors only pass their arguments to Button, so it acts as a plain
 * Button that layout XML can name.
 */
package jp.talveren.casino.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * StyleableButton
 *
 * A plain Button subclass usable from layout XML files.
 */
public class StyleableButton extends Button {

    public StyleableButton(Context context) {
        super(context);
    }

    public StyleableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
        }
    }

    public StyleableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
        }
    }
}
