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

    /**
     * Must be set before the adapter is used; getCount throws on a null list.
     */
    public void setListDate(List<CheckBean> checkBeanList) {
        this.checkBeanList = checkBeanList;
    }

    @Override
    public int getCount() {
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
        MyHoder myHoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_item,
                    null);
            myHoder = new MyHoder();
            myHoder.day = (TextView) convertView.findViewById(R.id.item_day);
            myHoder.num = (TextView) convertView.findViewById(R.id.item_num);
            myHoder.status = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(myHoder);
        } else {
            myHoder = (MyHoder) convertView.getTag();
        }
        myHoder.day.setText(checkBeanList.get(position).day+"号");
        // The "+num" text shows only for status 3; other statuses clear what a recycled view held.
        if (checkBeanList.get(position).check_status == 3) {
            myHoder.num.setText("+" + checkBeanList.get(position).num);
        } else {
            myHoder.num.setText("");
        }
        // Statuses 1 and 2 both show check_no, only 2 also turns off clicking, and 3 shows
        // checked; any other value keeps the previous image.
        if (checkBeanList.get(position).check_status == 2) {
            myHoder.status.setImageResource(R.mipmap.check_no);
            myHoder.status.setClickable(false);
        } else if (checkBeanList.get(position).check_status == 1) {
            myHoder.status.setImageResource(R.mipmap.check_no);
        } else if (checkBeanList.get(position).check_status == 3) {
            myHoder.status.setImageResource(R.mipmap.checked);
        }
        return convertView;
    }

    private static class MyHoder {
        TextView day;//日
        TextView num;//额外奖励
        ImageView status;//签到状态

    }
}
