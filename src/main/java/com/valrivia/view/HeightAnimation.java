/*
 * Animates a view's layout height from startHeight to targetHeight by setting its layout params on
 * each frame and requesting a new layout.
 */
package com.valrivia.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
    private final View view;
    private final int targetHeight;
    private final int startHeight;

    public HeightAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear in interpolated time: from 100 to 300 at 0.25 gives 100 + 200 × 0.25 = 150,
        // truncated to int.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        // The view must already have layout params, such as from being added to a parent, or this
        // line throws.
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
