/*
 * Score-page grid that reuses zhtGridAdapter's list and counting but inflates its own cell,
 * coloured by each item's Correct value.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hh.jpexamapp.Model.zht_grid;
import hh.jpexamapp.R;

import java.util.ArrayList;

//成绩页答题表格适配器：Correct "1"正确绿色，"0"错误红色，其它(未答)灰色
public class zhtGrid2Adapter extends zhtGridAdapter {

    public zhtGrid2Adapter(Context context, ArrayList<zht_grid> gridList) {
        super(context, gridList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder here, so the cell's TextView is looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zht_grid2_item, parent, false);
        }
        TextView num = convertView.findViewById(R.id.zht_grid2_num);
        zht_grid grid = gridList.get(position);
        num.setText(grid.getiName());
        // Putting the constant first lets a null Correct fall through to grey without an
        // exception.
        if ("1".equals(grid.getCorrect())) {
            num.setBackgroundColor(Color.parseColor("#32CD32"));
        } else if ("0".equals(grid.getCorrect())) {
            num.setBackgroundColor(Color.RED);
        } else {
            num.setBackgroundColor(Color.LTGRAY);
        }
        return convertView;
    }
}
