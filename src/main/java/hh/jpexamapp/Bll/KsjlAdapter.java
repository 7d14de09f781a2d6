/*
 * List adapter for Wqc_Ksjl records that inflates each row once, caches its four TextViews in a
 * holder kept in the view's tag, and on every bind fills them with date, score, subject-year and
 * test type along with their text colours and sizes.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.Wqc_Ksjl;
import hh.jpexamapp.R;

import java.util.List;

public class KsjlAdapter  extends BaseAdapter {

    private List<Wqc_Ksjl> list;
    private LayoutInflater inflater;

    public KsjlAdapter(Context context, List<Wqc_Ksjl> list) {

        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Wqc_Ksjl entity = (Wqc_Ksjl) getItem(position);

        wqc_ksjl_ViewHolder viewHolder;


        if (convertView == null) {

            viewHolder = new wqc_ksjl_ViewHolder();
            convertView = inflater.inflate(R.layout.wqc_fragment_ksjl_item, null);
            viewHolder.testDate = convertView.findViewById(R.id.text_testdate);
            viewHolder.score = convertView.findViewById(R.id.text_score);
            viewHolder.timeCost = convertView.findViewById(R.id.text_timecost);
            viewHolder.testType = convertView.findViewById(R.id.text_testtype);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (wqc_ksjl_ViewHolder) convertView.getTag();

        }

        // The date is shown through its toString(), so its format is whatever that type produces.
        viewHolder.testDate.setText(entity.getTestDate().toString());
        viewHolder.testDate.setTextColor(Color.parseColor("#808080"));
        // Sizes passed to setTextSize(float) are in sp.
        viewHolder.testDate.setTextSize(12);

        // The score gets the 分 suffix in red, e.g. 90 is shown as "90分".
        viewHolder.score.setText(entity.getScore()+"分");
        viewHolder.score.setTextColor(Color.RED);
        viewHolder.score.setTextSize(15);

        // This view shows subject and year joined by a hyphen, e.g. subject S and year 2020 give
        // "S-2020".
        viewHolder.timeCost.setText(entity.getSubject()+"-" +entity.getYear());
        viewHolder.timeCost.setTextColor(Color.parseColor("#808080"));
        viewHolder.timeCost.setTextSize(12);

        // No colour is set for the test type, so it keeps the colour from the row layout.
        viewHolder.testType.setText(entity.getTestType());
        viewHolder.testType.setTextSize(15);

        return convertView;
    }

    public static class wqc_ksjl_ViewHolder {

        public TextView testDate;
        public TextView score;
        public TextView timeCost;
        public TextView testType;

    }

}
