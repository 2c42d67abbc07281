/*
 * Pages through full-screen image URIs passed in the intent, in one of two modes: deleting images
 * from a selection, or saving the image on screen. In delete mode the button removes the current
 * entry and posts a DeleteImageEvent on RxBus. When no images remain, it returns the empty list as
 * the result. In save mode it loads the current image with Picasso inside an Observable composed
 * with ThreadCompose, writes it as a PNG under a save folder and asks the media scanner to index
 * it. PhotoViewPagerAdapter reads the same imageList, so removals show after notifyDataSetChanged,
 * and tapping a photo toggles the activity's action bar.
 */
package im.lepu.lepucirclelib.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.squareup.picasso.Picasso;

import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class PhotoPreviewActivity extends BaseActivity {

    HackyViewPager viewPager;
    TextView actionRight;
    TextView actionTitle;
    RelativeLayout actionBar;

    /**
     * This is the same list object the pager adapter reads, so removals here change what the pager
     * shows.
     */
    ArrayList<String> imageList;
    PhotoViewPagerAdapter adapter;
    /**
     * Created when the save observable is subscribed and dismissed on either terminal callback.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        actionBar = (RelativeLayout) findViewById(R.id.actionBar);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        actionRight = (TextView) findViewById(R.id.actionRight);

        // The key is shared with the caller, and in delete mode the emptied list is sent back
        // under the same key.
        imageList = getIntent().getStringArrayListExtra("select_result");

        // HasDel selects delete mode; the default of false gives save mode.
        boolean hasDel = getIntent().getBooleanExtra("HasDel", false);

        if (hasDel) {
            actionRight.setVisibility(View.VISIBLE);
            actionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager position is used as the list index, and the event carries that
                    // same index so listeners can drop their matching entry.
                    int currentItem = viewPager.getCurrentItem();
                    imageList.remove(currentItem);
                    RxBus.get().send(new DeleteImageEvent(currentItem));

                    // Deleting the last image ends the screen with the now-empty list as its
                    // result.
                    if (imageList.size() <= 0) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("select_result",imageList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // Combined with POSITION_NONE in the adapter, this rebuilds every page from
                    // the shortened list. The title is then recomputed from the new current item
                    // and size.
                    adapter.notifyDataSetChanged();
                    actionTitle.setText(viewPager.getCurrentItem() + 1 + "/" + imageList.size());
                }
            });
        } else {
            actionRight.setText("\u4fdd\u5b58");
            actionRight.setVisibility(View.VISIBLE);
            actionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String picPath;
                    // An empty configured path falls back to a Circle folder on external storage.
                    if (TextUtils.isEmpty(LePuCircle.getImageSavePath())) {
                        picPath = Environment.getExternalStorageDirectory().getPath() + "/Circle";
                    } else {
                        picPath = LePuCircle.getImageSavePath();
                    }
                    try {
                        File dir = new File(picPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // The current time in milliseconds gives each save its own file name.
                        final File file = new File(picPath + "/" + System.currentTimeMillis() + ".png");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // The folder, file and stream are all created on the click thread. An
                        // IOException from any of them goes to the outer catch and shows a toast,
                        // and the observable is never started.
                        final FileOutputStream fos = new FileOutputStream(file);

                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    // Picasso's get() blocks until the bitmap is loaded and is not
                                    // allowed on the main thread.
                                    Bitmap bitmap = Picasso.with(PhotoPreviewActivity.this)
                                            .load(imageList.get(viewPager.getCurrentItem()))
                                            .get();
                                    // PNG is lossless, so the quality argument of 90 does not
                                    // change the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The empty file is removed, and the IOException is wrapped so
                                    // the subscriber's onError dismisses the dialog and shows it.
                                    file.delete();
                                    subscriber.onError(new RuntimeException("\u4fdd\u5b58\u5931\u8d25."));
                                } finally {
                                    // Closing here means the stream is closed after both success
                                    // and failure.
                                    try {
                                        fos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        })
                                .compose(new ThreadCompose<Boolean>())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        pd = ProgressDialog.show(PhotoPreviewActivity.this, null, "\u6b63\u5728\u4fdd\u5b58");
                                    }
                                })
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        if (pd != null && pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        CommonUtil.showToast(e.getMessage());
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // The media scanner broadcast makes the new file visible
                                        // to gallery apps.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(file);
                                        intent.setData(uri);
                                        sendBroadcast(intent);
                                        CommonUtil.showToast("\u4fdd\u5b58\u6210\u529f");
                                    }
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                        CommonUtil.showToast("\u4fdd\u5b58\u5931\u8d25.");
                    }
                }
            });
        }

        for (Iterator<String> iterator = imageList.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            if (next.startsWith("res://")) {
                iterator.remove();
            }
        }
        // Start page chosen by the caller, defaulting to the first image.
        int imageIndex = getIntent().getIntExtra("ImageIndex", 0);
        adapter = new PhotoViewPagerAdapter(imageList, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imageIndex);
        // The title is 1-based; for example, index 0 of 3 images shows 1/3.
        actionTitle.setText(viewPager.getCurrentItem() + 1 + "/" + imageList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                actionTitle.setText(position + 1 + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Carries the list index removed in delete mode to whatever listens on RxBus.
     */
    class DeleteImageEvent {
        private int imageIndex;

        public int getImageIndex() {
            return imageIndex;
        }

        public DeleteImageEvent(int imageIndex) {
            this.imageIndex = imageIndex;
        }
    }

    /**
     * Builds one zoomable Fresco view per page from the URL list. It keeps the activity to inflate
     * views and to toggle its action bar.
     */
    static class PhotoViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> urls;
        private PhotoPreviewActivity activity;

        public ArrayList<String> getUrls() {
            return urls;
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

        public PhotoViewPagerAdapter(ArrayList<String> urls, PhotoPreviewActivity activity) {
            this.urls = urls;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, which keeps pages correct after an image is removed from the
            // middle.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) LayoutInflater.from(activity).inflate(R.layout.photo_view_item, container, false);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setUri(Uri.parse(urls.get(position)));
            // Lets Fresco reuse the view's existing controller, if it has one.
            controllerBuilder.setOldController(photoDraweeView.getController());
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // update passes the decoded size to the zoom view so its scaling fits the
                    // image; a null info skips this step.
                    if (imageInfo == null) {
                        return;
                    }
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoDraweeView.setController(controllerBuilder.build());
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Tapping toggles the action bar: if it is gone or invisible it becomes
                    // visible, and if it is visible it becomes gone.
                    int visibility = activity.actionBar.getVisibility();
                    if (visibility ==View.GONE || visibility == View.INVISIBLE) {
                        activity.actionBar.setVisibility(View.VISIBLE);
                    }else {
                        activity.actionBar.setVisibility(View.GONE);
                    }
                }
            });
            container.addView(photoDraweeView);
            return photoDraweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object that instantiateItem returned is the view itself, which matches the
            // identity test in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
