package com.quanolor.activities;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;

import com.quanolor.model.Genre;
import com.quanolor.utils.BlurTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Waits once for the first layout, as ArtworkLayoutListener does, then loads the genre image at
 * position, blurred with no overlay.
 */
class GenreImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RadioStationPlayActivity activity;
	/**
	 * position must be within the list's size.
	 */
	final List<Genre> genres;
	final int position;
	GenreImageLayoutListener(RadioStationPlayActivity activity, List<Genre> genres, int position)
	{
		super();
		this.activity = activity;
		this.genres = genres;
		this.position = position;
	}
	@Override
	public void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		Picasso.with(activity).load(genres.get(position).getImageUrl())
				.placeholder(ContextCompat.getDrawable(activity, R.drawable.category_bg))
				.resize(activity.backgroundImage.getWidth(), activity.backgroundImage.getHeight()).centerCrop()
				.transform(new BlurTransformation(activity)).into(activity.backgroundImage);
	}
}
