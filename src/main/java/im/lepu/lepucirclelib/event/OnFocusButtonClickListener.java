/*
 * Callback that hands over both the clicked view and the user id it belongs to.
 */
package im.lepu.lepucirclelib.event;

import android.view.View;

public interface OnFocusButtonClickListener {
    void onFocusButtonClicked(View button, String userId);
}
