/*
 * Declares the display calls a view offers for attachments, notes, records, schedule groups,
 * labels, messages and dialogs, plus a general refresh.
 */
package app.ui4;

import app.schedule.AttachedFile;
import app.schedule.NoteEntry2;
import app.schedule.Record;
import app.schedule.ScheduleGroup;
import app.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface AttachmentView extends BaseView {

    void showFiles(ArrayList<AttachedFile> items);
    void showAttachments(NoteEntry2 note, String str, List<AttachedFile> list);
    /**
     * The third argument is a CharSequence, so styled text can be passed where the title and error
     * message are plain Strings.
     */
    void showMessage(String errorTitle, String errorMessage, CharSequence message);
    void showItem(Record item);
    void showSchedule(ScheduleGroup group);
    void showItemTitle(Record item, String title);
    void showLabel(CharSequence itemName, int pos, String value);
    void showFile(AttachedFile file);
    void showNote(CharSequence itemName, String note);
    void showDialog(int dialogId, String name, String message);
    void showAttachment(AttachedFile item);
    void showRecord(Record record);

    void refreshView();
}
