/*
 * Lays out only its first child, at full width, pinned to the top edge when gravity equals
 * Gravity.TOP and to the bottom edge otherwise. onMeasure measures the child with unbounded height
 * and keeps the height the parent offers. When the parent leaves height unspecified, the
 * layout-params height is used, or the child's height if that is not positive. It is created with
 * list-item params: match_parent width and wrap_content height.
 */
package swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A LinearLayout that places its single child at the top or at the bottom.
 */
public class GravityLinearLayout extends LinearLayout {

    /**
     * Compared only for equality with Gravity.TOP, so any other value means bottom, including
     * combined flags such as TOP or LEFT.
     */
    public int gravity = Gravity.TOP;

    public GravityLinearLayout(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setGravity(int gravity) {
        // Only stores the value. The new gravity applies at the next layout pass, since nothing
        // here requests one.
        this.gravity = gravity;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        if (gravity == Gravity.TOP) {
            child.layout(0, 0, getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            // Example: this view is 200 tall and the child 80, so the child spans from 120 to 200.
            child.layout(0, getMeasuredHeight() - child.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        View child = getChildAt(0);
        if (child == null) {
            // With no child the view takes the full width and zero height.
            setMeasuredDimension(width, 0);
            return;
        }
        // The child is remeasured only when it asked for layout. Otherwise its previous measured
        // height is kept.
        if (child.isLayoutRequested()) {
            measureChild(child, widthMeasureSpec,
                         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // WRAP_CONTENT and MATCH_PARENT are negative, so either one falls back to the child's
            // measured height.
            height = getLayoutParams().height;
            if (height <= 0) {
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }
}
