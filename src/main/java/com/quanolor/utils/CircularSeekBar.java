/*
 * A custom View that draws a translucent full ring with a white progress arc on top and turns
 * touches into progress. setProgress and setMax change the state from code. Touches pass through
 * onTouchEvent and progressAt into the same updateProgress, which clamps, redraws and notifies the
 * listener; fromUser tells the two sources apart. For each gesture the listener sees start
 * tracking, then progress changes, then stop tracking.
 */
package com.quanolor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as a ring: the arc from the top, clockwise, shows progress out of max. Touching
 * or dragging on the ring sets the progress from the angle and tells the listener.
 */
public class CircularSeekBar extends View {

    public interface SeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Progress runs from 0 to max; a max of 0 or less draws no arc.
     */
    private int max = 100;
    private int progress;
    private SeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp, so at density 2 the ring is 8 px thick.
        float strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // White at alpha 80 of 255, about 31% opaque, so the track stays visible behind the
        // progress arc.
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        // Lowers progress to fit the new max but never calls the listener.
        if (progress > max) progress = max;
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        // Clamped first: with max 100, -5 becomes 0 and 130 becomes 100.
        value = Math.max(0, Math.min(max, value));
        // An unchanged value gives no redraw and no callback, so a drag that stays on one value
        // notifies only once.
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke inside the view. A 300x200 view with an 8
        // px stroke gets a 200 px square centred horizontally, so the arc bounds run from (58, 8)
        // to (242, 192).
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // Progress 25 of 100 sweeps 90 degrees; starting at -90 puts zero at the top and grows the
        // arc clockwise.
        float sweep = max > 0 ? 360f * progress / max : 0;
        canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes to the views below it.
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the finger drags
                // around the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Start tracking is reported before the first progress change, so listeners can
                // treat the whole gesture as the user's.
                if (listener != null) listener.onStartTrackingTouch(this);
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the gesture and hand interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Progress for a touch point: its clockwise angle from the top of the ring.
     */
    private int progressAt(float x, float y) {
        // atan2 of the x offset and the upward y offset measures the angle from the top,
        // clockwise. In a 200x200 view with max 100, a touch at (200, 100) gives 90 degrees and
        // progress 25; a touch at (0, 100) gives -90, made 270, and progress 75.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) angle += 360;
        // Just left of the top the angle is near 360, so the result rounds to max.
        return (int) Math.round(angle / 360 * max);
    }
}
