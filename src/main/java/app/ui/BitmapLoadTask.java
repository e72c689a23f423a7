/*
 * Decodes downscaled attachment images on a background thread and passes each one to the UI
 * thread, where it is turned into a thumbnail and cached in the owner's bitmapCache.
 * doInBackground walks the owner's items by index and skips ids already in the cache.
 * onProgressUpdate draws the thumbnail and stores the full decoded bitmap. onPostExecute clears
 * the owner's loadTask if it still points here.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

import app.core.AppContext;
import app.schedule.AttachedFile;
import kotlin.Pair;

/**
 * Manages attachment images load task
 */
public final class BitmapLoadTask extends AsyncTask<Void, Pair<Integer, Bitmap>, Void> {
  public final AttachmentGrid owner;

  public BitmapLoadTask(final AttachmentGrid owner) {
    this.owner = owner;
  }

  @Override
  public Void doInBackground(final Void... params) {
    final int size = owner.attachmentHost.state.currList.size();
    for (int i = 0; i < size; ++i) {
      final AttachedFile attachedFile = owner.getItem(i);
      // Cancellation, or reaching an item that is not an image, ends the whole loop.
      if (isCancelled() || !attachedFile.isImage()) {
        break;
      }
      if (!owner.bitmapCache.containsKey(attachedFile.id)) {
        Bitmap bitmap = null;
        final File f = new File(attachedFile.fileName.path);
        final int fitWidth = AppContext.toPx(attachedFile.width);
        final Pair<Integer, Integer> wh = AppContext.getImageSize(f);
        if (wh != null) {
          int a = 1; // calc with power of two coeff
          int height = wh.getSecond();
          // Doubles the sample size while half the remaining height still exceeds the target width
          // in px. For example, height 2000 and fitWidth 300 give 1000 and 500, both above 300,
          // then 250, which is not, so a = 4.
          while (fitWidth < (height /= 2)) {
            a <<= 1;
          }
          final BitmapFactory.Options bo = new BitmapFactory.Options();
          bo.inSampleSize = a;
          bitmap = BitmapFactory.decodeFile(f.getPath(), bo);
        }
        if (bitmap != null) {
          publishProgress(new Pair<>(i, bitmap));
        }
      }
    }
    return null;
  }

  @Override
  public void onProgressUpdate(final Pair<Integer, Bitmap>... pair) {
    final Pair<Integer, Bitmap> progress = pair[0];
    final int index = progress.getFirst();
    final Bitmap bitmap = progress.getSecond();
    final AttachedFile attachedFile = owner.getItem(index);
    owner.setCenteredImage(AppContext.createThumbnail(bitmap, owner.getContext().getResources(), AppContext.toPx(attachedFile.width)),
                        index, AppContext.toPx(attachedFile.width), AppContext.toPx(attachedFile.height));
    owner.bitmapCache.put(attachedFile.id, bitmap);
  }

  @Override
  public void onPostExecute(final Void aVoid) {
    // Only a task that finished without cancellation and is still the owner's current one clears
    // the reference, so a newer task stored in loadTask stays in place.
    if (!isCancelled() && owner.loadTask == this) {
      owner.loadTask = null;
    }
  }
}
