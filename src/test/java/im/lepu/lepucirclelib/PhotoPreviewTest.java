/*
 * Opens a three-image post's second photo from the feed and checks the preview: the page counter
 * in the title, the action bar toggled by a tap on the photo, and saving the shown photo as a PNG
 * into the configured folder. NATIVE graphics mode makes the saved bitmap decode to real pixels,
 * so its colour can be checked.
 */
package im.lepu.lepucirclelib;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import circleexample.CircleHost;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.view.CircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewTest {

    @Test
    public void previewPagesTogglesTheBarAndSavesThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CircleHost.start(app);
        File saveDir = new File(app.getFilesDir(), "saved");
        LePuCircle.setImageSavePath(saveDir.getPath());
        CircleActivity feed = Robolectric.buildActivity(CircleActivity.class).setup().get();
        final ListView listView = (ListView) feed.findViewById(R.id.listView);
        CircleHost.waitForList(listView);
        for (int i = 0; i < 20; i++) {
            // Position 1 is the second image, hence 2/3; the null view and id 1 go straight to the
            // grid's item click listener.
            if (((CircleMessageResp) listView.getItemAtPosition(i)).getImages().size() == 3) {
                ((GridView) listView.getAdapter().getView(i, null, listView).findViewById(R.id.gridView)).performItemClick(null, 1, 1);
            }
        }
        Activity preview = CircleHost.next(feed);
        TextView title = (TextView) preview.findViewById(R.id.actionTitle);
        assertEquals("2/3", title.getText().toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        // The counter follows the pager: item 2 shows 3/3, and item 2 is the photo that gets
        // saved.
        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());

        View bar = preview.findViewById(R.id.actionBar);
        // Each tap on the page flips the bar between GONE and VISIBLE.
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        preview.findViewById(R.id.actionRight).performClick();
        CircleHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File[] saved = saveDir.listFiles();
        // The folder must hold exactly the one saved file, so it has to be empty before the save.
        assertEquals(1, saved.length);
        assertEquals(true, saved[0].getName().endsWith(".png"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
        // photo-4.png, the third image of the post
        assertEquals(0xFF795548, photo.getPixel(60, 60));
    }
}
