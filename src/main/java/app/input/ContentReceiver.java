/*
 * Turns content committed by an input method into a ContentInfoCompat and hands it to the view's
 * receive-content pipeline through ViewCompat. On API 25 and up, when the commit asks for it, read
 * permission is requested first and the platform InputContentInfo is attached to the extras.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentReceiver implements InputConnectionCompat.OnCommitContentListener {

    public final View view;

    public ContentReceiver(final View view) {
        this.view = view;
    }

    @Override
    public boolean onCommitContent(final InputContentInfoCompat inputContent,
                                    final int flags,
                                    Bundle extras) {
        final View receiveView = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // flag bit 1: permission has to be requested before the content is passed on
            if ((flags & 1) != 0) {
                try {
                    // If the permission request throws, the content is rejected with false and
                    // nothing is delivered to the view.
                    inputContent.requestPermission();
                } catch (final Exception ignored) {
                    return false;
                }
                final InputContentInfo contentInfo = (InputContentInfo) inputContent.unwrap();
                // The caller's bundle is copied rather than changed; a null bundle becomes a new
                // empty one.
                if (extras == null) {
                    extras = new Bundle();
                } else {
                    extras = new Bundle(extras);
                }
                extras.putParcelable(
                        "androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
            }
        }

        final ClipData clip = new ClipData(inputContent.getDescription(),
                new ClipData.Item(inputContent.getContentUri()));
        // Source 2 is ContentInfoCompat.SOURCE_INPUT_METHOD; extras can still be null here when no
        // permission was requested.
        final ContentInfoCompat.Builder payload = new ContentInfoCompat.Builder(clip, 2);
        payload.setLinkUri(inputContent.getLinkUri());
        payload.setExtras(extras);
        // performReceiveContent returns whatever the view did not consume, so true means the view
        // took all of it and false means some or all was left over.
        return ViewCompat.performReceiveContent(receiveView, payload.build()) == null;
    }
}
