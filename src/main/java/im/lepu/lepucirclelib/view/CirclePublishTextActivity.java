/*
 * Publishes a plain text post. The publish button takes the trimmed text, stores it in the message
 * request, attaches that to the publish request with the user id and subscribes to publishCircle.
 * A progress dialog is shown from subscription until completion or error. Place and reward picks
 * come back through onActivityResult and edit the same request objects, so they are sent with the
 * next publish tap.
 */
package im.lepu.lepucirclelib.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class CirclePublishTextActivity extends BaseActivity{
    EmojiconEditText content;
    TextView location;
    TextView reward;

    /**
     * Made once per screen and reused on every tap, so a retry after a server error sends the same
     * position and reward again.
     */
    CirclePublishReq circlePublishReq = new CirclePublishReq();
    CircleMessageReq circleMessageReq = new CircleMessageReq();

    ProgressDialog pd;
    /**
     * The last picked reward array, kept before conversion.
     */
    long[] rewards;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_publish_text);
        content = (EmojiconEditText) findViewById(R.id.content);
        location = (TextView) findViewById(R.id.location);
        reward= (TextView) findViewById(R.id.reward);

        findViewById(R.id.actionRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentText = content.getText().toString().trim();
                // Blank text stops the tap silently: no toast appears and no dialog opens.
                if (TextUtils.isEmpty(contentText)) {
                    return;
                }
                circleMessageReq.setContent(contentText);
                // The text screen sends type 0, where the link screen sends 3 and the video screen
                // sends 2.
                circleMessageReq.setType(0);

                circlePublishReq.setCircleInfo(circleMessageReq);
                circlePublishReq.setUserId(pref.getUserInfo().getUserId());
                ServiceManager.getCircleService().publishCircle(circlePublishReq)
                        .compose(new ThreadCompose<Result>())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Runs when the request is subscribed, which happens only after
                                // the text check has passed.
                                pd = ProgressDialog.show(CirclePublishTextActivity.this, null, "正在提交");
                            }
                        })
                        .subscribe(new Subscriber<Result>() {
                            @Override
                            public void onCompleted() {
                                // This runs after onNext, so on success finish has already been
                                // requested by the time the dialog closes.
                                if (pd!=null&&pd.isShowing()){
                                    pd.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures of the call end here with only a log entry and the
                                // dialog closed; the input stays on screen.
                                e.printStackTrace();
                                if (pd!=null&&pd.isShowing()){
                                    pd.dismiss();
                                }
                            }

                            @Override
                            public void onNext(final Result result) {
                                // A successful result ends the screen. An error shows its message
                                // and keeps the screen and its content.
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
                // The chosen place comes back in onActivityResult under REQUEST_POSITION.
                startActivityForResult(new Intent(CirclePublishTextActivity.this, CirclePositionActivity.class), Constants.RequestCode.REQUEST_POSITION);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, which keeps the current position and reward.
        if (resultCode!=Activity.RESULT_OK){
            return;
        }

        switch (requestCode) {
            case Constants.RequestCode.REQUEST_POSITION:
                Position position = data.getParcelableExtra("Position");
                // Both coordinates must be nonzero. Otherwise the position is set to null and the
                // label is cleared, so picking no place also removes an earlier one.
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
                // Six slots are filled from index 0 with converted amounts, and unused slots
                // remain 0.
                long[] rewardsReq= new long[6];
                StringBuilder sb = new StringBuilder("[");
                for (int i=0;i<rewards.length;i++){
                    sb.append(rewards[i]).append(",");
                    // The label shows the raw picked value, while the request gets the value
                    // returned by AmountUtils.changeY2F, parsed to a long.
                    rewardsReq[i] = Long.parseLong(AmountUtils.changeY2F(rewards[i]));
                }
                (rewards.length > 0 ? sb.deleteCharAt(sb.length()-1) : sb).append("]");
                reward.setText(sb.toString());
                circleMessageReq.setRewardMoney(rewardsReq);
                break;
        }
    }
}
