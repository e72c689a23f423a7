package app.page;

/**
 * The main screen as the main-app presenter redraws it after a theme or color change.
 */
public interface MainPageView {

    void applyTheme();

    void applyColors();
}
