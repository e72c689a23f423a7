/*
 * Writes the presenter's ChannelInfo fields into a MutableItemList under the stat settings keys,
 * the reverse of the reads in ChannelInfo's constructor.
 */
package app.presenter;

import app.settings.SettingsKeys;
import app.list.MutableItemList;

public final class SettingsWriter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public final StatParamsPresenter owner;

    public SettingsWriter(StatParamsPresenter statParamsPresenter) {
        super(1);
        this.owner = statParamsPresenter;
    }

    @Override
    public final Object invoke(Object value) {
        // Each field returns to the key it was read from: volume to statTimeUnit, speed to
        // statMeasureMerged, title to statTags, subtitle to statUnit and muted to
        // statIsMergeSubcats; the category id goes to statCatId. putValue and putFlag take the
        // value first, while putField takes the key first.
        MutableItemList clearAndPutArray = (MutableItemList) value;
        clearAndPutArray.putValue(this.owner.info.volume,
                SettingsKeys.statTimeUnit.key);
        clearAndPutArray.putValue(this.owner.info.speed,
                SettingsKeys.statMeasureMerged.key);
        clearAndPutArray.putValue(this.owner.info.track.id,
                SettingsKeys.statCatId.key);
        clearAndPutArray.putField(SettingsKeys.statTags.key, this.owner.info.title);
        clearAndPutArray.putField(SettingsKeys.statUnit.key, this.owner.info.subtitle);
        clearAndPutArray.putFlag(this.owner.info.muted,
                SettingsKeys.statIsMergeSubcats.key);
        return kotlin.Unit.INSTANCE;
    }
}
