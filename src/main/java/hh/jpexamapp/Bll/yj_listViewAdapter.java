/*
 * Lists practice categories, each row a title plus a grid of type cells. Every grid shares one map
 * of selected types keyed by type name, so a selection survives row recycling and grid rebuilds;
 * the caller reads the picks through selectedMap and resets them with cleanedMap.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.yj_Listview;
import hh.jpexamapp.Model.zht_Ttype;
import hh.jpexamapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//专项练习项目适配器：每行一个分类，内嵌可多选的专项类型表格
public class yj_listViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<yj_Listview> listViewData;
    //已选专项类型：类型名 -> 扣减积分
    private Map<String, String> map = new HashMap<String, String>();

    public yj_listViewAdapter(Context context, ArrayList<yj_Listview> listViewData) {
        this.mContext = context;
        this.listViewData = listViewData;
    }

    //清空map数据
    public void cleanedMap() {
        // Clears only the data; cells on screen keep their colour until their grid redraws, for
        // example after notifyDataSetChanged.
        map.clear();
    }

    //获取map数据
    public Map<String, String> selectedMap() {
        // Returns the live map itself, so the caller's edits change what the grids show.
        return map;
    }

    @Override
    public int getCount() {
        return listViewData.size();
    }

    @Override
    public Object getItem(int position) {
        return listViewData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            // Inflated with the adapter's context and not attached; the ListView adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yj_listview_item, parent, false);
            holder = new ListViewHolder();
            holder.typeName = convertView.findViewById(R.id.yj_type_name);
            holder.gridView = (yj_NoScrollGridView) convertView.findViewById(R.id.yj_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        yj_Listview item = listViewData.get(position);
        holder.typeName.setText(item.getTypeName());
        // A new GridAdapter on each bind; its cell colours come from the shared map, so recycled
        // rows still show the right selection.
        holder.gridView.setAdapter(new GridAdapter(item.getGridViewList()));
        return convertView;
    }

    public static class ListViewHolder {
        public TextView typeName;
        public yj_NoScrollGridView gridView;
    }

    //专项类型表格适配器，点击切换选中，选中状态取自map
    private class GridAdapter extends BaseAdapter {

        /**
         * Held by reference from the category item.
         */
        private List<zht_Ttype> typeList;

        GridAdapter(List<zht_Ttype> typeList) {
            this.typeList = typeList;
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The cell layout's root must itself be a TextView, as the cast below requires.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yj_gridview_item, parent, false);
            }
            final TextView cell = (TextView) convertView;
            final zht_Ttype type = typeList.get(position);
            cell.setText(type.getTypename() + "\n" + type.getIntegral() + "积分");
            // Selection is keyed by type name alone, so two types with the same name, even in
            // different categories, share one selection.
            setCellColor(cell, map.containsKey(type.getTypename()));
            // A new listener on each bind captures this position's type and cell, replacing the
            // one left from the view's previous use.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.containsKey(type.getTypename())) {
                        map.remove(type.getTypename());
                    } else {
                        // The value is the type's points, e.g. a type worth 5 points adds its name
                        // with "5".
                        map.put(type.getTypename(), type.getIntegral());
                    }
                    // Repaints only this cell; other cells for the same name update when their
                    // grid redraws.
                    setCellColor(cell, map.containsKey(type.getTypename()));
                }
            });
            return cell;
        }

        private void setCellColor(TextView cell, boolean selected) {
            // Pale green when selected, light grey otherwise.
            cell.setBackgroundColor(Color.parseColor(selected ? "#D1FAD9" : "#F9F9F9"));
        }
    }
}
