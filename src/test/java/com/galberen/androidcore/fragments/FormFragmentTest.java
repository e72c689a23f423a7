package com.galberen.androidcore.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A form is shown, hidden while covered, shown again and released; a form with unsaved edits stays. */
@RunWith(RobolectricTestRunner.class)
public class FormFragmentTest {

    static final class Form extends FormFragment {
        final StringBuilder calls = new StringBuilder();
        boolean unsaved;

        @Override public int getIndex() { return 4; }
        @Override public void onActivate() { super.onActivate(); calls.append('A'); }
        @Override public void onDeactivate() { super.onDeactivate(); calls.append('D'); }
        @Override public void onRelease() { super.onRelease(); calls.append('R'); }
        @Override public boolean onBackPressed() { return unsaved; }
    }

    @Test
    public void showHideRelease() {
        final Form form = new Form();
        form.onActivate();
        assertTrue(form.isActive());
        form.moveToForeground();
        form.moveToBackground();
        assertEquals(2, form.lifecycleStage);
        assertFalse(form.isActive());
        form.moveToForeground();
        form.moveToBackground();
        form.moveToEmpty();
        assertEquals(3, form.lifecycleStage);
        assertEquals("ADADR", form.calls.toString());
    }

    @Test
    public void unsavedFormStays() {
        final Form form = new Form();
        assertTrue(form.canLeave());
        form.unsaved = true;
        assertFalse(form.canLeave());
    }
}
