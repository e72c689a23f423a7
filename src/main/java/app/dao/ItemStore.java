/*
 * A contract for a stored list of ActivityFilter items addressed by int index, with count, bulk
 * read, replace, remove and clear.
 */
package app.dao;

import java.util.ArrayList;

import app.data.BaseDao;
import app.schedule.ActivityFilter;

public interface ItemStore extends BaseDao {
    void updateRange(int i, int i2, int i3);

    int getCount();

    void setMode(int i);

    int addItem(ActivityFilter f, int i, long j);

    void setItem(int index, ActivityFilter item);

    ArrayList getItems();

    void clear();

    void removeAt(int index);

}
