/*
 * Shows a post's comments in a ListView, one recycled row per comment with avatar, nickname,
 * relative time and text. A reply gets a prefix naming the person replied to, built as HTML so
 * that the name can be colored.
 */
package im.lepu.lepucirclelib.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.Comment;
import im.lepu.lepucirclelib.network.OssManager;
import im.lepu.lepucirclelib.util.CommonUtil;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> data;

     LayoutInflater inflater;

    public CircleCommentAdapter(Context context, List<Comment> data) {
        this.context = context;
        // Stored as given rather than copied, so changes the caller makes to the list show after
        // notifyDataSetChanged.
        this.data = data;
        inflater= LayoutInflater.from(context);
    }

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        // Replaces the list without notifying, so the caller must call notifyDataSetChanged.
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

        // The row position is used as the id, so a row's id changes when comments are added or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment=data.get(position);
        ViewHolder viewHolder;
        // A new row stores its holder in the tag, and a recycled row gets its holder back from
        // there.
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.circle_comment_item,parent,false);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        Uri uri=null;
        try {
            // The small image style is appended to the avatar URL; a parse failure leaves the
            // avatar empty.
            uri=Uri.parse(comment.getHeadPicture()+OssManager.IMAGE_STYLE_SMALL);
        }catch (Exception ignored){}
        viewHolder.avatar.setImageURI(uri);
        viewHolder.nickName.setText(comment.getNickName());
        viewHolder.time.setText(CommonUtil.getTimeIntervalFromNow(comment.getTime()));
        String commentContent="";
        // The prefix is added only when the reply user id is present and not empty; otherwise the
        // text is just the comment.
        if (comment.getReplyUserId()!=null&&!comment.getReplyUserId().isEmpty()) {
            commentContent+="回复<font color='#f9752b'>"+TextUtils.htmlEncode(comment.getReplyNickName())+"</font>：";
        }
        commentContent+=TextUtils.htmlEncode(comment.getContent());
        // The whole string goes through Html.fromHtml. The nickname and the content are encoded
        // first, so markup in them is shown literally rather than interpreted.
        viewHolder.content.setText(Html.fromHtml(commentContent));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView avatar;
        /**
         * Nickname and content use emoji-aware text views.
         */
        EmojiconTextView nickName;
        TextView time;
        EmojiconTextView content;

        ViewHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            nickName = (EmojiconTextView) view.findViewById(R.id.nickName);
            time = (TextView) view.findViewById(R.id.time);
            content = (EmojiconTextView) view.findViewById(R.id.content);
        }
    }

}
