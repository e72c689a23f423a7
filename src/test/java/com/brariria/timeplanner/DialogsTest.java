package com.brariria.timeplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import app.settings.SettingsKeys;
import org.junit.Test;

/** The common dialogs, opened from the running app (the confirm dialog: DataTest's restore). */
public class DialogsTest extends AppTest {

  @Test
  public void sortButtonOpensTheSortDialogAndARowStoresTheOrder() {
    click(R.id.sort_button);
    ListView list = ((DialogFragment) fragment("SORT_DLG")).getDialog().findViewById(R.id.sort_list);
    list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
    assertEquals(2, (int) SettingsKeys.bubbleOrder.get());
    assertNull(fragment("SORT_DLG"));
  }
}
