package circleexample;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.CircleMessageResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the host opens the circle, the feed loads from the stand-ins, the rows are printed
 * and a screenshot is written to target/circle-example.png.
 * Run: mvn -q test -Dtest=CircleExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleExample {

    /**
     * Needs only the servers under stubs/ and a writable target directory; everything else runs
     * in-process under Robolectric.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CircleHost.start(app);
        // the host's own screen opens the circle
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LePuCircle.startCircle(host);

        // startCircle only records the intent on the host, so the circle's activity exists only
        // after next builds it.
        final Activity activity = CircleHost.next(host);
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Fails with an AssertionError if the feed adapter is not set within ten seconds.
        CircleHost.waitForList(listView);
        // let the images arrive and fade in; Robolectric's clock only moves when told
        for (int i = 0; i < 30; i++) {
            // The real sleep lets background image loads finish, and idleFor then runs what they
            // posted. Thirty rounds give about three seconds of each.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("circle stand-in: http://localhost:" + CircleHost.circleServer.getPort()
                + ", OSS stand-in: " + CircleHost.ossUrl());
        for (int i = 0; i < listView.getCount(); i++) {
            Object item = listView.getItemAtPosition(i);
            // List items of any other type are skipped.
            if (item instanceof CircleMessageResp) {
                CircleMessageResp resp = (CircleMessageResp) item;
                System.out.println(resp.getUserInfo().getNickName() + " | type " + resp.getType() + " | " + resp.getContent());
            }
        }

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a first draw starts Fresco's fade-in, which the second draw shows finished
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if target does not exist.
        try (OutputStream out = new FileOutputStream("target/circle-example.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/circle-example.png");
    }
}
