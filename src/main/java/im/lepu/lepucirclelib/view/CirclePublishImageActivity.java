/*
 * Builds an image post from up to nine picked images shown in a grid, text, an optional position
 * and optional rewards, then uploads and publishes it. adapterData feeds the grid and is also the
 * upload list. When it holds fewer than nine images it ends with an add tile, which is stripped
 * before upload and put back when publishing fails. On send, a background thread starts one upload
 * per image and waits on a shared latch. Only if every image produced an object key does it fill
 * the request and call publishCircle. Picked images, position and rewards come back through
 * onActivityResult, and deletions made in the preview arrive as RxBus events.
 */
package im.lepu.lepucirclelib.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.rockerhieu.emojicon.EmojiconEditText;

import im.lepu.imageselectorlib.MultiImageSelector;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.adapter.CirclePublishImageAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageReq;
import im.lepu.lepucirclelib.bean.CirclePublishReq;
import im.lepu.lepucirclelib.bean.Position;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.network.OssManager;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.network.UploadImageThread;
import im.lepu.lepucirclelib.util.AmountUtils;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.RxBus;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class CirclePublishImageActivity extends BaseActivity {
    TextView actionTitle;
    EmojiconEditText content;
    NoScrollGridView gridView;
    TextView location;
    TextView reward;

    CirclePublishImageAdapter adapter;
    ArrayList<String> adapterData;
    CirclePublishReq circlePublishReq = new CirclePublishReq();
    CircleMessageReq circleMessageReq = new CircleMessageReq();
    /**
     * Reward amounts as returned by the reward screen, before conversion.
     */
    long[] rewards;
    /**
     * The selector's source list, handed back to the selector as its starting selection and
     * trimmed in step with adapterData on delete.
     */
    ArrayList<String> sourceList;
    ProgressDialog pd;
    private Subscription busSubscription;
    private Subscription publishSubscription;
    String addIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_publish);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        content = (EmojiconEditText) findViewById(R.id.content);
        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        location = (TextView) findViewById(R.id.location);
        reward = (TextView) findViewById(R.id.reward);

        addIcon = "res://" + getPackageName() + "/" + R.drawable.add_picture;
        sourceList = getIntent().getStringArrayListExtra("source_select_result");
        adapterData = new ArrayList<>(9);
        ArrayList<String> list = getIntent().getStringArrayListExtra("select_result");
        for (String imagePath : list) {
            adapterData.add("file://" + imagePath);
        }
        // Nine is the image limit: the add tile is appended only while fewer than nine entries are
        // held, so a full grid shows no add tile.
        if (adapterData.size() < 9)
            adapterData.add(addIcon);

        adapter = new CirclePublishImageAdapter(this, adapterData);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                String path = (String) adapterView.getItemAtPosition(position);
                // The add tile reopens the multi-image selector with the current source selection.
                // An image opens the deletable preview at its position; the image indexes match
                // because the add tile is always last.
                if (path.startsWith("res://")) {
                    MultiImageSelector.getInstance(CirclePublishImageActivity.this)
                            .showCamera(true)
                            .multi()
                            .origin(sourceList)
                            .start(CirclePublishImageActivity.this, Constants.RequestCode.REQUEST_ALBUM);
                } else {
                    Intent intent = new Intent(CirclePublishImageActivity.this, PhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("select_result", adapterData);
                    intent.putExtra("ImageIndex", position);
                    intent.putExtra("HasDel", true);
                    startActivityForResult(intent, Constants.RequestCode.REQUEST_PREVIEW);
                }
            }
        });

        findViewById(R.id.locationLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(CirclePublishImageActivity.this, CirclePositionActivity.class), Constants.RequestCode.REQUEST_POSITION);
            }
        });

        findViewById(R.id.actionRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the add tile leaves only images, so the count checked below and the
                // latch size both equal the image count.
                adapterData.remove(addIcon);
                if (adapterData == null || adapterData.isEmpty()) {
                    CommonUtil.showToast("至少需要一张图片");
                    // Put back so the grid keeps its add tile after the refused send.
                    adapterData.add(addIcon);
                    return;
                }

                // Keys of an earlier, failed attempt are not sent again.
                circleMessageReq.getImages().clear();
                pd = ProgressDialog.show(CirclePublishImageActivity.this, null, "正在提交");
                // Uploads and the wait run off the UI thread, since latch.await blocks until every
                // upload is done.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One count per image; the wait below ends once the count reaches zero.
                        final CountDownLatch latch = new CountDownLatch(adapterData.size());
                        for (String imagePath : adapterData) {
                            imagePath = Uri.parse(imagePath).getPath();
                            new UploadImageThread(CirclePublishImageActivity.this, OssManager.pictureBucket, imagePath, latch,
                                    new UploadImageThread.OnUploadFinishListener() {
                                        @Override
                                        public void onUploadFinish(PutObjectResult result, String objectKey) {
                                            // Keys are added in the order uploads finish, not the
                                            // order shown. A failed upload adds no key, and then
                                            // nothing is published.
                                            circleMessageReq.getImages().add(objectKey);
                                        }
                                    },
                                    new UploadImageThread.OnUploadFailListener() {
                                        @Override
                                        public void onUploadFail(Exception e) {
                                            e.printStackTrace();
                                        }
                                    }).start();
                        }

                        // wait until every upload thread has finished
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Fewer keys than images means some upload failed, so nothing is
                        // published. For example, three images with one failure give two keys. The
                        // dialog and the add tile are handled back on the UI thread.
                        if (circleMessageReq.getImages().size() < adapterData.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();
                                    if (adapterData.size() < 9) adapterData.add(addIcon);
                                    CommonUtil.showToast("上传失败");
                                }
                            });
                            return;
                        }

                        circleMessageReq.setContent(content.getText().toString().trim());
                        // Every message sent from this screen carries type 1.
                        circleMessageReq.setType(1);
                        circlePublishReq.setCircleInfo(circleMessageReq);
                        // The request already carries any position chosen earlier; it stays unset
                        // when none was picked or when the hide-position entry was chosen.
                        circlePublishReq.setUserId(pref.getUserInfo().getUserId());

                        publishSubscription = ServiceManager.getCircleService().publishCircle(circlePublishReq)
                                .compose(new ThreadCompose<Result>())
                                .subscribe(new Subscriber<Result>() {
                                    @Override
                                    public void onCompleted() {
                                        // On success the dialog is dismissed here, after onNext
                                        // has already called finish for a correct result; onError
                                        // dismisses it on failure.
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
                                        // Restores the add tile removed before upload, so more
                                        // images can still be added.
                                        if (adapterData.size() < 9) adapterData.add(addIcon);
                                    }

                                    @Override
                                    public void onNext(Result result) {
                                        result.handleResult(new Result.OnCorrectListener() {
                                            @Override
                                            public void onCorrect() {
                                                CommonUtil.showToast("发布完成!");
                                                finish();
                                            }
                                        }, new Result.OnErrorListener() {
                                            @Override
                                            public void onError() {
                                                // A server-side error leaves the screen open with
                                                // the add tile restored; onCompleted closes the
                                                // dialog afterwards.
                                                if (adapterData.size() < 9) adapterData.add(addIcon);
                                            }
                                        });
                                    }
                                });
                    }
                }).start();
            }
        });

        // Listens for deletions from the preview screen for the life of this activity; onDestroy
        // ends the subscription.
        busSubscription = RxBus.get().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof PhotoPreviewActivity.DeleteImageEvent) {
                    // Removes by the preview's index from both lists, so they must stay aligned.
                    // For example, deleting index 1 of three images drops the second entry of
                    // each.
                    adapterData.remove(((PhotoPreviewActivity.DeleteImageEvent) o).getImageIndex());
                    sourceList.remove(((PhotoPreviewActivity.DeleteImageEvent) o).getImageIndex());
                    // A delete frees room, so the add tile comes back if the grid had been full.
                    if (adapterData.size() < 9 && !adapterData.contains(addIcon))
                        adapterData.add(addIcon);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case Constants.RequestCode.REQUEST_ALBUM:
                // Replaces the whole selection with the selector's result rather than merging,
                // since the selector was started with the current source list.
                ArrayList<String> imageList = data.getStringArrayListExtra("select_result");
                sourceList = data.getStringArrayListExtra("source_select_result");

                if (adapterData == null) {
                    adapterData = new ArrayList<>(9);
                } else {
                    adapterData.clear();
                }

                for (String imagePath : imageList) {
                    adapterData.add("file://" + imagePath);
                }
                if (adapterData.size() < 9)
                    adapterData.add(addIcon);

                if (adapter == null) {
                    adapter = new CirclePublishImageAdapter(this, adapterData);
                    gridView.setAdapter(adapter);
                } else {
                    adapter.setData(adapterData);
                    adapter.notifyDataSetChanged();
                }
                break;

            case Constants.RequestCode.REQUEST_POSITION:
                Position position = data.getParcelableExtra("Position");
                // A zero longitude or latitude, as with the 0,0 hide-position entry from
                // CirclePositionActivity, clears any earlier position and the label.
                if (position.getLongitude() == 0 || position.getLatitude() == 0) {
                    circlePublishReq.setPosition(null);
                    location.setText("");
                } else {
                    circlePublishReq.setPosition(position);
                    location.setText(position.getAddress());
                }
                break;

            case Constants.RequestCode.REQUEST_SET_REWARD:
                rewards = data.getLongArrayExtra("Rewards");
                // Fixed at six slots: rewards must hold at most six values, and slots past
                // rewards.length stay 0.
                long[] rewardsReq = new long[6];

                StringBuilder sb = new StringBuilder("[");
                for (int i = 0; i < rewards.length; i++) {
                    sb.append(rewards[i]).append(",");
                    // Each amount goes through AmountUtils.changeY2F and is parsed as a long for
                    // the request, while the label shows the values as received.
                    rewardsReq[i] = Long.parseLong(AmountUtils.changeY2F(rewards[i]));
                }
                // Drops the trailing comma, so 5 and 10 show as "[5,10]". If rewards is empty there
                // is none, and the label shows "[]".
                (rewards.length > 0 ? sb.deleteCharAt(sb.length() - 1) : sb).append("]");
                reward.setText(sb.toString());
                circleMessageReq.setRewardMoney(rewardsReq);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus listener so events no longer touch this screen's lists, and below cancels a
        // publish still in flight.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }

        if (publishSubscription != null && !publishSubscription.isUnsubscribed()) {
            publishSubscription.unsubscribe();
        }
    }
}
