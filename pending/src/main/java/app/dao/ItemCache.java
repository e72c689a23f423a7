package app.dao;

import java.util.ArrayList;

import app.data.BaseDao;
import app.schedule.NoteEntry;

/**
 * Tag rows (NoteEntry items) kept in pos order: loading, inserting, renaming, deleting and moving.
 */
public interface ItemCache extends BaseDao {
    void shiftAll(int offset);

    void move(int id, int from, int to);

    int insertTag(int position, NoteEntry noteEntry);

    void closeGap(int position);

    void deleteTag(int id);

    void savePositions();

    ArrayList<NoteEntry> loadAll();

    void renameTag(int id, String name);

}
