/*
 * Declares media picks and captures, speech recording, backup create and restore, and resolving a
 * path for display.
 */
package app.ui4;

import app.mvp.BaseView;

public interface MediaActions extends BaseView {

    void pickDocument();

    void pickAudio();

    void takePhoto();

    void recordVideo();

    void pickImageFor(int modeId);

    void pickMultipleFiles();

    void createBackup();

    void restoreBackup(String uriPath);

    String resolvePath(String id);

    void recordSpeech();
}
