/*
 * Shows a top list of circle posts for a day, week or month period, with pull to refresh, paging
 * on scroll and live updates from an event bus. Creation, tab selection and refresh all go through
 * initData, which fetches page 1 and replaces the list, while the load-more listener appends later
 * pages using the shared pageIndex and type fields. Whichever successful answer comes first
 * creates the adapter, and later answers reuse it. Bus events from other screens replace, remove
 * or act on entries in the adapter's list. onDestroy cancels all three subscriptions.
 */
package im.lepu.lepucirclelib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.socialize.UMShareAPI;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.bean.TextTabEntity;
import im.lepu.lepucirclelib.event.CircleCommentClickEvent;
import im.lepu.lepucirclelib.event.CircleCommentEvent;
import im.lepu.lepucirclelib.event.CircleLikeEvent;
import im.lepu.lepucirclelib.event.CircleRewardEvent;
import im.lepu.lepucirclelib.event.CircleShareEvent;
import im.lepu.lepucirclelib.event.DeleteCircleEvent;
import im.lepu.lepucirclelib.network.CircleService;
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

public class LikeRankingListActivity extends BaseActivity {

    TextView actionTitle;

    CommonTabLayout topTab;
    LoadMoreListView listView;
    PullRefreshLayout refreshLayout;

    CircleAdapter adapter;
    /**
     * Last page requested. initData resets it to 1, load more increments it before each request,
     * and both failure paths of load more decrement it so the same page is asked for again next
     * time.
     */
    private int pageIndex;
    /**
     * The tab positions 0, 1 and 2 line up with these values, because type is set straight from
     * the selected tab position.
     */
    public static final int TYPE_DAY = 0x00;
    public static final int TYPE_WEEK = 0x01;
    public static final int TYPE_MONTH = 0x02;
    /**
     * Current period sent to the server. It starts at 0, so the first load at creation asks for
     * TYPE_DAY.
     */
    private int type;
    /**
     * Kept so the listener can be cancelled in onDestroy.
     */
    Subscription busSubscription;
    /**
     * Kept so initData can cancel a pending page when the tab changes or the list is refreshed.
     */
    Subscription loadMoreSubscription;
    Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_ranking_list);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        topTab = (CommonTabLayout) findViewById(R.id.topTab);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        actionTitle.setText("点赞排行榜");

        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        tabData.add(new TextTabEntity("日榜"));
        tabData.add(new TextTabEntity("周榜"));
        tabData.add(new TextTabEntity("月榜"));
        topTab.setTabData(tabData);
        topTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stores the tab as the new type and reloads page 1 with it. The same happens on
                // reselect, so tapping the current tab acts as a refresh.
                initData(type = position);
            }

            @Override
            public void onTabReselect(int position) {
                initData(type = position);
            }
        });
        initData(type);
        initSubscriber();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleMessageResp circleMessageResp = (CircleMessageResp) parent.getItemAtPosition(position);
                Intent intent = new Intent(LikeRankingListActivity.this, CircleDetailActivity.class);
                intent.putExtra("CircleId", circleMessageResp.getCircleId());
                intent.putExtra("Type", CommonUtil.getCircleType(circleMessageResp));
                startActivity(intent);
            }
        });

        listView.setLoadMoreListener(new LoadMoreListView.LoadDataListener() {
            @Override
            public void loadData() {
                // The increment comes before the call, so right after initData this asks for page
                // 2. A successful answer is appended to the current list. If page 1 never loaded,
                // there is no adapter yet, and this page becomes the whole list.
                loadMoreSubscription = ServiceManager.getCircleService().getCircleTopList(pref.getUserInfo().getUserId(), Constants.Count.CIRCLE_COUNT, ++pageIndex, type).compose(new ThreadCompose<Result<List<CircleMessageResp>>>()).subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                    @Override
                    public void onCompleted() {
                        listView.loadComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure rolls back the increment, and the footer is released
                        // so the next scroll can retry.
                        pageIndex--;
                        e.printStackTrace();
                        listView.loadComplete();
                    }

                    @Override
                    public void onNext(Result<List<CircleMessageResp>> listResult) {
                        listResult.handleResult(new Result.OnCorrectListener() {
                            @Override
                            public void onCorrect() {
                                List<CircleMessageResp> data = listResult.getData();
                                if (adapter == null) {
                                    adapter = new CircleAdapter(LikeRankingListActivity.this, data);
                                    listView.setAdapter(adapter);
                                } else {
                                    // Appends to the adapter's list instead of replacing it, so
                                    // earlier pages stay visible.
                                    adapter.getData().addAll(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, new Result.OnErrorListener() {
                            @Override
                            public void onError() {
                                // The server answered but reported a failure, so the page counter
                                // is rolled back and its message is shown.
                                pageIndex--;
                                CommonUtil.showToast(listResult.getErrMsg());
                            }
                        });
                    }
                });
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 of the current tab, and cancels any paging in progress.
                initData(type);
            }
        });
    }

    /**
     * Listens to the app-wide bus for as long as this screen lives. Share and comment-click events
     * are handled only when their context is this activity, so other screens showing the same post
     * don't react. Reward, comment and like events swap in the updated post, and a delete event
     * removes it, all matched by equals against the loaded list.
     */
    private void initSubscriber() {
        busSubscription = RxBus.get().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof CircleShareEvent) {
                    Context context = ((CircleShareEvent) o).getContext();
                    if (!(context instanceof LikeRankingListActivity)) {
                        return;
                    }
                    CircleMessageResp shareCircleMessage = ((CircleShareEvent) o).getCircleMessage();
                    // Opens the share panel here. Its result comes back through onActivityResult.
                    CommonUtil.showSharePanel(LikeRankingListActivity.this, shareCircleMessage);
                } else if (o instanceof CircleRewardEvent) {
                    // An event that arrives before the first successful load matches nothing. The
                    // match depends on equals of CircleMessageResp, and the entry found is
                    // replaced by the event's copy.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleRewardEvent) o).getResp());
                    if (index == -1) {
                        return;
                    }
                    adapter.getData().set(index, ((CircleRewardEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleCommentClickEvent) {
                    boolean fromThisScreen = ((CircleCommentClickEvent) o).getContext() instanceof LikeRankingListActivity;
                    if (!fromThisScreen) return;
                    Intent intent = new Intent(LikeRankingListActivity.this, CircleCommentActivity.class);
                    // Passes the whole post to the comment screen under the key Resp.
                    intent.putExtra("Resp", ((CircleCommentClickEvent) o).getResp());
                    startActivity(intent);
                } else if (o instanceof CircleCommentEvent) {
                    // Same replacement rule as for reward events. An unmatched or early event is
                    // ignored.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleCommentEvent) o).getResp());
                    if (index == -1) return;
                    adapter.getData().set(index, ((CircleCommentEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleLikeEvent) {
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleLikeEvent) o).getResp());
                    if (index == -1) return;
                    adapter.getData().set(index, ((CircleLikeEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof DeleteCircleEvent) {
                    // contains and remove both rely on equals of CircleMessageResp. If nothing has
                    // loaded yet, the event is ignored.
                    if (adapter != null && adapter.getData().contains(((DeleteCircleEvent) o).getResp())) {
                        adapter.getData().remove(((DeleteCircleEvent) o).getResp());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Loads page 1 of the given period and replaces the list with it, scrolling back to the top.
     * It shows the refresh spinner while the request is running and hides it when the request
     * completes or fails.
     */
    private void initData(int type) {
        CircleService circleService = ServiceManager.getCircleService();
        String userId = pref.getUserInfo().getUserId();
        // Page 1 is fetched on every tab change and refresh, so the counter is reset first. Load
        // more then continues from page 2. Requests still in flight are cancelled, so a late
        // answer of another tab or page does not overwrite the list.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
            listView.loadComplete();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        pageIndex = 1;
        // The spinner is turned on when the request is subscribed, so a refresh started from code
        // shows the same indicator as a pull.
        refreshSubscription = circleService.getCircleTopList(userId, Constants.Count.CIRCLE_COUNT, 1, type).compose(new ThreadCompose<Result<List<CircleMessageResp>>>()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                refreshLayout.setRefreshing(true);
            }
        }).subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(Result<List<CircleMessageResp>> listResult) {
                listResult.handleResult(new Result.OnCorrectListener() {
                    @Override
                    public void onCorrect() {
                        List<CircleMessageResp> data = listResult.getData();
                        if (adapter == null) {
                            adapter = new CircleAdapter(LikeRankingListActivity.this, data);
                            listView.setAdapter(adapter);
                            // A new list starts at its first entry, even if the previous tab was
                            // scrolled down.
                            listView.smoothScrollToPosition(0);
                        } else {
                            adapter.setData(data);
                            adapter.notifyDataSetChanged();
                            listView.smoothScrollToPosition(0);
                        }
                    }
                }, new Result.OnErrorListener() {
                    @Override
                    public void onError() {
                        // An empty answer arrives through the error path. It clears the old
                        // entries so that a period with no posts shows an empty list and not the
                        // previous tab's posts. Other errors keep the list and show the server
                        // message.
                        if (listResult.isEmptyData()) {
                            if (adapter != null) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            CommonUtil.showToast(listResult.getErrMsg());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API so share flows started from the share panel
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus subscription and the requests hold this activity. Without unsubscribing,
        // events and answers would keep reaching a destroyed screen.
        if (busSubscription != null) {
            if (!busSubscription.isUnsubscribed()) {
                busSubscription.unsubscribe();
            }
        }
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }
}
