/*
 * Shared view animations: a scale pop-in, a slide up from below the screen, and a staggered pop of
 * a layout's children. The static interpolators are also used directly by the screens, and each
 * helper starts its animation as soon as it is called.
 */
package com.evlelor.mind.utilz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimUtils {
    /**
     * Tension 4 gives a stronger overshoot than the default of 2; interpolators keep no state, so
     * one instance serves every animator.
     */
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4f);
    public static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * Scales the view from 0.2 to 1 on both axes over 300 ms, played together, ending with a
     * bounce past full size.
     */
    public static void popIn(final View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(overshootInterpolator);
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        set.play(scaleX).with(scaleY);
        set.start();
    }

    public static void slideIn(View v, int screenHeight) {
        // The view is first moved screenHeight pixels down, then animated back to 0 over 1000 ms,
        // decelerating with factor 3 so it slows into place.
        v.setTranslationY(screenHeight);
        v.animate().translationY(0).setInterpolator(new DecelerateInterpolator(3.f)).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                }).start();
    }

    /**
     *
     * @param v parent view
     */
    public static void animateChildren(View v) {
        // v must be a RelativeLayout or a LinearLayout; any other type fails the cast in the else
        // branch with ClassCastException.
        if (v instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) v;

            for (int i = 0; i < layout.getChildCount(); ++i) {
                View child = layout.getChildAt(i);

                child.setScaleX(0.2f);
                child.setScaleY(0.2f);
                // Each child starts 100 ms after the one before: child 0 at 100 ms, child 1 at 200
                // ms, child 2 at 300 ms. The ViewPropertyAnimator starts without an explicit start
                // call. Alpha only goes up to 1, so a fade shows only for children already below
                // full opacity.
                child.animate().setStartDelay(100 + i *100).alpha(1).scaleX(1).scaleY(1);
            }
        } else {
            LinearLayout layout = (LinearLayout) v;

            for (int i = 0; i < layout.getChildCount(); ++i) {
                View child = layout.getChildAt(i);

                child.setScaleX(0.2f);
                child.setScaleY(0.2f);
                child.animate().setStartDelay(100 + i *100).alpha(1).scaleX(1).scaleY(1);
            }
        }
    }
}//ends class
