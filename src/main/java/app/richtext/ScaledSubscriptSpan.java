/*
 * A subscript span whose text is drawn and measured at half the paint's size, so 40px text becomes
 * 20px.
 */
package app.richtext;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.SubscriptSpan;

public final class ScaledSubscriptSpan extends SubscriptSpan {
    public final float scale = 0.5f;

    @Override
    public final void updateDrawState(TextPaint tp) {
        // Shrinking before super means SubscriptSpan's baseline shift is computed from the halved
        // ascent.
        tp.setTextSize(tp.getTextSize() * scale);
        super.updateDrawState(tp);
    }

    @Override
    public final void updateMeasureState(TextPaint tp) {
        tp.setTextSize(tp.getTextSize() * scale);
        super.updateMeasureState(tp);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(scale);
        super.writeToParcel(parcel, flags);
    }
}
