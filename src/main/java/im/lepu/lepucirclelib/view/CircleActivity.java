/*
 * Shows the circle feed. onCreate binds the header views, applies LePuCircle settings, wires the
 * listeners, loads page one and subscribes to RxBus for events posted by other screens.
 * refreshDataList replaces the list with page one. The load-more listener requests the next page,
 * appends it, and rolls pageIndex back when that request fails. Bus events open publish screens,
 * show the share panel, or replace or remove a matching item in the adapter's data. The adapter is
 * created by whichever request succeeds first, and onDestroy releases all three subscriptions.
 */
package im.lepu.lepucirclelib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.umeng.socialize.UMShareAPI;

import im.lepu.imageselectorlib.MultiImageSelector;
import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.event.CircleCommentClickEvent;
import im.lepu.lepucirclelib.event.CircleCommentEvent;
import im.lepu.lepucirclelib.event.CircleLikeEvent;
import im.lepu.lepucirclelib.event.CircleRewardEvent;
import im.lepu.lepucirclelib.event.CircleShareEvent;
import im.lepu.lepucirclelib.event.CircleTypeEvent;
import im.lepu.lepucirclelib.event.DeleteCircleEvent;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class CircleActivity extends BaseActivity {

    TextView actionTitle;
    ImageView action;
    View searchButton;
    LoadMoreListView listView;
    PullRefreshLayout refreshLayout;

    CircleAdapter adapter;
    /**
     * Number of the last page requested. It is reset to 1 by a refresh and incremented before each
     * load-more request. It is decremented again when that request errors or returns a non-success
     * result, so the next scroll asks for the same page.
     */
    int pageIndex = 1;
    /**
     * Item last tapped or long-pressed in the list.
     */
    CircleMessageResp circleMessageResp;
    /**
     * Feed kind, read from the "CircleType" extra and sent with every list request; 0 keeps the
     * configured title.
     */
    int circleType = 0;

    /**
     * Kept so onDestroy, and for load-more also refreshDataList, can cancel them.
     */
    Subscription busSubscription;
    Subscription loadMoreSubscription;
    Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        // The default back icon from the layout stays unless a resource is configured.
        if (LePuCircle.getBackButton() != null) {
            ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
            actionBack.setImageResource(LePuCircle.getBackButton());
        }

        searchButton = findViewById(R.id.search);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        action = (ImageView) findViewById(R.id.action);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);

        actionTitle.setText(LePuCircle.getCircleActivityTitle());
        // INVISIBLE rather than GONE keeps the button's space in the header, and the listener is
        // cleared so taps do nothing.
        if (!LePuCircle.isHasSearch()) {
            searchButton.setVisibility(View.INVISIBLE);
            searchButton.setOnClickListener(null);
        } else {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CircleActivity.this, CircleSearchActivity.class));
                }
            });
        }

        action.setImageResource(LePuCircle.getCameraButton());

        // Must run after the views above are found, because it sets listeners on action, listView
        // and refreshLayout.
        initListener();

        // Read before refreshDataList, since both the refresh and the load-more requests send
        // circleType.
        circleType = getIntent().getIntExtra("CircleType", 0);
        if (circleType == 0) {
            actionTitle.setText(LePuCircle.getCircleActivityTitle());
        } else {
            actionTitle.setText("朋友圈");
        }

        // First load of page one; the spinner is shown through doOnSubscribe.
        refreshDataList();

        // 订阅 RxBus 事件
        busSubscription = RxBus.get().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Every object posted to RxBus by any screen reaches this callback. Each branch
                // checks the event type. The share and comment-click branches also check the
                // posting context, so events from other kinds of screen are ignored here.
                if (o instanceof CircleTypeEvent) {
                    switch (((CircleTypeEvent) o).getItemType()) {
                        case CircleTypePop.TEXT: // 文字
                            startActivity(new Intent(CircleActivity.this, CirclePublishTextActivity.class));
                            break;
                        case CircleTypePop.ALBUM: // 图片
                            // Opens the selector with a camera entry, multiple choice and at most
                            // 9 images. Its result comes back to onActivityResult under
                            // REQUEST_ALBUM.
                            MultiImageSelector.getInstance(CircleActivity.this)
                                    .showCamera(true)
                                    .origin(new ArrayList<String>())
                                    .multi()
                                    .count(9)
                                    .start(CircleActivity.this, Constants.RequestCode.REQUEST_ALBUM);
                            break;
                        case CircleTypePop.LINK: // 链接
                            startActivity(new Intent(CircleActivity.this, CirclePublishLinkActivity.class));
                            break;
                    }
                } else if (o instanceof CircleShareEvent) {
                    Context context = ((CircleShareEvent) o).getContext();
                    // Only shares posted from a CircleActivity open the panel here.
                    if (context instanceof CircleActivity) {
                        CircleMessageResp shareCircleMessage = ((CircleShareEvent) o).getCircleMessage();
                        // 显示分享面板
                        CommonUtil.showSharePanel(CircleActivity.this, shareCircleMessage);
                    }
                } else if (o instanceof CircleRewardEvent) {
                    // Replacement relies on the response's equals matching the list entry;
                    // unmatched items are ignored, as is every item before the first page loads.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleRewardEvent) o).getResp());
                    if (index == -1) {
                        return;
                    }
                    adapter.getData().set(index, ((CircleRewardEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleCommentClickEvent) {
                    boolean fromThisScreen = ((CircleCommentClickEvent) o).getContext() instanceof CircleActivity;
                    if (!fromThisScreen) {
                        return;
                    }
                    Intent intent = new Intent(CircleActivity.this, CircleCommentActivity.class);
                    // The whole item travels as the "Resp" extra, so CircleMessageResp must be a
                    // type putExtra accepts.
                    intent.putExtra("Resp", ((CircleCommentClickEvent) o).getResp());
                    startActivity(intent);
                } else if (o instanceof CircleCommentEvent) {
                    // Same in-place replacement as the reward case, here with the item updated by
                    // a comment.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleCommentEvent) o).getResp());
                    if (index == -1) {
                        return;
                    }
                    adapter.getData().set(index, ((CircleCommentEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleLikeEvent) {
                    // Same in-place replacement, here with the item updated by a like.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleLikeEvent) o).getResp());
                    if (index == -1) {
                        return;
                    }
                    adapter.getData().set(index, ((CircleLikeEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof DeleteCircleEvent) {
                    // remove(Object) drops the first entry equal to the event's item; contains
                    // keeps an unmatched delete from triggering a redraw.
                    if (adapter != null && adapter.getData().contains(((DeleteCircleEvent) o).getResp())) {
                        adapter.getData().remove(((DeleteCircleEvent) o).getResp());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Always asks for page 1, so the list is replaced rather than appended. A load-more still in
     * flight is cancelled, so its page is not appended to the new first page.
     */
    private void refreshDataList() {
        // 刷新从第一页重新加载，分页索引随之复位
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
            // Once unsubscribed, that request's onCompleted no longer runs, so the list's
            // load-more state is reset here instead.
            listView.loadComplete();
        }
        pageIndex = 1;
        // Asks for page 1 with CIRCLE_COUNT (20) items.
        refreshSubscription = ServiceManager.getCircleService()
                .getCircleList(pref.getUserInfo().getUserId(), circleType, Constants.Count.CIRCLE_COUNT, 1)
                .compose(new ThreadCompose<Result<List<CircleMessageResp>>>()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Shows the pull-to-refresh spinner as soon as the request is subscribed.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }).subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
            @Override
            public void onCompleted() {
                // The spinner stops on both completion and error, so a failed refresh leaves the
                // current list on screen.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(final Result<List<CircleMessageResp>> listResult) {
                // Only a successful result replaces the list; any other keeps what is shown.
                listResult.handleResult(new Result.OnCorrectListener() {
                    @Override
                    public void onCorrect() {
                        // The first successful result creates the adapter; later refreshes swap in
                        // the new list through setData.
                        if (adapter == null) {
                            adapter = new CircleAdapter(CircleActivity.this, listResult.getData());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setData(listResult.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    void initListener() {
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap. Dismissing it restores the window alpha to 1,
                // fully opaque.
                CircleTypePop circleTypePop = new CircleTypePop(CircleActivity.this);
                circleTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CommonUtil.setBackAlpha(CircleActivity.this, 1f);
                    }
                });
                circleTypePop.show(CircleActivity.this);
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadDataListener() {
            @Override
            public void loadData() {
                // ++pageIndex runs before the request. After a refresh pageIndex is 1, so the
                // first load-more asks for page 2; if that fails, pageIndex returns to 1.
                loadMoreSubscription = ServiceManager.getCircleService()
                        .getCircleList(pref.getUserInfo().getUserId(), circleType, Constants.Count.CIRCLE_COUNT, ++pageIndex)
                        .compose(new ThreadCompose<Result<List<CircleMessageResp>>>())
                        .subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                            @Override
                            public void onCompleted() {
                                listView.loadComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A network failure undoes the increment so the same page is
                                // requested next time.
                                --pageIndex;
                                listView.loadComplete();
                            }

                            @Override
                            public void onNext(final Result<List<CircleMessageResp>> listResult) {
                                if (listResult == null) {
                                    return;
                                }
                                listResult.handleResult(new Result.OnCorrectListener() {
                                    @Override
                                    public void onCorrect() {
                                        // If no refresh has succeeded yet, this page becomes the
                                        // adapter's initial data instead of being appended.
                                        if (adapter == null) {
                                            adapter = new CircleAdapter(CircleActivity.this, listResult.getData());
                                            listView.setAdapter(adapter);
                                        } else {
                                            // Appends in place to the list the adapter already
                                            // holds.
                                            adapter.getData().addAll(listResult.getData());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }, new Result.OnErrorListener() {
                                    @Override
                                    public void onError() {
                                        // A non-success result also undoes the increment.
                                        --pageIndex;
                                    }
                                });
                            }
                        });
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                circleMessageResp = (CircleMessageResp) parent.getItemAtPosition(position);
                // 显示复制菜单
                MenuFragmentDialog.getInstance(circleMessageResp.getContent())
                        .show(getSupportFragmentManager(), "CopyDialog");
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                circleMessageResp = (CircleMessageResp) parent.getItemAtPosition(position);
                Intent intent = new Intent(CircleActivity.this, CircleDetailActivity.class);
                intent.putExtra("CircleId", circleMessageResp.getCircleId());
                // Sends the adapter view type from getCircleType, not the server's type value.
                intent.putExtra("Type", CommonUtil.getCircleType(circleMessageResp));
                startActivity(intent);
            }
        });
        // 跳转到点赞排行榜
        action.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The ranking screen opens only when enabled, but the long press is consumed
                // either way.
                if (LePuCircle.isHasRankList()) {
                    startActivity(new Intent(CircleActivity.this, LikeRankingListActivity.class));
                }
                return true;
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the same page-one reload, which also cancels a pending
                // load-more.
                refreshDataList();
            }
        });
    }

    /**
     * 选图后跳转到发布页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the resultCode check, so the share SDK also receives cancelled and
        // failed results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.RequestCode.REQUEST_ALBUM:
                // Reuses the selector's result intent with its extras and retargets it at the
                // image publish screen.
                data.setClass(this, CirclePublishImageActivity.class);
                startActivity(data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RxBus is process-wide and keeps its subscribers, so this subscription must end here or
        // its callback would keep referring to this destroyed activity.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        // Cancels pending list requests so their callbacks do not touch views of a destroyed
        // activity.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }
}
