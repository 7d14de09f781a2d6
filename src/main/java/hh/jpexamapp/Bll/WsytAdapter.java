/*
 * Grid adapter that shows one WsytBean per cell, with hiragana, katakana and romaji in three
 * TextViews. It inflates the cell layout once per view and keeps a holder in the view's tag, so
 * recycled cells are only re-filled. setListData has to be called before the grid asks for the
 * count.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hh.jpexamapp.Model.WsytBean;
import hh.jpexamapp.R;

import java.util.List;

/**
 * 平假名、片假名、罗马字网格适配器
 */
public class WsytAdapter extends BaseAdapter {

    private Context mContext;
    private List<WsytBean> wsytBeanList;

    public WsytAdapter(Context context) {
        mContext = context;
    }

    public void setListData(List<WsytBean> list) {
        wsytBeanList = list;
    }

    @Override
    public int getCount() {
        // Uses the list directly, so a null list throws here; call setListData before attaching
        // the adapter.
        return wsytBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return wsytBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WsytHolder wsytHolder;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout_ attributes from the XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wqc_wsyt_gv_item, null);
            wsytHolder = new WsytHolder();

            wsytHolder.tv_pingjiaming = convertView.findViewById(R.id.tv_pingjiaming);
            wsytHolder.tv_pianjiaming = convertView.findViewById(R.id.tv_pianjiaming);
            wsytHolder.tv_luomazi = convertView.findViewById(R.id.tv_luomazi);

            // Keeping the holder in the tag lets recycled views skip findViewById.
            convertView.setTag(wsytHolder);
        } else {
            wsytHolder = (WsytHolder) convertView.getTag();
        }

        // All three texts are set on every call, replacing whatever a recycled cell showed before.
        wsytHolder.tv_pingjiaming.setText(wsytBeanList.get(position).getPingjTV());
        wsytHolder.tv_pianjiaming.setText(wsytBeanList.get(position).getPianjTV());
        wsytHolder.tv_luomazi.setText(wsytBeanList.get(position).getLuomTV());

        return convertView;
    }

    private static class WsytHolder {
        private TextView tv_pingjiaming; //平假名
        private TextView tv_pianjiaming; //片假名
        private TextView tv_luomazi; //罗马字

    }
}
