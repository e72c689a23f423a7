package app.ui3;

/**
 * The ratio statistics page, which also says how many periods it shows.
 */
public interface CountView extends EditableView {
    int getCount();
}
