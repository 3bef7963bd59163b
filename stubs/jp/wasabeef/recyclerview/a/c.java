// Stand-in for recyclerview-animators' ScaleInAnimationAdapter (class a.c of its build): rows grow
// in from half their size.
package jp.wasabeef.recyclerview.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c extends b {

    public c(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
    }
}
