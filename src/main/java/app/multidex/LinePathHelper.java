/*
 * Extends a ShapePath with a line to (scale, 0), ignoring the other arguments.
 */
package app.multidex;

import com.google.android.material.shape.ShapePath;

public class LinePathHelper {

    public void applyOffset(float scale, float angle, float init, final ShapePath holder) {
        holder.lineTo(scale, 0.0f);
    }
}
