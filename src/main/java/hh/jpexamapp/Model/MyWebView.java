/*
 * WebView whose measured height is capped: onMeasure swaps the height spec for AT_MOST maxHeight
 * when the parent gives no bound or a larger one.
 */
package hh.jpexamapp.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

//阅读内容的WebView，高度不超过maxHeight
public class MyWebView extends WebView {
    private int maxHeight;//最大高度(px)，0为不限
    public MyWebView(Context context) {
        super(context);
    }
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Re-measures so a new cap takes effect at once.
        requestLayout();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with maxHeight 600, a parent spec of EXACTLY 800 becomes AT_MOST 600, while
        // AT_MOST 400 is left as is.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
