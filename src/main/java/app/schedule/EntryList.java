/*
 * Keeps categories in a flat list that encodes a tree: each entry's iconId is its depth from 0 to
 * 3, and its descendants are the consecutive entries after it with greater depth. Visible-index
 * mapping, subtree extraction, removal, insertion and depth changes all walk forward from an index
 * until depth returns to the starting level. move combines removeSubtree, insertList, indexOfId
 * and setDepth. setDepth finishes with updateDepths so that no entry sits more than one level
 * below the entry before it. The custom flag decides whether an entry's descendants count as
 * visible.
 */
package app.schedule;

import app.settings.SettingsKeys;
import kotlin.ranges.IntRange;
import java.util.ArrayList;
import app.collections.ListUtils;

public final class EntryList
{
	public final ArrayList<CategoryEntry> entries;
	
	public EntryList()
	{
		this.entries = new ArrayList();
	}
	
	public EntryList(ArrayList<CategoryEntry> entries)
	{
		this.entries = entries;
	}
	
	public final CategoryEntry get(int index)
	{
		return this.entries.get(index);
	}
	
	// counts only entries that are not nested under an entry whose custom flag is unset
	public final int getVisibleIndex(int index)
	{
		int last = lastIndex();
		
		if(last < 0)
		{
			// -2 means not found; it is returned for an empty list and for an index that is hidden
			// or out of range.
			return -2;
		}
		
		int count = -1;
		// Example: depths 0 (custom unset), 1, 0 give visible indices 0, hidden, 1, because after
		// the first entry the depth limit drops to 0 and the depth-1 entry fails the test.
		int depth = 3;
		
		int i = 0;
		while(true)
		{
			CategoryEntry p = this.entries.get(i);
			if(p.iconId <= depth)
			{
				depth = p.custom ? 3 : p.iconId;
				count++;
				
				if(i == index)
				{
					return count;
				}
			}
			
			if(i == last)
			{
				return -2;
			}
			else
			{
				i++;
			}
		}
	}
	
	public final int findRawIndex(int vIdx)
	{
		// Inverse of getVisibleIndex: returns the list position of the vIdx-th counted entry, or
		// -2 when there is none.
		int last = lastIndex();
		
		if(last < 0)
		{
			return -2;
		}
		
		int count = -1;
		int depth = 3;
		
		int i = 0;
		while(true)
		{
			CategoryEntry p = this.entries.get(i);
			if(p.iconId <= depth)
			{
				depth = p.custom ? 3 : p.iconId;
				count++;
				
				if(count == vIdx)
				{
					return i;
				}
			}
			
			if(i == last)
			{
				return -2;
			}
			else
			{
				i++;
			}
		}
	}
	
	public final boolean hasCollapsedInRange(boolean collapsed, IntRange range)
	{
		// True when some entry with custom equal to the argument and depth within the inclusive
		// range is directly followed by a deeper entry, that is, when it has at least one child.
		int last = lastIndex();
		
		if(last < 0)
		{
			return false;
		}
		 
		int i = 0;
		
		while(true)
		{
			CategoryEntry p = this.entries.get(i);
			
			int after = i + 1;
			CategoryEntry next = getOrNull(after);
			
			if(p.custom == collapsed &&
				p.iconId >= range.getFirst() && p.iconId <= range.getLast()
				&& next != null && next.iconId > p.iconId)
			{
				return true;
			}
			
			if(i == last)
			{
				break;
			}
			else
			{
				i = after;
			}
		}
		
		return false;
	}
	
	public final void append2(CategoryEntry entry)
	{
		this.entries.add(entry);
	}
	
	public final CategoryEntry findById(int id)
	{
		// Searches from the end, while indexOfId searches from the start, so with duplicate ids
		// the two can report different entries; id -1 never matches in either.
		if(id != -1)
		{
			int i = lastIndex();
			
			while(i > -1)
			{
				if(this.entries.get(i).id == id)
				{
					return this.entries.get(i);
				}
				
				i--;
			}
		}
		
		return null;
	}
	
	public final int indexOfId(int id)
	{
		if(id != -1)
		{
			int last = lastIndex();
			
			if(last >= 0)
			{
				int i = 0;
				while(true)
				{
					if(this.entries.get(i).id == id)
					{
						return i;
					}
					
					if(i == last)
					{
						break;
					}
					else
					{
						i++;
					}
				}
			}
		}
		
		return -1;
	}
	
	public final int size()
	{
		return this.entries.size();
	}
	
	public final int lastIndex()
	{
		return this.entries.size() - 1;
	}
	
	public final CategoryEntry getOrNull(int index)
	{
		return ListUtils.getOrNull(index, this.entries);
	}
	
	public final int findParentIndex(int index)
	{
		// Walks back to the nearest depth-0 entry at or before index, so a root returns its own
		// index; gives -1 when none exists or the index is out of range.
		if(index < 0 || index >= this.entries.size())
		{
			return -1;
		}
		
		int i = index;
		
		while(i >= 0 && this.entries.get(i).iconId != 0)
		{
			i--;
		}
		
		return i;
	}
	
	public final boolean hasChildAbove(int index, int depth)
	{
		CategoryEntry next = getOrNull(index + 1);
		return next != null ? next.iconId > depth : false;
	}
	
	public final int countChildren(int parentIndex)
	{
		// Counts the run of following entries deeper than the parent, which is all its
		// descendants, stopping at the first entry at its depth or shallower.
		if(parentIndex < 0 || parentIndex >= this.entries.size())
		{
			return 0;
		}
		
		CategoryEntry parent = this.entries.get(parentIndex);
		
		int count = 0;
		
		int last = lastIndex();
		
		int i = parentIndex + 1;
		
		if(i > last)
		{
			return count;
		}
		
		CategoryEntry p = this.entries.get(i);
		
		while(true)
		{
			if(parent.iconId >= p.iconId)
			{
				break;
			}
			
			count++;
			
			if(i == last)
			{
				break;
			}
			else
			{
				i++;
				p = this.entries.get(i);
			}
		}
		
		return count;
	}
	
	public final ArrayList<CategoryEntry> getSubtree(int parentIndex)
	{
		// Returns the parent followed by its descendants without changing the list; returns an
		// empty list for an out-of-range index.
		int last = lastIndex();
		
		ArrayList<CategoryEntry> subtree = new ArrayList();
		
		if(parentIndex < 0 || parentIndex > last)
		{
			return subtree;
		}
		
		CategoryEntry parent = get(parentIndex);
		subtree.add(parent);
		
		int depth = parent.iconId;
		
		int i = parentIndex + 1;
		
		while(i < size())
		{
			CategoryEntry p = this.entries.get(i);
			
			if(p.iconId <= depth)
			{
				break;
			}
			else
			{
				subtree.add(p);
				i++;
			}
		}
		
		return subtree;
	}
	
	public final ArrayList<CategoryEntry> removeSubtree(int startIndex)
	{
		// Covers the same span as getSubtree, but removes it from the list and returns it in
		// order.
		ArrayList<CategoryEntry> removed = new ArrayList();
		
		if(startIndex >= 0 && startIndex <= lastIndex())
		{
			CategoryEntry parent = this.entries.remove(startIndex);
			
			int parentDepth = parent.iconId;
			removed.add(parent);
			
			while(startIndex < this.entries.size())
			{
				CategoryEntry c = this.entries.get(startIndex);
				if(c.iconId <= parentDepth)
				{
					break;
				}
				else
				{
					// after the removal the next element moves into startIndex
					this.entries.remove(startIndex);
					removed.add(c);
				}
		  }
	   }
		
		return removed;
	}
	
	public final int insertList(int startIndex, ArrayList<CategoryEntry> list)
	{
		int index = 0;
		
		// When the entry before startIndex has custom unset, its deeper followers are skipped so
		// the list lands after them. For example, depths 0 (custom unset), 1, 1 with startIndex 1
		// insert at 3. The return value is the actual insertion index.
		CategoryEntry entry = getOrNull(startIndex - 1);
		
		if(entry != null && !entry.custom)
		{
			// skip past the nested entries of the preceding entry
			int i = startIndex;
			int last = lastIndex();
			if(i <= last)
			{
				CategoryEntry p = this.entries.get(i);
				while(entry.iconId < p.iconId)
				{
					index++;
					if(i == last)
					{
						break;
					}
					else
					{
						i++;
						p = this.entries.get(i);
					}
				}
			}
		}
		
		int final_index = startIndex + index;
		
		if(final_index == size())
		{
			this.entries.addAll(list);
		}
		else
		{
			this.entries.addAll(final_index, list);
		}
		
		return final_index;
	}
	
	public final void move(int fromIndex, int toIndex, int targetDepth, boolean adopt)
	{
		if(fromIndex < 0 || fromIndex > lastIndex() || toIndex < 0 || toIndex > lastIndex())
		{
			return;
		}
		
		int childCountOfTheMovedElement = 0;
		
		CategoryEntry parent;
		
		if(fromIndex != toIndex)
		{
			ArrayList<CategoryEntry> subtree = removeSubtree(fromIndex);
			
			parent = subtree.get(0);
			
			childCountOfTheMovedElement = subtree.size() - 1;
			
			int index_to;
			// Removing the subtree shifted later entries back by its child count, so a downward
			// target is pulled back by that amount, but not before fromIndex; for example, moving
			// from 1 with 2 children to 5 gives 3.
			if(fromIndex < toIndex)
			{
				index_to = Math.max(toIndex - childCountOfTheMovedElement, fromIndex);
			}
			else
			{
				index_to = toIndex;
			}
			
			insertList(index_to, subtree);
		}
		else
		{
			parent = get(fromIndex);
		}

		// Positions have changed, so the moved entry is found again by id before its depth is set.
		int index_from_updated = indexOfId(parent.id);
		
		// Children shift with the entry only when adopt is set and the subtree was actually moved;
		// otherwise childCount is 0.
		setDepth(parent, index_from_updated, targetDepth, adopt ? childCountOfTheMovedElement : 0);
	}
	
	public final void setDepth(CategoryEntry entry, int index, int targetDepth, int childCount)
	{
		// Clamps the target depth to the range 0 to 3.
		int d = Math.max(Math.min(targetDepth, 3), 0); 
		
		if(d > entry.iconId)
		{
			CategoryEntry parent = getOrNull(index - 1);
			
			// With no entry before it, the entry becomes a root.
			if(parent == null)
			{
				entry.iconId = 0;
			}
			else if(d - parent.iconId > 1)
			{
				// A step of more than one level below the previous entry is reduced to the
				// previous depth plus one, without shifting children; for example, previous depth
				// 0 and target 3 give 1.
				entry.iconId = parent.iconId + 1;
			}
			else // there is a parent, the parent is higher, and we want to have a depth of d
			{
				if(childCount > 0) // we like to adopt children
				{
					// Shifts up to childCount following descendants by the same amount as the
					// entry, capped at 3.
					int depth_diff = d - entry.iconId;
					
					int i = index + 1;
					int final_index = childCount + index;
					
					while(i <= final_index)
					{
						CategoryEntry p = this.entries.get(i);
						
						if(p.iconId <= entry.iconId)
						{
							break;
						}
						else
						{
							p.iconId = Math.min(p.iconId + depth_diff, 3);
							
							if(i == final_index)
							{
								break;	
							}
							else
							{
								i++;
							}
						}
					}
				}
				
				entry.iconId = d;
			}
		}
		else if(d < entry.iconId) // moving children up with us
		{
			// depth_diff is negative here, and every descendant moves up by it with no count
			// limit, so relative depths are kept.
			int depth_diff = d - entry.iconId;
			
			int last = lastIndex();
			int i = index + 1;
			
			while(i <= last)
			{
				CategoryEntry p = this.entries.get(i);
				if(p.iconId <= entry.iconId)
				{
					break;
				}
				else
				{
					p.iconId = p.iconId + depth_diff;
					
					if(i != last)
					{
						i++;
					}
					else
					{
						break;
					}
				}
			}
			
			entry.iconId = d;
		}
		
		updateDepths(index, entry);
	}
	
	public final void updateDepths(int index, CategoryEntry entry)
	{
		// Pulls any descendant more than one level deeper than its predecessor up to the
		// predecessor's depth plus one; for example, an entry of depth 0 followed by depths 2 and
		// 3 gives 1 and 2.
		int d = entry.iconId;

		int i = index + 1;
		 
		int last = lastIndex();
		
		int depth_previous = d;
		while(i <= last)
		{
			CategoryEntry p = this.entries.get(i);
			
			if(p.iconId <= d)
			{
				break;
			}
			else
			{
				if(p.iconId - depth_previous > 1)
				{
					p.iconId = depth_previous + 1;
				}

				depth_previous = p.iconId;
				i++;
			}
		}
	}

	public final void markCollapsed(int index)
	{
		// Sets custom on the entry and all its descendants, which makes them count in
		// getVisibleIndex.
		CategoryEntry entry = getOrNull(index);
		
		if(entry != null)
		{
			entry.custom = true;
			
			int last = lastIndex();
			int i = index + 1;
			
			while(i <= last)
			{
				CategoryEntry p = this.entries.get(i);
				if(entry.iconId >= p.iconId)
				{
					break;
				}
				else
				{
					p.custom = true;
					if(i == last)
					{
						break;
					}
					else
					{
						i++;
					}
				}
			}
		}
	}
	
	public final int addEntry(CategoryEntry entry, int parentId, int max_depth)
	{
		int entry_index;
		
		// A found parent gives a depth of parent plus one, capped at 3 and at max_depth, and
		// custom is set on the parent's subtree so the new child counts as visible. The child goes
		// right after the parent, or after its existing descendants when addCatBottom is on.
		// Without a parent, the entry goes to the end or the start by the same setting, and its
		// depth is left as it was.
		CategoryEntry parent = findById(parentId);
		
		if(parent != null)
		{
			int parent_index = indexOfId(parentId);
			entry.iconId = Math.min(Math.min(parent.iconId + 1, 3), max_depth);
			
			markCollapsed(parent_index);
			
			entry_index = parent_index + 1;
			if(SettingsKeys.addCatBottom.get())
			{
				entry_index += countChildren(parent_index);
			}
		}
		else
		{
			entry_index = SettingsKeys.addCatBottom.get() ? size() : 0;
		}
		
		this.entries.add(entry_index, entry);
		
		return entry_index;
	}
	
	@Override
	public final String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("CatEntryList{");
		b.append('\n');
		
		for(CategoryEntry p:this.entries)
		{
			b.append("id: " + p.id + ", name: " + p.title);
			b.append('\n');
		}
		
		b.append('}');
		return b.toString();
	}

	public final CategoryEntry getAt(int index)
	{
		return getOrNull(index);
	}
}
