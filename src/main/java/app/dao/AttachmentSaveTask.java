/*
 * Background task that inserts one attachment row, with the file's bytes as the data blob, under
 * the id the attachment already holds.
 */
package app.dao;

import android.content.ContentValues;

import app.core.AppContext;
import app.schedule.AttachedFile;
import app.task.Task;

import java.io.File;

public final class AttachmentSaveTask extends Task
{
	public final AttachedFile attachment;

	public AttachmentSaveTask(AttachedFile attachment)
	{
		this.attachment = attachment;
	}

	@Override
	public void doInBackground()
	{
		ContentValues values = new ContentValues();
		values.put("eid",attachment.lastModified);
		values.put("pid",attachment.typeId);
		values.put("name",attachment.getFileName());
		values.put("type",attachment.mimeType);

		File file = new File(attachment.fileName.path);
		// A missing file stores NULL data, not an empty blob.
		if(file.exists()) values.put("data",AppContext.readFileBytes(file));
		else values.putNull("data");

		// The row key is set explicitly to the id assigned earlier by nextRowId.
		values.put("_id",attachment.id);

		AppContext.getDatabase().insertRow("attachment",values);
	}
}
