/*
 * Pages a purchase screen, with each page's view created by a PurchasePageFactory. Each ClassTag
 * holds the page's title string id in start and its tab icon in end. Views removed by destroyItem
 * are pushed onto viewCache, and instantiateItem pops one when the stack is not empty before
 * asking the factory for the view. Titles need context to be set, and showTitles reports the ready
 * flag.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brariria.timeplanner.view.fragments.PurchaseFragment;
import com.galberen.slidingtablayout.SlidingTabLayout;

import app.types.ClassTag;

import java.util.Stack;

public final class PurchasePagerAdapter extends PagerAdapter
    implements ViewPager.OnPageChangeListener, SlidingTabLayout.TabProvider {
  public final Stack<View> viewCache;
  public final ClassTag[] pages;
  public final PurchaseFragment.PurchasePageFactory pageFactory;
  /**
   * Assigned from outside the class. getPageTitle returns null while it is unset.
   */
  public Context context;
  public boolean ready;
  public ViewPager pager;

  public PurchasePagerAdapter(final ClassTag[] pages,
                              final PurchaseFragment.PurchasePageFactory pageFactory) {
    this.viewCache = new Stack<>();
    this.pages = pages;
    this.pageFactory = pageFactory;
  }

  /* SlidingTabLayout.TabProvider */
  @Override
  public int getTabIcon(final int position) {
    // Positions outside pages throw ArrayIndexOutOfBoundsException.
    return pages[position].end;
  }

  @Override
  public String getPageTitle(final int position) {
    final Context context = this.context;
    return context != null ?
        context.getString(pages[position].start) :
        null;
  }

  @Override
  public boolean showTitles() {
    return ready;
  }

  /* PagerAdapter ViewPager.OnPageChangeListener */
  @Override
  public void destroyItem(final ViewGroup container,
                          final int position,
                          final Object object) {
    // The page object is the view itself, which is why the cast holds and why isViewFromObject
    // compares identity.
    final View view = (View) object;
    container.removeView(view);
    viewCache.push(view);
  }

  @Override
  public Object instantiateItem(final ViewGroup container,
                                final int position) {
    final PurchaseFragment.PurchasePageFactory factory = pageFactory;
    final View view;

    if (viewCache.isEmpty()) {
      view = factory.createPage(position, container);
    } else {
      viewCache.pop();
      view = factory.createPage(position, container);
    }

    // The view is added to the container and also returned as the page key.
    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(final View view,
                                  final Object o) {
    return view == o;
  }

  @Override
  public int getCount() {
    return pages.length;
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPageSelected(final int position) {
  }
}
