package util;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.activity.m_2;

import listeners.PrintingErrorHandler;

/**
 * A clickable span that hands the wrapped URLSpan's URL to m_2.n0().setSound on click.
 */
public final class UrlClickSpan extends ClickableSpan {

    public final PrintingErrorHandler host;
    public final URLSpan span;

    public UrlClickSpan(final PrintingErrorHandler host, final URLSpan span) {
        this.host = host;
        this.span = span;
    }

    @Override
    public final void onClick(final View v) {
        // The clicked view is ignored. Only the span's URL is passed on.
        m_2.n0().setSound(span.getURL());
    }
}
