/*
 * Parses a text filter definition into four selector sections (scheduled activities, logged
 * activities, reminders and notes) and tests records against them. The constructor splits the
 * subtitle into space-separated clauses and hands each one to the section whose name it starts
 * with. matchesItem then picks a section by the record's runtime type and rejects the record at
 * the first selector that is set and does not accept it. getOption, getSection and serialize all
 * use sections in that same order, indexed 0 to 3. The scheduled and logged sections each copy the
 * unit id lists held by the outer filter.
 */
package app.schedule;

import app.collections.LongSparseMap;
import app.text.StringSearch;
import java.util.ArrayList;
import java.util.List;
import app.lang.StringUtils;

public final class ActivityFilter extends FilterRule
{
	/**
	 * Each ListSection copies these lists into its own selectors, and the unit matchers treat an
	 * empty list here as no unit restriction.
	 */
	public final ArrayList<Integer> quantityUnits = NameTable.valuesOf(2);
	public final ArrayList<Integer> valueUnits = NameTable.valuesOf(3);
	
	public final ScheduledSection scheduled = new ScheduledSection();
	public final LoggedSection logged = new LoggedSection();
	public final ReminderSection reminders = new ReminderSection();
	public final NoteSection notes = new NoteSection();
	
	public ActivityFilter()
	{
		this(0);
	}
	
	public ActivityFilter(int ignored)
	{
		// Both shorter constructors end here with an empty source, so an empty filter goes through
		// the same parsing path as one built from text.
		this("");
	}
	
	public ActivityFilter(String source)
	{
		this.id = -1;

		parseTitle(source);
		
		parseClauses(this.title2);
		
		if(subtitle.length() > 0)
		{
			// Each clause is routed by prefix to the section whose name it starts with; for
			// example, a clause starting with //notes/ goes to notes, and a clause matching no
			// section name is dropped.
			List<String> split = StringSearch.split(this.subtitle, new char[]{' '});
			
			for(String clause:split)
			{
				if(clause.startsWith(this.scheduled.name))
				{
					this.scheduled.parseSelectors(clause);
				}
				else if(clause.startsWith(this.logged.name))
				{
					this.logged.parseSelectors(clause);
				}
				else if(clause.startsWith(this.reminders.name))
				{
					this.reminders.parseSelectors(clause);
				}
				else if(clause.startsWith(this.notes.name))
				{
					this.notes.parseSelectors(clause);
				}
			}
		}
	}
	
	public final boolean isComplete()
	{
		// Only the first enabled section in the order scheduled, logged, reminders, notes is
		// examined. The result is true when all of its bitmask selectors pass isAllOrNone and its
		// unit lists pass isFull, and false when no section is enabled.
		boolean complete;
		if(this.scheduled.enabled)
		{
			complete = this.scheduled.type.isAllOrNone() && 
				this.scheduled.quantityUnit.isFull() &&
				this.scheduled.valueUnit.isFull() &&
				this.scheduled.repeating.isAllOrNone() &&
				this.scheduled.withTask.isAllOrNone() &&
				this.scheduled.withCompleted.isAllOrNone() &&
				this.scheduled.priority.isAllOrNone(); 
		}
		else if(this.logged.enabled)
		{
			complete = this.logged.type.isAllOrNone() && this.logged.quantityUnit.isFull()
					&& this.logged.valueUnit.isFull();
		}
		else if(this.reminders.enabled)
		{
			complete = this.reminders.strength.isAllOrNone() && this.reminders.repeating.isAllOrNone()
				&& this.reminders.enabled2.isAllOrNone();
		}
		else if(this.notes.enabled)
		{
			complete = this.notes.embedded.isAllOrNone();
		}
		else
		{
			complete = false;
		}
		
		return complete;
	}
	
	/**
	 * Applies only the scheduled with_completed selector at a given time. Each task from
	 * filterByIds counts either on the isDueAt side or the other side, and the loop stops once
	 * both kinds are found. Entries with no tasks pass, and so does every entry when the selector
	 * passes isAllOrNone.
	 */
	public final boolean matchesTime(ActSchEntry e, long time)
	{
		ScheduledSection s = this.scheduled;
		
		if(!s.withCompleted.isAllOrNone())
		{
			ArrayList<TaskEntry> tasks = e.filterByIds();
			if(tasks != null && !tasks.isEmpty())
			{
				boolean anyCompleted = false;
				boolean anyOpen = false;
				
				for(TaskEntry task:tasks)
				{
					if(task.isDueAt(time))
					{
						anyCompleted = true;
					}
					else
					{
						anyOpen = true;
					}
					
					if(anyCompleted && anyOpen)
					{
						break;
					}
				}
				
				// Index 0 requires at least one task on the isDueAt side and index 1 at least one
				// task off it; with only index 0 selected and every task failing isDueAt,
				// anyCompleted stays false and the entry is rejected.
				if(s.withCompleted.isSelected(0) && !anyCompleted || s.withCompleted.isSelected(1) && !anyOpen)
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public final boolean matchesItem(Record e)
	{	
		final boolean checked;
		
		// The order of these instanceof tests decides which section handles a record that is an
		// instance of more than one of these types; a record of none of them returns false.
		if(e instanceof ActSchEntry)
		{
			ScheduledSection s = this.scheduled;
			ActSchEntry e1 = (ActSchEntry) e;
			
			if(!s.type.isEmpty())
			{
				int type;
				
				// Maps entry flags to the type selector's option index: flags 0 to 3 keep their
				// value, 10 maps to index 4 (the fifth label, event), and any other value yields
				// -1, which is passed to isSelected as is.
				switch(e1.flags)
				{
					case 0:
						type = 0;
						break;
					case 10:
						type = 4;
						break;
					case 1:
						type = 1;
						break;
					case 2:
						type = 2;
						break;
					case 3:
						type = 3;
						break;
					default: 
						type = -1;
						break;
				}
				
				if(!s.type.isSelected(type))
				{
					return false;
				}
			}
			
			// Unit selectors are skipped on isNone rather than isEmpty, and the matchers apply
			// them only when the type selector narrows to quantity or value entries; see
			// isUnitSet.
			if(!s.quantityUnit.isNone())
			{
				if(!s.matchesQuantityUnit(e1, 0))
				{
					return false;
				}
			}
			if(!s.valueUnit.isNone())
			{
				if(!s.matchesValueUnit(e1, 0))
				{
					return false;
				}
			}
			if(!s.repeating.isEmpty())
			{
				// allDay chooses the option: true tests index 1, false tests index 0.
				if(!s.repeating.isSelected(e1.allDay ? 1 : 0))
				{
					return false;
				}
			}
			
			if(!s.withTask.isEmpty())
			{
				LongSparseMap taskMap = IdMultiMap.index;
				long entryId = e1.id;
				// An entry whose id is a key in IdMultiMap.index tests option 0, and one whose id
				// is absent tests option 1; the XOR with 1 turns the 1/0 presence bit into that
				// index.
				if(!s.withTask.isSelected((IdMultiMap.index.indexOfKey(entryId) >= 0 ? 1 : 0) ^ 1))
				{
					return false;
				}
			}
			
			if(!s.priority.isEmpty())
			{
				boolean match = false;
				
				// An entry passes when it has no tasks, or when at least one task has a priority
				// equal to a selected index from 0 to 3; with only index 2 selected, tasks with
				// priorities 0 and 2 pass on the second task.
				ArrayList<TaskEntry> tasks = e1.filterByIds();
				if(tasks == null || tasks.isEmpty())
				{
					match = true;
				}
				else
				{
					for(int j = 0; j < 4; j++)
					{
						if(s.priority.isSelected(j))
						{
							boolean hit = false;
							for(TaskEntry task:tasks)
							{
								if(task.priority == j)
								{
									hit = true;
									break;
								}
							}
							if(hit)
							{
								match = true;
								break;
							}
						}
					}
				}
				
				if(!match)
				{
					return false;
				}
			}
			
			checked = true;
		}
		else if(e instanceof ActLogEntry)
		{
			LoggedSection l = this.logged;
			ActLogEntry el = (ActLogEntry) e;
			
			if(!l.type.isEmpty())
			{
				// Logged entries use their flags directly as the type index, without the remapping
				// applied to scheduled entries.
				if(!l.type.isSelected(el.flags))
				{
					return false;
				}
			}
			if(!l.quantityUnit.isNone())
			{
				if(!l.matchesQuantityUnit(el, 1))
				{
					return false;
				}
			}
			if(!l.valueUnit.isNone())
			{
				if(!l.matchesValueUnit(el, 1))
				{
					return false;
				}
			}
			
			checked = true;
		}
		else if(e instanceof BaseEntry)
		{
			ReminderSection r = this.reminders;
			BaseEntry er = (BaseEntry) e;
			
			if(!r.strength.isEmpty())
			{
				if(!r.strength.isSelected(er.type))
				{
					return false;
				}
			}
			if(!r.repeating.isEmpty())
			{
				if(!r.repeating.isSelected(er.isRepeating() ? 1 : 0))
				{
					return false;
				}
			}
			if(!r.enabled2.isEmpty())
			{
				// The mapping is inverted here: isFlagSet true tests index 0, false tests index 1.
				if(!r.enabled2.isSelected(er.isFlagSet() ? 0 : 1))
				{
					return false;
				}
			}
			
			checked = true;
		}
		else if(e instanceof NoteEntry2)
		{
			NoteSection n = this.notes;
			NoteEntry2 en = (NoteEntry2) e;
			
			checked = true;
		}
		else
		{
			checked = false;
		}
		
		return checked;
	}
	
	/**
	 * Section indices 0 to 2 are scheduled, logged and reminders; every other index, including
	 * negative ones, falls to notes, where only embedded= resolves. Unknown keys give null, which
	 * isUnitSet treats as no unit restriction.
	 */
	public final Selector getOption(int sectionIndex, String clause)
	{
		Selector s;
		
		switch(sectionIndex)
		{
			case 0:
			{
				switch(clause)
				{
					case "type=":
					{
						s = this.scheduled.type;
						break;
					}
					case "quantity_unit=":
						s = this.scheduled.quantityUnit;
						break;
					case "value_unit=":
						s = this.scheduled.valueUnit;
						break;
					case "repeating=":
						s = this.scheduled.repeating;
						break;
					case "with_task=":
						s = this.scheduled.withTask;
						break;
					case "priority=":
						s = this.scheduled.priority;
						break;
					case "with_completed=":
						s = this.scheduled.withCompleted;
						break;
					default:
						s = null;
				}
				
				break;
			}
			case 1:
				switch(clause)
				{
					case "type=":
					{
						s = this.logged.type;
						break;
					}
					case "quantity_unit=":
						s = this.logged.quantityUnit;
						break;
					case "value_unit=":
						s = this.logged.valueUnit;
						break;
					default:
						s = null;
				}
				
				break;
			case 2:
				switch(clause)
				{
					case "strength=":
					{
						s = this.reminders.strength;
						break;
					}
					case "repeating=":
						s = this.reminders.repeating;
						break;
					case "enabled=":
						s = this.reminders.enabled2;
						break;
					default:
						s = null;
				}

				break;
			default:
				s = StringUtils.areEqual(clause, "embedded=") ? this.notes.embedded : null;
		}
		
		return s;
	}
	
	/**
	 * Uses the same index order as getOption and serialize; any index outside 0 to 2 returns
	 * notes.
	 */
	public final SelectorGroup getSection(int index)
	{
		switch(index)
		{
			case 0:
				return this.scheduled;
			case 1:
				return this.logged;
			case 2:
				return this.reminders;
			default:
				return this.notes;
		}
	}
	
	public final String serialize()
	{
		StringBuilder b = new StringBuilder();
		
		// The title line is written only when title2 is non-empty. Section texts follow in fixed
		// order with no separator added between them.
		if(hasHeader())
		{
			b.append(this.title2);
			b.append('\n');
		}
		
		b.append(this.scheduled.toText());
		b.append(this.logged.toText());
		b.append(this.reminders.toText());
		b.append(this.notes.toText());
		
		return b.toString();
	}
	
	/**
	 * Non-static, because ListSection reads the enclosing filter's unit lists.
	 */
	public final class ScheduledSection extends ListSection
	{
		public final BitmaskSelector type = new BitmaskSelector("type=", 
				new String[]{"time_range", "time_value", "quantity", "value", "event"});
		public final BitmaskSelector repeating = new BitmaskSelector("repeating=",
				new String[]{"one_time", "repeating"});
		
		public final BitmaskSelector withTask = new BitmaskSelector("with_task=",
				OPTIONS);
		
		public final BitmaskSelector withCompleted = new BitmaskSelector("with_completed=",
				OPTIONS);
		
		public final BitmaskSelector priority = new BitmaskSelector("priority=",
				new String[]{"none", "*", "!", "!!"});
		
		public ScheduledSection()
		{
			super("//scheduled_activities/");
		}
		
		@Override
		public final void toggleEnabled()
		{
			// Clears every selector after the base toggle, so toggling never leaves earlier
			// choices behind.
			super.toggleEnabled();
			
			this.type.mask = 0;
			this.quantityUnit.clear();
			this.valueUnit.clear();
			this.repeating.mask = 0;
			this.withTask.mask = 0;
			this.withCompleted.mask = 0;
			this.priority.mask = 0;
		}
		
		@Override
		public final Selector[] getSelectors()
		{
			return new Selector[]{this.type, this.quantityUnit, this.valueUnit, this.repeating, this.withTask, this.withCompleted, this.priority};
		}
	}
	
	public final class LoggedSection extends ListSection
	{
		public final BitmaskSelector type = new BitmaskSelector("type=", 
				new String[]{"time_range", "time_value", "quantity", "value"});
		
		public LoggedSection()
		{
			super("//logged_activities/");
		}
		
		@Override
		public final void toggleEnabled()
		{
			super.toggleEnabled();
			
			// Resets the type mask and both unit lists, which are all the selectors this section
			// has.
			this.type.mask = 0;
			this.quantityUnit.clear();
			this.valueUnit.clear();
		}
		
		@Override
		public final Selector[] getSelectors()
		{
			return new Selector[]{this.type, this.quantityUnit, this.valueUnit};
		}
	}
	
	/**
	 * Static, unlike the list sections, because it uses no state of the enclosing filter.
	 */
	public static final class ReminderSection extends SelectorGroup
	{
		public final BitmaskSelector strength = new BitmaskSelector("strength=", new String[]{"notification", "alarm", "alarm_captcha"});
		public final BitmaskSelector repeating = new BitmaskSelector("repeating=", new String[]{"one_time", "repeating"});
		public final BitmaskSelector enabled2 = new BitmaskSelector("enabled=", OPTIONS);
		
		public ReminderSection()
		{
			super("//reminders/");
		}

		@Override
		public final void toggleEnabled()
		{
			super.toggleEnabled();
			
			this.strength.mask = 0;
			this.repeating.mask = 0;
			this.enabled2.mask = 0;
		}
		
		@Override
		public final Selector[] getSelectors()
		{
			return new Selector[]{this.strength, this.repeating, this.enabled2};
		}
	}
	
	public static final class NoteSection extends SelectorGroup
	{
		public final BitmaskSelector embedded = new BitmaskSelector("embedded=", OPTIONS);
		
		public NoteSection()
		{
			super("//notes/");
		}

		@Override
		public final void toggleEnabled()
		{
			super.toggleEnabled();
			
			this.embedded.mask = 0;
		}
		
		@Override
		public final Selector[] getSelectors()
		{
			return new Selector[]{this.embedded};
		}
	}
	
	public abstract class ListSection extends SelectorGroup
	{
		public final ListSelector quantityUnit;
		public final ListSelector valueUnit;
		
		public ListSection(String name)
		{
			super(name);
			// Each section gets its own copy of the unit ids, so the scheduled and logged
			// selectors never share a list.
			this.quantityUnit = new ListSelector("quantity_unit=", 
	    			new ArrayList(ActivityFilter.this.quantityUnits));
			this.valueUnit = new ListSelector("value_unit=", 
	    			new ArrayList(ActivityFilter.this.valueUnits));
		}
		
		/**
		 * Returns false only when all three of these hold: isUnitSet says the section's type
		 * narrows to quantity, the filter's quantity unit list is non-empty, and the item has
		 * flags 2 with a labelIndex not among the chosen units. Every other item passes. The value
		 * matcher below follows the same pattern with flags 3.
		 */
		public final boolean matchesQuantityUnit(BaseItem item, int sectionIndex)
		{
			if(isUnitSet(sectionIndex, "quantity_unit="))
			{
				if(!ActivityFilter.this.quantityUnits.isEmpty())
				{
					if(item.flags == 2)
					{
						return this.quantityUnit.chosen.contains(item.labelIndex);
					}
					else
					{
						return true;
					}
				}
				else
				{
					return true;
				}
			}
			else
			{
				return true;
			}
		}

		public final boolean matchesValueUnit(BaseItem item, int sectionIndex)
		{
			if(isUnitSet(sectionIndex, "value_unit="))
			{
				if(!ActivityFilter.this.valueUnits.isEmpty())
				{
					if(item.flags == 3)
					{
						return this.valueUnit.chosen.contains(item.labelIndex);
					}
					else
					{
						return true;
					}
				}
				else
				{
					return true;
				}
			}
			else
			{
				return true;
			}
		}
	}
	
	public final boolean hasScheduledType()
	{
		// True when the type selector is empty, which matchesItem treats as accepting every type,
		// or when any index from 1 to 4 is selected; a mask holding index 0 alone gives false.
		return this.scheduled.type.isEmpty()
			||
			this.scheduled.type.isSelected(1)
			||
			this.scheduled.type.isSelected(2)
			||
			this.scheduled.type.isSelected(3)
			||
			this.scheduled.type.isSelected(4);
	}
	
	public final boolean hasHeader()
	{
		return this.title2.length() > 0;
	}

	public final boolean allowsNone()
	{
		// An empty mask counts as allowing index 0, for the same reason.
		return this.scheduled.type.isEmpty() || this.scheduled.type.isSelected(0);
	}
	
	public final boolean isScheduledOnly()
	{
		// True when quantity or value is selected and indices 0, 1 and 4 are not; for example,
		// quantity plus value gives true, and adding event gives false.
		return (this.scheduled.type.isSelected(2) || 
				this.scheduled.type.isSelected(3)) && 
				!this.scheduled.type.isSelected(0) &&
				!this.scheduled.type.isSelected(1) &&
				!this.scheduled.type.isSelected(4);
	}
	
	public final boolean isLoggedOnly()
	{
		// Same test for the logged section, which has no index 4.
		return (this.logged.type.isSelected(2) || 
				this.logged.type.isSelected(3)) && 
				!this.logged.type.isSelected(0) &&
				!this.logged.type.isSelected(1);
	}
	
	public final void selectAllScheduled()
	{
		// Turns on indices 1 to 4 and leaves index 0 as it was.
		this.scheduled.type.toggle(1, true);
		this.scheduled.type.toggle(2, true);
		this.scheduled.type.toggle(3, true);
		this.scheduled.type.toggle(4, true);
	}
	
	public final void unselectScheduledExceptFirst()
	{
		// An empty mask means no type restriction in matchesItem, so it is first expanded to
		// allMask. Clearing 1 to 4 then leaves only index 0 selected, instead of an empty mask
		// that would still accept every type.
		if(this.scheduled.type.isEmpty())
		{
			this.scheduled.type.mask = this.scheduled.type.allMask;
		}
		this.scheduled.type.toggle(1, false);
		this.scheduled.type.toggle(2, false);
		this.scheduled.type.toggle(3, false);
		this.scheduled.type.toggle(4, false);
	}
	
	public final void unselectScheduledFirst()
	{
		if(this.scheduled.type.isEmpty())
		{
			// Same expansion, so clearing index 0 leaves 1 to 4 selected rather than the empty
			// mask that accepts everything.
			this.scheduled.type.mask = this.scheduled.type.allMask;
		}
		this.scheduled.type.toggle(0, false);
	}
	
	public final boolean isUnitSet(int sectionIndex, String key)
	{
		// True only when the unit's own type index (2 for quantity_unit=, 3 otherwise) is selected
		// and indices 0, 1 and 4 are not; the other of 2 and 3 may also be selected. A section
		// whose type= lookup yields null, such as notes, gives false.
		Selector s = getOption(sectionIndex, "type=");
		if(s != null)
		{
			return s.isSelected(StringUtils.areEqual(key, "quantity_unit=") ? 2 : 3) && !s.isSelected(0) && !s.isSelected(1) && !s.isSelected(4);
		}
		else
		{
			return false;
		}
	}
}
