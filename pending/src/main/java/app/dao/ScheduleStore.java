package app.dao;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import app.data.BaseDao;

/**
 * Slot queries for a LocalDate. The four single-day variants share one parameter list, and
 * getSlotsRange takes two dates and has no boolean flag.
 */
public interface ScheduleStore extends BaseDao {
    ArrayList getSlotsA(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList getSlotsB(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList getSlotsC(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList getSlotsRange(LocalDate localDate, LocalDate localDate2, int i, int i2, String str, String str2, int i3);

    ArrayList getSlotsD(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

}
