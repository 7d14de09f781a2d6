/*
 * Backs a ViewPager with a caller-owned list of zht_TGFragment pages; the behavior flag passes to
 * FragmentStatePagerAdapter unchanged.
 */
package hh.jpexamapp.Bll;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hh.jpexamapp.Model.zht_TGFragment;

import java.util.ArrayList;

//题组Fragment适配器，每页为列表中的同一实例；移出的页不销毁，调用方还要取上一页的视图
public class zhtFGAdatper2 extends FragmentStatePagerAdapter {

    private ArrayList<zht_TGFragment> fragmentList;

    public zhtFGAdatper2(FragmentManager fm, int behavior, ArrayList<zht_TGFragment> fragmentList) {
        super(fm, behavior);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, not a new one, since callers keep and use these
        // fragments.
        return fragmentList.get(position);
    }

    /**
     * The empty body skips the base class's removal and state saving, so fragments stay added in
     * the FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
