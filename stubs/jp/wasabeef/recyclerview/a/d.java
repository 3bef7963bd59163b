// Stand-in for recyclerview-animators' SlideInBottomAnimationAdapter (class a.d of its build): rows
// slide up from their own height below.
package jp.wasabeef.recyclerview.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class d extends b {

    public d(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] animators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0f)};
    }
}
