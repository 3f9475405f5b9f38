/*
 * Detects horizontal left and right swipes and reports them to an OnSwipeListener. Touch events
 * reach the GestureDetector either through onTouch, when the object is set as a view's touch
 * listener, or through handleTouchEvent. The detector then calls onFling, which applies distance,
 * velocity and direction thresholds. The thresholds can be changed at any time through the
 * setters.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * Minimum horizontal travel in pixels between the down and up events.
     */
    private int minSwipeDistance = 250;
    private GestureDetector gestureDetector;
    private OnSwipeListener listener;
    /**
     * Minimum horizontal fling speed in pixels per second.
     */
    private int minSwipeVelocity = 800;

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }


    public void handleTouchEvent(MotionEvent event){
        // Feeds the detector without reporting whether the event was consumed.
        gestureDetector.onTouchEvent(event);
    }

    public void setMinSwipeVelocity(int minSwipeVelocity) {
        this.minSwipeVelocity = minSwipeVelocity;
    }

    public int getMinSwipeVelocity() {
        return minSwipeVelocity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A left swipe needs more than minSwipeDistance of leftward travel, more than
            // minSwipeVelocity of speed, and more horizontal than vertical movement. For example,
            // x going from 600 to 300 with y changing by 40 and velocity -1000 passes all three.
            if (e1.getX() - e2.getX() > minSwipeDistance
                    && Math.abs(velocityX) > minSwipeVelocity
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                // A qualifying fling with no listener set throws a NullPointerException, which the
                // catch below does not handle.
                listener.onSwipeLeft();
            }
            if (e2.getX() - e1.getX() > minSwipeDistance
                    && Math.abs(velocityX) > minSwipeVelocity
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                listener.onSwipeRight();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true, so the view consumes every touch event and none reach its own click
        // handling.
        return true;
    }

    public int getMinSwipeDistance() {
        return minSwipeDistance;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setMinSwipeDistance(int minSwipeDistance) {
        this.minSwipeDistance = minSwipeDistance;
    }

    /**
     * Replaces the detector; the new one calls back whatever listener it was built with, not
     * necessarily this object.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.listener = onSwipeListener;
    }

    public boolean canSwipeLeft() {
        // Returns false regardless of the thresholds or the listener; canSwipeRight does the same.
        return false;
    }

    public boolean canSwipeRight() {
        return false;
    }

    public interface OnSwipeListener {
        public void onSwipeRight();

        public void onSwipeLeft();

    }
}
