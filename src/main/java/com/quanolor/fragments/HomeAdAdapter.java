/*
 * Provides layout hooks to the ad adapter for the home list. One override inflates
 * native_express_ad_layout as an ad row. Another adds a NativeExpressAdView to that row's
 * ad_container, and the third removes the first such view found there.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clockbyte.admobadapter.a.a_2;
import com.quanolor.activities.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import org.jetbrains.annotations.NotNull;

class HomeAdAdapter extends a_2{
    final HomeFragment owner;

    HomeAdAdapter(HomeFragment fragment, Context context, String adUnitId, String[] testDevices, AdSize adSize) {
        super(context,adUnitId,testDevices,adSize);
        owner=fragment;
    }

    @Override
    protected ViewGroup a(ViewGroup parent) {
        // attachToRoot is false, so the inflated row is returned without being added to parent.
        return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_layout, parent, false);
    }

    @Override
    protected void b(ViewGroup parent, @NotNull NativeExpressAdView ad) {
        final ViewGroup adViewContainerView = parent.findViewById(R.id.ad_container);
        // The loop breaks right after removeViewAt, so the index shift it causes never skips a
        // child; only the first ad view is removed.
        for (int i = 0; i < adViewContainerView.getChildCount(); ++i) {
            View child = adViewContainerView.getChildAt(i);
            if (child instanceof NativeExpressAdView) {
                adViewContainerView.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    protected void a(ViewGroup parent, @NotNull NativeExpressAdView ad) {
        ViewGroup adContainer = parent.findViewById(R.id.ad_container);
        adContainer.addView(ad);
    }
}
