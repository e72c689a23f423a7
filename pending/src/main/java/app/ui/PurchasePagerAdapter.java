package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brariria.timeplanner.view.fragments.PurchaseFragment;

import app.types.ClassTag;
import pages.PageFactory;
import tabs.TabsListener;
import view.support.PageAdapter;
import view.support.PageView;

import java.util.Stack;

public final class PurchasePagerAdapter extends PageAdapter
    implements PageView.PageChangeListener, TabsListener {
  /**
   * Holds views handed back by destroyItem.
   */
  public final Stack<View> viewCache;
  public final ClassTag[] pages;
  public final PageFactory pageFactory;
  public Context context;
  public boolean ready;
  public PageView pager;

  public PurchasePagerAdapter(final ClassTag[] pages,
                              final PurchaseFragment.PurchasePageFactory pageFactory) {
    this.viewCache = new Stack<>();
    this.pages = pages;
    this.pageFactory = pageFactory;
  }

  /* TabsListener */
  @Override
  public int getTabIcon(final int position) {
    // A page tag's end field is used as the icon resource and its start field as the title string
    // resource.
    return pages[position].end;
  }

  @Override
  public String getTabTitle(final int position) {
    final Context context = this.context;
    // Titles are null until context is set.
    return context != null ?
        context.getString(pages[position].start) :
        null;
  }

  @Override
  public boolean isReady() {
    // Stays false until ready is set from outside.
    return ready;
  }

  /* PageAdapter PageView.PageChangeListener */
  @Override
  public void destroyItem(final ViewGroup container,
                          final Object object) {
    final View view = (View) object;
    container.removeView(view);
    viewCache.push(view);
  }

  @Override
  public Object instantiateItem(final ViewGroup container,
                                final int position) {
    final PageFactory factory = pageFactory;
    final View view;

    if (viewCache.isEmpty()) {
      view = factory.createPage(position, container);
    } else {
      // The cached view is popped and discarded, and a new page is always created by the factory.
      viewCache.pop();
      view = factory.createPage(position, container);
    }

    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(final View view,
                                  final Object o) {
    // instantiateItem returns the page view itself, so identity is the match.
    return view == o;
  }

  @Override
  public int getCount() {
    return pages.length;
  }

  @Override
  public void onPageScrolled(final float positionOffset, final int positionOffsetPixels, final int position) {

  }

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPageSelected(final int position) {
  }
}
