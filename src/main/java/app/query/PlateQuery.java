package app.query;

import app.dao.ItemStore;

/**
 * Deletes one stored schedule filter: setOffset names the filter's id, deleteFrom removes its row
 * and closes the gap its position leaves in the list order.
 */
public final class PlateQuery {

    private final ItemStore repository;
    private int id;

    public PlateQuery(ItemStore repository) {
        this.repository = repository;
    }

    public void setOffset(int id) {
        this.id = id;
    }

    public void deleteFrom(int position) {
        repository.removeAt(id);
        repository.setMode(position);
    }
}
