/*
 * A TextView whose typeface is set to fonts/Bananito-Display.otf from the app assets as soon as it
 * is built.
 */
package com.galnono.memory.brain.training.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BananitoTextView extends AppCompatTextView {
    public BananitoTextView(Context context) {
        super(context);
        setFonts(context);
    }

    public BananitoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts(context);
    }

    public BananitoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFonts(context);
    }

    /**
     * All three constructors call this, so the font applies whether the view is made in code or
     * inflated from XML; the asset is loaded again for each instance.
     */
    private void setFonts(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/Bananito-Display.otf");
        setTypeface(font);
    }
}
