/*
 * A superscript span drawn and measured at half the paint's text size, so 40px text becomes 20px.
 */
package app.richtext;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public final class ScaledSuperscriptSpan extends SuperscriptSpan {
    public final float scale = 0.5f;

    @Override
    public final void updateDrawState(TextPaint tp) {
        // Calling super first means SuperscriptSpan's baseline shift uses the full-size ascent,
        // and the size is halved after.
        super.updateDrawState(tp);
        tp.setTextSize(tp.getTextSize() * scale);
    }

    @Override
    public final void updateMeasureState(TextPaint tp) {
        super.updateMeasureState(tp);
        tp.setTextSize(tp.getTextSize() * scale);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The scale float goes into the parcel ahead of the parent's data, so anything reading it
        // back must take the float first.
        parcel.writeFloat(scale);
        super.writeToParcel(parcel, flags);
    }
}
