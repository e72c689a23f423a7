package app.query;

import app.dao.CategoryDao;

/**
 * Deletes one stored filter: setOffset names the filter's id, deleteFrom removes its row and
 * closes the gap its position leaves in the list order.
 */
public final class FilterQuery {

    private final CategoryDao repository;
    private int id;

    public FilterQuery(CategoryDao repository) {
        this.repository = repository;
    }

    public void setOffset(int id) {
        this.id = id;
    }

    public void deleteFrom(int position) {
        repository.deleteCategoryTasks(id);
        repository.setCategoryArchived(position);
    }
}
