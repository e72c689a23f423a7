/*
 * Computes a value on demand from the host's context resources.
 */
package app.tutorial;

import com.brariria.timeplanner.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Computes a size derived from the icon grid column count.
 */
public final class IconGridSpanProvider extends Lambda<Integer> implements Function0<Integer> {

  public final TutorialManager host;

  public IconGridSpanProvider(final TutorialManager host) {
    super(0);
    this.host = host;
  }

  @Override
  public Integer invoke() {
    // Read fresh on every call; for example, 4 columns gives 16 * (4 + 1) = 80.
    return 16 * (host.context.getResources().getInteger(R.integer.icon_grid_num_cols) + 1);
  }

}
