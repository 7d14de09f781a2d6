/*
 * Answer-sheet grid: each cell shows the question label, uses the item's iId as a drawable
 * resource for its background, and shows a tag below it. The fields are protected so
 * zhtGrid2Adapter can reuse the list and context with its own cell layout.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.util.ArrayList;

//答题卡表格适配器：题号，背景为iId图标（已答/未答），下方显示标记
public class zhtGridAdapter extends BaseAdapter {

    /**
     * Used for inflating cells here and in the subclass.
     */
    protected Context mContext;
    protected ArrayList<zht_grid> gridList;

    public zhtGridAdapter(Context context, ArrayList<zht_grid> gridList) {
        this.mContext = context;
        this.gridList = gridList;
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zht_grid_item, parent, false);
            holder = new GridViewHolder();
            holder.num = convertView.findViewById(R.id.zht_grid_num);
            holder.mark = convertView.findViewById(R.id.zht_grid_mark);
            // The holder in the tag spares recycled cells their two lookups.
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        zht_grid grid = gridList.get(position);
        holder.num.setText(grid.getiName());
        // iId must be a valid drawable resource id; 0 clears the background.
        holder.num.setBackgroundResource(grid.getiId());
        //标记："1"重点，"2"疑问，"0"无
        if ("1".equals(grid.getMark())) {
            holder.mark.setText("重点");
        } else if ("2".equals(grid.getMark())) {
            holder.mark.setText("疑问");
        } else {
            // Any other mark, null included, clears the text so a recycled cell keeps no old tag.
            holder.mark.setText("");
        }
        return convertView;
    }

    public static class GridViewHolder {
        public TextView num;
        public TextView mark;
    }
}
