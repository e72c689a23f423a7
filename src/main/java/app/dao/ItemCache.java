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

    /* The names the tag tasks use. */

    /** Makes room for count new tags at the top. */
    default void shiftPositions(int count) {
        shiftAll(count);
    }

    default int insert(int position, NoteEntry noteEntry) {
        return insertTag(position, noteEntry);
    }

    /** Deletes the tag with this id; moveTo then closes the gap it leaves. */
    default void moveFrom(int id) {
        deleteTag(id);
    }

    default void moveTo(int position) {
        closeGap(position);
    }
}
