/*
 * Holds the tag list screen's selected entry and sort key, together with the
 * EntryRegistry.instance taken at construction.
 */
package app.presenter;

import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;

public final class TagListState
{
    public NoteEntry selected;
    public Integer sortKey;
    public final EntryRegistry tagList;

    public TagListState()
    {
        EntryRegistry registry = EntryRegistry.instance;

        this.tagList = registry;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Only tagList is compared, so two states built from the same registry are equal whatever
        // their selected entry or sort key. hashCode follows the same rule.
        if(this != o)
        {
            if(!(o instanceof TagListState))
                return false;

            TagListState tagListState2 = (TagListState)o;

            if(!(kotlin.jvm.internal.Intrinsics.areEqual(this.tagList, tagListState2.tagList)))
                return false;
        }

        return true;
    }

    @Override
    public final int hashCode()
    {
        return this.tagList.hashCode();
    }

    @Override
    public final String toString()
    {
        StringBuilder b;

        (b = new StringBuilder()).append("TagListState(list=");
        b.append(this.tagList);
        b.append(')');

        return b.toString();
    }
}
