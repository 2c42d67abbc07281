/*
 * Publishes a video post from a video passed in as the "Video" extra. The screen shows the local
 * cover, lets the user play the clip, and on publish uploads the video file and the cover to
 * separate OSS buckets on upload threads. A background thread waits on a shared latch for both
 * uploads and checks that each one wrote its object key into the message request. Only then does
 * it send publishCircle with the text, position and rewards. The subscription is kept so onDestroy
 * can end it. The dialog opened on tap is closed by the failed-upload branch, the error callback
 * or completion.
 */
package im.lepu.lepucirclelib.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.rockerhieu.emojicon.EmojiconEditText;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.CircleMessageReq;
import im.lepu.lepucirclelib.bean.CirclePublishReq;
import im.lepu.lepucirclelib.bean.Position;
import im.lepu.lepucirclelib.bean.ResourceVideo;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.network.OssManager;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.network.UploadImageThread;
import im.lepu.lepucirclelib.util.AmountUtils;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;

import java.util.concurrent.CountDownLatch;

import rx.Subscriber;
import rx.Subscription;

public class CirclePublishVideoActivity extends BaseActivity{
    EmojiconEditText content;
    SimpleDraweeView cover;
    TextView location;
    TextView reward;
    /**
     * Read once in onCreate. When it is null no button listeners are set, so the publish, play and
     * location buttons do nothing.
     */
    ResourceVideo video;

    CirclePublishReq circlePublishReq = new CirclePublishReq();
    CircleMessageReq circleMessageReq = new CircleMessageReq();
    /**
     * Assigned only when both uploads succeed and publishing starts; it is null until then.
     */
    Subscription publishSubscription;
    Intent data;
    ProgressDialog pd;
    /**
     * The last picked reward array, kept before conversion.
     */
    long[] rewards;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_publish_video);
        content = (EmojiconEditText) findViewById(R.id.content);
        location = (TextView) findViewById(R.id.location);
        reward= (TextView) findViewById(R.id.reward);
        cover = (SimpleDraweeView) findViewById(R.id.cover);
        video = getIntent().getParcelableExtra("Video");
        data = getIntent().getParcelableExtra("Intent");

        if (video!=null){
            // The cover is a local file path, so it is turned into a file URI for Fresco.
            Uri imageURI = Uri.parse("file://" + video.getCover());
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Clearing the memory, disk and combined caches for this URI makes Fresco read the
            // file again instead of showing an image cached under the same path.
            imagePipeline.evictFromMemoryCache(imageURI);
            imagePipeline.evictFromDiskCache(imageURI);
            imagePipeline.evictFromCache(imageURI);
            cover.setImageURI(imageURI);
            findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CirclePublishVideoActivity.this, VideoActivity.class);
                    // The player receives the url of the video object taken from the intent extra.
                    intent.putExtra("VideoUrl", video.getUrl());
                    startActivity(intent);
                }
            });

            findViewById(R.id.actionRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog opens on the UI thread before the worker starts. It stays up
                    // through both uploads and the publish call.
                    pd = ProgressDialog.show(CirclePublishVideoActivity.this, null, "正在提交");
                    // The uploads and the latch wait run on this plain thread, so the UI thread
                    // never blocks on await.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // released once by each of the video and cover uploads
                            CountDownLatch latch = new CountDownLatch(2);
                            new UploadImageThread(CirclePublishVideoActivity.this, OssManager.videoBucket, video.getUrl(), latch,
                                    new UploadImageThread.OnUploadFinishListener() {
                                        @Override
                                        public void onUploadFinish(PutObjectResult result, String objectKey) {
                                            // Stores the uploaded object key as the video url in
                                            // the request. The check after the wait treats a null
                                            // url as a failed upload.
                                            circleMessageReq.getVideo().setUrl(objectKey);

                                        }
                                    }
                                    , new UploadImageThread.OnUploadFailListener() {
                                @Override
                                public void onUploadFail(Exception e) {

                                }
                            })
                                    .start();

                            // The cover goes to the picture bucket and the video to the video
                            // bucket; both uploads share the same latch.
                            new UploadImageThread(CirclePublishVideoActivity.this, OssManager.pictureBucket, video.getCover(), latch,
                                    new UploadImageThread.OnUploadFinishListener() {
                                        @Override
                                        public void onUploadFinish(PutObjectResult result, String objectKey) {
                                            // The cover key is stored and checked in the same way
                                            // as the video url.
                                            circleMessageReq.getVideo().setCover(objectKey);

                                        }
                                    }
                                    , new UploadImageThread.OnUploadFailListener() {
                                @Override
                                public void onUploadFail(Exception e) {

                                }
                            })
                                    .start();

                            try {
                                // Publishing waits here until both uploads count the latch down.
                                latch.await();
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the null check below then decides
                                // whether to publish.
                                e.printStackTrace();
                            }
                            // Without both upload paths nothing is published.
                            if (circleMessageReq.getVideo().getUrl() == null || circleMessageReq.getVideo().getCover() == null) {
                                // Views may only be touched on the UI thread, so the dialog and
                                // toast are posted through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        CommonUtil.showToast("上传失败");
                                    }
                                });
                                return;
                            }


                            // Text, type 2 and the user id are filled in on the worker thread,
                            // only after both keys are present. Unlike the link and text screens,
                            // empty text is not rejected here.
                            circleMessageReq.setContent(content.getText().toString().trim());
                            circleMessageReq.setType(2);
                            circlePublishReq.setCircleInfo(circleMessageReq);
                            circlePublishReq.setUserId(pref.getUserInfo().getUserId());
                            // The subscription is stored so onDestroy can cancel it if the screen
                            // goes away while the call is running.
                            publishSubscription = ServiceManager.getCircleService().publishCircle(circlePublishReq)
                                    .compose(new ThreadCompose<Result>())
                                    .subscribe(new Subscriber<Result>() {
                                        @Override
                                        public void onCompleted() {
                                            // Completion follows onNext, so the dialog closes
                                            // after the result has been handled.
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed call logs the error and closes the dialog
                                            // without showing a toast.
                                            e.printStackTrace();
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onNext(final Result result) {
                                            // The toast and finish come only from a successful
                                            // result. An error closes the dialog, shows its message
                                            // and keeps the screen open.
                                            result.handleResult(new Result.OnCorrectListener() {
                                                @Override
                                                public void onCorrect() {
                                                    CommonUtil.showToast("发布完成!");
                                                    finish();
                                                }
                                            }, new Result.OnErrorListener() {
                                                @Override
                                                public void onError() {
                                                    CommonUtil.showToast(result.getErrMsg());
                                                }
                                            });
                                        }
                                    });
                        }
                    })
                            .start();

                }
            });
            findViewById(R.id.locationLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen place comes back in onActivityResult under REQUEST_POSITION.
                    startActivityForResult(new Intent(CirclePublishVideoActivity.this, CirclePositionActivity.class), Constants.RequestCode.REQUEST_POSITION);
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current position and reward.
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
        // Only REQUEST_POSITION is started here. The REQUEST_SET_REWARD branch depends on some other
        // screen returning a "Rewards" array.
        if (requestCode==Constants.RequestCode.REQUEST_POSITION){
            Position position = data.getParcelableExtra("Position");
            // Both coordinates must be nonzero. If either one is 0, the position is cleared to
            // null and the label is emptied.
            if (position.getLongitude() != 0 && position.getLatitude() != 0) {
                circlePublishReq.setPosition(position);
                location.setText(position.getAddress());
            } else {
                circlePublishReq.setPosition(null);
                location.setText("");
            }
        }
        else if(requestCode==Constants.RequestCode.REQUEST_SET_REWARD){
            rewards = data.getLongArrayExtra("Rewards");
            // Six slots are filled from index 0 with amounts converted by AmountUtils.changeY2F,
            // while the label keeps the raw values.
            long[] rewardsReq= new long[6];
            StringBuilder sb = new StringBuilder("[");
            for (int i=0;i<rewards.length;i++){
                sb.append(rewards[i]).append(",");
                rewardsReq[i] = Long.parseLong(AmountUtils.changeY2F(rewards[i]));
            }
            // The trailing comma is dropped, so [3,6] shows as "[3,6]", and none shows as "[]".
            (rewards.length > 0 ? sb.deleteCharAt(sb.length()-1) : sb).append("]");
            reward.setText(sb.toString());
            // The converted array is set on the message request, which the worker thread attaches
            // to the publish request when it publishes.
            circleMessageReq.setRewardMoney(rewardsReq);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Before any publish the field is null and this is skipped. Afterwards, unsubscribing
        // stops the callbacks from reaching a destroyed screen.
        if (publishSubscription!=null&&!publishSubscription.isUnsubscribed()){
            publishSubscription.unsubscribe();
        }
    }
}
