/*
 * List adapter that turns each IntegralRecordItem into a row of five text fields, inflating a row
 * and caching its views in a holder only when no recycled view is offered. Each bind then
 * overwrites all five fields, so a reused row carries nothing over from its previous item.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.IntegralRecordItem;
import hh.jpexamapp.R;

import java.util.List;

public class IntegralRecordAdapter extends BaseAdapter {

    private List<IntegralRecordItem> list;
    private LayoutInflater inflater;

    public IntegralRecordAdapter(Context context, List<IntegralRecordItem> list) {

        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IntegralRecordItem entity = (IntegralRecordItem) getItem(position);

        IntegralRecordViewHolder viewHolder;


        if (convertView == null) {

            viewHolder = new IntegralRecordViewHolder();
            // IntegralRecordBuyAdapter inflates this same row layout but fills only three of these
            // views.
            convertView = inflater.inflate(R.layout.wqc_fragment_integral_item, null);
            viewHolder.cMethod = convertView.findViewById(R.id.text_cmethod);
            viewHolder.testName = convertView.findViewById(R.id.text_testName);
            viewHolder.integral = convertView.findViewById(R.id.text_integral);
            viewHolder.inTime = convertView.findViewById(R.id.text_inTime);
            viewHolder.itemType = convertView.findViewById(R.id.text_item_type);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (IntegralRecordViewHolder) convertView.getTag();

        }

        // All five setters run on every bind; dropping one would leave a recycled row showing the
        // text of an earlier item.
        viewHolder.cMethod.setText(entity.getcMethod());
        viewHolder.integral.setText(entity.getIntegral());
        viewHolder.testName.setText(entity.getTestName());
        viewHolder.inTime.setText(entity.getInTime());
        viewHolder.itemType.setText(entity.getItem_type());

        return convertView;
    }

    public static class IntegralRecordViewHolder {

        public TextView cMethod;
        public TextView testName;
        public TextView integral;
        public TextView inTime;
        public TextView itemType;
    }
}
