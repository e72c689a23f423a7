/*
 * Records excluded dates per event id in recurrence_exclusion. getRanges folds the rows, which are
 * ordered by eid, into one sorted array of dates per eid.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;

public final class RecurrenceExclusionDao extends BaseDao implements RangeSink
{
	public RecurrenceExclusionDao(){}

	/**
	 * Queues one (eid, date) row; duplicate rows are not checked for.
	 */
	@Override
	public void setRange(long eid,long date)
	{
		ContentValues values = new ContentValues();

		values.put("eid",eid);
		values.put("date",date);

		AppContext.getDatabase().insertAsync("recurrence_exclusion",values);
	}

	/**
	 * Because the rows are ordered by eid, each eid's rows arrive together, and a chain is flushed
	 * when the eid changes. Returns null if the query fails.
	 */
	@Override
	public LongSparseMap<long[]> getRanges()
	{
		String queryText = "SELECT eid,date FROM recurrence_exclusion ORDER BY eid ASC";
		try(Cursor query = AppContext.getDatabase().rawQuery2(queryText))
		{
			LongSparseMap<long[]> longSparseMap = new LongSparseMap<>(0);
			// Buffer reused for every chain; it grows by 5 whenever it is full.
			long[] dates = new long[25];
			int count = 0;

			long chainId = -1;

			while(query.moveToNext())
			{
				long eid = query.getLong(0);

				// A new eid stores a trimmed copy of the previous chain's count dates.
				if(chainId != -1 && eid != chainId)
				{
					long[] ranges = new long[count];
					System.arraycopy(dates,0,ranges,0,count);
					longSparseMap.putInternal(chainId,ranges);

					if(count != 0) count = 0;
				}

				long date = query.getLong(1);

				if(count == dates.length)
				{
					long[] grown = new long[dates.length+5];
					System.arraycopy(dates,0,grown,0,count);
					dates = grown;
				}

				// insert the date so that each chain's dates stay sorted
				int index = TaskUtils.binarySearchLong(dates,date,count);
				// A negative result holds the insertion point as ~index. With dates [5,9] and date
				// 7, the search gives -2, ~(-2) is 1, and shifting the tail gives [5,7,9]. An
				// equal date is kept as a duplicate.
				if(index < 0) index = ~index;

				int tail = count-index;
				if(tail != 0) System.arraycopy(dates,index,dates,index+1,tail);

				dates[index] = date;
				count++;
				chainId = eid;
			}

			// The last chain is not followed by an eid change, so it is flushed here; chainId
			// still -1 means no rows and an empty map.
			if(chainId != -1)
			{
				long[] ranges = new long[count];
				System.arraycopy(dates,0,ranges,0,count);
				longSparseMap.putInternal(chainId,ranges);
			}

			return longSparseMap;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
