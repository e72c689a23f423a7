package app.export;

import androidx.activity.m_2;

import app.dao.SessionStore;

import app.base.BaseDao;

import app.schedule.NoteEntry2;

import app.function.Supplier;

public final class NoteUpdater extends BaseDao {
    public static final Factory factory = new Factory();

    /**
     * Registry lookup under "NOTE_REP". The cast fails if another type is stored there.
     */
    public static SessionStore getNoteRep() {
        Object value = m_2.m0().get("NOTE_REP", null);
        SessionStore repository = (SessionStore) value;
        return repository;
    }

    /**
     * Only a note found in the repository moves: after seeking to its id, the notes of its
     * category from its index on move up one.
     */
    public static void updateNote(NoteEntry2 note) {
        int index = getNoteRep().indexOf(note);
        if (index >= 0) {
            SessionStore repository = getNoteRep();
            repository.seek(note.id);
            repository.swapItems(index, note.categoryId);
        }
    }

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new NoteUpdater();
        }
    }

    public static void deleteNote(NoteEntry2 note) {
        updateNote(note);
    }
}
