/*
 * Keeps reminder snoozes in preferences. The snoozedRemsMillis set holds each snooze's end time as
 * a decimal string. For each of those keys, a preference under snoozedReminder.key plus the time
 * holds "type;id:count", naming the reminder and how often it has been snoozed. insertActivity
 * adds a snooze or moves an existing one, and queryRange finds the next snooze end inside a time
 * window. hasConflict decides whether another snooze is allowed and drops stale ones, while
 * setStatus and refresh remove entries. Each change writes the set and the matching per-key
 * records together.
 */
package app.export;

import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.model2.Segment;
import app.presenter.ReminderHelper;
import app.schedule.BaseEntry;
import app.schedule.RemMetaEntry;
import app.settings.SettingsKeys;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import app.format.BidiFormatter;
import app.dialog.DialogHelper;
import app.settings.DateCache;
import app.base.BaseDao;

public final class ReminderScheduler extends BaseDao implements ActivityDataSource {
    @Override
    public final Segment queryRange(
            long startedAfter, long endedBefore
    ) {
        Set<String> snoozedRemMillis;
        String key;
        long minStart;
        boolean foundEarlier;
        boolean foundAtEnd;

        snoozedRemMillis = SettingsKeys.snoozedRemsMillis.get();
        if (snoozedRemMillis.isEmpty()) {
            return null;
        }

        // minStart starts at endedBefore and falls to the earliest snooze end strictly after
        // startedAfter and below endedBefore. A key equal to the current minimum sets foundAtEnd
        // instead.
        minStart = endedBefore;
        foundEarlier = false;
        foundAtEnd = false;
        for (String key1 : snoozedRemMillis) {
            key = key1;
            // Every key must be a decimal long, and any other string throws NumberFormatException.
            long time = Long.parseLong(key);
            if (time > startedAfter) {
                if (time < minStart) {
                    minStart = time;
                    foundEarlier = true;
                }
                else if (time == minStart) {
                    foundAtEnd = true;
                }
            }
        }
        // An earlier end takes precedence. For example, keys {250, 300} with the window (120, 300)
        // give a segment that starts at 250 with the reminder in its first slot.
        if (foundEarlier) {
            BaseEntry rem = loadRecord(minStart);
            return rem != null
                    ? new Segment(minStart, rem, null)
                    : null;
        }
        // Reached when the only match equals endedBefore. For example, keys {100, 250} with the
        // window (120, 250) put the reminder in the segment's last slot with start Long.MAX_VALUE.
        // If the reminder cannot be loaded, null is returned.
        if (foundAtEnd) {
            BaseEntry rem = loadRecord(endedBefore);
            return rem != null
                    ? new Segment(Long.MAX_VALUE, null, rem)
                    : null;
        }
        return null;
    }

    @Override
    public final long insertActivity(
            int type, int snoozeDur, long id, long startTime
    ) {
        long endTime;
        String newSnoozeId;
        String snoozeId;
        Set<String> snoozedRemsMillis;
        String startTimeKey;

        snoozedRemsMillis = kotlin.collections.CollectionsKt.toMutableSet(SettingsKeys.snoozedRemsMillis.get());
        // The reminder's start time, converted to local-time millis, is the key an earlier snooze
        // of it would be stored under.
        startTimeKey = String.valueOf(LocalMillis.of(new DateTime(startTime).toLocalDateTime()));
        long currentTime = LocalMillis.of(LocalDateTime.now());

        // When the reminder is already snoozed at this time, the stored count is read and
        // incremented, and the old key is dropped from the set so the snooze moves to its new end
        // time.
        if (snoozedRemsMillis.contains(startTimeKey)) {
            snoozeId = TaskUtils.getPrefRepo().getString(SettingsKeys.snoozedReminder.key + startTimeKey, "");
            RemMetaEntry remMetaEntry = RemMetaEntry.RemMetaParser.parse(snoozeId);
            snoozedRemsMillis.remove(startTimeKey);
            int snoozeCount = remMetaEntry.snoozeCount + 1;
            newSnoozeId = type + ";" + id + ":" + snoozeCount;
            long primitiveSnoozedAt = snoozeDur;

            // each repeated snooze halves the duration
            if (SettingsKeys.snoozeHalveDur.get()) {
                int snoozeNum = snoozeCount - 1;
                // The first snooze uses the full duration and each later one halves it. For
                // example, a duration of 600000 at count 3 gives 600000 × 0.25 = 150000 added to
                // now.
                endTime = currentTime + (long) (primitiveSnoozedAt * Math.pow(0.5, snoozeNum));
            } else {
                endTime = currentTime + primitiveSnoozedAt;
            }
        } else {
            snoozeId = null;
            // A first snooze starts the count at 1 and uses the full duration.
            newSnoozeId = type + ";" + id + ":" + 1;
            long startTimePrimitive = snoozeDur;
            endTime = currentTime + startTimePrimitive;
        }

        String snoozedEndTime = String.valueOf(endTime);
        // If another snooze already ends at the same time, the set keeps a single key and the
        // record written below replaces the other reminder's record.
        snoozedRemsMillis.add(snoozedEndTime);
        if (snoozeId != null) {
            // The old per-key record is removed only when one was read, and this happens before
            // the set and the new record are saved.
            TaskUtils.getPrefRepo().remove(SettingsKeys.snoozedReminder.key + startTimeKey);
        }
        SettingsKeys.snoozedRemsMillis.set(snoozedRemsMillis);
        TaskUtils.getPrefRepo().putString(SettingsKeys.snoozedReminder.key + snoozedEndTime, newSnoozeId);

        String formatDuration = BidiFormatter.formatDuration(
                endTime - currentTime, true, false, 2
        );
        // Shows a toast with the time left until the snooze ends, and then notifies that the note
        // changed.
        DialogHelper.show(TaskUtils.getToastPresenter(), m_2.E0().formatLabel(formatDuration), null, 6);
        ReminderHelper.notifyNoteChanged();
        // endTime is in local millis. Reading it as a UTC local date-time and converting that in
        // the default zone gives the instant returned to the caller.
        return new LocalDateTime(endTime, DateTimeZone.UTC).toDateTime().getMillis();
    }

    @Override
    public final void refresh() {
        Set<String> snoozedRemsMillis = kotlin.collections.CollectionsKt.toMutableSet(SettingsKeys.snoozedRemsMillis.get());

        if (snoozedRemsMillis.isEmpty()) {
            return;
        }
        StringBuilder builder = DateCache.textBuilder;
        // The stored set is emptied first, and then each per-key record listed in the copy is
        // deleted.
        SettingsKeys.snoozedRemsMillis.set(kotlin.collections.SetsKt.emptySet());
        for (String key : snoozedRemsMillis) {
            TaskUtils.getPrefRepo().remove(SettingsKeys.snoozedReminder.key + key);
        }
    }

    /**
     * Reads the "type;id:count" record stored for this end time and looks up the reminder that it
     * names.
     */
    public static BaseEntry loadRecord(long startTime) {
        String remMetaId = String.valueOf(startTime);
        String snoozeId = TaskUtils.getPrefRepo().getString(SettingsKeys.snoozedReminder.key + remMetaId, "");
        RemMetaEntry remMetaEntry = RemMetaEntry.RemMetaParser.parse(snoozeId);
        return ReminderHelper.findEntityById(remMetaEntry.type, remMetaEntry.id);
    }

    @Override
    public final void saveLog(BaseEntry taskRecord) {
        // Clears every snooze of the record, passing getMaxIndex as the type.
        setStatus(taskRecord.getMaxIndex(), taskRecord.id);
    }

    @Override
    public final boolean hasConflict(long id, long initStartTime, int type) {
        int snoozeLimit;

        snoozeLimit = SettingsKeys.snoozeLimit.get();
        // A limit of 0 gives false at once, and an empty snooze set gives true.
        if (snoozeLimit == 0) {
            return false;
        }

        Set<String> snoozedRemsMillis1 = kotlin.collections.CollectionsKt.toMutableSet(SettingsKeys.snoozedRemsMillis.get());
        if (snoozedRemsMillis1.isEmpty()) {
            return true;
        }

        // Keys dropped in the loop are collected so their preference records can be deleted
        // afterwards.
        Set<String> removed = new LinkedHashSet<String>();
        String initStartTimeKey = String.valueOf(
                LocalMillis.of(new DateTime(initStartTime).toLocalDateTime())
        );
        boolean removedAny = false;
        boolean canSnooze = true;
        Iterator<String> snoozedIterator = snoozedRemsMillis1.iterator();
        while (snoozedIterator.hasNext()) {
            String key = snoozedIterator.next();
            String snoozeId = TaskUtils.getPrefRepo().getString(SettingsKeys.snoozedReminder.key + key, "");
            RemMetaEntry remMetaEntry = RemMetaEntry.RemMetaParser.parse(snoozeId);

            if (type == remMetaEntry.type && id == remMetaEntry.id) {
                // a snooze of the same reminder for another start time is stale
                if (!kotlin.jvm.internal.Intrinsics.areEqual(initStartTimeKey, key)) {
                    snoozedIterator.remove();
                    removed.add(key);
                    removedAny = true;
                    canSnooze = true;
                    continue;
                }

                // The stored count must stay below the limit, so a limit of 3 allows counts 0 to
                // 2.
                boolean isFreeSnooze = remMetaEntry.snoozeCount < snoozeLimit;

                if (SettingsKeys.snoozeHalveDur.get()) {
                    int snoozeDuration = ((Number) SettingsKeys.snoozeDur.getValue()).intValue();
                    // The exponent equals the stored count. For example, snoozeDur 60000 at count
                    // 2 gives 15000, which fails the above-20000 rule.
                    int newDuration = (int) (snoozeDuration * Math.pow(
                            0.5, (remMetaEntry.snoozeCount + 1 - 1) * 1L
                    ));
                    isFreeSnooze = isFreeSnooze && newDuration > 20000;
                }

                // canSnooze follows the last matching entry examined, and an entry refused here is
                // dropped from the in-memory set.
                canSnooze = isFreeSnooze;
                if (!canSnooze) {
                    snoozedIterator.remove();
                    removed.add(key);
                }
            }
        }

        // The set and the records are written back only when a stale entry was dropped.
        if (removedAny) {
            SettingsKeys.snoozedRemsMillis.set(snoozedRemsMillis1);
            for (String key1 : removed) {
                TaskUtils.getPrefRepo().remove(SettingsKeys.snoozedReminder.key + key1);
            }
        }
        return canSnooze;
    }

    @Override
    public final void setStatus(int type, long id) {
        Set<String> snoozedRemsMillis = kotlin.collections.CollectionsKt.toMutableSet(SettingsKeys.snoozedRemsMillis.get());

        if (snoozedRemsMillis.isEmpty()) {
            return;
        }

        boolean removedAny = false;
        Set<String> removed = new LinkedHashSet<String>();
        Iterator<String> snoozedIterator = snoozedRemsMillis.iterator();
        while (snoozedIterator.hasNext()) {
            String key = snoozedIterator.next();
            String snoozeId = TaskUtils.getPrefRepo().getString(SettingsKeys.snoozedReminder.key + key, "");
            RemMetaEntry remMetaEntry = RemMetaEntry.RemMetaParser.parse(snoozeId);

            // Every snooze whose record names this type and id is removed, whatever its end time.
            if (type == remMetaEntry.type && id == remMetaEntry.id) {
                snoozedIterator.remove();
                removed.add(key);
                removedAny = true;
            }
        }

        if (removedAny) {
            SettingsKeys.snoozedRemsMillis.set(snoozedRemsMillis);
            for (String key : removed) {
                TaskUtils.getPrefRepo().remove(SettingsKeys.snoozedReminder.key + key);
            }
        }
    }
}
