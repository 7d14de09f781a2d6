/*
 * List adapter for IntegralRecordBuyItem rows that reuses the integral record row layout but fills
 * only its method, integral and time fields. A row is inflated once, its views cached in a holder
 * stored as the view's tag, and then refilled on each bind.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.IntegralRecordBuyItem;
import hh.jpexamapp.R;

import java.util.List;

public class IntegralRecordBuyAdapter extends BaseAdapter {

    private List<IntegralRecordBuyItem> list;
    private LayoutInflater inflater;

    public IntegralRecordBuyAdapter(Context context, List<IntegralRecordBuyItem> list) {

        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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

        IntegralRecordBuyItem entity = (IntegralRecordBuyItem) getItem(position);

        IntegralRecordBuyViewHolder viewHolder;


        if (convertView == null) {

            viewHolder = new IntegralRecordBuyViewHolder();
            convertView = inflater.inflate(R.layout.wqc_fragment_integral_item, null);
            // The item's rMethod goes into the view with id text_cmethod, the same slot
            // IntegralRecordAdapter uses for its cMethod.
            viewHolder.rMethod = convertView.findViewById(R.id.text_cmethod);
            viewHolder.integral = convertView.findViewById(R.id.text_integral);
            viewHolder.inTime = convertView.findViewById(R.id.text_inTime);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (IntegralRecordBuyViewHolder) convertView.getTag();

        }

        // The layout's testName and item-type views are never set here, so on every row they keep
        // the layout's own text.
        viewHolder.rMethod.setText(entity.getrMethod());
        viewHolder.integral.setText(entity.getIntegral());
        viewHolder.inTime.setText(entity.getInTime());

        return convertView;
    }

    public static class IntegralRecordBuyViewHolder {

        public TextView rMethod;
        public TextView integral;
        public TextView inTime;

    }
}
