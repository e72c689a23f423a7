package app.dao;

import java.util.ArrayList;

import app.data.BaseDao;
import app.schedule.NoteEntry;

/**
 * Cache contract over NoteEntry items addressed by int index, with evict and limit controls.
 */
public interface ItemCache extends BaseDao {
    void evict(int i);

    void updateRange(int i, int i2, int i3);

    int indexOf(int i, NoteEntry noteEntry);

    void setLimit(int i);

    void removeAt(int index);

    void clear();

    ArrayList<NoteEntry> getEntries();

    void setLabel(int index, String query);

}
