package im.lepu.lepucirclelib;

import android.app.Application;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import im.lepu.core.bean.OssConfig;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.view.CircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LePuCircleTest {

    @Test
    public void initRejectsBlankSettingsAndFeedShowsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        try {
            LePuCircle.init(app, "  ", "Circle", new OssConfig());
            fail();
        } catch (RuntimeException e) {
            assertEquals("RootURL不能为空!", e.getMessage());
        }
        try {
            LePuCircle.init(app, "http://127.0.0.1:1/LePuCircle", "", new OssConfig());
            fail();
        } catch (RuntimeException e) {
            assertEquals(true, e.getMessage().startsWith("服务端AppName不能为空"));
        }
        LePuCircle.init(app, "http://127.0.0.1:1/LePuCircle", "Circle", new OssConfig());
        LePuCircle.setCircleActivityTitle("邻里圈");
        LePuCircle.setUserInfo(new UserInfo("u1", "小明", null));

        CircleActivity activity = Robolectric.buildActivity(CircleActivity.class).setup().get();
        assertEquals("邻里圈", ((TextView) activity.findViewById(R.id.actionTitle)).getText().toString());
    }
}
