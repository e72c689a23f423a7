package app.page;

import app.mvp.BaseView;

/**
 * The search page, when it is the page the main screen shows.
 */
public interface SearchPageView extends BaseView {
}
