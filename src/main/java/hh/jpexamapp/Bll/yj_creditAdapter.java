/*
 * Adapter for a sign-in calendar built from CheckBean items. Each cell shows the day followed by
 * "号", a "+num" reward only for status 3, and a status icon. Views are recycled through a holder
 * kept in the tag. The list has to be set with setListData before the adapter is used.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hh.jpexamapp.Model.CheckBean;
import hh.jpexamapp.R;

import java.util.List;

public class yj_creditAdapter extends BaseAdapter {

    private Context mContext;

    private List<CheckBean> checkBeanList ;

    public yj_creditAdapter(Context context){
        this.mContext=context;
    }

    public void setListData(List<CheckBean> checkBeanList) {
        this.checkBeanList = checkBeanList;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so setListData must be called before attaching the adapter.
        return checkBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_item,
                    null);
            myHolder = new MyHolder();
            myHolder.day = convertView.findViewById(R.id.item_day);
            myHolder.num = convertView.findViewById(R.id.item_num);
            myHolder.status = convertView.findViewById(R.id.item_image);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // A day of 5 is shown as "5号".
        myHolder.day.setText(checkBeanList.get(position).day+"号");
        // The "+num" text shows only for status 3; other statuses clear what a recycled view held.
        if (checkBeanList.get(position).check_status == 3) {
            myHolder.num.setText("+" + checkBeanList.get(position).num);
        } else {
            myHolder.num.setText("");
        }
        // Statuses 1 and 2 both show check_no, and status 2 also makes the icon non-clickable;
        // status 3 shows checked.
        if (checkBeanList.get(position).check_status == 2) {
            myHolder.status.setImageResource(R.mipmap.check_no);
            myHolder.status.setClickable(false);
        } else if (checkBeanList.get(position).check_status == 1) {
            myHolder.status.setImageResource(R.mipmap.check_no);
        } else if (checkBeanList.get(position).check_status == 3) {
            myHolder.status.setImageResource(R.mipmap.checked);
        }
        return convertView;
    }

    private static class MyHolder {
        TextView day;//日
        TextView num;//额外奖励
        ImageView status;//签到状态

    }
}
