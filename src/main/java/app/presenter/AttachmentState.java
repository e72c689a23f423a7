/*
 * Holds the attachments of one entry as the list it started with and the list being edited.
 * hasChanges returns true when either C call between the two lists gives a non-empty result, or
 * when changedItems finds a retitled file. Equality, hashing and toString cover only eid, pid and
 * the two lists; selectedFile and selectedIndex are left out.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.schedule.AttachedFile;

public final class AttachmentState
{
    public AttachedFile selectedFile;
    public Integer selectedIndex;
    public long eid;
    public int pid;
    public final List<AttachedFile> initList;
    public final List<AttachedFile> currList;

    public AttachmentState()
    {
        // Mask 15 takes every default: eid and pid become -1, initList becomes a new empty
        // ArrayList, and currList is built from it by v1.
        this(0L, 0, null, 15);
    }

    public AttachmentState(long eid, int pid, List<AttachedFile> initList, List<AttachedFile> currList)
    {
        this.eid = eid;
        this.pid = pid;
        this.initList = initList;
        this.currList = currList;
    }

    // currList starts as a copy of initList.
    public AttachmentState(long eid, int pid, List<AttachedFile> initList)
    {
        this(eid, pid, initList, new ArrayList<>(initList));
    }

    /**
     * Each set bit of i replaces one argument: 1 sets eid to -1, 2 sets pid to -1, 4 gives an
     * empty initList, and 8 builds currList with v1. Without bit 8, currList stays null.
     */
    public AttachmentState(long eid, int pid, ArrayList initList, int i) {
        if ((i & 1) != 0)
            eid = -1;

        if ((i & 2) != 0)
            pid = -1;

        if ((i & 4) != 0)
            initList = new ArrayList();

        this.eid = eid;
        this.pid = pid;
        this.initList = initList;
        this.currList = (i & 8) != 0 ? androidx.activity.m_2.v1(initList) : null;
    }

    public final boolean hasChanges() {
        if (!androidx.activity.m_2.C(this.currList, this.initList).isEmpty())
            return true;

        if (!androidx.activity.m_2.C(this.initList, this.currList).isEmpty())
            return true;

        if (!changedItems().isEmpty())
            return true;

        return false;
    }

    public final ArrayList<AttachedFile> changedItems() {
        List curr = this.currList;
        List init = this.initList;
        // Files in currList with no id match in init are skipped, so only renamed files are
        // collected, in currList order.
        ArrayList arrayList = new ArrayList();
        Iterator it = curr.iterator();

        while(it.hasNext()) {
            AttachedFile file = (AttachedFile)it.next();
            AttachedFile original = androidx.activity.m_2.K(file.id, init);

            // areEqual counts two null titles as equal, so a file is collected only when its title
            // really differs from the original's.
            if (original != null && !kotlin.jvm.internal.Intrinsics.areEqual(file.getTitle(), original.getTitle())) {
                arrayList.add(file);
            }
        }

        return arrayList;
    }

    @Override
    public final boolean equals(Object o)
    {
        if(this == o) {
            return true;
        }

        if(!(o instanceof AttachmentState)) {
            return false;
        }

        AttachmentState other = (AttachmentState)o;

        return ((this.eid == other.eid) && (this.pid == other.pid)) && ((kotlin.jvm.internal.Intrinsics.areEqual(initList, other.initList))
            && (kotlin.jvm.internal.Intrinsics.areEqual(currList, other.currList)));
    }

    @Override
    public final int hashCode()
    {
        long value = this.eid;
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, eid = 1L << 32
        // folds to 0x100000001, which casts to the int 1.
        int i = (int)(value ^ (value >>> 32));

        i = (i * 31) + this.pid;
        i = (i * 31) + this.initList.hashCode();
        i = (i * 31) + this.currList.hashCode();

        return i;
    }

    @Override
    public final String toString()
    {
        StringBuilder b;

        (b = new StringBuilder()).append("AttachmentState(eid=");
        b.append(this.eid);
        b.append(", pid=");
        b.append(this.pid);
        b.append(", initList=");
        b.append(this.initList);
        b.append(", currList=");
        b.append(this.currList);
        b.append(')');

        return b.toString();
    }
}
