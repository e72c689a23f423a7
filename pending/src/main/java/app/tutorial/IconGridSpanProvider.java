package app.tutorial;

import com.brariria.timeplanner.R;

import app.function.a_2;
import z6.j_2;

/**
 * Computes a size derived from the icon grid column count.
 */
public final class IconGridSpanProvider extends j_2 implements Function0<Integer> {

  public final TutorialManager host;

  public IconGridSpanProvider(final TutorialManager host) {
    super(0);
    this.host = host;
  }

  @Override
  public Integer invoke() {
    // Example: 4 grid columns gives 16 * 5 = 80. The resource is read again on each call.
    return 16 * (host.context.getResources().getInteger(R.integer.icon_grid_num_cols) + 1);
  }

}
