/*
 * Declares the storage operations for categories: loading and counting them, inserting and
 * updating SearchFilter values, changing flag bits, archiving, and deleting a category or its
 * tasks. The default load() returns whatever loadCategories() returns.
 */
package app.dao;

import app.schedule.EmptyEntry;
import app.schedule.SearchFilter;

import app.data.BaseDao;

import java.util.ArrayList;

public interface CategoryDao extends BaseDao {
    void deleteCategoryTasks(int id);

    void insertCategories(ArrayList categories);

    ArrayList<EmptyEntry> loadCategories();

    void updateCategory(SearchFilter category, int id);

    void deleteCategory(int id);

    void updateCategoryFlags(int id, int value, int pos);

    int countCategories();

    int insertCategory(int value, long time, SearchFilter category);

    void setCategoryArchived(int id);

    /** Every stored filter (see loadCategories). */
    default ArrayList<EmptyEntry> load() { return loadCategories(); }
}
