/*
 * Turns touch sequences on the view it is attached to into swipe callbacks. onTouch stores the
 * down point in fields and compares it with the lifted point on the matching up event. A
 * horizontal travel of more than MIN_DISTANCE picks the left or right callback, each of which
 * sends a "SWIPED_LEFT" or "SWIPED_RIGHT" broadcast through the given activity. Because the down
 * point lives in fields, one instance tracks one gesture at a time.
 */
package com.brilerex.ebenezerbaptistchurch;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private Activity activity;
    /**
     * Threshold in view pixels as reported by MotionEvent.getX; travel must exceed it, so a move
     * of exactly 100 is not a swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;

    public ActivitySwipeDetector (Activity activity) {
        this.activity = activity;
    }

    public void onRightToLeftSwipe () {
        log("RightToLeftSwipe!");
        Intent intent = new Intent();
        intent.setAction("SWIPED_LEFT");
        activity.sendBroadcast(intent);
    }

    public void onLeftToRightSwipe () {
        log("LeftToRightSwipe!");
        Intent intent = new Intent();
        intent.setAction("SWIPED_RIGHT");
        activity.sendBroadcast(intent);
    }

    public void onTopToBottomSwipe()
    {
        log("onTopToBottomSwipe!");

    }

    public void onBottomToTopSwipe()
    {
        log ("onBottomToTopSwipe!");
    }

    public boolean onTouch(View v, MotionEvent event) {
        Log.v("Registered TOuch", "Registered");
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is what makes the view deliver the later up event to this
                // listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Down minus up: a finger moving from x=300 to x=120 gives deltaX=180, a
                // right-to-left swipe; from 120 to 300 gives -180, left-to-right.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if(Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if(deltaX < 0)
                    { this.onLeftToRightSwipe(); return true; }
                    if(deltaX > 0)
                    { this.onRightToLeftSwipe(); return true; }

                    // swipe vertical?
                    if(Math.abs(deltaY) > MIN_DISTANCE) {
                        // top or down
                        if(deltaY < 0)
                        { this.onTopToBottomSwipe(); return true; }
                        if(deltaY > 0)
                        { this.onBottomToTopSwipe(); return true; }
                        return true;
                    }
                    log("Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    return false; // We don't consume the event
                } else {
                    log("Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    return false; // We don't consume the event
                }
            }
        }
        // Move, cancel and any other action fall through here and are not consumed.
        return false;
    }

    private void log(String message) {
        Log.i(logTag, message);
    }

}
