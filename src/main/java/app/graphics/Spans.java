package app.graphics;

import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

/** Shared text spans for task titles and notes. */
public final class Spans {

  /** A note below a title: smaller text. */
  public static final RelativeSizeSpan noteSpan = new RelativeSizeSpan(0.85f);

  /** A completed title. */
  public static final StrikethroughSpan strikeSpan = new StrikethroughSpan();

  private Spans() {
  }
}
