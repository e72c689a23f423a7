/*
 * Wraps content offered by an input method (content URI, description, optional link URI) behind
 * the Impl interface, so callers need no API checks of their own. The main constructor picks
 * PlatformImpl on API 25 and up, where a real InputContentInfo holds the data and can request
 * permission. Below that it picks FallbackImpl, which just stores the three values. Callers then
 * use the same five methods whichever variant was chosen.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContent {

    public final Impl impl;

    public InputContent(final Uri contentUri,
                        final ClipDescription description,
                        final Uri linkUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new PlatformImpl(contentUri, description, linkUri);
        } else {
            impl = new FallbackImpl(contentUri, description, linkUri);
        }
    }

    /**
     * Wraps an existing PlatformImpl as it is, with no API level check.
     */
    public InputContent(final PlatformImpl impl) {
        this.impl = impl;
    }

    // Backed by the platform InputContentInfo
    public static final class PlatformImpl implements Impl {

        public final InputContentInfo info;

        public PlatformImpl(final Uri contentUri,
                            final ClipDescription description,
                            final Uri linkUri) {
            info = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * Casts its argument, so anything other than an InputContentInfo throws
         * ClassCastException, while null is stored as is.
         */
        public PlatformImpl(final Object info) {
            this.info = (InputContentInfo) info;
        }

        @Override
        public ClipDescription getDescription() {
            return info.getDescription();
        }

        @Override
        public Object unwrap() {
            // Returns the platform object itself, which ContentReceiver places in its extras
            // bundle.
            return info;
        }

        @Override
        public Uri getContentUri() {
            return info.getContentUri();
        }

        @Override
        public void requestPermission() {
            info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return info.getLinkUri();
        }
    }

    // Plain holder used below API 25
    public static final class FallbackImpl implements Impl {

        public final Uri contentUri;

        public final ClipDescription description;

        public final Uri linkUri;

        public FallbackImpl(final Uri contentUri,
                            final ClipDescription description,
                            final Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Object unwrap() {
            // Callers that cast this result must handle null, because this variant has no platform
            // object to return.
            return null;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        /**
         * Empty body, so a permission request on this variant never throws and grants nothing.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }
    }

    public interface Impl {

        ClipDescription getDescription();

        Object unwrap();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();
    }
}
