/*
 * Caches a row's child views by id so each findViewById runs once per row view.
 */
package hh.comlib;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

// 行视图持有者，按id缓存子控件
public class HhBaseHolder {

    private SparseArray<View> mViews = new SparseArray<View>();
    private View mItemView;

    public HhBaseHolder(View itemView) {
        this.mItemView = itemView;
    }

    public void setText(int id, CharSequence text) {
        // A miss means the id is not yet looked up; the found view must be a TextView or the cast
        // throws.
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        ((TextView) view).setText(text);
    }
}
