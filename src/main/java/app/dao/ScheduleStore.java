package app.dao;

import java.util.ArrayList;

import org.joda.time.LocalDate;

import app.data.BaseDao;

/**
 * Statistics queries for one period from a LocalDate. The four single-period variants share one
 * parameter list, and loadTotalsByPeriod takes two dates and has no boolean flag.
 */
public interface ScheduleStore extends BaseDao {
    ArrayList loadLoggedActivities(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList loadScheduledActivities(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList loadScheduledTotals(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

    ArrayList loadTotalsByPeriod(LocalDate localDate, LocalDate localDate2, int i, int i2, String str, String str2, int i3);

    ArrayList loadLoggedTotals(LocalDate localDate, int i, int i2, String str, String str2, int i3, boolean z);

}
