/*
 * Builds and shows a popup menu anchored to a search result row's menu button. The menu is
 * inflated from popup_search_result, and its selections go to a MixedItemMenuListener given the
 * action type and record. item.getMaxIndex() decides the title and icon of the action entry and
 * whether the share entry is shown. The delete entry always gets a tinted icon. Icons are forced
 * visible before the popup is shown.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.brariria.timeplanner.R;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.icons.IconLoader;
import androidx.appcompat.view.SupportMenuInflater;
import app.schedule.BaseEntry;
import app.schedule.Record;
import app.settings.SettingsKeys;
import app.ui4.PopupMenus;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.m_2;

public final class PopupMenuClickListener implements View.OnClickListener {
  public final Record item;
  public final int actionType;
  public final SearchResultAdapter.ItemHolder holder;

  public PopupMenuClickListener(final int actionType,
      final Record item,
      final SearchResultAdapter.ItemHolder holder) {
    this.item = item;
    this.actionType = actionType;
    this.holder = holder;
  }

  @Override
  public void onClick(final View v) {
    final Record item = this.item;
    final int type = this.actionType;

    final SearchResultAdapter.ItemHolder holder = this.holder;
    AppContext.prepareForPopup();

    // Item Popup menu

    final View anchor = holder.menuButton;
    final Context context = anchor.getContext();

    final MenuBuilder popupMenu = new MenuBuilder(context);
    final int actionType = type;
    popupMenu.setCallback(new PopupMenus.MixedItemMenuListener(actionType, item));

    new SupportMenuInflater(context).inflate(R.menu.popup_search_result, popupMenu);

    // -1 means "not set"; the action entry stays hidden when the record's index has no case below,
    // or is 0 while the archive module is off.
    int actionRstId = -1, iconRstId = -1;
    boolean visibleShare = true;
    // Indexes 9, 4 and 5 all get the duplicate action; 0, 6, 7 and 39 also hide share.
    switch (item.getMaxIndex()) {
      case 0: {
        if (SettingsKeys.archiveModule.get()) {
          iconRstId = R.drawable.icb_archive;
          actionRstId = R.string.to_archive;
        }
        visibleShare = false;
        break;
      }
      case 9: {
        iconRstId = R.drawable.icb_copy_to;
        actionRstId = R.string.duplicate;
        break;
      }
      case 4:
      case 5: {
        iconRstId = R.drawable.icb_copy_to;
        actionRstId = R.string.duplicate;
        break;
      }
      case 39:
      case 6:
      case 7: {
        // A record that is not a BaseEntry keeps the action entry hidden; otherwise the label and
        // icon show the opposite of the current flag, e.g. a set flag gives disable with the
        // switch-off icon.
        final BaseEntry entry = item instanceof BaseEntry ? (BaseEntry) item : null;
        if (entry != null) {
          actionRstId = entry.isFlagSet() ? R.string.disable : R.string.enable;
          iconRstId = entry.isFlagSet() ? R.drawable.icb_switch_off : R.drawable.icb_switch_on;
        }
        visibleShare = false;
        break;
      }
      case 49: {
        actionRstId = R.string.rename;
        iconRstId = R.drawable.icb_edit;
        break;
      }
      case 3: {
        actionRstId = R.string.copy_text;
        iconRstId = R.drawable.icb_copy;
        break;
      }
    }

    // Items
    final MenuItem lItem = popupMenu.findItem(R.id.action_button);
    if (actionRstId == -1)
      lItem.setVisible(false);
    else {
      final int iconColor = TaskUtils.attachmentIconColor;
      // A negative icon id goes through m_2.a; any other id is loaded and tinted through
      // IconLoader.
      lItem.setIcon(iconRstId < 0 ?
          m_2.a(iconRstId,
              IconLoader.INSTANCE,
              context.getResources(),
              iconColor,
              180) : IconLoader.getIcon(context,
              IconLoader.INSTANCE,
              iconRstId,
              iconColor,
              0));
      lItem.setTitle(actionRstId);
    }
    // Share
    final MenuItem shareItem = popupMenu.findItem(R.id.share_button);
    // Share is shown with a tinted share icon unless a case above turned it off.
    if (visibleShare) {
      final int iconColor = TaskUtils.attachmentIconColor;
      m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_share, iconColor, 0, shareItem);
    }
    else {
      shareItem.setVisible(false);
    }
    // Delete
    final MenuItem delItem = popupMenu.findItem(R.id.delete_button);
    delItem.setIcon(IconLoader.INSTANCE.getTintedDrawable(context.getResources(), R.drawable.icb_delete,
        TaskUtils.attachmentIconColor, 0));

    final MenuPopupHelper popup = new MenuPopupHelper(context, popupMenu, anchor);
    // Forcing icons makes the tinted drawables set above show in the popup.
    popup.setForceShowIcon(true);
    popup.show();
  }
}
