/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview), which no registry here serves: a
 * Fresco SimpleDraweeView that shows the whole photo, fitted to its size, and reports taps.
 * It does not zoom.
 */
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private float tapX;
    private float tapY;

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The photo's size, once it is loaded
     */
    public void update(int imageWidth, int imageHeight) {
        setAspectRatio((float) imageWidth / imageHeight);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoTap(v, tapX, tapY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getWidth() > 0 && getHeight() > 0) {
            // These are fractions of the view; PhotoDraweeView measures a tap against the shown
            // photo instead.
            tapX = event.getX() / getWidth();
            tapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }
}
