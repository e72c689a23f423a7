/*
 * On click, prepares the app for a popup and shows the attachment popup for the stored item and
 * icon view, both fixed when the listener is created.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.schedule.AttachedFile;
import app.ui4.PopupMenus;
import app.core.AppContext;

public final class SelectIconClickListener implements View.OnClickListener {
    public final AttachedFile item;
    public final ImageView icon;
    
    
    public SelectIconClickListener(final AttachedFile item, final ImageView icon) {
        super();
        this.item = item;
        this.icon = icon;
    }
    
    
    @Override
    public final void onClick(final View view) {
        AppContext.prepareForPopup();
        PopupMenus.showAttachmentPopup(item, icon);
    }
}
