// Stand-in for the support library's PagerAdapter: supplies ViewPager's pages, adding each page's
// view to the pager in instantiateItem and removing it in destroyItem.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
