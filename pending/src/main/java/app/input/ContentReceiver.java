package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import compat.ContentPayload;
import compat.ViewHelper;

/**
 * Hands content committed by an input method to the wrapped view through the receive-content path.
 */
public final class ContentReceiver implements ReceiveContentCallback {

    public final View view;

    public ContentReceiver(final View view) {
        this.view = view;
    }

    @Override
    public boolean onReceiveContent(final InputContent inputContent,
                                    final int flags,
                                    Bundle extras) {
        final View receiveView = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // flag bit 1: permission has to be requested before the content is passed on
            if ((flags & 1) != 0) {
                // If the permission request throws, the content is refused and nothing reaches the
                // view.
                try {
                    inputContent.impl.requestPermission();
                } catch (final Exception ignored) {
                    return false;
                }
                final InputContentInfo contentInfo = (InputContentInfo) inputContent.impl.unwrap();
                // The caller's bundle is copied, not edited, so adding the content info never
                // changes it. A null bundle gets a fresh one.
                if (extras == null) {
                    extras = new Bundle();
                } else {
                    extras = new Bundle(extras);
                }
                extras.putParcelable(
                        "androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
            }
        }

        final ClipData clip = new ClipData(inputContent.impl.getDescription(),
                new ClipData.Item(inputContent.impl.getContentUri()));
        final ContentPayload.Builder payload;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            payload = new ContentPayload.BuilderApi31(clip, 2);
        } else {
            payload = new ContentPayload.BuilderApi25(clip, 2);
        }
        payload.setLinkUri(inputContent.impl.getLinkUri());
        payload.setExtras(extras);
        // Only a null leftover from performReceiveContent reports success. Any returned remainder
        // makes this return false.
        return ViewHelper.performReceiveContent(receiveView, payload.build()) == null;
    }
}
