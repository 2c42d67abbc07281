package circleexample;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;

import circleserver.CircleServer;
import im.lepu.core.bean.OssConfig;
import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.bean.UserInfo;
import ossserver.OssServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part: starts the circle and OSS stand-ins on free loopback ports (once), then
 * configures the library the way a host does, with user u1 of the circle stand-in logged in.
 */
public class CircleHost {
    /**
     * Static, so the servers are started once and reused by every later start in the same JVM.
     */
    public static CircleServer circleServer;
    public static OssServer ossServer;

    /**
     * Servers are created only on the first call, but the library is configured again on every
     * call.
     */
    public static void start(Application app) throws Exception {
        if (circleServer == null) {
            // The OSS server must exist before the circle server because ossUrl reads its port.
            ossServer = new OssServer(new File("target/oss-server.p12"), "changeit".toCharArray(), new File("stubs/ossserver/seed"));
            circleServer = new CircleServer("stubs/circleserver/circle-data.json", ossUrl());
        }
        // Robolectric leaves nativeLibraryDir null, which SoLoader needs
        SoLoader.setInTestMode();
        OssConfig ossConfig = new OssConfig();
        ossConfig.setEndPoint("localhost:" + ossServer.getPort());
        ossConfig.setPictureBucket("circle-picture");
        ossConfig.setVideoBucket("circle-video");
        ossConfig.setImageStyleSmall("?x-oss-process=style/small");
        ossConfig.setImageStyleBig("?x-oss-process=style/big");
        ossConfig.setAccessKeyId("host-key-id");
        ossConfig.setAccessKeySecret("host-key-secret");
        // ServiceManager reads the root URL when it is first loaded, so this must run before any
        // request is made.
        LePuCircle.init(app, "http://localhost:" + circleServer.getPort() + "/LePuCircle", "Circle", ossConfig);
        // Android's native memory can't be had in the JVM, so Fresco decodes into Java buffers
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        LePuCircle.setUserInfo(u1());
        LePuCircle.setHasRankList(true);
        LePuCircle.setShareList(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ});
    }

    /** the logged-in user of the example */
    public static UserInfo u1() {
        // The avatar comes from the OSS server, so start must have run first.
        return new UserInfo("u1", "小明", ossUrl() + "/avatar-u1.png");
    }

    /**
     * A finger pulling the list of a PullRefreshLayout down.
     */
    public static void pull(View refreshLayout) {
        // All four events share one down time, 50 ms apart. The finger goes down at y 20 and
        // travels 100 and then 280 pixels, and it lifts where the last move ended.
        long now = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /**
     * The port is read at call time, so this fails with a NullPointerException before start has
     * created ossServer.
     */
    public static String ossUrl() {
        return "https://localhost:" + ossServer.getPort();
    }

    /**
     * Creates the activity that from started last, with the intent handed on through a Parcel as
     * Android hands it on.
     */
    public static Activity next(Activity from) throws Exception {
        // Robolectric removes the intent from its queue, so each started activity can be fetched
        // only once. If nothing was started, the next line fails.
        Intent started = shadowOf(from).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // The Parcel round trip fails here if an extra's write and read orders disagree, just as
        // it would on a device.
        started.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back what was written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The intent must name an explicit component, because its class is loaded by name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hands the result that child finished with back to the activity that started it for one.
     */
    public static void returnResult(Activity from, Activity child) {
        // The child's starting intent identifies which of from's requests this result answers.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Waits for a list screen's first answer.
     */
    public static void waitForList(final ListView listView) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list screen sets its adapter only once the first answer has arrived.
                return listView.getAdapter() != null;
            }
        });
    }

    /**
     * Lets time pass on the main thread until done answers true, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, 10);
    }

    public static void waitFor(Callable<Boolean> done, int seconds) throws Exception {
        // Each round advances the looper clock 50 ms and sleeps 50 ms. With the default 10 seconds
        // that is 200 rounds. With zero seconds the loop never runs and this times out at once.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after idling, so callbacks posted in the meantime have already run. An
            // exception from done propagates.
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
