package com.ralvivan.media.networksignalinfo.llc.SplashExit;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView drawn in the app's own font, kept in assets.
 */
public class FontTextView extends AppCompatTextView {

    /**
     * Only the XML-inflation constructor exists, so this view is made from layouts.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded again for each view. The path is relative to the assets folder.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf"));
    }
}
