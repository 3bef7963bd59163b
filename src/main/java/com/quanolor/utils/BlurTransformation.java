/*
 * Picasso calls transform on each loaded bitmap and caches the result under key(). The blur comes
 * from shrinking the image by SAMPLING and scaling it back up with bilinear filtering. A source
 * replaced by a new bitmap is recycled, as Picasso requires.
 */
package com.quanolor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image: it is scaled down and back up with filtering.
 */
public class BlurTransformation implements Transformation {
    private static final int SAMPLING = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // With a factor of 8, an 800x600 image becomes 100x75 and then 800x600 again; the floor of
        // 1 keeps sides under 8 px from becoming 0.
        int width = Math.max(source.getWidth() / SAMPLING, 1);
        int height = Math.max(source.getHeight() / SAMPLING, 1);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // A scale that changes nothing may hand back its input, so a bitmap is recycled only when
        // it is not the one being returned.
        if (small != blurred && small != source) small.recycle();
        if (blurred != source) source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur(" + SAMPLING + ")";
    }
}
