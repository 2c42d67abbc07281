/*
 * A dialog with a single copy action that puts the given text on the clipboard, shows a
 * confirmation toast and closes. The text travels in the arguments bundle set by getInstance, and
 * onCreate reads it back from there. This way the text is restored when the fragment is recreated.
 */
package im.lepu.lepucirclelib.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.util.CommonUtil;

public class MenuFragmentDialog extends DialogFragment {
    TextView copy;

    String content;

    /**
     * Use this factory instead of the constructor, so the text is stored in the arguments under
     * the key Content.
     */
    public static MenuFragmentDialog getInstance(String content) {
        Bundle args=new Bundle();
        args.putString("Content", content);
        MenuFragmentDialog menuFragmentDialog = new MenuFragmentDialog();
        menuFragmentDialog.setArguments(args);
        return menuFragmentDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            content = arguments.getString("Content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the dialog's content is set, which the window feature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.menu_fragment_dialog, container, false);
        copy = (TextView) view.findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // CircleContent is only the clip's label. The copied text is the content read from
                // the arguments, and it can be null if no arguments were set.
                ClipData clipData = ClipData.newPlainText("CircleContent", content);
                clipboardManager.setPrimaryClip(clipData);
                CommonUtil.showToast("复制成功");
                dismiss();
            }
        });
        return view;
    }
}
