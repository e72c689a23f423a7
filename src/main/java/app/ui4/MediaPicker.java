/*
 * Launches system pickers, camera, video and speech capture, and the backup document dialogs from
 * the current main activity, each under its own request code, then turns their results into app
 * changes. onActivityResult routes files, captures and speech audio to FileImportTask, the backup
 * target to BackupStore.exportBackup, and a picked image to ImageLoadTask. Two values bridge a
 * launch and its result: photoFile, written by takePhoto and recordVideo and read for codes 508
 * and 510, and the lastCatIdForExternalImgPref setting, written by pickImageFor and read for code
 * 503. Both tasks do their I/O in doInBackground and touch presenters in the AsyncTask main-thread
 * callbacks.
 */
package app.ui4;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import androidx.activity.ComponentActivity;
import androidx.activity.m_2;

import app.assetpack.TaskUtils;
import app.dao.BackupStore;
import app.export.PendingEntryBatcher;
import app.presenter.AppStartup;
import app.presenter.AttachmentState;
import app.presenter.DetailPresenter2;
import app.presenter.EditorPresenter;
import app.presenter.ItemListPresenter;
import app.presenter.ReminderHelper;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.settings.AppSettings;
import app.settings.ThemeCache;
import app.ui3.MenuView;
import app.ui3.SortView;

import com.brariria.timeplanner.R;

import app.core.AppContext;
import app.text.StringSearch;
import app.base.BaseDao;
import app.mvp.ActivityHolder;
import app.common.ToastHelper;
import app.collections.ArrayUtils;
import app.util3.FileUtils;
import app.dialog.DialogHelper;
import util.DateFormatter;
import app.lang.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public final class MediaPicker extends BaseDao implements MediaActions {

    public final Context context;
    /**
     * Target file for the latest camera capture; each takePhoto or recordVideo replaces it, so
     * only the most recent capture is imported when code 508 or 510 returns.
     */
    public File photoFile;

    public MediaPicker(Context context) {
        this.context = context;
    }

    public static final String[] IMAGE_MIME_TYPES = new String[] {
            "image/png",
            "image/jpeg",
            "image/webp"
    };

    /**
     * Plays the same role for pickAudio; mp3 is listed both as audio/mp3 and audio/mpeg, so files
     * reported under either type are offered.
     */
    public static final String[] AUDIO_MIME_TYPES = new String[] {
            "audio/mp3",
            "audio/mpeg",
            "audio/ogg",
            "audio/flac",
            "audio/wav",
            "audio/x-wav"
    };

    /**
     * Builds an ACTION_OPEN_DOCUMENT intent limited to openable content; with null the picker
     * offers any type, otherwise only the listed MIME types.
     */
    public static Intent createOpenDocumentIntent(final String[] mimeTypes) {
        Intent openIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openIntent.setType("*/*");
        if (mimeTypes != null)
            openIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return openIntent;
    }

    @Override
    public final void pickDocument() {
        ComponentActivity mainActivity = AppContext.getActivity();
        // Every launcher returns silently when AppContext has no current activity; this one sends
        // code 501.
        if (mainActivity != null)
            mainActivity.startActivityForResult(createOpenDocumentIntent(null), 501);
    }

    @Override
    public final void pickAudio() {
        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent openIntent = createOpenDocumentIntent(AUDIO_MIME_TYPES);
            // EXTRA_LOCAL_ONLY asks for content already on the device, and setFlags replaces the
            // intent's flags with the persistable and read grants rather than adding to them.
            openIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            openIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainActivity.startActivityForResult(openIntent, 504);
        }
    }

    @Override
    public final void pickImageFor(int modeId) {
        // The mode id is saved before launching because the image comes back later through
        // onActivityResult with code 503, which reads it from this setting; it is stored even when
        // no activity is available.
        AppSettings.lastCatIdForExternalImgPref.set(modeId);
        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null)
            mainActivity.startActivityForResult(createOpenDocumentIntent(IMAGE_MIME_TYPES), 503);
    }

    @Override
    public final void pickMultipleFiles() {
        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent openIntent = createOpenDocumentIntent(null);
            // EXTRA_ALLOW_MULTIPLE lets the picker return several Uris in ClipData, which
            // FileImportTask walks item by item.
            openIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mainActivity.startActivityForResult(openIntent, 507);
        }
    }

    @Override
    public final void takePhoto() {
        // The cache file name is the prefix, the current local time in the pattern
        // yyyy-MM-dd__HH_mm_ss, and the extension; photoFile is set even if no activity is found
        // below.
        photoFile = FileUtils.getCacheFile(context,
                "photo_" +
                        DateTimeFormat.forPattern("yyyy-MM-dd__HH_mm_ss").print(LocalDateTime.now()) +
                        ".jpg"
        );

        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The Uri comes from AppContext.getFileUri, which also receives the intent, and the
            // capture app writes the picture into photoFile through it.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppContext.getFileUri(photoFile, takePictureIntent, context));
            mainActivity.startActivityForResult(takePictureIntent, 508);
        }
    }

    @Override
    public final void recordVideo() {
        // Uses the same scheme as takePhoto with a video_ prefix and .mp4, reusing photoFile, so a
        // pending photo capture is replaced by a video capture.
        photoFile = FileUtils.getCacheFile(context,
                "video_" +
                        DateTimeFormat.forPattern("yyyy-MM-dd__HH_mm_ss").print(LocalDateTime.now()) +
                        ".mp4"
        );

        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppContext.getFileUri(photoFile, takeVideoIntent, context));
            mainActivity.startActivityForResult(takeVideoIntent, 510);
        }
    }

    @Override
    public final void recordSpeech() {
        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent recordSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Sets a free-form model in the default locale's language tag, up to 5 results, and
            // 3000 ms of silence to end input; the two GET_AUDIO extras ask for the recording,
            // which the 509 branch imports as a file.
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 3000L);
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 3000L);
            recordSpeechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.record_speech));
            recordSpeechIntent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
            recordSpeechIntent.putExtra("android.speech.extra.GET_AUDIO", true);

            mainActivity.startActivityForResult(recordSpeechIntent, 509);
        }
    }

    @Override
    public final void createBackup() {
        ComponentActivity mainActivity = AppContext.getActivity();
        if (mainActivity != null) {
            Intent createIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            createIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // Uses the SQLite MIME type and a .db name carrying the current timestamp; the chosen
            // Uri returns with code 502 and is handed to exportBackup.
            createIntent.setType("application/vnd.sqlite3");
            createIntent.putExtra(Intent.EXTRA_TITLE,
                    "time_planner_backup_" + DateFormatter.currentTimestamp() + ".db"
            );
            // Local-only is requested exactly when TaskUtils.isUnpaid returns true.
            createIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, TaskUtils.isUnpaid());
            mainActivity.startActivityForResult(createIntent, 502);
        }
    }

    @Override
    public final void restoreBackup(final String uriPath) {
        Uri uri = Uri.parse(uriPath);
        String name =  FileUtils.getFileName(uri, context.getContentResolver());
        // The extension is the text after the last dot, lowercased; a name without a dot gives an
        // empty extension, and then nothing is imported.
        int dotIndex = StringSearch.lastIndexOfChar(name, '.');
        String ext = (dotIndex >= 0) ? name.substring(dotIndex + 1) : "";
        ext = ext.toLowerCase(Locale.ROOT);

        // Matching is by suffix: Backup.DB gives db and notes.sqlite gives sqlite, and both are
        // imported; any other extension is ignored without a message.
        if (ext.endsWith("db") || ext.endsWith("sqlite")) {
            // Progress is shown before importBackup starts, and this method does not hide it; the
            // BackupStore is fetched under the key BACKUP_REP.
            TaskUtils.getMainViewPresenter().showProgress();
            BackupStore backupStore = (BackupStore) m_2.m0().get("BACKUP_REP", null);
            backupStore.importBackup(uri);
        }
    }

    @Override
    public final String resolvePath(final String id) {
        // Parses the stored id as a Uri and asks ReminderHelper for its display name.
        return ReminderHelper.getFileDisplayName(context, Uri.parse(id));
    }

    /**
     * Hands a picker's result, which reaches the main activity under the request code it was
     * launched with, to the job that asked for it. Cancelled pickers and other codes are ignored.
     */
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera answers with no data: it wrote into photoFile.
        final Uri uri = data != null ? data.getData() : null;
        switch (requestCode) {
            case 501:
            case 507:
            case 509:
                // Files picked, or the speech recognizer's recording (its audio Uri)
                if (data != null) {
                    new FileImportTask(context, data).execute();
                }
                break;
            case 508:
            case 510:
                // The camera wrote the photo or video into photoFile
                if (photoFile != null) {
                    // photoFile is wrapped as a file Uri in a new Intent, so FileImportTask takes
                    // its single-Uri path.
                    new FileImportTask(context, new Intent().setData(Uri.fromFile(photoFile))).execute();
                }
                break;
            case 502:
                // The destination Uri is the one picked in the create dialog opened by
                // createBackup.
                if (uri != null) {
                    ((BackupStore) m_2.m0().get("BACKUP_REP", null)).exportBackup(uri);
                }
                break;
            case 503:
                if (uri != null) {
                    // The stored mode id picks the target: -1 means the category being edited, and
                    // any other value means the category registered under that id.
                    new ImageLoadTask(AppSettings.lastCatIdForExternalImgPref.get(), uri,
                            context.getContentResolver()).execute();
                }
                break;
        }
    }

    /*
     * File picker Task
     */

    public final static class FileImportTask extends AsyncTask<Void, AttachedFile, Void> {

        public final Intent intent;
        public final Context context;
        /**
         * Set when createAttachedFile returns null; later Uris are still imported, and
         * onPostExecute then shows a size-limit toast.
         */
        public boolean cancelled;
        /**
         * Collects each file added in this run, in Uri order.
         */
        public final ArrayList<AttachedFile> addedItems;
        /**
         * Set when a picked file matches an existing attachment by name and size; that Uri is
         * skipped and the rest still run.
         */
        public boolean duplicateFound;

        public FileImportTask(final Context context, final Intent intent) {
            this.intent = intent;
            this.context = context;
            addedItems = new ArrayList<>();
        }

        /**
         * Runs on the background thread once per Uri; it returns early on a duplicate or a null
         * result from createAttachedFile, leaving a flag for onPostExecute, and otherwise records
         * and publishes the new file.
         */
        public final void importUri(final Uri fileUri) {
            final String fileName = FileUtils.getFileName(fileUri, context.getContentResolver());
            final long fileSize = FileUtils.getFileSize(fileUri, context.getContentResolver());

            final ItemListPresenter listPresenter =  AppContext.attachmentInputPresenter();
            if (listPresenter != null) {
                final AttachmentState state = listPresenter.state;
                if ((state != null) && (state.currList != null)) {
                    // A Uri counts as a duplicate only if an entry in the attachment presenter's
                    // current list has the same file name and its file at fileName.path has the
                    // same length in bytes; with no presenter, state or list, the check is
                    // skipped.
                    for (final AttachedFile file : state.currList) {
                        if (StringUtils.isEqual(file.getFileName(), fileName))
                            if (new File(file.fileName.path).length() == fileSize) {
                                duplicateFound = true;
                                return;
                            }
                    }
                }
            }

            final AttachedFile addedFile = AppContext.createAttachedFile(fileUri, context, context.getContentResolver());
            if (addedFile == null) {
                cancelled = true;
                return;
            }

            addedItems.add(addedFile);

            // publishProgress hands each file to onProgressUpdate on the main thread, so items
            // appear one by one while later Uris are still importing.
            publishProgress(addedFile);
        }

        @Override
        public final Void doInBackground(Void... params) {
            // A multiple selection arrives as ClipData items; otherwise the single Uri from
            // getData is used, and null items or Uris are skipped.
            final ClipData clipData = intent.getClipData();
            if (clipData != null) {
                for (int i = 0, size = clipData.getItemCount(); i < size; ++i) {
                    final ClipData.Item clipItem = clipData.getItemAt(i);
                    if (clipItem != null) {
                        final Uri fileUri = clipItem.getUri();
                        if (fileUri != null)
                            importUri(fileUri);
                    }
                }
            } else {
                final Uri fileUri = intent.getData();
                if (fileUri != null)
                    importUri(fileUri);
            }

            return null;
        }

        @Override
        public final void onProgressUpdate(AttachedFile... newItems) {
            // Each publishProgress call passes one file, so only index 0 is read; a null there is
            // skipped.
            AttachedFile newItem = ArrayUtils.elementAt(0, newItems);
            if (newItem != null)
                AppStartup.addItem(newItem);
        }

        @Override
        public final void onPostExecute(Void result) {
            // A failed import takes precedence over a duplicate, so at most one toast shows. The
            // limit shown is a third of the heap in MiB: with maxMemory 268435456 bytes, 268435456
            // / 1024 = 262144, / 3 = 87381, / 1024 = 85.
            if (cancelled)
                ToastHelper.Toaster.show(TaskUtils.getToastManager(), context.getString(
                    R.string.error_file_larger_than,
                    String.valueOf((int) (Runtime.getRuntime().maxMemory() / 1024) / 3 / 1024)
                ));
            else if (duplicateFound)
                ToastHelper.Toaster.show(TaskUtils.getToastManager(), context.getString(R.string.error_duplicated_files));
        }
    }

    /**
     * Image Load Task
     */

    public final static class ImageLoadTask extends AsyncTask<Void, Void, byte[]> {

        /**
         * -1 selects the category open in the editor; any other value is looked up as a mode id in
         * ModeRegistry.
         */
        public final int modeId;
        public final Uri imageUri;
        public final ContentResolver contentResolver;

        public ImageLoadTask(final int modeId, final Uri imageUri, final ContentResolver contentResolver) {
            this.modeId = modeId;
            this.imageUri = imageUri;
            this.contentResolver = contentResolver;
        }

        @Override
        public final void onPreExecute() {
            // For -1 no progress indicator is shown and m_2.Q().refreshList is called instead;
            // onPostExecute pairs these by calling hideProgress or m_2.Q().hideKeyboard.
            if (modeId != -1)
                TaskUtils.getMainViewPresenter().showProgress();
            else
                m_2.Q().refreshList();
        }

        @Override
        public final byte[] doInBackground(Void... params) {
            // Decoding and PNG encoding run off the main thread; a null bitmap leaves buff null.
            final Bitmap icon = picassoLoad(imageUri, contentResolver);

            byte[] buff = null;

            if (icon != null) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect and the stored
                // bytes keep the scaled icon exactly.
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                buff = stream.toByteArray();
            }

            return buff;
        }

        @Override
        public final void onPostExecute(byte[] buff) {
            // With no bytes, both update branches are skipped, but the progress or keyboard step
            // below still runs.
            if (buff != null) {
                if (modeId == -1) {
                    if (m_2.Q().isDialogEnabled()) {
                        final EditorPresenter editorPresenter = AppContext.getEditorPresenter();
                        if (editorPresenter != null) {
                            final CategoryEntry category = editorPresenter.state.target;
                            // A category with no color object stays without one, so the image is
                            // applied only where a color already exists; the same rule gates
                            // updateEntry below.
                            category.color = (category.color != null) ? category.color.withData(buff) : null;

                            final MenuView menuView = editorPresenter.getView();
                            if (menuView != null)
                                menuView.refreshMenu();
                        }
                    }
                } else {
                    ReminderHelper.getCatModel();
                    CategoryEntry category = ModeRegistry.modeOf(modeId);
                    if (category != null) {
                        category.color = (category.color != null) ? category.color.withData(buff) : null;
                        if (category.color != null)
                            PendingEntryBatcher.getCatReporter().updateEntry(modeId, category.color);
                    }

                    // After the bytes are stored, the sort view rebinds categories, the logging
                    // model schedules a refresh and the detail presenter reselects the page for
                    // this mode id, each only when present.
                    final ActivityHolder sActivity = AppContext.getActivityHolder();
                    if (sActivity != null) {
                        final SortView sortView = (SortView) sActivity.getView();
                        if (sortView != null)
                            sortView.bindCategory();
                    }

                    ReminderHelper.getLoggingModel().scheduleRefresh();

                    final DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
                    if (detailPresenter != null)
                        detailPresenter.onPageSelected(modeId);
                }
            }

            if (modeId != -1)
                TaskUtils.getMainViewPresenter().hideProgress();
            else
                m_2.Q().hideKeyboard();
        }

        /**
         * Decodes in two passes through one file descriptor: the first reads only the dimensions,
         * and the second decodes with a power-of-two sample size; the result is then scaled to fit
         * imageSize. Any failure, including a null decode, shows an error and returns null.
         */
        private static Bitmap picassoLoad(final Uri uri, final ContentResolver contentResolver) {
            final int imageSize = ThemeCache.iconSizeSmall;

            final BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap bitmap = null;
            try {
                try (ParcelFileDescriptor parcelFileDescriptor =
                         contentResolver.openFileDescriptor(uri, "r")) {

                    if (parcelFileDescriptor != null) {
                        final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                        //Decode image size
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                        final int maxImgSize = Math.max(options.outWidth, options.outHeight);
                        int scale = 1;

                        // Images whose longer side is 288 or less keep the default sample size and
                        // decode at full size; above 2304 the target becomes imageSize instead of
                        // 288.
                        if (maxImgSize > 288) {
                            final int size = (maxImgSize > 2304) ? imageSize : 288;
                            if (options.outHeight > size || options.outWidth > size) {
                                // For a 1000 by 800 image, size is 288 and the halves are 400 and
                                // 500; scale 1 passes the loop test, while scale 2 gives 200,
                                // below 288, so inSampleSize is 2 and about 500 by 400 is decoded.
                                final int halfHeight = options.outHeight / 2;
                                final int halfWidth = options.outWidth / 2;
                                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                                // height and width larger than the requested size.
                                while ((halfHeight / scale) >= size && (halfWidth / scale) >= size) {
                                    scale *= 2;
                                }
                            }

                            options.inSampleSize = scale;
                        }

                        //Decode with inSampleSize
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    }
                }

                // A null decode is turned into an exception, so it takes the same error path as an
                // I/O failure.
                if (bitmap == null)
                    throw new RuntimeException();
            } catch (Exception e) {
                TaskUtils.getToastPresenter();
                DialogHelper.showError(null);
                e.printStackTrace();
                return null;
            }

            // The final scale uses the smaller of the two ratios, so both sides fit imageSize and
            // the aspect ratio stays: with imageSize 100 and a 500 by 400 bitmap the factor is
            // 0.2, giving 100 by 80. Bitmaps already within imageSize are returned as decoded.
            final float bmWidth = 1f * bitmap.getWidth();
            final float bmHeight = 1f * bitmap.getHeight();

            // Downscale to fit within imageSize
            if (bmWidth > imageSize || bmHeight > imageSize)
                bitmap = Bitmap.createScaledBitmap(
                        bitmap, (int) (bmWidth * (Math.min(imageSize / bmWidth, imageSize / bmHeight))), (int) (bmHeight * (Math.min(imageSize / bmWidth, imageSize / bmHeight))), true);

            return bitmap;
        }
    }

}
