// Stand-in for Google Mobile Ads' NativeContentAdView: the layout root that a native ad is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

    private View headlineView;
    private NativeContentAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    /**
     * Only stores the ad; the library's view also registers it for impression and click tracking.
     */
    public void setNativeAd(NativeContentAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
