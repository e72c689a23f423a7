/*
 * Keeps attached files in the attachment table, with the file contents stored in a data blob next
 * to the eid, pid, name and type columns. Inserts are posted to the database task queue as
 * AttachmentSaveTask, after an id is assigned. Restoring files runs as FileLoadTask, which calls
 * back into getNextTimestamp and copyDataToFile to stream the blob back to disk. The remaining
 * methods query attachment rows by id, eid or pid, or update them in place.
 */
package app.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.assetpack.TaskUtils;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;
import app.filter.NameFilter;
import app.util3.FileUtils;
import app.schedule.AttachedFile;
import app.schedule.Event;
import app.schedule.IdSet;
import app.database.EntryStore;
import app.task.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages persistence operations for {@link AttachedFile attachment} entities.
 */
final public class AttachmentDao extends BaseDao implements ActivityStore
{
	/**
	 * One MiB per read in copyDataToFile.
	 */
	private static final long CHUNK_SIZE = 1048576L;

	public AttachmentDao(){}

	/**
	 * SQLite substr on a blob returns bytes. Returns null when no row has this id or the query
	 * throws.
	 */
	@Override
	public byte[] readBytes(long id,long offset,long length)
	{
		String query = "SELECT substr(data, "+offset+", "+length+") FROM attachment WHERE _id = "+id;
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			byte[] result = null;
			if(cursor.moveToFirst()) result = cursor.getBlob(0);

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The handler runs in FileLoadTask.onPostExecute, after every attachment has been processed.
	 */
	@Override
	public void loadActivities(List<AttachedFile> attachmentList,kotlin.jvm.functions.Function0<kotlin.Unit> handler)
	{
		AppContext.getDatabase().post(new FileLoadTask(attachmentList,this,handler));
	}
	/**
	 * Appends the blob to file in chunks. For length 2,500,000, the reads are substr(0,1048576),
	 * giving 1,048,575 bytes, then substr(1048576,1048576), then substr(2097152,402849), for
	 * 2,500,000 bytes in total. The file is opened in append mode for each chunk, so it must be
	 * empty or absent beforehand to get an exact copy.
	 */
	public void copyDataToFile(File file,long id,long length)
	{
		try
		{
			long inputPos = 0;
			while(inputPos <= length)
			{
				// substr is 1-based: the first chunk starts at 0 and holds one byte less
				byte[] data = readBytes(id,inputPos,Math.min(CHUNK_SIZE,length-inputPos+1));
				// A null chunk stops the copy and leaves whatever has already been appended.
				if(data == null) return;

				inputPos += CHUNK_SIZE;

				try(FileOutputStream fos = new FileOutputStream(file,true))
				{
					fos.write(data);
				}
			}
		}
		catch(IOException ioex)
		{
			// The IOException leaves unchecked, since the signature declares none.
			throw sneakyThrow(ioex);
		}
	}
	/**
	 * Shows progress, then copies the bytes of source to dest in the background, then hides
	 * progress. If source does not exist, or its bytes cannot be read, nothing is written.
	 */
	@Override
	public void saveSetting(String source,String dest)
	{
		AppContext.getDatabase().post(new Task(){
			@Override
			public void onPreExecute()
			{
				TaskUtils.getMainViewPresenter().showProgress();
			}
			@Override
			public void doInBackground()
			{
				try
				{
					File sourceFile = FileUtils.getFile(AppContext.getDatabase().context,source);
					if(sourceFile.exists())
					{
						File destFile = FileUtils.getFile(AppContext.getDatabase().context,dest);
						byte[] data = AppContext.readFileBytes(sourceFile);
						if(data == null) return;
						try(FileOutputStream fos = new FileOutputStream(destFile))
						{
							fos.write(data);
						}
					}
				}
				catch(IOException ioex)
				{
					throw sneakyThrow(ioex);
				}
			}

			@Override
			public void onPostExecute()
			{
				TaskUtils.getMainViewPresenter().hideProgress();
			}
		});
	}

	/**
	 * Queues an update that sets pid on every attachment of entry uid.
	 */
	@Override
	public void setTimestamp(int timestamp,long uid)
	{
		AppContext.getDatabase().executeRawAsync("UPDATE attachment SET pid = "+timestamp+" WHERE eid = "+uid);
	}
	/**
	 * Uses one compiled statement in a single transaction to set each schedule's attachments' pid
	 * to getMinIndex, matching on the schedule id as eid.
	 */
	@Override
	public void saveAll(List<? extends Event> schedules)
	{
		SQLiteDatabase db = AppContext.getDatabase().getWritableDb();
		db.beginTransaction();

		SQLiteStatement statement = db.compileStatement("UPDATE attachment SET pid = ? WHERE eid = ?");
		for(Event schedule:schedules)
		{
			statement.clearBindings();

			Long pid = (long)schedule.getMinIndex();
			if(pid == null) statement.bindNull(1);
			else statement.bindLong(1,pid);

			Long eid = schedule.id;
			if(eid == null) statement.bindNull(2);
			else statement.bindLong(2,eid);

			statement.execute();
		}
		statement.close();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void deleteActivity(AttachedFile a)
	{
		AppContext.getDatabase().deleteById(a.id,"attachment");
	}

	@Override
	public LongSparseMap<String> findIdsByName(String query,NameFilter filter)
	{
		return EntryStore.SearchQueries.search(query,"name","attachment",filter);
	}

	/**
	 * Counts attachments per eid into the ids map of the result. If the query fails, the result is
	 * an empty IdSet.
	 */
	@Override
	public IdSet getPreferences()
	{
		String query = "SELECT eid,COUNT(*) FROM attachment GROUP BY eid";
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			IdSet result = new IdSet(cursor.getCount());
			// Places the cursor before the first row so that moveToNext visits every row.
			cursor.moveToPosition(-1);

			while(cursor.moveToNext())
			{
				long eid = cursor.getLong(0);
				int count = cursor.getInt(1);

				result.ids.put(eid,count);
			}

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return new IdSet(0);
		}
	}

	/**
	 * Writes each id-to-name pair of the map into the name column.
	 */
	@Override
	public void deleteIds(LongSparseMap<String> items)
	{
		EntryStore.SearchQueries.bulkUpdate(items,"name","attachment");
	}

	/**
	 * Reads _id, eid, pid, name and type in the order readAttachment consumes them; the data blob
	 * is not loaded.
	 */
	@Override
	public ArrayList<AttachedFile> getActivitiesByCategory(int category)
	{
		String query = "SELECT attachment._id,eid,pid,attachment.name,type FROM attachment WHERE pid = "+category;
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			ArrayList<AttachedFile> result = new ArrayList<>(cursor.getCount());
			while(cursor.moveToNext()) result.add(AppContext.readAttachment(cursor));

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return new ArrayList<>();
		}
	}
	/**
	 * Any exception while reading the row yields null.
	 */
	@Override
	public AttachedFile getActivityById(long id)
	{
		String query = "SELECT attachment._id,eid,pid,attachment.name,type FROM attachment WHERE _id = "+id;
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			cursor.moveToFirst();
			AttachedFile entry = AppContext.readAttachment(cursor);
			return entry;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Gives a from-memory id from nextRowId only when the attachment has none yet; nothing is
	 * written to the table.
	 */
	@Override
	public void updateActivity(AttachedFile a)
	{
		if(a.hasId()) return;

		a.id = AppContext.getDatabase().nextRowId(a.typeId);
	}

	@Override
	public void insertActivity(AttachedFile a)
	{
		updateActivity(a);

		/* add attachment to the database. */
		boolean valid = a.lastModified != -1 && a.fileName.toPathString().length() > 0;
		// An attachment with lastModified -1 or an empty path keeps its id but gets no row.
		if(valid) AppContext.getDatabase().post(new AttachmentSaveTask(a));
	}
	/**
	 * Deletes the entry row carrying each attachment's id.
	 */
	@Override
	public void saveActivities(ArrayList<AttachedFile> attachmentList)
	{
		for(AttachedFile a:attachmentList)
		{
			AppContext.getDatabase().deleteById(a.id,"entry");
		}
	}

	/**
	 * Returns the byte length of the stored blob, or -1 when the row is missing or the query
	 * fails; FileLoadTask relies on that -1.
	 */
	@Override
	public long getNextTimestamp(long id)
	{
		String query = "SELECT length(data) FROM attachment WHERE _id = "+id;
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			long length = -1;
			if(cursor.moveToFirst()) length = cursor.getLong(0);

			return length;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * sqlEscapeString quotes the file name, so it is embedded as a SQL string literal.
	 */
	@Override
	public void archiveActivity(AttachedFile a)
	{
		AppContext.getDatabase().executeRawAsync("UPDATE attachment SET name = "+DatabaseUtils.sqlEscapeString(String.valueOf(a.getFileName()))+" WHERE _id = "+a.id);
	}
	/**
	 * Matches the argument against the eid column.
	 */
	@Override
	public List<AttachedFile> getActivitiesSince(long timestamp)
	{
		String query = "SELECT attachment._id,eid,pid,attachment.name,type FROM attachment WHERE eid = "+timestamp;
		try(Cursor cursor = AppContext.getDatabase().rawQuery2(query))
		{
			ArrayList<AttachedFile> result = new ArrayList<>(cursor.getCount());
			while(cursor.moveToNext()) result.add(AppContext.readAttachment(cursor));

			return result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return new ArrayList<>();
		}
	}

	/* rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call sites, so the checked exception passes
		// Java's checked-exception rule. The method always throws; its return type only lets
		// callers write throw sneakyThrow(e).
		throw (T)thrown;
	}
}
