/*
 * Shows one user's circle posts as a pull-to-refresh, load-more list under a header with that
 * user's avatar, name and age, all taken from the launching intent. refreshDataList loads the
 * first page and resets pageIndex. The load-more listener increments pageIndex before each request
 * and rolls it back when the request or its result fails. Both paths create the shared
 * CircleAdapter from the first non-empty page; after that, a refresh replaces its list and a
 * load-more appends to it. An RxBus subscription keeps items in step with like, comment, reward
 * and delete events, and all three subscriptions are released in onDestroy.
 */
package im.lepu.lepucirclelib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import de.hdodenhof.circleimageview.CircleImageView;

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
import im.lepu.lepucirclelib.event.DeleteCircleEvent;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.RxBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 个人朋友圈
 */
public class PersonalCircleActivity extends BaseActivity {

    TextView actionTitle;
    LoadMoreListView listView;
    PullRefreshLayout refreshLayout;
    LayoutInflater inflater;
    View headview;
    CircleImageView avatar;
    TextView nickName;
    TextView age;
    String headPicture;
    String userId;
    String nickNameStr;
    String ageStr;
    CircleAdapter adapter;
    /**
     * Page last requested by load-more. It starts at 1 because onCreate's refresh fetches page 1,
     * and refreshDataList resets it. An empty page still leaves it incremented, so the next
     * load-more asks for the page after that.
     */
    int pageIndex = 1;
    Subscription busSubscription;
    Subscription loadMoreSubscription;
    Subscription refreshSubscription;
    /**
     * Holds the item last tapped or long-pressed; both click listeners overwrite it before use.
     */
    CircleMessageResp circleMessageResp;

    /**
     * Signed-in user's id, sent with every list request alongside the viewed userId.
     */
    String myUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_circle);

        actionTitle = (TextView) findViewById(R.id.actionTitle);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);

        actionTitle.setText(LePuCircle.getCircleActivityTitle());

        // Read before any request is made, because both refreshDataList and the load-more listener
        // pass it to getCircleListSelf.
        myUserId = pref.getUserInfo().getUserId();

        // The header is inflated here so the intent values below can be bound to its views and
        // addHeaderView can attach it. This relies on listView having been found just above.
        initHeadView();
        try {
            // The four extras fill the header, and userId is also the owner whose posts every
            // request fetches.
            headPicture = getIntent().getStringExtra("avatar");
            userId = getIntent().getStringExtra("id");
            nickNameStr = getIntent().getStringExtra("name");
            ageStr = getIntent().getStringExtra("age");
        } catch (NullPointerException e) {
            Log.e("PersonalCircleActivity", "NullPointerException:" + e.getStackTrace());
        }

        Picasso.with(PersonalCircleActivity.this)
                .load(headPicture)
                .placeholder(R.drawable.wzf_photo)
                .error(R.drawable.wzf_photo)
                .into(avatar);
        nickName.setText(nickNameStr);
        age.setText(ageStr);
        // The header is added as not selectable, so taps on it don't reach the item listeners.
        // Because it takes position 0, those listeners go through parent.getItemAtPosition rather
        // than indexing the adapter data directly.
        listView.addHeaderView(headview, null, false);

        // First load. The adapter stays null until a non-empty page arrives, so until then the
        // list shows only the header.
        refreshDataList();

        //下拉刷新
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDataList();
            }
        });

        //上拉加载
        listView.setLoadMoreListener(new LoadMoreListView.LoadDataListener() {
            @Override
            public void loadData() {
                // pageIndex is pre-incremented so the request names the next page; for example,
                // after the first refresh it asks for page 2.
                loadMoreSubscription = ServiceManager.getCircleService().getCircleListSelf(userId, Constants.Count.CIRCLE_COUNT, ++pageIndex,myUserId)
                        .compose(new ThreadCompose<Result<List<CircleMessageResp>>>())
                        .subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                            @Override
                            public void onCompleted() {
                                listView.loadComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Undoes the increment so the next scroll retries the same page.
                                pageIndex--;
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
                                        // An empty page adds nothing and leaves pageIndex
                                        // advanced.
                                        if (listResult.getData().size() != 0) {
                                            // If the first refresh returned nothing, the adapter
                                            // is created here instead, from this page alone.
                                            if (adapter == null) {
                                                adapter = new CircleAdapter(PersonalCircleActivity.this, listResult.getData());
                                                listView.setAdapter(adapter);
                                            } else {
                                                adapter.getData().addAll(listResult.getData());
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }, new Result.OnErrorListener() {
                                    @Override
                                    public void onError() {
                                        // A server-side error result also rolls the page back.
                                        pageIndex--;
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
                // A long press opens a menu dialog built from the post text, and returning true
                // consumes the event.
                MenuFragmentDialog.getInstance(circleMessageResp.getContent())
                        .show(getSupportFragmentManager(), "CopyDialog");
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击进入朋友圈详情
                circleMessageResp = (CircleMessageResp) parent.getItemAtPosition(position);
                Intent intent = new Intent(PersonalCircleActivity.this, CircleDetailActivity.class);
                intent.putExtra("CircleId", circleMessageResp.getCircleId());
                // The detail screen receives both the post id and a type that CommonUtil works out
                // from the post.
                intent.putExtra("Type", CommonUtil.getCircleType(circleMessageResp));
                startActivity(intent);
            }
        });

        //eventbus
        busSubscription = RxBus.get().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof CircleShareEvent) {
                    Context context = ((CircleShareEvent) o).getContext();
                    if (!(context instanceof PersonalCircleActivity)) return;
                    //分享获取消息数据
                    CircleMessageResp shareCircleMessage = ((CircleShareEvent) o).getCircleMessage();
                    CommonUtil.showSharePanel(PersonalCircleActivity.this, shareCircleMessage);
                } else if (o instanceof CircleRewardEvent) {
                    //打赏事件
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleRewardEvent) o).getResp());
                    if (index == -1) return;
                    adapter.getData().set(index, ((CircleRewardEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleCommentClickEvent) {
                    //点击评论
                    boolean fromThisScreen = ((CircleCommentClickEvent) o).getContext() instanceof PersonalCircleActivity;
                    if (!fromThisScreen) return;
                    //点击评论跳转界面
                    Intent intent = new Intent(PersonalCircleActivity.this, CircleCommentActivity.class);
                    intent.putExtra("Resp", ((CircleCommentClickEvent) o).getResp());
                    startActivity(intent);
                } else if (o instanceof CircleCommentEvent) {
                    // Same replace-in-place as for rewards, here for a post whose comments
                    // changed.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleCommentEvent) o).getResp());
                    if (index == -1) return;
                    adapter.getData().set(index, ((CircleCommentEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof CircleLikeEvent) {
                    // Likes use the same lookup and replacement.
                    int index = adapter == null ? -1 : adapter.getData().indexOf(((CircleLikeEvent) o).getResp());
                    if (index == -1) return;
                    adapter.getData().set(index, ((CircleLikeEvent) o).getResp());
                    adapter.notifyDataSetChanged();
                } else if (o instanceof DeleteCircleEvent) {
                    // The contains check makes a delete for a post not in this list, or before the
                    // first page, a no-op.
                    if (adapter != null && adapter.getData().contains(((DeleteCircleEvent) o).getResp())) {
                        adapter.getData().remove(((DeleteCircleEvent) o).getResp());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * This always requests page 1 with size 20 and, on a non-empty result, replaces the whole
     * adapter list. Paging restarts, and a load-more still in flight is cancelled.
     */
    private void refreshDataList() {
        // Cancelling a pending load-more keeps its page from being appended after the list is
        // replaced. loadComplete is called here because the cancelled subscriber never reaches
        // onCompleted to reset the footer.
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
            listView.loadComplete();
        }
        // Reset before the request, so the next load-more asks for page 2.
        pageIndex = 1;
        refreshSubscription = ServiceManager.getCircleService().getCircleListSelf(userId, Constants.Count.CIRCLE_COUNT, 1,myUserId)
                .compose(new ThreadCompose<Result<List<CircleMessageResp>>>())
                .subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks stop the pull-to-refresh spinner, so it stops
                        // whether the request succeeds or fails.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Result<List<CircleMessageResp>> listResult) {

                        // An empty first page, or an error result, keeps whatever was shown before.
                        if (listResult.getReturnValue() == Constants.ReturnValue.SUCCESS && listResult.getData().size() != 0) {
                            if (adapter == null) {
                                adapter = new CircleAdapter(PersonalCircleActivity.this, listResult.getData());
                                listView.setAdapter(adapter);
                            } else {
                                // setData swaps the whole list, which drops any pages that
                                // load-more appended.
                                adapter.setData(listResult.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void initHeadView() {
        inflater = LayoutInflater.from(this);
        // Inflated against listView so it gets that parent's layout params, but not attached;
        // addHeaderView attaches it later.
        headview = inflater.inflate(R.layout.personal_circle_headview, listView, false);
        avatar = (CircleImageView)headview.findViewById(R.id.avatar);
        nickName = (TextView) headview.findViewById(R.id.nickName);
        age = (TextView) headview.findViewById(R.id.age);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that share panels opened from this screen receive
        // their callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the bus subscription stops events from touching this activity's adapter after
        // it is destroyed. The request subscriptions are cancelled so their callbacks don't reach
        // views that have been released.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }
}
