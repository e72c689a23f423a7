/*
 * Handles a click based on kind. Kind 0 shows the target as an attachment, and any other kind
 * opens tag input with empty starting text.
 */
package app.ui;

import android.view.View;

import app.presenter.TagDialogs;
import app.schedule.AttachedFile;

/**
 * Click listener that acts on its target depending on the kind
 */
public final class ActionClickListener implements View.OnClickListener {

  public final int kind;
  public final Object target;

  public ActionClickListener(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(final View v) {
    switch (kind) {
      case 0:
        // Throws ClassCastException if a kind-0 target is not an AttachedFile.
        final AttachedFile attachedFile = (AttachedFile) target;
        androidx.activity.m_2.t0().showAttachment(attachedFile);
        break;
      default:
        TagDialogs.showTagInput("");
        break;
    }
  }
}
