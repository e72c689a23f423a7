package presenters

import android.widget.EditText

import app.presenter.ReminderHelper

/** The number typed in this field (see ReminderHelper.adjustNumberField). */
fun EditText.adjustNumberField(zeroIfEmpty: Boolean): Int =
  ReminderHelper.adjustNumberField(this, zeroIfEmpty)

/** Hours in this field and minutes in the other, as minutes (see ReminderHelper.adjustMinutesField). */
fun EditText.adjustMinutesField(minutes: EditText, zeroIfEmpty: Boolean, maxHours: Int): Int =
  ReminderHelper.adjustMinutesField(this, minutes, zeroIfEmpty, maxHours)
