/*
 * ListView adapter for paper rows, each showing the paper name and the points it costs; a view
 * holder keeps the two TextViews of each recycled row.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.zht_Years;
import hh.jpexamapp.R;

import java.util.ArrayList;

//真题年度/模拟题列表适配器：试卷名称和所需积分
public class zhtLVyearsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount reads its size each time, so change the list and then call
     * notifyDataSetChanged.
     */
    private ArrayList<zht_Years> yearsList;

    public zhtLVyearsAdapter(Context context, ArrayList<zht_Years> yearsList) {
        this.mContext = context;
        this.yearsList = yearsList;
    }

    @Override
    public int getCount() {
        return yearsList.size();
    }

    @Override
    public Object getItem(int position) {
        return yearsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YearsViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching; the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zht_years_item, parent, false);
            holder = new YearsViewHolder();
            holder.years = convertView.findViewById(R.id.zht_years_name);
            holder.score = convertView.findViewById(R.id.zht_years_score);
            // The tag lets a recycled row skip both findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (YearsViewHolder) convertView.getTag();
        }
        zht_Years item = yearsList.get(position);
        // getYears supplies the paper name shown.
        holder.years.setText(item.getYears());
        // The points suffix is appended to the value, e.g. "20" shows as "20积分".
        holder.score.setText(item.getScore() + "积分");
        return convertView;
    }

    public static class YearsViewHolder {
        public TextView years;
        public TextView score;
    }
}
