/*
 * Builds and sends a link post. The publish button checks the typed text and the link, copies both
 * into the message request, attaches that to the publish request with the user id and subscribes
 * to publishCircle, closing the screen on success. A place pick and a reward pick return through
 * onActivityResult. They are written into the same two request objects, which are held for the
 * screen's whole life, so they reach the server only if they arrive before the publish tap.
 */
package im.lepu.lepucirclelib.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.CircleMessageReq;
import im.lepu.lepucirclelib.bean.CirclePublishReq;
import im.lepu.lepucirclelib.bean.Position;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.AmountUtils;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;

import rx.Subscriber;
import rx.functions.Action0;

public class CirclePublishLinkActivity extends BaseActivity{
    EmojiconEditText content;
    EditText link;
    TextView location;
    TextView reward;

    /**
     * Both requests are made once per screen. Position and reward answers edit them in place, and
     * each publish tap re-attaches the message request and sends the same objects again, so a
     * retry after an error keeps the earlier picks.
     */
    CirclePublishReq circlePublishReq = new CirclePublishReq();
    CircleMessageReq circleMessageReq = new CircleMessageReq();

    ProgressDialog pd;
    /**
     * Holds the last reward array exactly as picked; the request gets a converted copy instead.
     */
    long[] rewards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_publish_link);
        content = (EmojiconEditText) findViewById(R.id.content);
        link= (EditText) findViewById(R.id.link);
        location = (TextView) findViewById(R.id.location);
        reward= (TextView) findViewById(R.id.reward);

        findViewById(R.id.actionRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text ends the tap with no feedback, while a missing
                // link shows a toast.
                String contentText = content.getText().toString().trim();
                if (TextUtils.isEmpty(contentText)) {
                    return;
                }
                String linkText = link.getText().toString().trim();
                if (TextUtils.isEmpty(linkText)){
                    CommonUtil.showToast("链接不能为空!");
                    return;
                }
                circleMessageReq.setContent(contentText);
                circleMessageReq.setNetUrl(linkText);
                // This screen sends type 3, where the text screen sends 0 and the video screen
                // sends 2.
                circleMessageReq.setType(3);

                circlePublishReq.setCircleInfo(circleMessageReq);
                circlePublishReq.setUserId(pref.getUserInfo().getUserId());
                // Nothing is sent until subscribe runs. The chain opens the dialog when the
                // subscription starts and reports through the subscriber below.
                ServiceManager.getCircleService().publishCircle(circlePublishReq)
                        .compose(new ThreadCompose<Result>())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // The dialog opens only once the request is subscribed, so a tap
                                // that returns early on empty input never shows it.
                                pd = ProgressDialog.show(CirclePublishLinkActivity.this, null, "正在提交");
                            }
                        })
                        .subscribe(new Subscriber<Result>() {
                            @Override
                            public void onCompleted() {
                                // Rx delivers onNext before onCompleted, so the result is handled,
                                // and finish may already have been called, before the dialog is
                                // dismissed here.
                                if (pd!=null&&pd.isShowing()){
                                    pd.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed call only logs the error and closes the dialog. No
                                // toast is shown, and the screen keeps its input.
                                e.printStackTrace();
                                if (pd!=null&&pd.isShowing()){
                                    pd.dismiss();
                                }
                            }

                            @Override
                            public void onNext(final Result result) {
                                // The screen closes on a successful result. An error shows its
                                // message and keeps the screen and its content.
                                result.handleResult(new Result.OnCorrectListener() {
                                    @Override
                                    public void onCorrect() {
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
        });
        findViewById(R.id.locationLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_POSITION routes the picked place back to onActivityResult.
                startActivityForResult(new Intent(CirclePublishLinkActivity.this, CirclePositionActivity.class), Constants.RequestCode.REQUEST_POSITION);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier position and reward as they were.
        if (resultCode!=Activity.RESULT_OK){
            return;
        }

        switch (requestCode) {
            case Constants.RequestCode.REQUEST_POSITION:
                Position position = data.getParcelableExtra("Position");
                // A place needs both coordinates to be nonzero. A pick with longitude 0 or
                // latitude 0 clears both the position and the label, so no earlier place is sent.
                if (position.getLongitude() != 0 && position.getLatitude() != 0) {
                    circlePublishReq.setPosition(position);
                    location.setText(position.getAddress());
                } else {
                    circlePublishReq.setPosition(null);
                    location.setText("");
                }
                break;
            case Constants.RequestCode.REQUEST_SET_REWARD:
                rewards = data.getLongArrayExtra("Rewards");
                // The request array has six slots filled from index 0. Two picks fill slots 0 and
                // 1, and slots 2 to 5 stay 0.
                long[] rewardsReq= new long[6];
                StringBuilder sb = new StringBuilder("[");
                for (int i=0;i<rewards.length;i++){
                    sb.append(rewards[i]).append(",");
                    // Each entry is passed through AmountUtils.changeY2F and parsed as a long,
                    // while the label shows the unconverted number.
                    rewardsReq[i] = Long.parseLong(AmountUtils.changeY2F(rewards[i]));
                }
                // Removes the trailing comma, so picks 1 and 5 show as "[1,5]". An empty array has
                // none, and the label reads "[]".
                (rewards.length > 0 ? sb.deleteCharAt(sb.length()-1) : sb).append("]");
                reward.setText(sb.toString());
                // The reward is set on the message request, which is attached to the publish
                // request only at the next publish tap.
                circleMessageReq.setRewardMoney(rewardsReq);
                break;
        }


    }

}
