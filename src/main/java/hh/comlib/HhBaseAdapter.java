/*
 * Generic single-layout ListView adapter: getView inflates the layout once per recycled row, keeps
 * one HhBaseHolder in the row's tag, and passes that holder and the row's item to the subclass's
 * bindView.
 */
package hh.comlib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// 通用单布局列表适配器，子类只需实现bindView
public abstract class HhBaseAdapter<T> extends BaseAdapter {

    private ArrayList<T> mData;
    private int mLayoutRes;

    public HhBaseAdapter(ArrayList<T> data, int layoutRes) {
        // Held by reference, so the caller's later edits show after notifyDataSetChanged.
        this.mData = data;
        this.mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HhBaseHolder holder;
        if (convertView == null) {
            // Inflating with false gets the parent's layout params without attaching; the ListView
            // attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            holder = new HhBaseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HhBaseHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bindView must set everything it shows or old
        // values remain.
        bindView(holder, mData.get(position));
        return convertView;
    }

    public abstract void bindView(HhBaseHolder holder, T obj);
}
