// Stand-in for recyclerview-animators' AlphaInAnimationAdapter (class a.a of its build): rows fade in.
package jp.wasabeef.recyclerview.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_2 extends b {

    public a_2(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
