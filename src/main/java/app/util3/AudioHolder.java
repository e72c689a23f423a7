/*
 * A ReminderHelper for API 26 (O) and above. It holds audio attributes that mark game usage with
 * music content, wrapped in a kotlin Lazy so the builder runs only on first read.
 */
package app.util3;

import android.media.AudioAttributes;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.presenter.ReminderHelper;
import kotlin.Lazy;

@RequiresApi(api = Build.VERSION_CODES.O)
final public class AudioHolder extends ReminderHelper {

    /**
     * Attributes specifying the use case of a stream.
     */
    final private Lazy<AudioAttributes> audioAttr = kotlin.LazyKt.lazy(
            () -> new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
    );

    public AudioHolder() {
    }
}
