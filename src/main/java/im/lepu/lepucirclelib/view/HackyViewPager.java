/*
 * Falls back to not intercepting whenever the parent's touch interception throws
 * IllegalArgumentException.
 */
package im.lepu.lepucirclelib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时多指手势会让ViewPager抛出IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false passes the event on to the child instead of crashing the screen.
            return false;
        }
    }
}
