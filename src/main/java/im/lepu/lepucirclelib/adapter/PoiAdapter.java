/*
 * Lists nearby places, showing each PoiItem's title on the first line and its snippet on the
 * second, using the platform's two-line list item layout.
 */
package im.lepu.lepucirclelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 附近地点列表：名称和地址
 */
public class PoiAdapter extends BaseAdapter {
    private List<PoiItem> data;
    LayoutInflater inflater;

    public PoiAdapter(Context context, List<PoiItem> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list reference is swapped without any notification, so call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<PoiItem> data) {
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
        // A row is inflated only when no recycled view is offered; a reused row has both of its
        // texts overwritten, so no stale text remains.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PoiItem item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
        return convertView;
    }
}
