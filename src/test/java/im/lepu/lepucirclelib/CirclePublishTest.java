/*
 * Robolectric tests of the publish screens for text, link, image and video posts, and of an
 * attached location. A screen is reached either through the feed's camera popup via choose() or
 * directly through an intent. Sends go through the actionRight button. publishAndWait waits for
 * the screen to finish, and failsWith waits for an error toast while the screen stays open. Each
 * post is then checked as the newest item of a freshly loaded feed, and uploaded files are
 * compared byte for byte with fetch(). ShadowPlaces stands in for Geocoder in the location test.
 */
package im.lepu.lepucirclelib;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.ResourceVideo;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.view.CircleActivity;
import im.lepu.lepucirclelib.view.CirclePublishImageActivity;
import im.lepu.lepucirclelib.view.CirclePublishTextActivity;
import im.lepu.lepucirclelib.view.CirclePublishVideoActivity;
import im.lepu.lepucirclelib.view.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CircleHost.start(app);
    }

    /** the camera button's popup, then the choice with this id */
    private Activity choose(CircleActivity feed, int choice) throws Exception {
        // The action button opens a popup window. The choice is clicked inside the latest popup,
        // and the activity the feed started next is returned.
        feed.findViewById(R.id.action).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        return CircleHost.next(feed);
    }

    /** a send that fails with this message keeps the screen open */
    private void failsWith(Activity publish, final String message) throws Exception {
        publish.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 30);
        // The screen must still be open after the error, so the user can send again.
        assertFalse(publish.isFinishing());
    }

    private void publishAndWait(final Activity publish) throws Exception {
        publish.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing the publish screen is the sign that the server accepted the post.
                return publish.isFinishing();
            }
        });
    }

    /** the newest post of a freshly loaded feed, and its row */
    private ListView feed() throws Exception {
        // Each call builds a new CircleActivity, so the list includes posts made since the last
        // call.
        final ListView listView = (ListView) Robolectric.buildActivity(CircleActivity.class).setup().get().findViewById(R.id.listView);
        CircleHost.waitForList(listView);
        return listView;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // This reads the whole body at url, for byte comparison with the local original.
            return in.readAllBytes();
        }
    }

    @Test
    public void textPostIsPublishedAndEmptyTextSendsNothing() throws Exception {
        Activity publish = choose(Robolectric.buildActivity(CircleActivity.class).setup().get(), R.id.text);
        assertEquals(CirclePublishTextActivity.class, publish.getClass());
        publish.findViewById(R.id.actionRight).performClick();
        // An empty text creates no dialog, so nothing is sent.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) publish.findViewById(R.id.content)).setText("今天去了图书馆");
        publishAndWait(publish);
        CircleMessageResp post = (CircleMessageResp) feed().getItemAtPosition(0);
        assertEquals("今天去了图书馆", post.getContent());
        // Type 0 is a text post. The other tests expect 1 for images and 2 for a video.
        assertEquals(0, post.getType());
    }

    @Test
    public void linkPostNeedsALink() throws Exception {
        Activity publish = choose(Robolectric.buildActivity(CircleActivity.class).setup().get(), R.id.link);
        ((EditText) publish.findViewById(R.id.content)).setText("好文章");
        publish.findViewById(R.id.actionRight).performClick();
        // A missing link gives a toast, and no dialog is opened.
        assertEquals("链接不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) publish.findViewById(R.id.link)).setText("https://www.example.com/a");
        // The server refuses u9. The same open screen then succeeds once u1 is current again.
        LePuCircle.setUserInfo(new UserInfo("u9", "路人", null));
        failsWith(publish, "用户不存在");
        LePuCircle.setUserInfo(CircleHost.u1());
        publishAndWait(publish);
        ListView feed = feed();
        assertEquals(CircleAdapter.LINK, feed.getAdapter().getItemViewType(0));
        // A link row's title view shows the link itself.
        assertEquals("https://www.example.com/a",
                ((TextView) feed.getAdapter().getView(0, null, feed).findViewById(R.id.linkTitle)).getText().toString());
    }

    @Test
    public void imagePostUploadsThePickedImages() throws Exception {
        // Two seed images are copied into the public pictures directory so the album picker can
        // list them.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[][] images = new byte[2][];
        for (int i = 0; i < 2; i++) {
            images[i] = Files.readAllBytes(Paths.get("stubs/ossserver/seed/photo-" + (i + 2) + ".png"));
            Files.write(new File(pictures, "p" + i + ".png").toPath(), images[i]);
        }
        CircleActivity feedScreen = Robolectric.buildActivity(CircleActivity.class).setup().get();
        Activity picker = choose(feedScreen, R.id.album);
        ListView files = (ListView) picker.findViewById(android.R.id.list);
        files.performItemClick(null, 0, 0);
        // Files 0 and 1 are picked and then confirmed with button1. returnResult hands the
        // picker's result back to the feed, which then starts the publish screen.
        files.performItemClick(null, 1, 1);
        picker.findViewById(android.R.id.button1).performClick();
        CircleHost.returnResult(feedScreen, picker);

        Activity publish = CircleHost.next(feedScreen);
        GridView grid = (GridView) publish.findViewById(R.id.gridView);
        // The two picked images plus one further grid cell make 3.
        assertEquals(3, grid.getCount());
        // the first image, deleted in its preview, leaves the publish screen too
        grid.performItemClick(null, 0, 0);
        Activity preview = CircleHost.next(publish);
        preview.findViewById(R.id.actionRight).performClick();
        assertEquals(2, grid.getCount());

        // sent again after the server refused it, the post has its image once
        LePuCircle.setUserInfo(new UserInfo("u9", "路人", null));
        // With u9 the send fails. The wait ends once the latest dialog is no longer showing.
        publish.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        LePuCircle.setUserInfo(CircleHost.u1());
        publishAndWait(publish);
        CircleMessageResp post = (CircleMessageResp) feed().getItemAtPosition(0);
        assertEquals(1, post.getType());
        assertEquals(1, post.getImages().size());
        // The only image left is the second file, so its bytes must match images[1].
        assertArrayEquals(images[1], fetch(post.getImages().get(0).getUrl()));

        // With an empty select_result, the send shows a toast and opens no new dialog. assertSame
        // checks that the latest dialog is still the same object as before.
        Intent empty = new Intent(app, CirclePublishImageActivity.class);
        empty.putStringArrayListExtra("select_result", new ArrayList<String>());
        Activity none = Robolectric.buildActivity(CirclePublishImageActivity.class, empty).setup().get();
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.actionRight).performClick();
        assertEquals("至少需要一张图片", ShadowToast.getTextOfLatestToast());
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void videoPostUploadsVideoAndCover() throws Exception {
        File video = new File(app.getFilesDir(), "v.mp4");
        File cover = new File(app.getFilesDir(), "v.png");
        // The video bytes need not form a real video, because only the upload and the bytes served
        // back are checked.
        Files.write(video.toPath(), "not really a video".getBytes("UTF-8"));
        Files.copy(Paths.get("stubs/ossserver/seed/video-1-cover.png"), cover.toPath());
        ResourceVideo resource = new ResourceVideo();
        resource.setUrl(video.getPath());
        resource.setCover(cover.getPath());
        Intent intent = new Intent(app, CirclePublishVideoActivity.class);
        intent.putExtra("Video", resource);
        Activity publish = Robolectric.buildActivity(CirclePublishVideoActivity.class, intent).setup().get();

        // The play button opens VideoActivity with the local file path as VideoUrl.
        publish.findViewById(R.id.playButton).performClick();
        Activity player = CircleHost.next(publish);
        assertEquals(VideoActivity.class, player.getClass());
        assertEquals(video.getPath(), player.getIntent().getStringExtra("VideoUrl"));

        // a video that can't be uploaded is not published, once the OSS client has given up
        // retrying
        File moved = new File(app.getFilesDir(), "moved.mp4");
        // Renaming the file away makes the upload fail. Renaming it back lets the second send
        // succeed.
        video.renameTo(moved);
        failsWith(publish, "上传失败");
        moved.renameTo(video);
        publishAndWait(publish);
        CircleMessageResp post = (CircleMessageResp) feed().getItemAtPosition(0);
        assertEquals(2, post.getType());
        // Both the video and the cover on the server match the local files.
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(post.getVideo().getUrl()));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), fetch(post.getVideo().getCover()));
    }

    /** Android's Geocoder, answering with the places a test sets */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * The test sets places before any lookup. getFromLocation returns the first
         * min(maxResults, size) of them and ignores the coordinates.
         */
        static List<Address> places;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places.subList(0, Math.min(maxResults, places.size()));
        }
    }

    @Test
    @Config(shadows = ShadowPlaces.class)
    public void pickedPositionGoesWithThePostAndCanBeCleared() throws Exception {
        // Location permissions and a simulated GPS fix give the location screen a current
        // position.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setFeatureName("人民广场");
        address.setAddressLine(0, "人民大道120号");
        address.setLatitude(31.231);
        address.setLongitude(121.472);
        ShadowPlaces.places = Arrays.asList(address);

        Activity publish = Robolectric.buildActivity(CirclePublishTextActivity.class).setup().get();
        TextView location = (TextView) publish.findViewById(R.id.location);
        // a place, then "不显示位置" clears it, then the place again
        for (int pick : new int[]{1, 0, 1}) {
            publish.findViewById(R.id.locationLayout).performClick();
            Activity positions = CircleHost.next(publish);
            final ListView places = (ListView) positions.findViewById(R.id.listView);
            CircleHost.waitForList(places);
            // Two rows: the entry that clears the location at position 0, and the one place at
            // position 1.
            assertEquals(2, places.getCount());
            assertEquals("不显示位置", ((PoiItem) places.getItemAtPosition(0)).getTitle());
            places.performItemClick(null, pick, pick);
            CircleHost.returnResult(publish, positions);
            // Picking 1 fills the location view with the address, and picking 0 empties it.
            assertEquals(pick == 1 ? "上海市上海市黄浦区人民大道120号" : "", location.getText().toString());
        }
        ((EditText) publish.findViewById(R.id.content)).setText("在广场散步");
        publishAndWait(publish);
        CircleMessageResp post = (CircleMessageResp) feed().getItemAtPosition(0);
        assertEquals("上海市上海市黄浦区人民大道120号", post.getPosition().getAddress());
        // The latitude stored with the post is the Address's 31.231, not the fix's 31.23.
        assertEquals(31.231, post.getPosition().getLatitude(), 1e-9);
    }
}
