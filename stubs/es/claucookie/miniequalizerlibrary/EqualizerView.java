// Stand-in for the mini-equalizer library's EqualizerView: three bars that bounce while something
// plays. a() is animateBars, b() is stopBars.
package es.claucookie.miniequalizerlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class EqualizerView extends LinearLayout {

    private final View[] bars = new View[3];
    private final ObjectAnimator[] animators = new ObjectAnimator[3];

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Bars are always black here; the library's view takes its bar colour from the
            // layout's foregroundColor attribute, which this one ignores.
            bars[i].setBackgroundColor(Color.BLACK);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(1, 0, 1, 0);
            addView(bars[i], params);
        }
    }

    /** animateBars */
    public void a() {
        for (int i = 0; i < bars.length; i++) {
            if (animators[i] == null) {
                animators[i] = ObjectAnimator.ofFloat(bars[i], "scaleY", 0.2f, 1f, 0.4f, 0.8f, 0.2f);
                animators[i].setDuration(900 + 200 * i);
                animators[i].setRepeatCount(ValueAnimator.INFINITE);
            }
            bars[i].setPivotY(bars[i].getHeight());
            animators[i].start();
        }
    }

    /** stopBars */
    public void b() {
        for (int i = 0; i < bars.length; i++) {
            if (animators[i] != null) {
                animators[i].cancel();
            }
            bars[i].setScaleY(0.2f);
        }
    }
}
