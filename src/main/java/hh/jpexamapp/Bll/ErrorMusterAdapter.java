/*
 * List adapter that shows one row per ErrorMusterItem using the view-holder pattern: a row is
 * inflated and its four TextViews looked up only when no recycled view is offered, and a reused
 * view is refilled from the holder kept in its tag.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.ErrorMusterItem;
import hh.jpexamapp.R;

import java.util.List;

public class ErrorMusterAdapter extends BaseAdapter {

    private List<ErrorMusterItem> list;
    private LayoutInflater inflater;

    public ErrorMusterAdapter(Context context,List<ErrorMusterItem> list) {

        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list is shown as empty, so getItem is then never asked for a position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when items are added or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ErrorMusterItem entity = (ErrorMusterItem) getItem(position);

        ErrorMusterViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ErrorMusterViewHolder();
            // Inflated with a null parent, so the layout params on the row's root element are not
            // applied here.
            convertView = inflater.inflate(R.layout.wqc_wdct_item, null);
            viewHolder.type_name = convertView.findViewById(R.id.text_type_name);
            viewHolder.st_Num = convertView.findViewById(R.id.text_st_num);
            viewHolder.percentage = convertView.findViewById(R.id.text_percen_tage);
            viewHolder.text_subjectname = convertView.findViewById(R.id.text_subjectname);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ErrorMusterViewHolder) convertView.getTag();

        }

        viewHolder.type_name.setText(entity.getTypeName());

        viewHolder.st_Num.setText(entity.getStNum());

        // Appends a percent sign to the value, e.g. 45 is shown as "45%".
        viewHolder.percentage.setText(entity.getPercentage() + "%");

        viewHolder.text_subjectname.setText(entity.getSubjectName());

        return convertView;

    }

    public static class ErrorMusterViewHolder {
        public TextView text_subjectname;
        public TextView type_name;
        public TextView st_Num;
        public TextView percentage;

    }

}
