/*
 * Animates a view's layout height frame by frame over 200 ms. Expand measures the full content
 * height, shows the view at height 0 and grows it; collapse shrinks it from its last measured
 * height and then hides it. Both end on WRAP_CONTENT, so the view resizes with its content
 * afterwards.
 */
package com.app.mblazan.organicbooster.util2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens a view by growing its height from 0 to its measured height, and closes it the other way.
 */
public class ExpandAnimator {

    public interface ExpandCallback {
        void onFinish();
    }

    public static void expand(final View view, final ExpandCallback callback) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height; the view must already have a laid-out parent, or the width is 0.
        int parentWidth = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Set before the view becomes visible, so it never shows at full height for a frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
                // The callback runs only after the height is back to WRAP_CONTENT; a null callback
                // throws here.
                callback.onFinish();
            }
        });
    }

    public static void collapse(final View view) {
        // Starts from the height of the last measure, which is the expanded size after an expand.
        animateHeight(view, view.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    private static void animateHeight(final View view, int from, int to, Animator.AnimatorListener endListener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height and requests layout, so the parent re-lays
                // out at every step.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(endListener);
        animator.setDuration(200);
        animator.start();
    }
}
