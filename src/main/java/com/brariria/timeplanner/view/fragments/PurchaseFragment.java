package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.slidingtablayout.SlidingTabLayout;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.assetpack.TaskUtils;
import app.contract.DiscountLinks;
import app.presenter.ActionRouter;
import app.types.ClassTag;
import app.ui.PurchasePagerAdapter;
import app.ui3.ReminderView;
import listeners.PlanButtonsLayoutListener;
import listeners.PurchaseButtonsLayoutListener;

/**
 * The purchase screen (PURCHASE_VIEW): a page with the pro plans (three months, one year,
 * forever) and a page with the donations. Prices and purchases come from the billing manager
 * through PURCHASE_PRES; a plan that is not bought stays unchecked.
 */
public final class PurchaseFragment extends FormFragment
    implements ReminderView, MaterialButtonToggleGroup.OnButtonCheckedListener {

  /** The options whose prices the pages and dialogs show (BillingManager.getSkuId). */
  public static final int[] PRICED_OPTIONS = {0, 1, 2, 3, 4, 5, 6, 7, 8};

  public ActionRouter purchasePresenter;
  public final PlanClickListener clickListener = new PlanClickListener();
  /** The page views by position, kept to fill them again when prices or purchases change. */
  public final View[] pages = new View[2];

  @Override
  public int getIndex() {
    return 57;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    purchasePresenter = (ActionRouter) m_2.o0().get("PURCHASE_PRES", null);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    final View root = inflater.inflate(R.layout.fragment_purchase, container, false);
    final ViewPager pager = root.findViewById(R.id.purchase_pager);
    // A page tag holds the title in start and the tab icon in end; the tabs have no icons.
    final PurchasePagerAdapter adapter = new PurchasePagerAdapter(new ClassTag[]{
        new ClassTag(R.string.pro_plans, 0, 0, null),
        new ClassTag(R.string.donate, 0, 0, null)}, new PurchasePageFactory(this));
    adapter.context = pager.getContext();
    adapter.ready = true;
    adapter.pager = pager;
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(adapter);
    ((SlidingTabLayout) root.findViewById(R.id.purchase_tabs)).setViewPager(pager, 0);
    return root;
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    purchasePresenter.attachView(this);
    final DiscountLinks billing = TaskUtils.getBillingManager();
    billing.setActivity(requireActivity());
    // Prices the billing manager does not hold yet are asked for; the pages show them once sent.
    billing.loadPrices(PRICED_OPTIONS, billing::defaultPurchases);
    onActivate();
  }

  @Override
  public void onActivate() {
    super.onActivate();
    final FragmentActivity activity = getActivity();
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).setCurrentForm(getIndex());
      ((MainActivity) activity).setToolbarTitle(getString(R.string.get_pro_version_t));
    }
  }

  @Override
  public void onDestroyView() {
    purchasePresenter.detachView(this);
    TaskUtils.getBillingManager().setActivity(null);
    super.onDestroyView();
  }

  /** The purchases changed (PurchaseController.updatePurchaseMap). */
  @Override
  public void onVisibilityChanged(final boolean premium) {
    fillPages();
  }

  /** The prices arrived (PurchaseController.deliverPurchaseState). */
  @Override
  public void updateReminder() {
    fillPages();
  }

  public void fillPages() {
    for (int position = 0; position < pages.length; position++) {
      if (pages[position] != null) {
        fillPage(position, pages[position]);
      }
    }
  }

  /** The buttons are filled after the next layout, which gives their widths. */
  public void fillPage(final int position, final View page) {
    final ViewGroup group = (ViewGroup) page;
    if (position == 0) {
      // The listener's flags are, in order: forever, three months and one year bought.
      page.addOnLayoutChangeListener(new PlanButtonsLayoutListener(this, group, clickListener,
          TaskUtils.getBillingManager().isBillingSupported(),
          isPurchased("forever"), isPurchased("three_month"), isPurchased("one_year")));
    } else {
      page.addOnLayoutChangeListener(new PurchaseButtonsLayoutListener(this, group, clickListener,
          getString(R.string.donate)));
    }
    page.requestLayout();
  }

  /** Whether the plan ("three_month", "one_year" or "forever") is bought. */
  public static boolean isPurchased(final String plan) {
    return Boolean.TRUE.equals(m_2.J().purchaseMap.get(plan));
  }

  @Override
  public void onButtonChecked(final MaterialButtonToggleGroup group, final int checkedId,
                              final boolean isChecked) {
    // Checked marks a bought plan, so a press on another plan does not check it.
    if (isChecked && !isPurchased(checkedId == R.id.forever_button ? "forever" :
        checkedId == R.id.one_year_button ? "one_year" : "three_month")) {
      group.uncheck(checkedId);
    }
  }

  /** Makes the page views for PurchasePagerAdapter: 0 the plans, 1 the donations. */
  public static final class PurchasePageFactory {
    public final PurchaseFragment fragment;

    public PurchasePageFactory(final PurchaseFragment fragment) {
      this.fragment = fragment;
    }

    public View createPage(final int position, final ViewGroup container) {
      final View page = LayoutInflater.from(container.getContext()).inflate(position == 0 ?
          R.layout.page_purchase_plans : R.layout.page_purchase_donations, container, false);
      if (position == 0) {
        page.findViewById(R.id.restore_purchases_button).setOnClickListener(fragment.clickListener);
        page.findViewById(R.id.promo_code_button).setOnClickListener(fragment.clickListener);
      } else {
        page.findViewById(R.id.stand_with_ukraine_button).setOnClickListener(fragment.clickListener);
      }
      fragment.pages[position] = page;
      fragment.fillPage(position, page);
      return page;
    }
  }

  /** The buttons of the purchase pages and of the Ukraine dialog. */
  public static final class PlanClickListener implements View.OnClickListener {

    /** 1 when a button narrower than 160 dp needs its description on two lines, else 0. */
    public static int levelFor(final PlanClickListener listener, final float widthDp) {
      return widthDp < 160f ? 1 : 0;
    }

    /** Size of the description relative to the title. */
    public static float fontSizeFor(final PlanClickListener listener, final float widthDp) {
      return widthDp < 120f ? 0.7f : 0.8f;
    }

    @Override
    public void onClick(final View view) {
      switch (view.getId()) {
        case R.id.three_month_button:
          ActionRouter.dispatchAction(0);
          break;
        case R.id.one_year_button:
          ActionRouter.dispatchAction(1);
          break;
        case R.id.forever_button:
          ActionRouter.dispatchAction(2);
          break;
        case R.id.donate_silver_button:
          ActionRouter.dispatchAction(3);
          break;
        case R.id.donate_gold_button:
          ActionRouter.dispatchAction(4);
          break;
        case R.id.donate_platinum_button:
          ActionRouter.dispatchAction(5);
          break;
        case R.id.donate_ukraine_min_button:
          ActionRouter.dispatchAction(6);
          break;
        case R.id.donate_ukraine_mid_button:
          ActionRouter.dispatchAction(7);
          break;
        case R.id.donate_ukraine_max_button:
          ActionRouter.dispatchAction(8);
          break;
        case R.id.restore_purchases_button:
          TaskUtils.getBillingManager().restorePurchases();
          break;
        case R.id.promo_code_button:
          m_2.Q().showOverview();
          break;
        case R.id.stand_with_ukraine_button:
          m_2.Q().showAll();
          break;
      }
    }
  }
}
