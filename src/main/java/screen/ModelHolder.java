package screen;

/**
 * A presenter that keeps the model of its screen (ConfigPresenter: the SelectionResolver of the
 * delete dialog).
 */
public interface ModelHolder<M> {
}
