/*
 * An ImageView that spins on demand with the rotate_image_view animation; startRotate loads that
 * animation once and reuses it, and stopRotate removes it from the view.
 */
package com.telmenex.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Animation rotateAnim;

    public void startRotate() {
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_image_view);
            // A linear interpolator keeps the rotation speed constant and replaces any
            // interpolator set in the resource.
            rotateAnim.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnim);
    }

    public void stopRotate() {
        clearAnimation();
    }

}
