/*
 * ViewPager adapter over a fixed list of prebuilt page views with optional titles; the key object
 * for each page is its own view.
 */
package hh.jpexamapp.Bll;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

//ViewPager适配器，页面由调用方预先填充
public class MyPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewList;
    private ArrayList<String> titleList;

    public MyPagerAdapter(ArrayList<View> viewList) {
        this.viewList = viewList;
    }

    public MyPagerAdapter(ArrayList<View> viewList, ArrayList<String> titleList) {
        this.viewList = viewList;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the pager adds it
        // again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title list there are no titles; when one is given it must be at least as long
        // as viewList.
        return titleList == null ? null : titleList.get(position);
    }
}
