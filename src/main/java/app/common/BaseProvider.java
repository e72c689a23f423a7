package app.common;

/**
 * Common supertype of the app's text providers (see app.ui4.LabelProvider).
 */
public interface BaseProvider {
}
