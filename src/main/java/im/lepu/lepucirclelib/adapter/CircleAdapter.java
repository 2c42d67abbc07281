/*
 * Turns a list of circle posts into ListView rows, choosing one of five row layouts for each post
 * from its type and image count. getView inflates or recycles the layout for that kind, takes the
 * matching holder from the view tag, and hands it to initCommonData for the parts every row
 * shares. It then fills the area that only that kind has: images, a video cover, or a link card.
 * Taps on avatars, images, videos and links start activities from the hosting Activity, while
 * comment and share taps are sent out as RxBus events. Delete and like requests go through
 * ServiceManager; on success they change the shared data list or the post object in place, send an
 * RxBus event, and call notifyDataSetChanged to redraw.
 */
package im.lepu.lepucirclelib.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;

import im.lepu.lepucirclelib.LePuCircle;
import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.CircleIDReq;
import im.lepu.lepucirclelib.bean.CircleMessageResp;
import im.lepu.lepucirclelib.bean.NetUrl;
import im.lepu.lepucirclelib.bean.ResourceImage;
import im.lepu.lepucirclelib.bean.Result;
import im.lepu.lepucirclelib.bean.UserInfo;
import im.lepu.lepucirclelib.event.CircleCommentClickEvent;
import im.lepu.lepucirclelib.event.CircleLikeEvent;
import im.lepu.lepucirclelib.event.CircleShareEvent;
import im.lepu.lepucirclelib.event.DeleteCircleEvent;
import im.lepu.lepucirclelib.event.OnFocusButtonClickListener;
import im.lepu.lepucirclelib.network.OssManager;
import im.lepu.lepucirclelib.network.ServiceManager;
import im.lepu.lepucirclelib.network.ThreadCompose;
import im.lepu.lepucirclelib.util.CommonUtil;
import im.lepu.lepucirclelib.util.PreferenceUtil;
import im.lepu.lepucirclelib.util.RxBus;
import im.lepu.lepucirclelib.util.TextUtilTools;
import im.lepu.lepucirclelib.view.CircleSearchActivity;
import im.lepu.lepucirclelib.view.NoScrollGridView;
import im.lepu.lepucirclelib.view.PhotoPreviewActivity;
import im.lepu.lepucirclelib.view.VideoActivity;
import im.lepu.lepucirclelib.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

public class CircleAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType. ListView keeps a separate pool of recycled rows
     * for each code, so the values must stay in 0 to getViewTypeCount() - 1, and each code must
     * keep to one layout and one holder class.
     */
    public static final int SINGLE_IMAGE = 0;
    public static final int MULTIPLE_IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int TEXT = 3;
    public static final int LINK = 4;

    LayoutInflater inflater;
    /**
     * The caller's list is stored as is, so the removal done after a successful delete also
     * changes the caller's list.
     */
    List<CircleMessageResp> data;
    /**
     * An Activity rather than a plain Context, since it starts activities and builds dialogs, and
     * it is checked against CircleSearchActivity to decide on keyword highlighting.
     */
    Activity context;
    /**
     * Read once in the constructor. Its user id goes into every delete, like and unlike request,
     * so a user change after construction is not picked up by this adapter.
     */
    private UserInfo me;
    /**
     * Search terms to highlight in post text. They are used only when the hosting activity is a
     * CircleSearchActivity and the value is not empty.
     */
    private String keyWords;

    /**
     * Only stores the terms; rows already on screen keep their old text until the list is redrawn,
     * for example by notifyDataSetChanged.
     */
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public CircleAdapter(Activity context, List<CircleMessageResp> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        me = PreferenceUtil.getInstance(context).getUserInfo();
    }

    public List<CircleMessageResp> getData() {
        return data;
    }

    /**
     * Swaps the list reference without notifying the ListView, so the caller must call
     * notifyDataSetChanged afterwards or the view keeps showing the old rows.
     */
    public void setData(List<CircleMessageResp> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the post's circle id rather than its position, so an item keeps the same id
        // when posts before it are removed.
        return data.get(position).getCircleId();
    }

    @Override
    public int getItemViewType(int position) {
        int type = data.get(position).getType();
        if (type == 1) {
            if (data.get(position).getImages().size() > 1) {
                return MULTIPLE_IMAGE;
            } else {
                return SINGLE_IMAGE;
            }
        } else if (type == 0) {
            return TEXT;
        } else if(type==3){
            return LINK;
        }else {
            return VIDEO;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final because the click listeners built below read the post later, when the
        // user taps.
        final CircleMessageResp circleMessageResp = data.get(position);
        List<ResourceImage> images = circleMessageResp.getImages();
        SingleImageViewHolder singleImageViewHolder = null;
        MultipleImageViewHolder multipleImageViewHolder = null;
        VideoViewHolder videoViewHolder = null;
        BaseViewHolder textViewHolder = null;
        LinkViewHolder linkViewHolder = null;
        // Each case follows the same pattern. With no recycled view it inflates its own layout and
        // stores a new holder in the tag; otherwise it reuses the holder from the tag. The cast
        // holds because ListView only passes back a convertView made for the same view type.
        switch (getItemViewType(position)) {
            case SINGLE_IMAGE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_item_single_image, parent, false);
                    singleImageViewHolder = new SingleImageViewHolder(convertView);
                    convertView.setTag(singleImageViewHolder);
                } else {
                    singleImageViewHolder = (SingleImageViewHolder) convertView.getTag();
                }
                // Shared parts are filled before the image area, so both run on every bind.
                initCommonData(circleMessageResp, singleImageViewHolder);
                // When the list is empty, the image and the click listener from the previous use
                // of this recycled view are cleared.
                if (images != null && !images.isEmpty()) {
                    // The full URL list goes to the preview screen so the user can page through
                    // every image, even though this row shows only the first one.
                    final ArrayList<String> imagesStringArrayList = new ArrayList<>();
                    for (ResourceImage image : images) {
                        imagesStringArrayList.add(image.getUrl());
                    }
                    Uri uri = null;
                    try {
                        // The big image style is appended to the first image's URL. If parsing
                        // throws, uri stays null and the view shows no image.
                        uri = Uri.parse(images.get(0).getUrl() + OssManager.IMAGE_STYLE_BIG);
                    } catch (Exception ignored) {
                    }
                    singleImageViewHolder.image.setImageURI(uri);
                    singleImageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PhotoPreviewActivity.class);
                            intent.putStringArrayListExtra("select_result", imagesStringArrayList);
                            // The single-image row opens the preview at the first image.
                            intent.putExtra("ImageIndex", 0);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    singleImageViewHolder.image.setImageURI((Uri) null);
                    singleImageViewHolder.image.setOnClickListener(null);
                }
                break;
            case MULTIPLE_IMAGE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_item_multiple_image, parent, false);
                    multipleImageViewHolder = new MultipleImageViewHolder(convertView);
                    convertView.setTag(multipleImageViewHolder);
                } else {
                    multipleImageViewHolder = (MultipleImageViewHolder) convertView.getTag();
                }
                initCommonData(circleMessageResp, multipleImageViewHolder);
                if (images != null && !images.isEmpty()) {
                    final ArrayList<String> imagesStringArrayList = new ArrayList<>();
                    for (ResourceImage image : images) {
                        imagesStringArrayList.add(image.getUrl());
                    }
                    // A new grid adapter is made on each bind, so a recycled row does not keep the
                    // previous post's images in its grid.
                    CircleRespImageAdapter adapter = new CircleRespImageAdapter(context, images);
                    multipleImageViewHolder.gridView.setAdapter(adapter);
                    multipleImageViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(context, PhotoPreviewActivity.class);
                            intent.putStringArrayListExtra("select_result", imagesStringArrayList);
                            intent.putExtra("ImageIndex", position);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case VIDEO:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_item_video, parent, false);
                    videoViewHolder = new VideoViewHolder(convertView);
                    convertView.setTag(videoViewHolder);
                } else {
                    videoViewHolder = (VideoViewHolder) convertView.getTag();
                }
                initCommonData(circleMessageResp, videoViewHolder);
                if (circleMessageResp.getVideo() != null) {
                    Uri uriVideoCover = null;
                    try {
                        // The cover uses the small image style, unlike the big style used for a
                        // single image.
                        uriVideoCover = Uri.parse(circleMessageResp.getVideo().getCover() + OssManager.IMAGE_STYLE_SMALL);
                    } catch (Exception ignored) {
                    }
                    videoViewHolder.cover.setImageURI(uriVideoCover);
                    videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            // The video URL is read at tap time from the post that was bound to
                            // this row when the listener was set.
                            intent.putExtra("VideoUrl", circleMessageResp.getVideo().getUrl());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // A post with no video clears the cover and the play button of a recycled row.
                    videoViewHolder.cover.setImageURI((Uri) null);
                    videoViewHolder.playButton.setOnClickListener(null);
                }
                break;
            case TEXT:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_item_text, parent, false);
                    textViewHolder = new BaseViewHolder(convertView);
                    convertView.setTag(textViewHolder);
                } else {
                    textViewHolder = (BaseViewHolder) convertView.getTag();
                }
                initCommonData(circleMessageResp, textViewHolder);
                break;
            case LINK:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.circle_item_link, parent, false);
                    linkViewHolder = new LinkViewHolder(convertView);
                    convertView.setTag(linkViewHolder);
                } else {
                    linkViewHolder = (LinkViewHolder) convertView.getTag();
                }
                initCommonData(circleMessageResp, linkViewHolder);
                // The link card shows the page image and title, and a tap opens the URL in
                // WebViewActivity with the title passed along.
                final NetUrl netUrl=circleMessageResp.getNetUrl();
                Uri uri = null;
                try {
                    // A failed parse leaves the icon empty, while the title and click handler are
                    // still set.
                    uri = Uri.parse(netUrl.getImage());
                } catch (Exception ignored) {
                }
                linkViewHolder.linkIcon.setImageURI(uri);
                linkViewHolder.linkTitle.setText(netUrl.getTitle());
                linkViewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,WebViewActivity.class);
                        intent.putExtra("Url",netUrl.getUrl());
                        intent.putExtra("Title",netUrl.getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Fills the views that all five row kinds share and attaches their handlers. It runs on every
     * bind, so the visibility-toggled views get a state on both branches of their conditions,
     * overwriting what a recycled row held for another post.
     */
    private void initCommonData(final CircleMessageResp circleMessageResp, final BaseViewHolder viewHolder) {
        Uri uri = null;
        try {
            // The avatar URL gets the small image style; a parse failure leaves the avatar empty.
            uri = Uri.parse(circleMessageResp.getUserInfo().getHeadPicture() + OssManager.IMAGE_STYLE_SMALL);
        } catch (Exception ignored) {
        }
        viewHolder.avatar.setImageURI(uri);
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user page class comes from LePuCircle settings. When none is set, tapping
                // the avatar does nothing.
                if(LePuCircle.getUserPage()==null){
                    return;
                }
                Intent intent = new Intent(context, LePuCircle.getUserPage());
                intent.putExtra(LePuCircle.ARG_USER_ID, circleMessageResp.getUserInfo().getUserId());
                context.startActivity(intent);
            }
        });
        viewHolder.userName.setText(circleMessageResp.getUserInfo().getNickName());
        // The relative time is computed when the row is bound, so it only changes when the row is
        // bound again.
        viewHolder.time.setText(CommonUtil.getTimeIntervalFromNow(circleMessageResp.getTime()));
        // Keyword highlighting only happens on the search screen and only when keywords are set;
        // elsewhere the content is shown plain.
        if(context instanceof CircleSearchActivity&&!TextUtils.isEmpty(keyWords)){
            viewHolder.content.setText(TextUtilTools.highlight(circleMessageResp.getContent(),keyWords));
        }else {
            viewHolder.content.setText(circleMessageResp.getContent());
        }

        // A listener is added on every bind and removes itself on the first draw after it, so
        // listeners do not pile up on recycled views. Each one returns true, which lets the draw
        // go ahead.
        viewHolder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewHolder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                // The line count is only known after layout, which is why it is read in a pre-draw
                // callback and not right after setText. With 8 lines the text is cut to 6 and the
                // view-detail label shows; with 4 lines the label is hidden.
                int lineCount = viewHolder.content.getLineCount();
                if (lineCount >= 6) {
                    viewHolder.content.setMaxLines(6);
                    viewHolder.viewDetail.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewDetail.setVisibility(View.GONE);
                }
                return true;
            }
        });
        // Both flags are compared with 1, and any other value counts as false.
        int isFriend = circleMessageResp.getIsFriend();
        int isOwn = circleMessageResp.getIsOwn();
        // Only posts by the current user get a delete button; on other posts it is hidden.
        if (isOwn==1) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion asks for confirmation first. The positive button sends the delete
                    // request with the current user's id and the post's circle id, and the
                    // negative one just closes the dialog.
                    new AlertDialog.Builder(context)
                            .setMessage("确定要删除吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ServiceManager.getCircleService()
                                            .deleteCircle(new CircleIDReq(me.getUserId(),circleMessageResp.getCircleId()))
                                            .compose(new ThreadCompose<Result>())
                                            .subscribe(new Action1<Result>() {
                                                @Override
                                                public void call(Result result) {
                                                    result.handleResult(new Result.OnCorrectListener() {
                                                        @Override
                                                        public void onCorrect() {
                                                            // Removes this exact post object from the shared
                                                            // list, tells other screens through RxBus, and
                                                            // redraws. A failed request is only printed, and the
                                                            // post stays in place.
                                                            data.remove(circleMessageResp);
                                                            RxBus.get().send(new DeleteCircleEvent(circleMessageResp));
                                                            notifyDataSetChanged();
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
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        // The focus handler is set globally through LePuCircle. Without one the button is hidden
        // but still takes up its space, since INVISIBLE is used rather than GONE.
        final OnFocusButtonClickListener onFocusButtonClickListener = LePuCircle.getOnFocusButtonClickListener();
        if (onFocusButtonClickListener!=null) {
            // Hidden for friends' posts and for the user's own posts; the click listener is
            // attached either way.
            if (isFriend==1||isOwn==1) {
                viewHolder.focusButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.focusButton.setVisibility(View.VISIBLE);
            }
            viewHolder.focusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFocusButtonClickListener.onFocusButtonClicked(v, circleMessageResp.getUserInfo().getUserId());
                }
            });
        } else {
            viewHolder.focusButton.setVisibility(View.INVISIBLE);
        }

        // Location is optional, and without it the whole location row collapses.
        if (circleMessageResp.getPosition() != null) {
            viewHolder.positionLayout.setVisibility(View.VISIBLE);
            viewHolder.position.setText(circleMessageResp.getPosition().getAddress());
        } else {
            viewHolder.positionLayout.setVisibility(View.GONE);
        }

        int isLike = circleMessageResp.getIsLike();
        // The liked icon comes from LePuCircle settings, while the unliked icon is a fixed
        // drawable from this library.
        if (isLike == 1) {
            viewHolder.likeIcon.setImageResource(LePuCircle.getLikeButton());
        } else {
            viewHolder.likeIcon.setImageResource(R.drawable.like_icon);
        }

        // Appending an empty string turns each count into text before it is shown.
        viewHolder.rewardCount.setText(circleMessageResp.getRewardCount() + "");
        viewHolder.commentCount.setText(circleMessageResp.getCommentCount() + "");
        viewHolder.likeCount.setText(circleMessageResp.getLikeCount() + "");

        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The request is chosen from the current cached like state. On success the flag
                // and count are updated locally, for example 5 likes become 4 after an unlike. The
                // button is off until the reply, so a second tap cannot send the same request twice.
                v.setEnabled(false);
                if (circleMessageResp.getIsLike() == 1) {
                    ServiceManager.getCircleService()
                            .doNotLike(new CircleIDReq(me.getUserId(), circleMessageResp.getCircleId()))
                            .compose(new ThreadCompose<Result>())
                            .subscribe(new Subscriber<Result>() {
                                // Completion and error both re-enable the like area, so the button
                                // comes back whether or not the request worked.
                                @Override
                                public void onCompleted() {
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onNext(Result result) {
                                    // The local update runs only inside onCorrect, the callback
                                    // given to handleResult.
                                    result.handleResult(new Result.OnCorrectListener() {
                                        @Override
                                        public void onCorrect() {
                                            circleMessageResp.setIsLike(0);
                                            circleMessageResp.setLikeCount(circleMessageResp.getLikeCount() - 1);
                                            RxBus.get().send(new CircleLikeEvent(circleMessageResp));
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                } else {
                    ServiceManager.getCircleService()
                            .doLike(new CircleIDReq(me.getUserId(), circleMessageResp.getCircleId()))
                            .compose(new ThreadCompose<Result>())
                            .subscribe(new Subscriber<Result>() {
                                @Override
                                public void onCompleted() {
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    v.setEnabled(true);
                                }
                                @Override
                                public void onNext(Result result) {
                                    result.handleResult(new Result.OnCorrectListener() {
                                        @Override
                                        public void onCorrect() {
                                            // Mirror of the unlike branch: the flag goes to 1 and,
                                            // for example, 4 likes become 5, then other screens
                                            // are told and the list is redrawn.
                                            circleMessageResp.setIsLike(1);
                                            circleMessageResp.setLikeCount(circleMessageResp.getLikeCount() + 1);
                                            RxBus.get().send(new CircleLikeEvent(circleMessageResp));
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                }
            }
        });
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment and share taps are not handled here. They are sent out with the activity
                // and the post for RxBus subscribers to act on.
                RxBus.get().send(new CircleCommentClickEvent(context, circleMessageResp));
            }
        });
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().send(new CircleShareEvent(context, circleMessageResp));
            }
        });
    }

    //通用控件
    static class BaseViewHolder {
        /**
         * Views present in every row layout. initCommonData writes to them on each bind, so each
         * of the five layouts must contain these ids.
         */
        SimpleDraweeView avatar;
        RoundTextView focusButton;
        View deleteButton;
        TextView userName;
        TextView time;
        TextView content;
        TextView viewDetail;
        View positionLayout;
        TextView position;
        TextView rewardCount;
        ImageView commentIcon;
        TextView commentCount;
        View commentLayout;
        ImageView likeIcon;
        TextView likeCount;
        View likeLayout;
        View shareLayout;
        View rewardLayout;

        BaseViewHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            focusButton = (RoundTextView) view.findViewById(R.id.focusButton);
            deleteButton = view.findViewById(R.id.deleteButton);
            userName = (TextView) view.findViewById(R.id.nickName);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            viewDetail = (TextView) view.findViewById(R.id.viewDetail);
            positionLayout = view.findViewById(R.id.positionLayout);
            position = (TextView) view.findViewById(R.id.position);
            rewardCount = (TextView) view.findViewById(R.id.rewardCount);
            commentIcon = (ImageView) view.findViewById(R.id.commentIcon);
            commentCount = (TextView) view.findViewById(R.id.commentCount);
            commentLayout = view.findViewById(R.id.commentLayout);
            likeIcon = (ImageView) view.findViewById(R.id.likeIcon);
            likeCount = (TextView) view.findViewById(R.id.likeCount);
            likeLayout = view.findViewById(R.id.likeLayout);
            shareLayout = view.findViewById(R.id.shareLayout);
            rewardLayout = view.findViewById(R.id.rewardLayout);
        }
    }

    /**
     * Adds the video cover and play button to the shared views.
     */
    static class VideoViewHolder extends BaseViewHolder {
        SimpleDraweeView cover;
        View playButton;

        VideoViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.cover);
            playButton = view.findViewById(R.id.playButton);
        }
    }

    /**
     * Adds the single preview image to the shared views.
     */
    static class SingleImageViewHolder extends BaseViewHolder {
        SimpleDraweeView image;

        SingleImageViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
        }
    }

    /**
     * Adds the grid that holds several image tiles.
     */
    static class MultipleImageViewHolder extends BaseViewHolder {
        NoScrollGridView gridView;

        MultipleImageViewHolder(View view) {
            super(view);
            gridView = (NoScrollGridView) view.findViewById(R.id.gridView);
        }
    }

    /**
     * Adds the link card: its clickable area, image and title.
     */
    static class LinkViewHolder extends BaseViewHolder {
        View linkLayout;
        SimpleDraweeView linkIcon;
        TextView linkTitle;

        LinkViewHolder(View view) {
            super(view);
            linkLayout=view.findViewById(R.id.linkLayout);
            linkIcon=(SimpleDraweeView)view.findViewById(R.id.linkIcon);
            linkTitle=(TextView)view.findViewById(R.id.linkTitle);
        }
    }
}
