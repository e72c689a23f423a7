@file:JvmName("RecordText")

package app.util

import app.export.UnitResolver
import app.presenter.ReminderHelper

/**
 * The text with the digits of other numeral systems (those BidiUtils writes) put back into ASCII
 * digits, so that exported numbers parse again.
 */
fun translateChars(text: CharSequence): CharSequence {
    val sb = StringBuilder(text)
    for (i in sb.indices) {
        val c = sb[i]
        if (c !in '0'..'9' && Character.isDigit(c)) {
            sb.setCharAt(i, '0' + Character.digit(c, 10))
        }
    }
    return sb
}

/** The unit model, made on first use, whose names UnitResolver resolves against. */
fun prepareUnits(): UnitResolver = ReminderHelper.getUnitModel()
