/*
 * An image view that spins its drawable without end while it is shown, for use as a progress
 * indicator. One ValueAnimator, built in the constructor, sends angles to onAnimationUpdate, which
 * applies each one as the view's rotation. Attaching, detaching and visibility changes start and
 * end that animator. Subclasses choose the icon by overriding getImageResource.
 */
package com.bridalio.remotemic.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator progressValueAnimator;
    private static final int START_DEGREES = 0;
    private static final int END_DEGREES = 360;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor, so getImageResource is called before any subclass field
     * initializers have run; an override should return a constant rather than read its own
     * instance fields.
     */
    private void init() {
        int imageResource = getImageResource();
        if (imageResource != -1) {
            setImageResource(imageResource);
        }
        // A linear run from 0 to 360 degrees over 1000 ms, restarting forever, gives one full turn
        // per second at constant speed.
        progressValueAnimator = new ValueAnimator();
        progressValueAnimator.setInterpolator(new LinearInterpolator());
        progressValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressValueAnimator.setDuration(1000);
        progressValueAnimator.setFloatValues(START_DEGREES, END_DEGREES);
        progressValueAnimator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setRotation((float) animation.getAnimatedValue());
    }

    /**
     * Starts the animations when the view is attached to the window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            progressValueAnimator.start();
        }
    }

    /**
     * Ends the animations when the view is detached from the window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() jumps to 360, which looks the same as 0, and stops further updates once the view
        // leaves the window.
        progressValueAnimator.end();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The isStarted checks keep repeated calls with the same visibility from restarting the
        // spin or ending an animator that has already stopped.
        if (visibility == VISIBLE && !progressValueAnimator.isStarted()) {
            progressValueAnimator.start();
        } else if (visibility != VISIBLE && progressValueAnimator.isStarted()) {
            progressValueAnimator.end();
        }
    }

    /**
     * Override to supply the progress icon.
     *
     * @return drawable resource id of the icon, or -1 for none
     */
    protected int getImageResource() {
        return -1;
    }
}
