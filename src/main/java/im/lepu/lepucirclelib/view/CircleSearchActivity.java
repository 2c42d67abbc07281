/*
 * Searches circle posts by keyword and shows the results in a paged list whose rows stay in sync
 * with events arriving on RxBus. searchCircle resets pageIndex to 1, records the keyword in
 * searchedKeyWords and replaces the list contents. The load-more listener requests the following
 * page of that recorded keyword and appends it, rolling pageIndex back when the page fails or
 * comes back empty. The adapter is created on the first successful response and is then shared by
 * both request paths and by the bus handlers. The bus subscription is made in onCreate and
 * released in onDestroy.
 */
package im.lepu.lepucirclelib.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.umeng.socialize.UMShareAPI;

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
import im.lepu.lepucirclelib.network.CircleService;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.RxBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class CircleSearchActivity extends BaseActivity {

    EmojiconEditText keywordsEdit;

    LoadMoreListView listView;

    CircleAdapter adapter;

    /**
     * One-based number of the last page requested. A search sets it to 1; load-more increments it
     * before the request and decrements it again when that page errors, is empty or returns
     * another value.
     */
    int pageIndex = 1;
    /** the keyword of the last search, which load-more pages follow */
    String searchedKeyWords = "";

    /**
     * Shown only for a fresh search; load-more relies on the list's own loading state instead.
     */
    ProgressDialog pd;

    /**
     * Held so that onDestroy can stop bus events from reaching this activity.
     */
    Subscription busSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_search);

        keywordsEdit = (EmojiconEditText) findViewById(R.id.keywords);
        listView = (LoadMoreListView) findViewById(R.id.listView);

        // The right-hand action button starts a fresh search from page 1 with the current text.
        findViewById(R.id.actionRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCircle();
            }
        });

        initSubscriber();

        keywordsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key calls this on key down and again on key up; only one search
                // is started.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchCircle();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast assumes every adapter item is a CircleMessageResp; the detail screen
                // receives its circle id and the type derived from the post.
                CircleMessageResp circleMessageResp = (CircleMessageResp) parent.getItemAtPosition(position);

                Intent intent = new Intent(CircleSearchActivity.this, CircleDetailActivity.class);
                intent.putExtra("CircleId", circleMessageResp.getCircleId());
                intent.putExtra("Type", CommonUtil.getCircleType(circleMessageResp));
                startActivity(intent);
            }
        });

        listView.setLoadMoreListener(new LoadMoreListView.LoadDataListener() {

            @Override
            public void loadData() {
                // The next page is of the last search's keyword, even if the text was edited
                // since.
                final String keyWords = searchedKeyWords;

                // The pre-increment means that after a search (pageIndex 1) the first load-more
                // asks for page 2. If that request fails, onError brings pageIndex back to 1, so
                // the next scroll asks for page 2 again.
                ServiceManager.getCircleService()
                        .searchCircleContent(pref.getUserInfo().getUserId(), keyWords, Constants.Count.CIRCLE_COUNT, ++pageIndex)
                        .compose(new ThreadCompose<Result<List<CircleMessageResp>>>())
                        .subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                            @Override
                            public void onCompleted() {
                                // loadComplete must run on every finished request, success or
                                // failure, or the list will not trigger further loads.
                                CommonUtil.closeSoftKeyboard(CircleSearchActivity.this, keywordsEdit);
                                listView.loadComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                pageIndex--;
                                listView.loadComplete();
                                CommonUtil.closeSoftKeyboard(CircleSearchActivity.this, keywordsEdit);
                            }

                            @Override
                            public void onNext(final Result<List<CircleMessageResp>> listResult) {

                                listResult.handleResult(new Result.OnCorrectListener() {
                                    @Override
                                    public void onCorrect() {
                                        switch (listResult.getReturnValue()){
                                            case Constants.ReturnValue.SUCCESS:{
                                                List<CircleMessageResp> data = listResult.getData();

                                                // The adapter is still null here only if no search
                                                // has succeeded yet, in which case this page becomes
                                                // the whole list.
                                                if(adapter == null) {
                                                    adapter = new CircleAdapter(CircleSearchActivity.this, data);
                                                    adapter.setKeyWords(keyWords);
                                                    listView.setAdapter(adapter);
                                                }else{
                                                    // Later pages are appended to the rows already
                                                    // shown, not swapped in. The keyword is passed along
                                                    // with them.
                                                    adapter.getData().addAll(data);
                                                    adapter.setKeyWords(keyWords);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                break;
                                            }
                                            // NO_CONTENT clears the list and rolls the page
                                            // back. Returning to the previous page means the next
                                            // scroll asks for the same page again.
                                            case Constants.ReturnValue.NO_CONTENT: {
                                                if(adapter != null) {
                                                    adapter.setData(null);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                pageIndex--;
                                                break;
                                            }
                                            // Any other return value keeps the rows, rolls the
                                            // page back and shows the server's error message.
                                            default:
                                                pageIndex--;
                                                CommonUtil.showToast(listResult.getErrMsg());
                                                break;
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void initSubscriber() {
        // Receives every object on the bus and acts by event type. Share and comment-click events
        // are handled only when their context is this activity, so other screens listening on the
        // same bus do not also respond. Reward, comment and like events replace the matching row,
        // found through CircleMessageResp.equals, with the updated object; a post not in the
        // results is ignored. Delete events remove the matching row if present.
        busSubscription = RxBus.get().toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(o instanceof CircleShareEvent){

                            Context context = ((CircleShareEvent) o).getContext();
                            if((context instanceof CircleSearchActivity) == false){
                                return;
                            }

                            CircleMessageResp circleMessage = ((CircleShareEvent) o).getCircleMessage();
                            CommonUtil.showSharePanel(CircleSearchActivity.this, circleMessage);

                        }else if(o instanceof CircleRewardEvent){
                            // indexOf returns -1 when the rewarded post is not among the current
                            // search results, and the event is then ignored.
                            int index = adapter.getData().indexOf(((CircleRewardEvent) o).getResp());
                            if(index == -1){
                                return;
                            }
                            adapter.getData().set(index, ((CircleRewardEvent) o).getResp());
                            adapter.notifyDataSetChanged();

                        }else if(o instanceof CircleCommentClickEvent){

                            boolean fromThisScreen = ((CircleCommentClickEvent) o).getContext() instanceof CircleSearchActivity;
                            if(fromThisScreen == false){
                                return;
                            }

                            Intent intent = new Intent(CircleSearchActivity.this, CircleCommentActivity.class);
                            intent.putExtra("Resp", ((CircleCommentClickEvent) o).getResp());
                            startActivity(intent);
                        }else if(o instanceof CircleCommentEvent){

                            int index = adapter.getData().indexOf(((CircleCommentEvent) o).getResp());
                            if(index == -1){
                                return;
                            }
                            adapter.getData().set(index, ((CircleCommentEvent) o).getResp());
                            adapter.notifyDataSetChanged();
                        }else if(o instanceof CircleLikeEvent){
                            int index = adapter.getData().indexOf(((CircleLikeEvent) o).getResp());
                            if(index == -1){
                                return;
                            }
                            adapter.getData().set(index, ((CircleLikeEvent) o).getResp());
                            adapter.notifyDataSetChanged();

                        }else if(o instanceof DeleteCircleEvent){
                            // The contains check limits the redraw to deletions that actually
                            // affect the visible results.
                            if(adapter.getData().contains(((DeleteCircleEvent) o).getResp())) {
                                adapter.getData().remove(((DeleteCircleEvent) o).getResp());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the trimmed text, so surrounding spaces do not change the query, and always starts
     * again from page 1.
     */
    private void searchCircle() {
        final String keyWords = keywordsEdit.getText().toString().trim();
        CircleService circleService = ServiceManager.getCircleService();
        String userId = pref.getUserInfo().getUserId();
        pageIndex = 1;
        // Recorded so that load-more keeps paging this query even if the text field is edited
        // afterwards.
        searchedKeyWords = keyWords;

        circleService.searchCircleContent(userId, keyWords, Constants.Count.CIRCLE_COUNT, pageIndex)
                .compose(new ThreadCompose<Result<List<CircleMessageResp>>>())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        pd = ProgressDialog.show(CircleSearchActivity.this, null, "正在加载");
                        pd.setCancelable(true);
                    }
                })
                .subscribe(new Subscriber<Result<List<CircleMessageResp>>>() {
                    @Override
                    public void onCompleted() {
                        // The dialog may already have been dismissed by the user, hence the
                        // isShowing check before dismissing.
                        if(pd != null && pd.isShowing()){
                            pd.dismiss();
                        }
                        CommonUtil.closeSoftKeyboard(CircleSearchActivity.this, keywordsEdit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(pd != null && pd.isShowing()){
                            pd.dismiss();
                        }
                        CommonUtil.closeSoftKeyboard(CircleSearchActivity.this, keywordsEdit);
                    }

                    @Override
                    public void onNext(final Result<List<CircleMessageResp>> listResult) {
                        listResult.handleResult(new Result.OnCorrectListener() {
                            @Override
                            public void onCorrect() {
                                switch (listResult.getReturnValue()){
                                    case Constants.ReturnValue.SUCCESS:{
                                        List<CircleMessageResp> data = listResult.getData();

                                        if(adapter == null) {
                                            adapter = new CircleAdapter(CircleSearchActivity.this, data);
                                            adapter.setKeyWords(keyWords);
                                            listView.setAdapter(adapter);
                                        }else{
                                            // A new search replaces the old rows with its first
                                            // page instead of appending.
                                            adapter.setData(data);
                                            adapter.setKeyWords(keyWords);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                    // NO_CONTENT clears the results. Unlike load-more, this
                                    // path leaves pageIndex unchanged because it was just reset to
                                    // 1.
                                    case Constants.ReturnValue.NO_CONTENT: {
                                        if(adapter != null) {
                                            adapter.setData(null);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                    // Other return values leave the current list untouched and
                                    // only show the server's message.
                                    default:
                                        CommonUtil.showToast(listResult.getErrMsg());
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so that share flows opened from the share
        // panel receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling handlers that touch this destroyed activity's
        // views and adapter.
        if(busSubscription != null && busSubscription.isUnsubscribed() == false){
            busSubscription.unsubscribe();
        }
    }
}
