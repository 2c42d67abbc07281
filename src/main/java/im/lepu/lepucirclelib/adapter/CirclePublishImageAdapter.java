/*
 * Puts a list of image address strings into a grid; each cell is inflated once, then reused, and
 * loads its image from the address parsed as a Uri.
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

import java.util.ArrayList;

/**
 * 发布页选中的图片，地址为file://本地图片或res://添加按钮
 */
public class CirclePublishImageAdapter extends BaseAdapter {
    private ArrayList<String> data;
    LayoutInflater inflater;

    public CirclePublishImageAdapter(Context context, ArrayList<String> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is swapped, so the grid shows the new data only after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<String> data) {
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
        // A recycled cell is reused as it is, and the root of the grid item layout must be a
        // SimpleDraweeView because the cell is cast to one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_image_grid_item, parent, false);
        }
        ((SimpleDraweeView) convertView).setImageURI(Uri.parse(data.get(position)));
        return convertView;
    }
}
