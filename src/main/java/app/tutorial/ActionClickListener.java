package app.tutorial;

import android.view.View;

import androidx.activity.m_2;

public final class ActionClickListener implements View.OnClickListener {

  @Override
  public void onClick(final View v) {
    // Any click opens the tutorials dialog in mode 0, whatever view was clicked.
    m_2.Q().setEnabled(true);
  }

}
