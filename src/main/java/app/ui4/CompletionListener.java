/*
 * Gives the owning SoundPlayer's MediaPlayer back for good once playback ends, so the next sound
 * builds a fresh player.
 */
package app.ui4;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SoundPlayer owner;

    public CompletionListener(SoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.releasePlayer(true);
    }
}
