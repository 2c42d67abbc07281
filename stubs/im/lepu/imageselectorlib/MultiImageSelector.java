/*
 * Stand-in for the maker's image selector library (im.lepu.imageselectorlib), which can't be had.
 * Opens MultiImageSelectorActivity, which answers with "select_result" and "source_select_result".
 */
package im.lepu.imageselectorlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {
    private boolean multi;
    private int count = 9;
    private ArrayList<String> origin;

    public static MultiImageSelector getInstance(Context context) {
        return new MultiImageSelector();
    }

    /**
     * The stand-in has no camera cell.
     */
    public MultiImageSelector showCamera(boolean showCamera) {
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_MULTI, multi);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_COUNT, count);
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_ORIGIN, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
