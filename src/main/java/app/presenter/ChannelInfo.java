/*
 * Snapshot of the stat settings, read once at construction and paired with a category and a
 * progress value.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import app.settings.SettingsKeys;

public final class ChannelInfo {

    public CategoryEntry track;
    public int position;
    public int volume;
    public int speed;
    public String title;
    public String subtitle;
    public boolean muted;

    public ChannelInfo(CategoryEntry phrase, int progress) {
        // All five settings are read before any field is set; SettingsWriter later writes these
        // same fields back under the keys they were read from.
        int timeUnit = SettingsKeys.statTimeUnit.get();
        int measureMerged = SettingsKeys.statMeasureMerged.get();
        String tags = SettingsKeys.statTags.get();
        String unit = SettingsKeys.statUnit.get();
        boolean mergeSubcats = SettingsKeys.statIsMergeSubcats.get();
        this.track = phrase;
        this.position = progress;
        this.volume = timeUnit;
        this.speed = measureMerged;
        this.title = tags;
        this.subtitle = unit;
        this.muted = mergeSubcats;
    }
}
