/*
 * Tracks attached files for an activity store that is looked up by key on each call rather than
 * held. attach and detach keep an optional per-id tally in counts, keyed by each file's
 * lastModified value, in step with the store's insert and delete calls. When counts is null the
 * tally is skipped, but the store call is still made. validateAttachments decides whether a list
 * can be used now or must be loaded first, and sortAttachments orders a list by two settings.
 */
package app.export;

import app.base.BaseDao;
import app.dao.ActivityStore;
import app.function.Supplier;
import app.schedule.AttachedFile;
import app.schedule.IdSet;
import app.schedule.SortComparator;
import app.schedule.TaskOrderComparator;
import app.schedule.TypeOrderComparator;
import app.settings.SettingsKeys;
import app.collections.CollectionSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class AttachmentController extends BaseDao {

    /**
     * Each get() call on this factory returns a new controller whose counts field starts as null.
     */
    public static final ControllerFactory FACTORY = new ControllerFactory();

    /**
     * Maps a lastModified value to how many attached files currently carry it. It may be null,
     * which turns counting off.
     */
    public IdSet counts;


    /** Runs the action directly when every file has a name, otherwise loads them first */
    public static void validateAttachments(
            final List files, final Supplier action) {
        // vsize counts the files with a non-empty path, and the action runs at once only when it
        // equals the list size. An empty list (0 == 0) runs the action directly, while a list with
        // even one empty path sends every file to loadActivities.
        final int fsize = files.size();
        int vsize = 0;

        if (!files.isEmpty()) {
            final Iterator fIt = files.iterator();
            while (fIt.hasNext()) {
                final AttachedFile info = (AttachedFile) fIt.next();
                // A file counts as loaded when it has a path, not only its stored name.
                if (info.fileName.toPathString().length() > 0 &&
                        ++vsize < 0) {
                    androidx.activity.m_2.p1();
                    throw null;
                }
            }
        }
        if (fsize == vsize)
            action.get();
        else
            getAttachmentRepository().loadActivities(files, action);
    }


    public static ActivityStore getAttachmentRepository() {
        return (ActivityStore) androidx.activity.m_2.m0()
                .get("ATTACHMENT_REP", null);
    }



    /**
     * The tally is lowered only for an id already present, so an unknown id gets no entry. There
     * is no floor, so more detaches than attaches drive it to zero or below.
     */
    public final void detach(final AttachedFile attachment) {
        final IdSet counts = this.counts;
        if (counts != null) {
            final long id = attachment.lastModified;
            final Number count = (Integer) counts.ids.get(id);
            if (count != null)
                counts.ids.put(id, count.intValue() - 1);
        }
        getAttachmentRepository().deleteActivity(attachment);
    }


    public final void sortAttachments(
            final List<AttachedFile> attachments) {
        // Lists with fewer than two entries are left untouched without reading any setting.
        if (attachments.size() > 1) {
            // Only the value 1 selects ascending order. Sort types 0 and 1 pick their own
            // comparators, and every other value falls back to TypeOrderComparator.
            final boolean asc = SettingsKeys.attachmentSortOrder.getValue().intValue() == 1;
            final int sortType = SettingsKeys.attachmentSortType.getValue();
            final Comparator comparator;
            switch (sortType) {
                case 0:
                    comparator = new SortComparator(0, asc);
                    break;
                case 1:
                    comparator = new TaskOrderComparator(asc);
                    break;
                default:
                    comparator = new TypeOrderComparator(asc);
            }
            CollectionSort.sortWith(attachments, comparator);
        }
    }


    public final List<AttachedFile> getAttachmentsFor(
            final long activityId) {
        return getAttachmentRepository().getActivitiesSince(activityId);
    }




    public final void attach(final AttachedFile attachment) {
        final IdSet counts = this.counts;
        if (counts != null) {
            final long id = attachment.lastModified;
            // A missing entry counts as 0, so the first attach of an id stores 1 and the third
            // stores 3.
            final Integer count = counts.ids.get(id);
            final int value = count != null ? count : 0;
            counts.ids.put(id, value + 1);
        }
        getAttachmentRepository().insertActivity(attachment);
    }

    public static final class ControllerFactory implements Supplier<Object> {

        @Override
        public final Object get() {
            return new AttachmentController();
        }

    }

    public final List<AttachedFile> attachmentsFor(final long activityId) {
        return getAttachmentsFor(activityId);
    }

    public final void add(final AttachedFile attachment) {
        attach(attachment);
    }
}
