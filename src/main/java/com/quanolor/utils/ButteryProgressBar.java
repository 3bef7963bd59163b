/*
 * Draws an indeterminate progress bar as a row of strips 4dp high over a fading gradient. An
 * animated value that repeats from 1 to 2 stretches the strips on each frame. Layout sets the
 * pulse length and strip count from the width in dp. Visibility changes and detaching start or
 * stop the animation.
 */
package com.quanolor.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.quanolor.activities.R;

/**
 * An indeterminate progress bar drawn as animated strips.
 */
public class ButteryProgressBar extends View {

    private final ValueAnimator animator;
    private final Paint paint = new Paint();
    private final GradientDrawable gradient;
    private final float density;
    private final int primaryColor;
    private final int stripeOffset;
    private final int stripeHeight;
    private int stripeCount;

    public ButteryProgressBar(Context context) {
        this(context, null);
    }

    public ButteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;

        primaryColor = context.getResources().getColor(R.color.primary_dark);

        // 4dp in pixels, for example 8 px at density 2.
        stripeHeight = Math.round(4 * density);

        stripeOffset = Math.round(4 * density);


        // Duration is set in #onLayout
        animator = new ValueAnimator();

        // The animated value goes from 1 to 2 and scales each strip's start position in onDraw.
        animator.setFloatValues(1, 2);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        // 2^x - 1 maps 0..1 onto 0..1 but starts slowly and speeds up toward the end of each
        // pulse.
        animator.setInterpolator(new PowInterpolator());
        animator.addUpdateListener(valueAnimator -> invalidate());

        paint.setColor(primaryColor);

        // The primary color's RGB with alpha 0x22 fades to fully transparent, giving a faint
        // shadow below the strips.
        gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{(primaryColor & 0x00ffffff) | 0x22000000, 0x00000000});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int w = getWidth();

            // The gradient fills the area below the strip row, leaving a band of stripeHeight at
            // the bottom.
            gradient.setBounds(0, stripeHeight, w, getHeight() - stripeHeight);

            // 300 density independent pixels will be treated as 0 and everything
            // more than it will increase linearly
            final float wdp = w / density;

            //Larger the window, longer the pulse and larger the number of strips
            final float widthCoefficient = (wdp / 300f) - 1f;

            // For 600dp the coefficient is 1, giving 650 ms and int(5.5) = 5 strips; 300dp gives
            // 500 ms and 5; 150dp gives -0.5, 425 ms and int(4.75) = 4.
            animator.setDuration((int) (500 * (1 + 0.3f * widthCoefficient)));

            stripeCount = (int) (5 * (1 + 0.1f * widthCoefficient));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless the animation is running.
        if (!animator.isStarted()) {
            return;
        }

        gradient.draw(canvas);

        final float value = (Float) animator.getAnimatedValue();

        final int w = getWidth();

        // For w = 1000 and 5 strips, offset = 1000 >> 4 = 62, which shifts all strips left.
        final int offset = w >> (stripeCount - 1);

        for (int i= 0; i< stripeCount; i++) {
            // This creates the pattern where strips will cluster towards the left
            float start = (w >> (i + 1)) * value, end;
            // With w = 1000 and value 1, strip 1 runs from 250 to 500; strip 0 always reaches past
            // the right edge, at w + offset.
            end = i == 0 ? w + offset : 2 * start;

            // stripeOffset leaves a gap at the left end of each strip so neighbouring strips stay
            // apart.
            canvas.drawRect(start + stripeOffset - offset, 0, end - offset, stripeHeight, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * A removed view stops its animation. Attaching it again reports its visibility, which starts
     * the animation anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void startAnimation() {
        if (animator == null) return;

        animator.start();
    }

    private void stopAnimation() {
        if (animator == null) return;

        animator.cancel();
    }

    private static class PowInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // 2^0 - 1 = 0 and 2^1 - 1 = 1, so the curve keeps the fraction's 0..1 range.
            return (float) Math.pow(2, input) - 1f;
        }
    }
}
