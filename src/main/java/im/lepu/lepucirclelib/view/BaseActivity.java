/*
 * Base screen that gets the shared PreferenceUtil in onCreate, so subclasses can use pref only
 * after calling super.onCreate.
 */
package im.lepu.lepucirclelib.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import im.lepu.lepucirclelib.util.PreferenceUtil;

/**
 * 所有页面的基类，提供保存用户信息的pref
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Stays null until onCreate runs.
     */
    protected PreferenceUtil pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceUtil.getInstance(this);
    }

    /** 标题栏返回按钮 (android:onClick) */
    public void back(View view) {
        finish();
    }
}
