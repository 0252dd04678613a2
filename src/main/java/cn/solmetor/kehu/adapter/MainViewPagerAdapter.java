/*
 * Supplies a fixed list of prebuilt views to a ViewPager, one page per list entry. instantiateItem
 * adds the view at that position to the container and destroyItem removes it again, and the view
 * itself serves as the page key object.
 */
package cn.solmetor.kehu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public MainViewPagerAdapter(Context context, List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This check works only because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
