/*
 * Loads a genre's image into the main activity's background view once that view has been laid out,
 * sized to the view and center-cropped. The category background drawable stays as a placeholder
 * until the download arrives.
 */
package com.quanolor.activities;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;

import com.quanolor.model.Genre;
import com.squareup.picasso.Picasso;

class CategoryImageLoader implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity mainActivity;
    final Genre genre;

    CategoryImageLoader(MainActivity mainActivity, Genre genre) {
        this.mainActivity = mainActivity;
        this.genre = genre;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first means the load runs only once. Before Jelly Bean the platform offers
        // only the older removeGlobalOnLayoutListener name.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mainActivity.backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            mainActivity.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // The view is laid out now, so its size can be used for the image
        Picasso.with(mainActivity)
                .load(genre.getImageUrl())
                .placeholder(ContextCompat.getDrawable(mainActivity, R.drawable.category_bg))
                .resize(mainActivity.backgroundImage.getWidth(), mainActivity.backgroundImage.getHeight()).centerCrop()
                .into(mainActivity.backgroundImage);
    }
}
