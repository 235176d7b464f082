/*
 * Watches every touch event that reaches the activity and turns a qualifying left-edge swipe into
 * a back press. All other events pass through unchanged.
 */
package com.galvolor.base.widget.swipeback;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**
 * A swipe to the right that starts at the left edge closes the activity, as the back key does.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private float downX;
    private float downY;
    private boolean fromEdge;

    /**
     * The swipe starts within 24dp of the left edge and ends at least a third of the screen
     * further right, moving more across than down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The edge width is 24dp in pixels, for example 72px at density 3. It is decided
                // only at DOWN, so a finger that later moves into the edge never counts.
                fromEdge = downX < 24 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Uses integer division, so on a 1080px-wide screen dx must exceed 360. The last
                // test rejects drags that are mostly vertical.
                if (fromEdge && dx > getResources().getDisplayMetrics().widthPixels / 3
                        && dx > Math.abs(ev.getY() - downY)) {
                    onBackPressed();
                    // Consuming the UP keeps the view under the finger from treating the swipe as
                    // a tap.
                    return true;
                }
                break;
        }
        // DOWN, MOVE and non-qualifying UPs still reach the views, so ordinary scrolling and taps
        // work.
        return super.dispatchTouchEvent(ev);
    }
}
