package app.filter;

/**
 * Marks a source of the labels that filter screens show (implemented by app.ui4.ContextStrings).
 */
public interface FilterLabels {
}
