/*
 * A bottom popup offering kinds of post to create. Each button sends a CircleTypeEvent carrying
 * its constant on RxBus and then dismisses the popup, so listeners elsewhere decide what to open.
 * show dims the calling activity and anchors the popup to the bottom of its window.
 */
package im.lepu.lepucirclelib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.event.CircleTypeEvent;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.RxBus;

public class CircleTypePop extends PopupWindow {

    /**
     * Values carried by CircleTypeEvent to tell listeners which choice was made; the cancel button
     * sends CANCEL too.
     */
    public static final int VIDEO = 1;
    public static final int ALBUM = 3;
    public static final int CANCEL = 4;
    public static final int TEXT = 5;
    public static final int LINK = 6;

    public CircleTypePop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_circle_type, null);

        view.findViewById(R.id.album).setOnClickListener(new OnItemChoiceListener(ALBUM));
        view.findViewById(R.id.cancel).setOnClickListener(new OnItemChoiceListener(CANCEL));
        view.findViewById(R.id.text).setOnClickListener(new OnItemChoiceListener(TEXT));
        view.findViewById(R.id.link).setOnClickListener(new OnItemChoiceListener(LINK));

        setContentView(view);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The width matches the full display width so the popup spans the screen. The height
        // follows the content.
        setWidth(point.x);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable, together with the background drawable set below, let a
        // touch outside the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable());

        setAnimationStyle(R.style.PopupWindowAnimation);
    }

    /**
     * Holds one choice constant per button, so a single listener class serves every button.
     */
    private class OnItemChoiceListener implements View.OnClickListener {
        private int item;

        public OnItemChoiceListener(int item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            RxBus.get().send(new CircleTypeEvent(item));
            dismiss();
        }
    }

    public void show(Activity activity) {
        // Sets the activity behind the popup to 0.65 alpha before showing it across the bottom of
        // the decor view.
        CommonUtil.setBackAlpha(activity, 0.65f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
