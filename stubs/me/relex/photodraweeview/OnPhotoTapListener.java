/*
 * Stand-in for PhotoDraweeView (me.relex.photodraweeview), which no registry here serves:
 * hears a tap on the photo, at x and y as fractions of the view's size.
 */
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
