/*
 * Waits for the first layout of the player's background image, then uses Picasso to load the
 * current audio's logo sized to that view. The logo is centre-cropped, blurred and darkened before
 * it is placed in the image. The listener removes itself at the start, so it runs for one layout
 * pass only.
 */
package com.quanolor.activities;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;

import com.quanolor.utils.BlurTransformation;
import com.quanolor.utils.ColorOverlay;
import com.squareup.picasso.Picasso;

class ArtworkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final RadioStationPlayActivity activity;
	ArtworkLayoutListener(RadioStationPlayActivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void onGlobalLayout() {
			// Before API 16 only removeGlobalOnLayoutListener exists; later releases use
			// removeOnGlobalLayoutListener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				activity.backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				activity.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			int width = activity.backgroundImage.getMeasuredWidth();
			int height = activity.backgroundImage.getMeasuredHeight();
			// With no positive size there is nothing to crop to, so nothing is loaded. The
			// listener is already removed, so no retry follows on a later layout.
			if (width > 0 && height > 0) {
				Picasso.with(activity).load(activity.currentAudio.getMetadata().getLogo())
						.placeholder(ContextCompat.getDrawable(activity, R.drawable.category_bg))
						.resize(width, height).centerCrop().transform(new BlurTransformation(activity))
						.transform(new ColorOverlay(Color.argb(160, 0, 0, 0)))
						.into(activity.backgroundImage);
				}
	}
}
