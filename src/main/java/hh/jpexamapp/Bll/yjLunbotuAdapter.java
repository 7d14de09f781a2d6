/*
 * Looping banner adapter: the page count is Integer.MAX_VALUE and position modulo the list size
 * picks the image, so the same few ImageViews serve every page.
 */
package hh.jpexamapp.Bll;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

//轮播图适配器，无限循环：页数取最大值，按position取余显示图片
public class yjLunbotuAdapter extends PagerAdapter {

    private ArrayList<ImageView> mImgList;

    public yjLunbotuAdapter(ArrayList<ImageView> mImgList) {
        this.mImgList = mImgList;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 7 with 3 images picks index 1; the list must not be empty or the
        // modulo divides by zero.
        ImageView imageView = mImgList.get(position % mImgList.size());
        // 图片循环复用，先从原位置移出
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        // The view is moved rather than copied, so it shows only at the page added last.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不移除：同一图片可能已被instantiateItem用于新位置
    }
}
