/*
 * Orders records by one of three keys chosen by kind: 0 compares weight() strings, 1 compares
 * stamp strings, and any other kind compares task priority.
 */
package app.schedule;

import java.util.Comparator;
import app.lang.StringUtils;

public final class EntryComparator implements Comparator
{
	public final int kind;
	public final boolean descending;

	public EntryComparator(int kind, boolean descending)
	{
		this.kind = kind;
		this.descending = descending;
	}
	
	@Override
	public final int compare(Object l1, Object r1)
	{
		switch(this.kind)
		{
			case 0:
			{
				boolean descending = this.descending;
				BaseItem l = (BaseItem) l1;
				BaseItem r = (BaseItem) r1;

				int cmp = StringUtils.compare(l.weight(), r.weight());

				if(cmp == 0)
				{
					return 0;
				}
				else
				{
					boolean less;

					// Equal keys return 0. Otherwise, with descending false a cmp of -3 returns 1,
					// and with descending true a cmp of 3 returns 1.
					if(descending)
					{
						less = cmp > 0;
					}
					else
					{
						less = cmp <= 0;
					}

					return less ? 1 : -1;
				}
			}
			case 1:
			{
				boolean descending = this.descending;
				EmptyEntry l = (EmptyEntry) l1;
				EmptyEntry r = (EmptyEntry) r1;

				int cmp = StringUtils.compare(l.stamp, r.stamp);

				if(cmp == 0)
				{
					return 0;
				}
				else
				{
					boolean less;

					if(descending)
					{
						less = cmp > 0;
					}
					else
					{
						less = cmp <= 0;
					}

					return less ? 1 : -1;
				}
			}
			default:
			{
				boolean descending = this.descending;
				TaskEntry l = (TaskEntry) l1;
				TaskEntry r = (TaskEntry) r1;

				// Returns the raw priority difference: descending gives l minus r, so priorities 1
				// and 3 yield -2.
				if(descending)
				{
					return l.priority - r.priority;
				}
				else
				{
					return r.priority - l.priority;
				}
			}
		}
	}

	public EntryComparator(int kind)
	{
		this(kind, false);
	}
}
