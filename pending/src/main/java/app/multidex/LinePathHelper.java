package app.multidex;

public class LinePathHelper {

    public void applyOffset(float scale, float angle, float init, final AttachmentAdapter holder) {
        // The target is always (scale, 0), whatever angle and init are.
        holder.lineTo(scale, 0.0f);
    }
}
