package app.mvp;

/**
 * Marker of the interfaces that the registered managers implement (PlannerView, SettingsView,
 * MediaActions ...).
 */
public interface BaseView {
}
