/*
 * EditorPresenter builds this state with mask bits that replace arguments with defaults. kind and
 * origin stay fixed while position, target and changed follow the edit, and comparing target with
 * origin shows whether anything was edited.
 */
package app.presenter;

import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.TaskEntryList;

/*--------------------------------------------------------------------------------------------------
 * Edit state: kind, position, the original entry, its editable copy and a changed flag.
 *-------------------------------------------------------------------------------------------------*/
public final class ViewState {
    public final int kind;
    public int position;
    public final CategoryEntry origin;
    public CategoryEntry target;
    public boolean changed;

    public ViewState(final int kind, final int position, final CategoryEntry origin, final CategoryEntry target, final int mask) {
        // Mask bits: 1 sets kind -3, 2 sets position to the resulting kind, 4 uses
        // CategoryEntry.ROOT as origin, 8 builds target as a copy. Example: mask 31 gives -3, -3,
        // ROOT and a copy of ROOT.
        int mode = (mask & 1) != 0 ? -3 : kind;
        int idx = (mask & 2) != 0 ? mode : position;
        CategoryEntry src = (mask & 4) != 0 ? CategoryEntry.ROOT : origin;
        CategoryEntry dst = target;
        // The copy is made from origin after bit 4 applies, so origin and target are separate
        // objects and edits to target leave origin unchanged.
        if ((mask & 8) != 0) {
            // Editable copy of the source entry
            dst = new CategoryEntry();
            dst.id = src.id;
            dst.position = src.position;
            dst.title = src.title;
            dst.iconId = src.iconId;
            dst.custom = src.custom;
            dst.expanded = src.expanded;
            // The colour is copied rather than shared, so editing it leaves the origin's colour
            // intact.
            dst.color = src.color != null ? src.color.copy() : null;
            dst.createdAt = src.createdAt;
            dst.archiveFlag = src.archiveFlag;
            dst.note = src.note;
            TaskEntryList children = dst.children;
            // Only the child list is rebuilt; the child entries themselves are shared with the
            // origin.
            children.items.clear();
            children.items.addAll(src.children.items);
            children.dirty = src.children.dirty;
            DailyTimeEntry parent = src.parent;
            DailyTimeEntry parentCopy = null;
            // A parent is copied into a new DailyTimeEntry; no parent stays null.
            if (parent != null) {
                parentCopy = new DailyTimeEntry();
                parentCopy.copyFrom(parent);
            }
            dst.setParent(parentCopy);
        }

        this.kind = mode;
        this.position = idx;
        this.origin = src;
        this.target = dst;
        this.changed = false;
    }
}
