/*
 * Checks LePuCircle's static entry points. init must throw on a blank root URL, an empty app name
 * or a null context. The title, search and image settings and the stored user must show up in the
 * feed, and settings a test changes are put back afterwards.
 */
package im.lepu.lepucirclelib;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import circleexample.CircleHost;
import im.lepu.core.bean.OssConfig;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.util.PreferenceUtil;
import im.lepu.lepucirclelib.view.CircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LePuCircleTest {

    @Test
    public void initRejectsMissingContextRootUrlAndAppName() {
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the root URL, the app name and the start the exception message must have;
        // the root URL "  " shows that whitespace alone counts as missing.
        String[][] bad = {{"  ", "Circle", "RootURL不能为空!"}, {"http://localhost:1/LePuCircle", "", "服务端AppName不能为空"}};
        for (String[] args : bad) {
            try {
                LePuCircle.init(app, args[0], args[1], new OssConfig());
                fail();
            } catch (RuntimeException e) {
                // Only the message's start is compared, so any text after it may vary.
                assertEquals(true, e.getMessage().startsWith(args[2]));
            }
        }
        try {
            LePuCircle.init(null, "http://localhost:1/LePuCircle", "Circle", new OssConfig());
            fail();
        } catch (RuntimeException e) {
            assertEquals("Context不能为空", e.getMessage());
        }
    }

    @Test
    public void settingsReachTheFeed() throws Exception {
        CircleHost.start(RuntimeEnvironment.getApplication());
        LePuCircle.setCircleActivityTitle("邻里圈");
        LePuCircle.setHasSearch(false);
        LePuCircle.setImageResource(R.drawable.wzf_photo, R.drawable.add_picture, R.drawable.glike_icon);
        try {
            CircleActivity activity = Robolectric.buildActivity(CircleActivity.class).setup().get();
            assertEquals("邻里圈", ((TextView) activity.findViewById(R.id.actionTitle)).getText().toString());
            // INVISIBLE rather than GONE, so the search button still keeps its space in the bar.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.search).getVisibility());
            // The first image goes to the back button and the second to the action button; the
            // third is not checked here.
            assertEquals(R.drawable.wzf_photo, shadowOf(((ImageView) activity.findViewById(R.id.actionBack)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.add_picture, shadowOf(((ImageView) activity.findViewById(R.id.action)).getDrawable()).getCreatedFromResId());
        } finally {
            // Done in finally so a failed assertion does not leave these static settings in place
            // for other tests.
            LePuCircle.setCircleActivityTitle(null);
            LePuCircle.setHasSearch(true);
            LePuCircle.setImageResource(null, R.drawable.camera_icon02, R.drawable.glike_icon);
        }
    }

    @Test
    public void screensReadTheStoredUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CircleHost.start(app);
        LePuCircle.setUserInfo(new UserInfo("u2", "小红", null));
        CircleActivity activity = Robolectric.buildActivity(CircleActivity.class).setup().get();
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        CircleHost.waitForList(listView);
        // the server answers for the stored user: only 小红's own posts can be deleted
        for (int i = 0; i < 5; i++) {
            CircleMessageResp resp = (CircleMessageResp) listView.getItemAtPosition(i);
            View row = listView.getAdapter().getView(i, null, listView);
            // A row's delete button must be VISIBLE only where the post's author is u2, the stored
            // user, and GONE elsewhere; the first five rows are checked.
            int expected = resp.getUserInfo().getUserId().equals("u2") ? View.VISIBLE : View.GONE;
            assertEquals(expected, row.findViewById(R.id.deleteButton).getVisibility());
        }

        // removeUserInfo must clear the user kept in preferences too, which is read back through
        // PreferenceUtil.
        LePuCircle.removeUserInfo();
        assertNull(PreferenceUtil.getInstance(app).getUserInfo());
        CircleHost.start(app);
    }
}
