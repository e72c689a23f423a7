package app.ui.overlay;

import android.graphics.PointF;
import android.view.View;

import app.effect.PulseEffect;
import app.ui.shape.ShapeDrawer;

/**
 * One spot of a {@link FeatureOverlay}: the shape cut out of the dim layer at the anchor (window
 * coordinates), an optional effect around it and the view shown over the overlay.
 */
public final class OverlayTarget {
    public final PointF anchor;
    public final ShapeDrawer shape;
    public final PulseEffect effect;
    public final View overlayView;

    public OverlayTarget(PointF anchor, ShapeDrawer shape, PulseEffect effect, View overlayView) {
        this.anchor = anchor;
        this.shape = shape;
        this.effect = effect;
        this.overlayView = overlayView;
    }

    public static final class Builder {
        public PointF anchor;
        public ShapeDrawer shape;
        public PulseEffect effect;
        public View overlayView;
    }
}
