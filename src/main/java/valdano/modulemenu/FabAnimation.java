/*
 * Makes ObjectAnimators for a view's horizontal and vertical scale, vertical offset and alpha.
 * Each factory passes its animator through withDuration, which sets the platform short animation
 * time read from resources.
 */
package valdano.modulemenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Animators for FabMenu; each one runs for the system's short animation time.
 */
public class FabAnimation {

    public static Animator createScaleXAnimator(View view, float[] values, Context context) {
        return withDuration(ObjectAnimator.ofFloat(view, "scaleX", values), context);
    }

    public static Animator createScaleYAnimator(View view, float[] values, Context context) {
        return withDuration(ObjectAnimator.ofFloat(view, "scaleY", values), context);
    }

    //mueve el elemento hasta el boton del menu
    public static Animator createCollapseAnimator(View view, float offset, Context context) {
        // Goes from the view's resting place (0) to offset; createExpandAnimator runs the same two
        // values in reverse.
        return withDuration(ObjectAnimator.ofFloat(view, "translationY", 0, offset), context);
    }

    //devuelve el elemento a su sitio
    public static Animator createExpandAnimator(View view, float offset, Context context) {
        return withDuration(ObjectAnimator.ofFloat(view, "translationY", offset, 0), context);
    }

    /**
     * Only the end value is given, so the animation starts from whatever alpha the view has when
     * it runs.
     */
    public static Animator createAlphaAnimator(View view, float alpha, Context context) {
        return withDuration(ObjectAnimator.ofFloat(view, "alpha", alpha), context);
    }

    private static Animator withDuration(Animator animator, Context context) {
        animator.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return animator;
    }
}
