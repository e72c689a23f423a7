package app.schedule;

import app.collections.IntKeyMap;
import app.collections.ListUtils;
import app.settings.SettingsKeys;
import java.util.ArrayList;

// Registry of categories: an id map holding the ROOT and ARCHIVE sentinels,
// plus the user and system category lists.
public final class ModeRegistry {

    /**
     * Keyed by category id. It always holds -3 (ROOT) and -2 (ARCHIVE) from the static block, even
     * when both lists are empty.
     */
    public static final IntKeyMap<CategoryEntry> modes;
    public static final EntryList        userModes;
    public static final EntryList        systemModes;

    /** Returns a fresh list of every user mode, prefixed with ROOT. */
    public static ArrayList allModes() {
        EntryList userModes = ModeRegistry.userModes;
        // Capacity includes the ROOT slot.
        ArrayList list = new ArrayList(userModes.size() + 1);
        list.add(0, CategoryEntry.ROOT);
        list.addAll(userModes.entries);
        return list;
    }

    /** Number of user modes (excludes ROOT sentinel and system modes). */
    public static int modeCount() {
        return userModes.size();
    }

    /**
     * Looks up a user mode by id; -3 stands for ROOT.
     */
    public static CategoryEntry modeAt(int position) {
        // Only -3 is special here; -2 and system mode ids are looked up in userModes like any
        // other id.
        if (position == -3) {
            return CategoryEntry.ROOT;
        }
        return userModes.findById(position);
    }

    /** Returns ROOT, the user modes, ARCHIVE, then the system modes. */
    public static ArrayList allModesWithSentinels() {
        EntryList user   = userModes;
        EntryList system = systemModes;
        ArrayList list = new ArrayList(system.size() + user.size() + 2);
        list.add(0, CategoryEntry.ROOT);
        list.addAll(user.entries);
        list.add(CategoryEntry.ARCHIVE);
        list.addAll(system.entries);
        return list;
    }

    /**
     * Resolves the active category from [SettingsKeys.lastParentId]. Falls back
     * to the first user mode, or to ROOT when there is none.
     */
    public static CategoryEntry currentMode() {
        int id = SettingsKeys.lastParentId.get().intValue();
        EntryList user = userModes;
        // Only userModes is searched, not modes, so a saved system mode or ARCHIVE id counts as
        // missing.
        boolean missing = user.findById(id) == null;
        if (missing) {
            // Saved id not found in user modes; pick the first available
            // user mode if any, otherwise fall back to ROOT.
            id = modeCount() == 0 ? -3 : ((CategoryEntry) ListUtils.first(user.entries)).id;
        }
        return modeOrDefault(id);
    }

    /**
     * Returns the persisted mode id (saved under [SettingsKeys.statCatId]).
     * Ids other than -3 and -2 that are not in [modes] collapse onto -3 (ROOT).
     */
    public static int currentModeId() {
        int savedId = SettingsKeys.statCatId.get().intValue();
        // -3 and -2 are accepted without consulting the map.
        if (savedId != -3 && savedId != -2 && modes.indexOfKey(savedId) < 0) {
            savedId = -3;
        }
        return savedId;
    }

    /**
     * Never returns null: unknown ids resolve to ROOT.
     */
    public static CategoryEntry modeOrDefault(int modeId) {
        CategoryEntry entry = modeOf(modeId);
        if (entry == null) {
            entry = CategoryEntry.ROOT;
        }
        return entry;
    }

    public static CategoryEntry modeOf(int modeId) {
        switch (modeId) {
            case -3:
                return CategoryEntry.ROOT;
            case -2:
                return CategoryEntry.ARCHIVE;
            default:
                // An absent id can give null here, which modeOrDefault turns into ROOT.
                return (CategoryEntry) modes.get(Integer.valueOf(modeId));
        }
    }

    static {
        modes = new IntKeyMap(2);
        userModes = new EntryList();
        systemModes = new EntryList();
        // The sentinels are inserted at class init, so the indexOfKey check in currentModeId and
        // the lookup in modeOf both see them.
        modes.put(-3, CategoryEntry.ROOT);
        modes.put(-2, CategoryEntry.ARCHIVE);
    }

}
