/*
 * Restores files from stored blobs for every attachment whose path is empty. Each one is written
 * to disk under its file name, and its fileName is replaced with the absolute path, or an empty
 * path when no blob is found. The callback runs once the loop has finished.
 */
package app.dao;

import app.core.AppContext;
import app.file.FileData;
import app.util3.FileUtils;
import app.schedule.AttachedFile;
import app.task.Task;

import java.io.File;
import java.util.List;

public final class FileLoadTask extends Task
{
	public final List<AttachedFile> files;
	public final AttachmentDao dao;
	public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

	public FileLoadTask(List<AttachedFile> files,AttachmentDao dao,kotlin.jvm.functions.Function0<kotlin.Unit> callback)
	{
		this.files = files;
		this.dao = dao;
		this.callback = callback;
	}

	@Override
	public void doInBackground()
	{
		for(AttachedFile attachment:files)
		{
			// True when the attachment has no path yet; only those attachments are restored.
			boolean exists = attachment.fileName.toPathString().length() == 0;

			if(exists)
			{
				String fileName = attachment.getFileName();
				File file = FileUtils.getFile(AppContext.getDatabase().context,fileName);
				long length = dao.getNextTimestamp(attachment.id);

				String absolutePath;
				// -1 means there is no row or the query failed, so the path stays empty.
				if(length == -1) absolutePath = "";
				else
				{
					if(file.exists())
					{
						// When an existing file's size differs from the blob, the blob goes to a
						// new unique name instead of overwriting the file. For example, a
						// 1000-byte file and a 1200-byte blob give a diff of -200, so a copy is
						// made. Equal sizes reuse the file without copying.
						long diff = file.length()-length;

						if(diff != 0)
						{
							String newName = AppContext.uniqueFileName(file);
							file = FileUtils.getFile(AppContext.getDatabase().context,newName);
							dao.copyDataToFile(file,attachment.id,length);
						}
					}
					else dao.copyDataToFile(file,attachment.id,length);

					absolutePath = file.getAbsolutePath();
				}

				attachment.fileName = new FileData(absolutePath,1);
			}
		}
	}

	@Override
	public void onPostExecute()
	{
		callback.invoke();
	}
}
