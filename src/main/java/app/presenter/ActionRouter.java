/*
 * Routes numbered actions to billing manager calls, looks up page titles for those numbers, and
 * forwards visibility changes to the attached view. dispatchAction is static and needs no
 * instance, while findTitle and onVisibilityChanged use the presenter's pageTitles array and
 * current view; a Factory supplies fresh instances.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.callback.VisibilityListener;
import app.export.RefreshAction;
import app.function.Supplier;
import app.settings.SettingsKeys;
import app.ui3.ReminderView;
import kotlin.Pair;
import app.mvp.ActivityHolder;
import org.joda.time.DateTime;
import app.prefs.PrefItem;

public final class ActionRouter extends ActivityHolder<ReminderView> implements VisibilityListener {
   public static final Factory factory = new Factory();
   /**
    * Pairs of action id and title. findTitle scans them in order and returns the first match, so a
    * later pair with the same id is never reached; while the array is null every lookup returns
    * null.
    */
   public Pair<Integer, String>[] pageTitles;

   @Override
   public final void onVisibilityChanged(boolean visible) {
      // The view may be detached, in which case the call is dropped instead of failing.
      ReminderView view = (ReminderView)this.getView();
      if (view != null) {
         view.onVisibilityChanged(visible);
      }
   }

   /**
    * Ids 0 and 1 open the subscription dialog of that plan. Ids 2 and 6 to 8 request a purchase of
    * the product mapped from the id. Ids 3 to 5 do the same unless the discount check skips payment.
    * Any other id does nothing.
    */
   public static void dispatchAction(int actionId) {
      switch (actionId) {
         case 0:
         case 1:
            m_2.J();
            TaskUtils.getBillingManager().openScreen(actionId);
            break;
         case 2:
            m_2.J();
            String productId = TaskUtils.getBillingManager().getSkuId(actionId);
            RefreshAction callback = new RefreshAction(1);
            TaskUtils.getBillingManager().launchPurchaseFlow(productId, callback);
            break;
         case 3:
         case 4:
         case 5:
            // Payment is skipped only when the stored discount key ends in one of two suffixes and
            // the stored timestamp has the same week-of-weekyear number as now; for example a key
            // ending in pb stamped in week 12 skips payment while the current week number is also
            // 12.
            PrefItem.SettingType discountKey = SettingsKeys.discountKey;
            String key = discountKey.getValue();
            boolean skipPayment = false;
            if (key.endsWith("mi") || key.endsWith("pb")) {
               long timestamp = SettingsKeys.discountTimestamp.getValue();
               if (new DateTime().getWeekOfWeekyear() == (new DateTime(timestamp)).getWeekOfWeekyear()) {
                  skipPayment = true;
               }
            }

            // When skipped, the discount key value is passed on and no purchase flow starts.
            if (skipPayment) {
               m_2.Q().showHint(discountKey.getValue());
               break;
            }

            m_2.J();
            // Same purchase path as ids 2 and 6 to 8: the id is mapped to a product id, and a
            // RefreshAction built with 1 is passed as the purchase callback.
            String productId1 = TaskUtils.getBillingManager().getSkuId(actionId);
            RefreshAction callback1 = new RefreshAction(1);
            TaskUtils.getBillingManager().launchPurchaseFlow(productId1, callback1);
            break;
         case 6:
         case 7:
         case 8:
            m_2.J();
            String productId2 = TaskUtils.getBillingManager().getSkuId(actionId);
            RefreshAction callback2 = new RefreshAction(1);
            TaskUtils.getBillingManager().launchPurchaseFlow(productId2, callback2);
            break;
         default:
            break;
      }

   }

   public final String findTitle(int actionId) {
      String result = null;
      if (pageTitles != null) {
         Pair[] titles = pageTitles;
         Pair found = null;

         for(Pair entry : titles) {
            if (((Number)entry.getFirst()).intValue() == actionId) {
               found = entry;
               break;
            }
         }

         if (found != null) {
            result = (String)found.getSecond();
         }
      }

      return result;
   }

   public static final class Factory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new ActionRouter();
      }
   }
}
