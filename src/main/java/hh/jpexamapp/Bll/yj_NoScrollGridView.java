/*
 * GridView that measures itself at full content height, so every row is laid out and the grid
 * itself never scrolls.
 */
package hh.jpexamapp.Bll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class yj_NoScrollGridView extends GridView {
    public yj_NoScrollGridView(Context context){
        super(context);
    }
    public yj_NoScrollGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按最大值测量，使网格完全展开而不滚动
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's size bits; with
        // AT_MOST the grid takes the height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
