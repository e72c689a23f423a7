/*
 * Callback that receives a floating action button. It sets the button's horizontal translation to
 * the value the bar's x method returns for the stored offset. It then calls the button's n method
 * with an empty callback and true, so only the call to n itself has an effect.
 */
package ui.bottombar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationListener extends FloatingActionButton.a_2 {

    public final BottomAppBar bottomAppBar;
    public final int translationOffset;

    public FabTranslationListener(
            final BottomAppBar bottomAppBar,
            final int translationOffset
    ) {
        this.bottomAppBar = bottomAppBar;
        this.translationOffset = translationOffset;
    }

    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bottomAppBar.x(translationOffset));
        fab.n(new FloatingActionButton.a_2() {
            @Override
            public void b() {
                // Nothing left to do once the button is shown again
            }
        }, true);
    }

}
