/*
 * Holds a task category: its position, icon, color record, note, archive flag and child task list,
 * plus an optional DailyTimeEntry parent that supplies reminder state. setParent links that parent
 * back to this entry, and hasRules, getIconId and getReminderType read through the link. matches
 * filters by title and note text. equals compares id, title and every field declared here except
 * children. ROOT and ARCHIVE are shared instances that are set up in static blocks.
 */
package app.schedule;


import app.icons.IconLabel;

import app.core.AppContext;

import app.prefs.PrefItem;

import app.settings.SettingsKeys;

import app.text.StringSearch;
import app.lang.StringUtils;


/**
 * Category with its child tasks; id is -3 for ROOT and -2 for ARCHIVE.
 */
public final class CategoryEntry extends OffsetBase {

  public int position, iconId;
  /**
   * Zero means active; any other value, as on ARCHIVE, marks the category archived.
   */
  public long createdAt, archiveFlag;
  public boolean custom, expanded;
  public DailyTimeEntry parent;
  /**
   * Every constructor runs the no-arg one, so children is never null.
   */
  public final TaskEntryList children;
  public String note;
  public DataRecord color;

  public CategoryEntry() {
    children = new TaskEntryList();
  }

  /**
   * pName goes to title and pTitle to note; id -1 keeps custom entries apart from the ROOT and
   * ARCHIVE ids.
   */
  public CategoryEntry(
      final String pName,
      final String pTitle,
      final DataRecord pColor
  ) {
    this();
    id = -1;
    title = pName;
    note = pTitle;
    color = pColor;
    custom = true;
  }

  public CategoryEntry(
      final String pName,
      final IconLabel pIcon,
      final int pId
  ) {
    this();
    id = -1;
    title = pName;
    // This compiles only because IconLabel is a DataRecord, so the icon doubles as the color
    // record.
    color = pIcon;
    iconId = pId;
    custom = true;
  }

  @Override
  public int getMinIndex() {
    return -1;
  }

  @Override
  public int getMaxIndex() {
    return 0;
  }

  /**
   * Filter functions
   */
  @Override
  public boolean matches(final boolean pFuzzy, final String pText) {
    // The title is matched from offset 0. The note is matched from just past the first "]]>"
    // marker, or from 0 when StringSearch.indexOf returns a negative; a marker at 4 means the note
    // is compared from 7.
    return (title != null && title.length() != 0 &&
        AppContext.regionMatches(0, title, pText, true)) ||
        (note != null && note.length() != 0 &&
            AppContext.regionMatches(StringSearch.indexOf(note, "]]>", 0, false, 6) < 0 ? 0
                : StringSearch.indexOf(note, "]]>", 0, false, 6) + 3, note, pText, true));
  }

  @Override
  public boolean equals(final Object pObj) {
    if (pObj instanceof CategoryEntry) {
      final CategoryEntry other = (CategoryEntry) pObj;
      return id == other.id &&
          position == other.position &&
          StringUtils.equalsIgnoreCase(title, other.title, false) &&
          iconId == other.iconId &&
          custom == other.custom &&
          expanded == other.expanded &&
          AppContext.areEqual(color, other.color) &&
          createdAt == other.createdAt &&
          archiveFlag == other.archiveFlag &&
          AppContext.isEqual(note, other.note) &&
          AppContext.areEqual(parent, other.parent);
    }
    return false;
  }

  public int getColor() {
    // Without a color record, a fixed packed constant is returned.
    return color != null ? color.flags : -3702621;
  }

  public int getIconId() {
    // Uses the parent's type when there is a parent, and otherwise the current remStrength setting
    // read as an int.
    return parent != null ?
        parent.type : ((Number) ((PrefItem) SettingsKeys.remStrength).get()).intValue();
  }

  public boolean isActive() { return archiveFlag == 0; }

  public boolean isArchived() { return archiveFlag != 0; }

  public boolean hasRules() { return parent != null && parent.isFlagSet(); }

  @Override
  public String toString() {
    return new StringBuilder("CatEntry{id: ").append(id)
        .append(", pos: ").append(position)
        .append(", name: ").append(title).append('}').toString();
  }

  public void setParent(final DailyTimeEntry pGroup) {
    //Assign new parent
    parent = pGroup;
    // Sets the back-link so the group's category points here; a null group only clears parent.
    if (pGroup != null) pGroup.category = this;
  }

  /**
   * Constants
   */
  public static final CategoryEntry ROOT = new CategoryEntry();

  static {
    //ROOT
    ROOT.id = -3;
    ROOT.title = "Root";
  }

  public static final CategoryEntry ARCHIVE = new CategoryEntry();

  static {
    //ARCHIVE
    ARCHIVE.id = -2;
    ARCHIVE.archiveFlag = 1;
    ARCHIVE.title = "Archive";
  }

  public final String getFullTitle() {
    return getNonNullTitle();
  }

  /** The category's reminder (parent) exists and is on. */
  public boolean isReminderOn() { return hasRules(); }

  /** The strength of the category's reminder (0 notification, 1 alarm, 2 captcha); 0 without one. */
  public int getReminderType() { return parent != null ? parent.getType() : 0; }
}
