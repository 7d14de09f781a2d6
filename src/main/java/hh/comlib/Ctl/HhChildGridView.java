/*
 * Grid view meant to sit inside a scrolling parent: it measures tall enough to lay out every item
 * instead of scrolling, and it takes every touch itself. The three constructors only pass through
 * to GridView.
 */
package hh.comlib.Ctl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

// 在 ScrollView 中，使GridView正常显示（展开全部内容，不自行滚动）
public class HhChildGridView extends GridView {
    //通过代码new一个对象时会调用该方法
    public HhChildGridView(Context context)
    {
        super(context);
    }

    //通过xml进行布局时，会调用该方法
    public HhChildGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //进行定义自己的样式时，会调该方法如：<style name="listRoom" parent="*android:attr
//    /listViewStyle">
    public HhChildGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits; with AT_MOST the grid may grow to its full content height.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returns true without calling super, so each touch is consumed here and GridView's own
        // touch handling never runs.
        return true;
    }


}
