/*
 * A Picasso transform that copies the image into a mutable bitmap and paints one colour over it
 * with normal alpha blending, so a half-transparent black darkens the picture. The source is
 * recycled once the copy replaces it. key() includes the colour, so results tinted differently are
 * cached apart.
 */
package com.quanolor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws a colour (usually translucent) over the whole image.
 */
public class ColorOverlay implements Transformation {
    private final int color;

    public ColorOverlay(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Canvas needs a mutable bitmap, and the copy also converts any config to ARGB_8888.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color);
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "colorOverlay(" + color + ")";
    }
}
