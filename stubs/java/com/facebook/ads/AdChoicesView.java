// Stand-in for the Facebook Audience Network AdChoicesView.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view where the AdChoices icon would sit. */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
