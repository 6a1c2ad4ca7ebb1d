/*
 * Spins a view one full turn around its vertical axis, using a Camera to build a 3D rotation
 * matrix for each frame. initialize fixes the pivot, a two-second duration and a decelerating
 * interpolator when the animation is attached to a view. applyTransformation then writes the
 * matrix for the current time.
 */
package com.quarinor.waterglass.common.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    Camera camera = new Camera();

    int durationSeconds = 2;
    int pivotX;
    int pivotY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // Save and restore keep the camera's rotation from adding up across frames.
        camera.save();
        // interpolatedTime runs from 0 to 1, so the angle runs from 0 to 360 degrees; at 0.5 the
        // view is at 180 and seen from behind.
        camera.rotateY(360*interpolatedTime);
        camera.getMatrix(matrix);
        // Shifting by the pivot before the rotation and back after it makes the view turn around
        // the pivot instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width/2;
        pivotY = width/2;
        // durationSeconds is read here, so a change only affects views initialized after it.
        setDuration(durationSeconds * 1000);
        setInterpolator(new DecelerateInterpolator());
    }



}
