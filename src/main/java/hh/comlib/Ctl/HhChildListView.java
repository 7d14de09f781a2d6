/*
 * List view that measures to the full height of its rows so an enclosing scroll container does the
 * scrolling; it neither intercepts nor consumes touches.
 */
package hh.comlib.Ctl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

// 在 ScrollView 中，使ListView正常显示（展开全部内容，不自行滚动）
public class HhChildListView extends ListView {
    //通过代码new一个对象时会调用该方法
    public HhChildListView(Context context)
    {
        super(context);
    }

    //通过xml进行布局时，会调用该方法
    public HhChildListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //进行定义自己的样式时，会调该方法如：<style name="listRoom" parent="*android:attr
//    /listViewStyle">
    public HhChildListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Largest size a MeasureSpec can carry, since its top two bits hold the mode; AT_MOST lets
        // the list take the height of all rows.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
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
        // Returning false without calling super leaves touches unhandled here, so they go back to
        // the parent and ListView's own touch handling does not run.
        return false;
    }

}
