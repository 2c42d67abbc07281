/*
 * Shows one circle post in full: a header matching the post's type, blocks for likes and comment
 * count, a pageable list of comments, and a bottom bar to like, comment and share. onCreate reads
 * the post id and type, adds the type header and calls refreshListData. That call fetches the post
 * with its first comment page, stores it in the shared resp field and fills the headers through
 * initCommonData. Pull-down repeats the fetch, and scrolling to the end calls loadMore, which asks
 * for the page after pageIndex. Likes and deletions update resp and the views in place and post
 * events on RxBus, which also feeds new comments back into the list.
 */
package im.lepu.lepucirclelib.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;
import com.umeng.socialize.UMShareAPI;

import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.adapter.CircleAdapter;
import im.lepu.lepucirclelib.adapter.CircleCommentAdapter;
import im.lepu.lepucirclelib.adapter.CircleRespImageAdapter;
import im.lepu.lepucirclelib.bean.CircleIDReq;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.Comment;
import im.lepu.lepucirclelib.bean.DeleteCommentReq;
import im.lepu.lepucirclelib.bean.LikeUser;
import im.lepu.lepucirclelib.bean.NetUrl;
import im.lepu.lepucirclelib.bean.ResourceImage;
import im.lepu.lepucirclelib.bean.ResourceVideo;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.event.CircleCommentEvent;
import im.lepu.lepucirclelib.event.CircleLikeEvent;
import im.lepu.lepucirclelib.event.DeleteCircleEvent;
import im.lepu.lepucirclelib.event.OnFocusButtonClickListener;
import im.lepu.lepucirclelib.network.OssManager;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.Constants;
import im.lepu.lepucirclelib.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class CircleDetailActivity extends BaseActivity {
	TextView actionTitle;
	TextView actionRight;
	LoadMoreListView listView;
	PullRefreshLayout refreshLayout;
	ImageView commentIcon;
	LinearLayout commentLayout;
	ImageView likeIcon;
	LinearLayout likeLayout;
	LinearLayout rewardLayout;
	LinearLayout shareLayout;

	/**
	 * Number of the last comment page shown. Each refresh sets it back to 1; loadMore raises it
	 * before asking and lowers it again when the page fails or is empty. So after pages 1 and 2 it
	 * holds 2, and the next request asks for 3.
	 */
	private int pageIndex = 1;

	LayoutInflater inflater;
	/**
	 * Created by whichever of refreshListData or loadMore first delivers comments, then reused.
	 * Its data list is edited in place by the bus handler and by comment deletion.
	 */
	CircleCommentAdapter adapter;

	//声明几种不同view
	View multipleImageHeader;
	CircleRespImageAdapter gridImageAdapter;
	View commentHeader;
	View commentHeaderContainer;
	TextView commentCountTV;
	/**
	 * The like and comment headers are inflated once in initCommonData and kept across refreshes;
	 * each container is the part that can be hidden while the header itself stays in the list.
	 */
	View likeHeader;
	View likeHeaderContainer;
	TextView likeCountTV;
	TextView likeNamesTV;
	View singleImageHeader;
	View videoHeader;
	View textHeader;
	View linkHeader;

	/**
	 * Both come from the intent and are -1 when missing; type holds one of the CircleAdapter
	 * view-type constants and picks which of the five header fields is used.
	 */
	long circleId;
	int type;
	Subscription busSubscription;
	Subscription deleteCommentSubscription;
	Subscription loadMoreSubscription;
	Subscription refreshSubscription;
	Subscription deleteCircleSubscription;
	/**
	 * Latest post data. A successful refresh replaces it, and likes, unlikes and comment deletions
	 * change its counts in place, so the counts shown and those sent on the bus come from the same
	 * object.
	 */
	CircleMessageResp resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);

		// A back icon set through LePuCircle replaces the layout's own one.
		if (LePuCircle.getBackButton() != null) {
			ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
			actionBack.setImageResource(LePuCircle.getBackButton());
		}

		actionTitle = (TextView) findViewById(R.id.actionTitle);
		actionRight = (TextView) findViewById(R.id.actionRight);
		listView = (LoadMoreListView) findViewById(R.id.listView);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
		commentIcon = (ImageView) findViewById(R.id.commentIcon);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		likeIcon = (ImageView) findViewById(R.id.likeIcon);
		likeLayout = (LinearLayout) findViewById(R.id.likeLayout);
		rewardLayout = (LinearLayout) findViewById(R.id.rewardLayout);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		inflater = LayoutInflater.from(this);

		actionTitle.setText("详情");

		circleId = getIntent().getLongExtra("CircleId", -1);
		actionRight.setVisibility(View.GONE);
		type = getIntent().getIntExtra("Type", -1);
		// If either extra is missing, the method stops here, so no header is added, nothing is
		// fetched and no listener is set.
		if (circleId == -1 || type == -1) {
			return;
		}

		//根据type来动态插入header
		switch (type) {
			// Headers are added as not selectable, so taps on them reach neither item listener.
			// The type header is added here first, so it stays above the like and comment headers
			// that initCommonData adds later.
			case CircleAdapter.SINGLE_IMAGE:
				singleImageHeader = inflater.inflate(R.layout.circle_header_view_single_image, null);
				listView.addHeaderView(singleImageHeader, null, false);
				break;

			case CircleAdapter.MULTIPLE_IMAGE:
				multipleImageHeader = inflater.inflate(R.layout.circle_header_view_multiple_image, null);
				listView.addHeaderView(multipleImageHeader, null, false);
				break;

			case CircleAdapter.VIDEO:
				videoHeader = inflater.inflate(R.layout.circle_header_view_video, null);
				listView.addHeaderView(videoHeader, null, false);
				break;

			case CircleAdapter.TEXT:
				textHeader = inflater.inflate(R.layout.circle_header_view_text, null);
				listView.addHeaderView(textHeader, null, false);
				break;

			case CircleAdapter.LINK:
				linkHeader = inflater.inflate(R.layout.circle_header_view_link, null);
				listView.addHeaderView(linkHeader, null, false);
				break;
		}

		//进来的时候先刷新下listView
		refreshListData(circleId);

		//下拉刷新
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListData(circleId);
			}
		});

		//上拉加载更多
		listView.setLoadMoreListener(new LoadMoreListView.LoadDataListener() {
			@Override
			public void loadData() {
				loadMore(circleId);
			}
		});

		//接收事件处理
		busSubscription = RxBus.get().toObservable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if (o instanceof CircleCommentEvent) {
					// A deleted comment's event carries only the new count.
					if (((CircleCommentEvent) o).getComment() != null) {
						adapter.getData().add(0, ((CircleCommentEvent) o).getComment());
					}
					adapter.notifyDataSetChanged();
					resp = ((CircleCommentEvent) o).getResp();
					commentCountTV.setText(String.format("评论 %d", resp.getCommentCount()));
				}
			}
		});

		//长按显示一个menu
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition counts the header views, so the position maps onto the comment
				// itself.
				final Comment comment = (Comment) parent.getItemAtPosition(position);
				MenuFragmentDialog.getInstance(comment.getContent()).show(getSupportFragmentManager(), "CopyDialog");
				return true;
			}
		});

		//点击listView条目，自己的评论可删除，否则跳转到评论页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
				final Comment comment = (Comment) parent.getItemAtPosition(position);
				// A comment counts as the user's own only when its user id equals the logged-in
				// id. Comments without a user id always take the reply branch.
				if (comment.getUserId() != null && comment.getUserId().equals(pref.getUserInfo().getUserId())) {//删除
					new AlertDialog.Builder(CircleDetailActivity.this)
							.setMessage("要删除自己的这条评论吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The subscription is kept in a field so that onDestroy can
									// end it if the reply comes after the screen is gone.
									deleteCommentSubscription = ServiceManager.getCircleService()
											.deleteComment(new DeleteCommentReq(pref.getUserInfo().getUserId(), comment.getId()))
											.compose(new ThreadCompose<Result>())
											.subscribe(new Action1<Result>() {
												@Override
												public void call(Result result) {
													// A comment the server did not delete stays, with its message shown.
													if (result.getReturnValue() != Constants.ReturnValue.SUCCESS) {
														CommonUtil.showToast(result.getErrMsg());
														return;
													}
													// The comment is removed and the count lowered
													// locally instead of fetching again, so a count of 5
													// shows 4 at once.
													adapter.getData().remove(comment);
													adapter.notifyDataSetChanged();
													resp.setCommentCount(resp.getCommentCount() - 1);
													commentCountTV.setText(String.format("评论 %d", resp.getCommentCount()));
													RxBus.get().send(new CircleCommentEvent(resp, null));//通知其他页评论数改变
												}
											}, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {
													// Network failures leave the list unchanged and show
													// the throwable's message.
													throwable.printStackTrace();
													CommonUtil.showToast(throwable.getMessage());
												}
											});

								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {//评论
					// Opens the comment page as a reply, passing the post along with the id and
					// nickname of the person being answered.
					Intent intent = new Intent(CircleDetailActivity.this, CircleCommentActivity.class);
					intent.putExtra("Resp", resp);
					intent.putExtra("ReplyUserID", comment.getUserId());
					intent.putExtra("ReplyUserName", comment.getNickName());
					startActivity(intent);
				}

			}
		});
	}

	//公共部分
	private void initCommonData(View view) {
		// Fills the author part of the given header from resp and binds the bottom bar. It runs on
		// every successful refresh, so listeners are set again each time. Like and comment headers
		// are added only if not yet attached.
		SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
		Uri uri = null;
		// Any exception while building the address, such as missing user info, leaves uri null, so
		// the avatar shows no picture.
		try {
			uri = Uri.parse(resp.getUserInfo().getHeadPicture() + OssManager.IMAGE_STYLE_BIG);
		} catch (Exception e) {

		}
		avatar.setImageURI(uri);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the host app sets no user page, a tap on the avatar does nothing.
				if (LePuCircle.getUserPage() == null) {
					return;
				}
				Intent intent = new Intent(CircleDetailActivity.this, LePuCircle.getUserPage());
				intent.putExtra(LePuCircle.ARG_USER_ID, resp.getUserInfo().getUserId());
				startActivity(intent);
			}
		});
		final RoundTextView focusButton = (RoundTextView) view.findViewById(R.id.focusButton);
		TextView userName = (TextView) view.findViewById(R.id.nickName);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView content = (TextView) view.findViewById(R.id.content);
		View deleteButton = view.findViewById(R.id.deleteButton);
		View positionLayout = view.findViewById(R.id.positionLayout);
		TextView position = (TextView) view.findViewById(R.id.position);

		// The position row shows only when the post carries a position.
		if (resp.getPosition() == null) {
			positionLayout.setVisibility(View.GONE);
		} else {
			positionLayout.setVisibility(View.VISIBLE);
			position.setText(resp.getPosition().getAddress());
		}

		if (likeHeader == null) {
			likeHeader = inflater.inflate(R.layout.circle_header_view_like_layout, listView, false);
			likeHeaderContainer = likeHeader.findViewById(R.id.container);
			likeCountTV = (TextView) likeHeader.findViewById(R.id.likeCount);
			likeNamesTV = (TextView) likeHeader.findViewById(R.id.likeNames);
		}

		// A header with no parent is not in the list yet; this check keeps a later refresh from
		// adding it twice.
		if (likeHeader.getParent() == null) {
			listView.addHeaderView(likeHeader, null, false);
		}
		List<LikeUser> likeUsers = resp.getLikeUsers();
		if (likeUsers != null && !likeUsers.isEmpty()) {
			likeCountTV.setText(String.format("赞 %d", resp.getLikeCount()));
			// Each name is followed by a comma and the last comma is cut, so users A and B give
			// "A,B," and then "A,B". The list is not empty here, so there is always a comma to
			// cut.
			String likeNames = "";
			for (LikeUser likeUser : likeUsers) {
				likeNames += (likeUser.getNickName() + ",");
			}
			likeNames = likeNames.substring(0, likeNames.length() - 1);
			likeNamesTV.setText(likeNames);
			likeHeaderContainer.setVisibility(View.VISIBLE);
		} else {
			// With no likes the whole like block is hidden. doLike or a refresh with likes shows it
			// again.
			likeHeaderContainer.setVisibility(View.GONE);
		}

		if (commentHeader == null) {
			commentHeader = inflater.inflate(R.layout.circle_header_view_comment_layout, listView, false);
			commentHeaderContainer = commentHeader.findViewById(R.id.container);
			commentCountTV = (TextView) commentHeader.findViewById(R.id.commentCount);
		}
		if (commentHeader.getParent() == null) {
			listView.addHeaderView(commentHeader, null, false);
		}
		commentCountTV.setText(String.format("评论 %d", resp.getCommentCount()));

		// Only the author, with isOwn equal to 1, sees the delete button.
		if (resp.getIsOwn() == 1) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(CircleDetailActivity.this)
							.setMessage("确定要删除吗?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On success a DeleteCircleEvent tells other screens to drop
									// the post and this screen closes. Failures are only printed.
									deleteCircleSubscription = ServiceManager.getCircleService()
											.deleteCircle(new CircleIDReq(pref.getUserInfo().getUserId(), resp.getCircleId()))
											.compose(new ThreadCompose<Result>())
											.subscribe(new Action1<Result>() {
												@Override
												public void call(Result result) {
													result.handleResult(new Result.OnCorrectListener() {
														@Override
														public void onCorrect() {
															RxBus.get().send(new DeleteCircleEvent(resp));
															finish();
														}
													});
												}
											}, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {
													throwable.printStackTrace();
												}
											});
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			});
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		// The follow button needs a listener from the host app, which gets the author's id.
		// INVISIBLE keeps the button's space in the layout, unlike GONE.
		OnFocusButtonClickListener onFocusButtonClickListener = LePuCircle.getOnFocusButtonClickListener();
		if (onFocusButtonClickListener != null) {
			if (resp.getIsFriend() == 1 || resp.getIsOwn() == 1) {//只有非好友且非本人的情况才显示关注按钮
				focusButton.setVisibility(View.INVISIBLE);
			} else {
				focusButton.setVisibility(View.VISIBLE);
			}
			focusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFocusButtonClickListener.onFocusButtonClicked(v, resp.getUserInfo().getUserId());
				}
			});
		} else {
			focusButton.setVisibility(View.INVISIBLE);
		}

		// A liked post shows the host's like icon and any other post the library's default icon;
		// doLike and doNotLike swap them the same way.
		if (resp.getIsLike() == 1) {
			likeIcon.setImageResource(LePuCircle.getLikeButton());
		} else {
			likeIcon.setImageResource(R.drawable.like_icon);
		}
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Off until the reply, so a second tap cannot send the same request twice.
				likeLayout.setEnabled(false);
				// The choice reads resp.getIsLike() at tap time, which the like calls update on
				// success, so taps switch between like and unlike. onCompleted or onError in those
				// calls turns the layout back on.
				if (resp.getIsLike() == 1) {
					doNotLike(resp);
				} else {
					doLike(resp);
				}
			}
		});

		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment page with only the post, so the comment is not a reply to
				// anyone.
				Intent intent = new Intent(CircleDetailActivity.this, CircleCommentActivity.class);
				intent.putExtra("Resp", resp);
				startActivity(intent);
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share panel's results come back through onActivityResult below.
				CommonUtil.showSharePanel(CircleDetailActivity.this, resp);
			}
		});
		userName.setText(resp.getUserInfo().getNickName());
		// The post time is shown as an interval counted back from now.
		time.setText(CommonUtil.getTimeIntervalFromNow(resp.getTime()));
		content.setText(resp.getContent());
		// A long press on the post text opens the same menu dialog that comments use, this time
		// with the post's text.
		content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MenuFragmentDialog.getInstance(resp.getContent()).show(getSupportFragmentManager(), "MenuDialog");
				return true;
			}
		});
	}

	/**
	 * Asks for page ++pageIndex of COMMENT_COUNT comments. loadComplete is called when the stream
	 * ends either way, so the list can trigger the next load.
	 */
	private void loadMore(long circleId) {
		loadMoreSubscription = ServiceManager.getCircleService()
				.getCommentCircleById(circleId, Constants.Count.COMMENT_COUNT, ++pageIndex, pref.getUserInfo().getUserId())
				.compose(new ThreadCompose<Result<List<Comment>>>())
				.subscribe(new Subscriber<Result<List<Comment>>>() {
					@Override
					public void onCompleted() {
						listView.loadComplete();
					}

					@Override
					public void onError(Throwable e) {
						// A failed request lowers the page back, so the next scroll asks for the
						// same page again.
						pageIndex--;
						listView.loadComplete();
					}

					@Override
					public void onNext(final Result<List<Comment>> listResult) {
						listResult.handleResult(new Result.OnCorrectListener() {
							@Override
							public void onCorrect() {
								// An empty page means no more comments. Lowering pageIndex (3 back
								// to 2) makes the next scroll try page 3 again instead of skipping
								// ahead.
								if (listResult.getData().isEmpty()) {
									pageIndex--;
									return;
								}
								// If the first refresh has not delivered yet, this page becomes
								// the adapter's whole content.
								if (adapter == null) {
									adapter = new CircleCommentAdapter(CircleDetailActivity.this, listResult.getData());
									listView.setAdapter(adapter);
								} else {
									adapter.getData().addAll(listResult.getData());
									adapter.notifyDataSetChanged();
								}
							}
						}, new Result.OnErrorListener() {
							@Override
							public void onError() {
								// A server error also lowers the page, and its message is shown.
								pageIndex--;
								CommonUtil.showToast(listResult.getErrMsg());
							}
						});
					}
				});

	}

	private void refreshListData(long circleId) {
		// Fetches the post with its first COMMENT_COUNT comments. Whether the stream ends well or
		// not, the spinner stops and pageIndex goes back to 1. The comments from this reply are
		// page 1, so the next loadMore asks for page 2.
		refreshSubscription = ServiceManager.getCircleService()
				.getCircleInfo(pref.getUserInfo().getUserId(),
						circleId,
						Constants.Count.COMMENT_COUNT)
				.compose(new ThreadCompose<Result<CircleMessageResp>>())
				.subscribe(new Subscriber<Result<CircleMessageResp>>() {
					@Override
					public void onCompleted() {
						refreshLayout.setRefreshing(false);
						pageIndex = 1;
					}

					@Override
					public void onError(Throwable e) {
						refreshLayout.setRefreshing(false);
						pageIndex = 1;
						e.printStackTrace();
					}

					@Override
					public void onNext(Result<CircleMessageResp> circleMessageRespResult) {
						// An error result, such as for a removed post, only shows its message.
						if (circleMessageRespResult.getReturnValue() != Constants.ReturnValue.SUCCESS) {
							CommonUtil.showToast(circleMessageRespResult.getErrMsg());
							return;
						}
						// The listeners bound in initCommonData read this field when tapped, so
						// after a refresh they act on the new data.
						resp = circleMessageRespResult.getData();
						final List<ResourceImage> images = resp.getImages();
						//初始化相应布局
						switch (type) {
							case CircleAdapter.SINGLE_IMAGE:
								// The author part is filled before the type-specific checks, so a
								// post with no images still gets its author, likes and bar before
								// the break.
								initCommonData(singleImageHeader);
								SimpleDraweeView draweeView = (SimpleDraweeView) singleImageHeader.findViewById(R.id.image);
								if (images == null || images.isEmpty()) {
									break;
								}
								String url = images.get(0).getUrl();
								Uri uri = null;
								try {
									uri = Uri.parse(url + OssManager.IMAGE_STYLE_BIG);
								} catch (Exception e) {

								}
								draweeView.setImageURI(uri);
								// All image addresses go to the preview, which opens at the first
								// one.
								final ArrayList<String> imagesStringArrayList = new ArrayList<>();
								for (ResourceImage image : images) {
									imagesStringArrayList.add(image.getUrl());
								}
								draweeView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailActivity.this, PhotoPreviewActivity.class);
										intent.putStringArrayListExtra("select_result", imagesStringArrayList);
										intent.putExtra("ImageIndex", 0);
										startActivity(intent);
									}
								});
								break;

							case CircleAdapter.MULTIPLE_IMAGE:
								initCommonData(multipleImageHeader);
								NoScrollGridView gridView = (NoScrollGridView) multipleImageHeader.findViewById(R.id.gridView);
								if (images == null || images.isEmpty()) {
									break;
								}
								// The grid adapter is created on the first refresh and gets new
								// data on later ones.
								if (gridImageAdapter == null) {
									gridImageAdapter = new CircleRespImageAdapter(CircleDetailActivity.this, images);
									gridView.setAdapter(gridImageAdapter);
								} else {
									gridImageAdapter.setData(images);
									gridImageAdapter.notifyDataSetChanged();
								}
								final ArrayList<String> gridImagesStringArrayList = new ArrayList<>();
								for (ResourceImage image : images) {
									gridImagesStringArrayList.add(image.getUrl());
								}
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(CircleDetailActivity.this, PhotoPreviewActivity.class);
										intent.putStringArrayListExtra("select_result", gridImagesStringArrayList);
										// The tapped grid position is the index the preview opens
										// at.
										intent.putExtra("ImageIndex", position);
										startActivity(intent);
									}
								});
								break;

							case CircleAdapter.VIDEO:
								initCommonData(videoHeader);
								SimpleDraweeView cover = (SimpleDraweeView) videoHeader.findViewById(R.id.cover);
								ImageView playButton = (ImageView) videoHeader.findViewById(R.id.playButton);
								final ResourceVideo video = resp.getVideo();
								// Without a video, the cover and play button stay unbound.
								if (video == null) {
									break;
								}
								Uri coverUri = null;
								try {
									coverUri = Uri.parse(video.getCover() + OssManager.IMAGE_STYLE_BIG);
								} catch (Exception e) {

								}
								cover.setImageURI(coverUri);
								playButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CircleDetailActivity.this, VideoActivity.class);
										intent.putExtra("VideoUrl", video.getUrl());
										startActivity(intent);
									}
								});
								break;

							case CircleAdapter.TEXT:
								initCommonData(textHeader);
								break;

							case CircleAdapter.LINK:
								initCommonData(linkHeader);
								SimpleDraweeView linkIcon = (SimpleDraweeView) linkHeader.findViewById(R.id.linkIcon);
								TextView linkTitle = (TextView) linkHeader.findViewById(R.id.linkTitle);
								Uri linkIconUri = null;
								NetUrl netUrl = resp.getNetUrl();
								// When parsing fails the stack trace is printed and the icon is
								// given a null address.
								try {
									linkIconUri = Uri.parse(netUrl.getImage());
								} catch (Exception e) {
									e.printStackTrace();
								}
								linkIcon.setImageURI(linkIconUri);
								linkTitle.setText(netUrl.getTitle());
								break;
						}
						//填充评论listView
						if (adapter == null) {
							adapter = new CircleCommentAdapter(CircleDetailActivity.this, resp.getComments());
							listView.setAdapter(adapter);
						} else {
							adapter.setData(resp.getComments());
							adapter.notifyDataSetChanged();
						}

					}
				});
	}

	/**
	 * Sends a like for the post. On success it marks resp liked, adds one to the count, swaps the
	 * icon, appends the user's nickname to the names, shows the like block and posts a
	 * CircleLikeEvent. Both onCompleted and onError turn the like layout back on after the click
	 * turned it off.
	 */
	private void doLike(final CircleMessageResp resp) {
		ServiceManager.getCircleService()
				.doLike(new CircleIDReq(pref.getUserInfo().getUserId(), resp.getCircleId()))
				.compose(new ThreadCompose<Result>())
				.subscribe(new Subscriber<Result>() {
								   @Override
								   public void onCompleted() {
									   likeLayout.setEnabled(true);
								   }

								   @Override
								   public void onError(Throwable e) {
									   e.printStackTrace();
									   likeLayout.setEnabled(true);
								   }

								   @Override
								   public void onNext(Result result) {
									   result.handleResult(new Result.OnCorrectListener() {
										   @Override
										   public void onCorrect() {
											   // Marking resp liked makes the next tap call
											   // doNotLike.
											   resp.setIsLike(1);
											   resp.setLikeCount(resp.getLikeCount() + 1);
											   likeIcon.setImageResource(LePuCircle.getLikeButton());
											   likeCountTV.setText(String.format("赞 %d", resp.getLikeCount()));
											   RxBus.get().send(new CircleLikeEvent(resp));
											   // Appends to the text already shown instead of
											   // rebuilding it from resp, so "A" becomes "A,Me" and
											   // an empty text becomes "Me".
											   String likeNames = likeNamesTV.getText().toString().trim();
											   if (likeNames.isEmpty()) {
												   likeNamesTV.append(pref.getUserInfo().getNickName());
											   } else {
												   likeNamesTV.append("," + pref.getUserInfo().getNickName());
											   }
											   // The block may have been hidden because nobody
											   // liked the post before.
											   likeHeaderContainer.setVisibility(View.VISIBLE);
										   }
									   });
								   }
							   }
				);

	}

	/**
	 * Reverses doLike: on success it clears the like flag, takes one from the count (3 becomes 2),
	 * resets the icon, posts a CircleLikeEvent and removes the user's nickname from the names
	 * shown. The like layout is turned back on when the stream ends.
	 */
	private void doNotLike(final CircleMessageResp resp) {
		ServiceManager.getCircleService()
				.doNotLike(new CircleIDReq(pref.getUserInfo().getUserId(), resp.getCircleId()))
				.compose(new ThreadCompose<Result>())
				.subscribe(new Subscriber<Result>() {
					@Override
					public void onCompleted() {
						likeLayout.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						likeLayout.setEnabled(true);
					}

					@Override
					public void onNext(Result result) {
						result.handleResult(new Result.OnCorrectListener() {
							@Override
							public void onCorrect() {
								resp.setIsLike(0);
								resp.setLikeCount(resp.getLikeCount() - 1);
								likeIcon.setImageResource(R.drawable.like_icon);
								RxBus.get().send(new CircleLikeEvent(resp));
								String userName = pref.getUserInfo().getNickName();
								String likeNames = likeNamesTV.getText().toString();
								// If the text is longer than the user's own name, other names are
								// shown too, so the whole name is removed with one of its commas,
								// wherever it stands. For example, "A,B" or "B,A" with name B
								// becomes "A". Otherwise the text is just the name, and it becomes
								// empty.
								if (likeNames.length() > userName.length()) {
									likeNames = ("," + likeNames + ",").replace("," + userName + ",", ",").replaceAll("^,|,$", "");
								} else {
									likeNames = likeNames.replace(userName, "");
								}
								likeNamesTV.setText(likeNames);
								likeCountTV.setText(String.format("赞 %d", resp.getLikeCount()));
								// Once no names are left, the whole like block is hidden, as
								// initCommonData does for a post with no likes.
								if (likeNames.isEmpty()) {
									likeHeaderContainer.setVisibility(View.GONE);
								}
							}
						});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI so the share panel opened from the bar gets its
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Ends every subscription kept in a field that is still active, so late replies and bus
		// events do not touch the views of a destroyed screen. The bus subscription would
		// otherwise keep receiving events.
		super.onDestroy();
		if (busSubscription != null && !busSubscription.isUnsubscribed()) {
			busSubscription.unsubscribe();
		}
		if (deleteCommentSubscription != null && !deleteCommentSubscription.isUnsubscribed()) {
			deleteCommentSubscription.unsubscribe();
		}
		if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
			loadMoreSubscription.unsubscribe();
		}
		if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
			refreshSubscription.unsubscribe();
		}
		if (deleteCircleSubscription != null && !deleteCircleSubscription.isUnsubscribed()) {
			deleteCircleSubscription.unsubscribe();
		}
	}
}
