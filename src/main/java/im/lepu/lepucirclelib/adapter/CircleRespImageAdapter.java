/*
 * Shows the images of one feed post in a grid; each cell, inflated once and then reused, loads the
 * image's url with the small-image style suffix appended.
 */
package im.lepu.lepucirclelib.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import im.lepu.lepucirclelib.R;
import im.lepu.lepucirclelib.bean.ResourceImage;
import im.lepu.lepucirclelib.network.OssManager;

import java.util.List;

/**
 * 朋友圈多图的九宫格
 */
public class CircleRespImageAdapter extends BaseAdapter {
    private List<ResourceImage> data;
    LayoutInflater inflater;

    public CircleRespImageAdapter(Context context, List<ResourceImage> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This replaces the list reference only, so nothing is redrawn until notifyDataSetChanged is
     * called.
     */
    public void setData(List<ResourceImage> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_image_grid_item, parent, false);
        }
        ((SimpleDraweeView) convertView).setImageURI(Uri.parse(data.get(position).getUrl() + OssManager.IMAGE_STYLE_SMALL));
        return convertView;
    }
}
