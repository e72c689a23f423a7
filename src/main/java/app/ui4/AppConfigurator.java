/*
 * Loads resource-backed values into shared static caches (ThemeCache, DateCache, TaskUtils,
 * DayOfWeekConstants, AppContext) and works out how many characters fit in several kinds of rows
 * from screen and font metrics. initResources is the entry point. It loads theme values once and
 * re-measures row sizes on every call. It reloads locale-dependent formats, names and week order
 * only when nothing has been loaded yet or the stored locale marker no longer matches. The sound
 * methods map stored names or paths to indices and titles through arrays loaded earlier, so until
 * those exist they return -1, the raw name or a "none" string. Theme values must be in place
 * before measuring, because every row size subtracts the large icon size.
 */
package app.ui4;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.format.DateFormat;

import com.brariria.timeplanner.R;

import app.presenter.ReminderHelper;
import app.presenter.StatusPresenter;

import app.assetpack.TaskUtils;

import app.schedule.CategoryEntry;

import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.ThemeCache;

import androidx.activity.m_2;

import app.calendar.DayOfWeekConstants;
import app.config.ResourceConfig;
import app.core.AppContext;
import app.base.BaseDao;
import app.lang.StringUtils;
import app.icons.IconLabel;
import app.util3.KeyboardUtils;
import app.text.StringSearch;
import app.collections.ArrayUtils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Holds no state of its own apart from the Context. Every other value it computes is written into
 * static fields of other classes, so the results outlive this instance and are shared by all
 * readers of those caches.
 */
public final class AppConfigurator extends BaseDao implements ResourceConfig, StatisticsView {
    /**
     * The source of every resource, string, notification manager and ringtone lookup made by the
     * instance methods; the static helpers receive it as a parameter instead.
     */
    public final Context context;

    public AppConfigurator(final Context context) {
        this.context = context;
    }

    /**
     * Can run more than once. Repeat calls only re-measure the row sizes unless the locale marker
     * in ThemeCache.shortDayNames differs from the current resource string.
     */
    @Override
    public final void initResources() {
        // shortDayNames is assigned only at the end of initStrings, so it doubles as the "already
        // loaded" flag; if an earlier step throws, it stays null and the next call repeats the
        // full load.
        final boolean themesWereNotInit = ThemeCache.shortDayNames == null;
        // A different captcha entry than the current locale's means the locale has changed
        final boolean localeWasChanged = ThemeCache.shortDayNames != null && !StringUtils.areEqual(ArrayUtils.getOrNull(3, ThemeCache.shortDayNames), context.getString(R.string.c_find_icon));

        // 1. Init themes
        if (themesWereNotInit) {
            // Must run before the measuring below, since findTextSizeForWidth reads
            // ThemeCache.iconSizeLarge, which is set here.
            AppConfigurator.initThemes(context);
        }
        // Runs on every call, outside both conditions, so display-size or font changes are picked
        // up even when the locale is unchanged.
        AppConfigurator.findTextSizeForWidth(context);
        // 2. Init locale dependent resources
        if (themesWereNotInit || localeWasChanged) {
            // 2.1 Init app resources
            initAppRes(context);
            // 2.2 Init chart config
            AppConfigurator.initChartConfig(context);
            // 2.3 Init strings
            AppConfigurator.initStrings(context);
        }
        // 3. Notify active status
        if (localeWasChanged) {
            // Only a locale change, not the first load, reaches this point: the first load has no
            // earlier UI built with old strings to refresh.
            final StatusPresenter activePresenter = AppContext.getStatusPresenter();
            // A presenter that exists but has not started gets no refresh; its view presumably
            // reads the new strings when it is built.
            if (activePresenter != null && activePresenter.started) {
                final ProgressView tutorialStep = activePresenter.getView();
                // getView may return null, for example when no view is attached, so the refresh is
                // skipped in that case.
                if (tutorialStep != null) tutorialStep.updateProgress();
            }
        }
    }

    /**
     * Estimates how many characters fit into the drawer, dialog and fragment rows.
     */
    private static void findTextSizeForWidth(final Context context) {
        // Full screen width in pixels; it is used for fragment rows and as the dialog width when
        // no fixed dialog width is set.
        final int drawerViewWidth = context.getResources().getDisplayMetrics().widthPixels;
        final float menuWidth = context.getResources().getDimensionPixelSize(R.dimen.drawer_width);
        // A sample string whose average glyph width stands in for the width of one character; its
        // length divides the measured width.
        final String widthText = context.getString(R.string.tut_c_sch_acts_see_next_c);
        // A fresh TextPaint is used only for measuring; its size is set twice, first to the drawer
        // dialog secondary font, then to the normal font.
        final TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.drawer_dlg_secondary_font_size));
        // Average character width. For example, a 40-character sample measuring 800 px gives 20 px
        // per character.
        final float charWidthPx = textPaint.measureText(widthText) / widthText.length();
        // Drawer rows
        ThemeCache.sizeSmall = AppContext.roundToInt((menuWidth - context.getResources().getDimensionPixelSize(R.dimen.drawer_block_horiz_icb_padding) * 2 - ThemeCache.iconSizeLarge) / charWidthPx);
        // Average char width in the normal font
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.normal_font_size));
        // Second average width, at the normal font size; only the fragment-row count below divides
        // by it.
        final float charWidthPx3 = textPaint.measureText(widthText) / widthText.length();
        // Bottom dialog rows, the screen width if the dialog width is not set
        int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.md_default_bottom_dialog_width);
        // A zero or negative dimension is treated as "not set" rather than as a real width of
        // zero.
        if (dialogWidth <= 0) dialogWidth = drawerViewWidth;
        // Both the left and right frame margins are subtracted, hence the factor of two; a single
        // icon-button padding and room for two large icons follow.
        dialogWidth -= context.getResources().getDimensionPixelSize(R.dimen.md_dialog_frame_margin) * 2;
        dialogWidth -= context.getResources().getDimensionPixelSize(R.dimen.dlg_drw_icb_padding);
        dialogWidth -= ThemeCache.iconSizeLarge * 2;
        // For example, a 1080 px screen with 32 px margins, 24 px padding and 96 px icons leaves
        // 1080-64-24-192=800 px, which divided by 20 px per character gives 40.
        ThemeCache.sizeLarge = AppContext.roundToInt(dialogWidth / charWidthPx);
        // Fragment rows
        final int fullPossibleTextWidth = drawerViewWidth - context.getResources().getDimensionPixelSize(R.dimen.frag_drw_padding) * 2;
        // Room for three large icons and two button paddings is subtracted, while
        // icl_icb_half_diff is added back before dividing by the normal-font character width.
        ThemeCache.sizeXLarge = AppContext.roundToInt((fullPossibleTextWidth + context.getResources().getDimensionPixelSize(R.dimen.icl_icb_half_diff) - ThemeCache.iconSizeLarge * 3 - context.getResources().getDimensionPixelSize(R.dimen.drawer_drw_button_padding) * 2) / charWidthPx3);
        // Drawer rows with buttons
        ThemeCache.sizeMedium = AppContext.roundToInt((menuWidth - context.getResources().getDimensionPixelSize(R.dimen.drawer_block_horiz_icb_padding) - context.getResources().getDimensionPixelSize(R.dimen.drawer_drw_padding) * 2 - ThemeCache.iconSizeLarge - ThemeCache.iconSizeLarge - context.getResources().getDimensionPixelSize(R.dimen.drawer_drw_button_padding) * 2) / charWidthPx);
    }

    /**
     * Loads values that do not depend on locale strings: colour integers, sound name arrays and
     * the two icon sizes. reload calls it again after a theme change.
     */
    private static void initThemes(final Context context) {
        final StringBuilder textBuilder = DateCache.textBuilder;
        {
            // Color Theme
            AppContext.colorValues = context.getResources().getIntArray(R.array.color_values);
            // Sound Theme
            DateCache.notifSoundNames = context.getResources().getStringArray(R.array.n_sound_values);
            // The alarm names are the array that findSoundIndex searches for the alarm and timer
            // ids; the notification names above are searched for the notification id.
            DateCache.alarmSoundNames = context.getResources().getStringArray(R.array.a_sound_values);
            // Icon sizes
            ThemeCache.iconSizeSmall = context.getResources().getDimensionPixelSize(R.dimen.icl_size);
            // Every row-size formula in findTextSizeForWidth subtracts this value, so it must be
            // set before any measuring is done.
            ThemeCache.iconSizeLarge = context.getResources().getDimensionPixelSize(R.dimen.icb_size);
        }
    }

    /**
     * Sets number, clock and week-start formatting from the default locale, the system settings
     * and the stored preference. It runs on the first load and after each locale change.
     */
    private void initAppRes(final Context context) {
        // A DecimalFormat built without arguments uses the default locale, so the separator
        // follows the current locale.
        TaskUtils.decimalSeparator = new DecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
        // Only the language parts are compared, so any country variant of those two languages
        // selects the alternative separator; every other language gets a plain comma.
        TaskUtils.groupSeparator = Locale.getDefault().getLanguage()
                                         .equals(new Locale("ar", "EG").getLanguage()) ||
                      Locale.getDefault().getLanguage()
                              .equals(new Locale("fa", "IR").getLanguage()) ? (char) 0x060C : ',';

        // Follows the system 24-hour setting through is24HourFormat.
        TaskUtils.use24HourClock = is24HourFormat();

        // The stored preference is cast to Number, so its parsed value must be numeric; it is then
        // mapped into DayOfWeekConstants by setWeekStart.
        setWeekStart(((Number) AppSettings.firstDayWeekPref.getParsed()).intValue());

        DayOfWeekConstants.oneDp = m_2.E(1, context.getResources()); // 1dp
    }

    /**
     * Fills the category titles and the month, weekday, AM/PM and duration-unit labels from locale
     * strings. It must run again whenever the locale or the calendar preference changes.
     */
    private static void initChartConfig(final Context context) {
        // The titles of the two fixed category entries are kept as static state, so they are
        // refreshed here rather than at construction.
        CategoryEntry.ROOT.title = context.getString(R.string.root);
        CategoryEntry.ARCHIVE.title = context.getString(R.string.archive);

        // The literal is on the left, so a null preference value selects the default month names
        // instead of throwing.
        if ("solar_hijri".equals(AppSettings.calendarChronologyPref.get())) {
            TaskUtils.monthNames = context.getResources().getStringArray(R.array.months_persian);
            TaskUtils.shortMonthNames = context.getResources().getStringArray(R.array.months_short_persian);
        } else {
            TaskUtils.monthNames = context.getResources().getStringArray(R.array.months);
            TaskUtils.shortMonthNames = context.getResources().getStringArray(R.array.months_short);
        }
        // Weekday names are the same for both calendar choices; only the month arrays depend on
        // the chronology preference.
        TaskUtils.weekdayNames = context.getResources().getStringArray(R.array.week_days);
        TaskUtils.shortWeekdayNames = context.getResources().getStringArray(R.array.week_days_short);
        TaskUtils.amLabel = context.getString(R.string.am);
        TaskUtils.pmLabel = context.getString(R.string.pm);

        // Single-unit labels for days, hours, minutes and seconds, read from resources so they
        // follow the locale.
        TaskUtils.dayLabel = context.getString(R.string.d);
        TaskUtils.hourLabel = context.getString(R.string.h);
        TaskUtils.minuteLabel = context.getString(R.string.m);
        TaskUtils.secondLabel = context.getString(R.string.s);
    }

    /**
     * Loads the locale-dependent entry arrays for colours, sounds and weekdays. It is the last
     * step of a reload, so the marker array is only written once the earlier steps have succeeded.
     */
    private static void initStrings(final Context context) {
        final StringBuilder textBuilder = DateCache.textBuilder;
        {
            // The colour entries array is stored under ThemeCache.dayNames; the names here are
            // used exactly as the code assigns them.
            ThemeCache.dayNames = context.getResources().getStringArray(R.array.color_entries);
            // Sound Theme
            DateCache.soundTitles = context.getResources().getStringArray(R.array.n_sound_entries);
            // The alarm entry titles go into soundFiles, which resolveSoundTitle reads for the
            // alarm and timer ids, while soundTitles serves the notification id.
            DateCache.soundFiles = context.getResources().getStringArray(R.array.a_sound_entries);
            // This array is the marker that initResources compares at position 3 against the
            // current locale's string to detect a locale change.
            ThemeCache.shortDayNames = context.getResources().getStringArray(R.array.a_captcha_entries);
            ThemeCache.monthNames = context.getResources().getStringArray(R.array.on_week_days);
        }
    }

    ////////////////////////////////////////////////
    // Sound indexing
    ////////////////////////////////////////////////
    private static final int NOTIF_SOUNDS_ID = 0;
    /**
     * The notification, alarm and timer ids select which name array findSoundIndex searches and
     * how resolveSoundTitle builds a title.
     */
    private static final int ALARM_SOUNDS_ID = 1;
    private static final int TIMER_SOUNDS_ID = 2;

    /**
     * Returns 0 for a null name, 1 for any path or URI, -1 for an unknown id or an array that is
     * not loaded yet, and otherwise the result of the array lookup.
     */
    public static int findSoundIndex(final int id,
                                     final String name) {
        if (name == null)
            return 0;
        // The id values 0, 1 and 2 are handled; any other id falls through to the -1 below.
        switch(id) {
            case NOTIF_SOUNDS_ID:
                // Only the notification id can reach the notification array; paths are not treated
                // as files for this id.
                return DateCache.notifSoundNames == null ? -1 : ArrayUtils.indexOf(DateCache.notifSoundNames,
                                                                             name);
            case ALARM_SOUNDS_ID:
            // The alarm and timer ids share one branch and the same name array.
            case TIMER_SOUNDS_ID:
                return name.startsWith("/") || name.startsWith("file://") || name.startsWith("content://") ?
                        1 :
                        DateCache.alarmSoundNames == null ? -1 : ArrayUtils.indexOf(DateCache.alarmSoundNames,
                                                                               name);
        }
        return -1;
    }

    /**
     * Turns a stored sound name into text for display. For the notification id on API 26 and
     * later, the title comes from the app's notification channel, not from fileName.
     */
    public String resolveSoundTitle(final int id,
                                    final String fileName) {
        // A null name always shows the "none" string, whatever the id is.
        if (fileName == null)
            return context.getString(R.string.none);
        else
            switch(id) {
                case NOTIF_SOUNDS_ID:
                    // API 26 introduced notification channels, so on newer systems the channel's
                    // configured sound is the one actually played.
                    if (Build.VERSION.SDK_INT >= 26) {
                        final NotificationManager notificationManager = KeyboardUtils.getNotificationManager(context);
                        if (notificationManager != null) {
                            // The channel is looked up by this fixed id; if it does not exist, the
                            // method returns the "none" string below.
                            final NotificationChannel notificationChannel = notificationManager.getNotificationChannel("notification_channel");
                            if (notificationChannel != null) {
                                final Uri uri = notificationChannel.getSound();
                                if (uri != null) {
                                    final String authority = uri.getAuthority();
                                    // A URI under this authority refers to one of the app's
                                    // bundled sounds, so its last path segment is looked up in the
                                    // bundled name array.
                                    if (authority != null && StringSearch.startsWith(authority, "com.example.timeplanner", false)) {
                                        if (DateCache.soundTitles != null) {
                                            // The id passed here is the notification id, so the
                                            // segment is searched only in notifSoundNames.
                                            final int index = findSoundIndex(id, uri.getLastPathSegment());
                                            // getOrNull is used because the index may be -1 when
                                            // the segment is not a bundled name.
                                            final String title = ArrayUtils.getOrNull(index, DateCache.soundTitles);
                                            if (title != null)
                                                return title;
                                        }
                                    } else {
                                        // Any other authority means a sound picked by the user
                                        // from the system, so its title is asked from the Ringtone
                                        // API.
                                        final Context context = this.context;
                                        final String none = context.getString(R.string.none);
                                        String fileTitle = null;
                                        final Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                                        if (ringtone != null) {
                                            fileTitle = ringtone.getTitle(context);
                                        }
                                        // A missing ringtone or title shows the "none" string
                                        // instead of a raw URI.
                                        return fileTitle == null ? none : fileTitle;
                                    }
                                }
                            }
                        }
                        // Reached when the manager, channel or sound is missing, or when a bundled
                        // sound has no known title.
                        return context.getString(R.string.none);
                    } else if (DateCache.soundTitles != null) {
                        // Before API 26, the stored fileName itself is looked up in the
                        // notification name array.
                        final int index = findSoundIndex(id, fileName);
                        final String title = ArrayUtils.getOrNull(index, DateCache.soundTitles);
                        if (title != null)
                            return title;
                    }
                    // When no title is found, the code breaks out and returns fileName unchanged.
                    break;
                case ALARM_SOUNDS_ID:
                case TIMER_SOUNDS_ID:
                    final int index = findSoundIndex(id, fileName);
                    // An index of 1 is how findSoundIndex reports a path or URI, so that case gets
                    // a display name read from the file.
                    if (index == 1) // Is file
                        return ReminderHelper.getFileDisplayName(context, Uri.parse(fileName));
                    if (DateCache.soundFiles != null) {
                        // Otherwise the index picks a title from the alarm entry array; -1 or an
                        // index past the end yields null.
                        final String file = ArrayUtils.getOrNull(index, DateCache.soundFiles);
                        if (file != null)
                            return file;
                    }
                    break;
                default:
                    // Unknown ids show "none" instead of the raw name.
                    return context.getString(R.string.none);
            }
        // The fallback for the notification, alarm and timer ids when no title could be found.
        return fileName;
    }

    /**
     * Appends the package name to the store URL prefix from resources.
     */
    public String buildStoreUrl(final String package_) {
        final StringBuilder textBuilder = DateCache.textBuilder;
        // The builder is shared static state, so it is cleared first; toString returns a separate
        // String, so later reuse of the builder does not change the result.
        textBuilder.setLength(0);
        return textBuilder.append(context.getString(R.string.store_web_url))
                          .append(package_).toString();
    }

    /**
     * The wiki base URL is joined with the string found under the given resource id, which is
     * expected to be a language-specific page title.
     */
    public String buildWikiUrl(int resId_lang_title) {
        return context.getString(R.string.wiki_my_lang_title_url) + context.getString(resId_lang_title);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Icons
    // The first value of each group is the group index
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static int[][] iconGroups() {
        // A new array is built on each call. Each row is one group whose element 0 is the group
        // index (0 to 15); the drawable resource ids follow from element 1 onward.
        return new int[][] {
                {
                        0, R.drawable.icl_home, R.drawable.icl_building1, R.drawable.icl_building2, R.drawable.icl_wall,
                        R.drawable.icl_factory, R.drawable.icl_tower, R.drawable.icl_wind_turbine, R.drawable.icl_solar_panel,
                        R.drawable.icl_bank, R.drawable.icl_castle, R.drawable.icl_pyramid, R.drawable.icl_colosseum,
                        R.drawable.icl_bridge, R.drawable.icl_stadium, R.drawable.icl_church, R.drawable.icl_mosque,
                        R.drawable.icl_camping, R.drawable.icl_rest, R.drawable.icl_stairs, R.drawable.icl_lock,
                        R.drawable.icl_key, R.drawable.icl_sofa, R.drawable.icl_chair, R.drawable.icl_wardrobe, R.drawable.icl_toilet,
                        R.drawable.icl_bath_shower},
                {
						1, R.drawable.icl_person,  R.drawable.icl_police, R.drawable.icl_worker, R.drawable.icl_savage, R.drawable.icl_reading,
						R.drawable.icl_people, R.drawable.icl_wc, R.drawable.icl_family, R.drawable.icl_boy, R.drawable.icl_girl, R.drawable.icl_baby,
						R.drawable.icl_child_friendly, R.drawable.icl_breastfeed, R.drawable.icl_wheelchair, R.drawable.icl_bed,
						R.drawable.icl_religious, R.drawable.icl_hand, R.drawable.icl_fist, R.drawable.icl_thumbup, R.drawable.icl_collab},
				{
						2, R.drawable.icl_apple, R.drawable.icl_grapes, R.drawable.icl_barley, R.drawable.icl_beans, R.drawable.icl_bell_pepper,
						R.drawable.icl_cake, R.drawable.icl_icecream, R.drawable.icl_candy, R.drawable.icl_burger, R.drawable.icl_pizza,
						R.drawable.icl_cheese, R.drawable.icl_noodles, R.drawable.icl_canteen, R.drawable.icl_kitchen_knife,
						R.drawable.icl_cup_water, R.drawable.icl_cup2, R.drawable.icl_wineglass, R.drawable.icl_baby_bottle,
						R.drawable.icl_food, R.drawable.icl_coffee_mug, R.drawable.icl_kettle, R.drawable.icl_blander,
						R.drawable.icl_mixer, R.drawable.icl_oven, R.drawable.icl_bbq, R.drawable.icl_fridge, R.drawable.icl_kitchen,
						R.drawable.icl_cooking},
				{
						3, R.drawable.icl_shopping, R.drawable.icl_sneakers, R.drawable.icl_dress_shoes, R.drawable.icl_underwear,
						R.drawable.icl_dress, R.drawable.icl_dress_2, R.drawable.icl_suit, R.drawable.icl_tie, R.drawable.icl_cylinder,
						R.drawable.icl_crown,
						R.drawable.icl_panama, R.drawable.icl_hanger, R.drawable.icl_glasses2, R.drawable.icl_glasses, R.drawable.icl_mask,
						R.drawable.icl_tube, R.drawable.icl_lipstick, R.drawable.icl_mirror, R.drawable.icl_gem, R.drawable.icl_jewel,
						R.drawable.icl_gift, R.drawable.icl_balloons, R.drawable.icl_toy, R.drawable.icl_beach},
				{
						4, R.drawable.icl_football_usa, R.drawable.icl_football, R.drawable.icl_basketball, R.drawable.icl_volleyball,
						R.drawable.icl_volleyball_net, R.drawable.icl_shuttlecock, R.drawable.icl_tennis, R.drawable.icl_table_tennis,
						R.drawable.icl_baseball, R.drawable.icl_cricket, R.drawable.icl_hockey, R.drawable.icl_golf,
						R.drawable.icl_bowling, R.drawable.icl_billiard, R.drawable.icl_chessboard, R.drawable.icl_target,
						R.drawable.icl_revolver, R.drawable.icl_hunting, R.drawable.icl_body_building, R.drawable.icl_body_building2, R.drawable.icl_boxing_glove,
						R.drawable.icl_boxing_bag, R.drawable.icl_cup, R.drawable.icl_jumping_rope, R.drawable.icl_snorkeling_mask,
						R.drawable.icl_sled, R.drawable.icl_ice_skating, R.drawable.icl_skiing, R.drawable.icl_skateboarding,
						R.drawable.icl_skating, R.drawable.icl_surfing, R.drawable.icl_rowing, R.drawable.icl_meditation, R.drawable.icl_aerobics,
						R.drawable.icl_parkour, R.drawable.icl_walk, R.drawable.icl_run, R.drawable.icl_bike, R.drawable.icl_diving,
						R.drawable.icl_pool, R.drawable.icl_fishing},
				{
						5, R.drawable.icl_medicine, R.drawable.icl_stethoscope, R.drawable.icl_face_mask, R.drawable.icl_needle, R.drawable.icl_pipet,
						R.drawable.icl_pill, R.drawable.icl_smoking, R.drawable.icl_bottle, R.drawable.icl_scale_bathroom, R.drawable.icl_balance,
						R.drawable.icl_heart, R.drawable.icl_heart_real, R.drawable.icl_breathing, R.drawable.icl_stomach, R.drawable.icl_brain,
						R.drawable.icl_tooth, R.drawable.icl_skull},
				{
						6, R.drawable.icl_payment, R.drawable.icl_cash, R.drawable.icl_wallet, R.drawable.icl_piggy_bank,
						R.drawable.icl_portfolio, R.drawable.icl_organisation, R.drawable.icl_hierarchy, R.drawable.icl_line_trend,
						R.drawable.icl_chart_bar, R.drawable.icl_chart_pie, R.drawable.icl_gold},
				{
						7, R.drawable.icl_graduate, R.drawable.icl_books, R.drawable.icl_book_open, R.drawable.icl_newspaper,
						R.drawable.icl_archive, R.drawable.icl_tag, R.drawable.icl_map, R.drawable.icl_atom, R.drawable.icl_molecule,
						R.drawable.icl_dna, R.drawable.icl_bacteria, R.drawable.icl_flask, R.drawable.icl_microscope, R.drawable.icl_telescope,
						R.drawable.icl_magnet, R.drawable.icl_palette, R.drawable.icl_brush, R.drawable.icl_pen, R.drawable.icl_pencil,
						R.drawable.icl_quill, R.drawable.icl_compass_office, R.drawable.icl_attachment, R.drawable.icl_origami,
						R.drawable.icl_drum, R.drawable.icl_trumpet, R.drawable.icl_saxophone, R.drawable.icl_harp, R.drawable.icl_violin,
						R.drawable.icl_guitar, R.drawable.icl_synthesizer},
				{
						8, R.drawable.icl_scooter, R.drawable.icl_motorbike, R.drawable.icl_truck2, R.drawable.icl_truck, R.drawable.icl_trailer,
						R.drawable.icl_tractor, R.drawable.icl_concrete_mixer, R.drawable.icl_car, R.drawable.icl_microbus, R.drawable.icl_train,
						R.drawable.icl_ship, R.drawable.icl_yacht, R.drawable.icl_helicopter, R.drawable.icl_airplane, R.drawable.icl_airballoon,
						R.drawable.icl_rocket, R.drawable.icl_satellite, R.drawable.icl_drone, R.drawable.icl_tank, R.drawable.icl_airline_seat,
						R.drawable.icl_steering, R.drawable.icl_speedometer, R.drawable.icl_traffic, R.drawable.icl_gas_station,
						R.drawable.icl_routes, R.drawable.icl_road, R.drawable.icl_anchor, R.drawable.icl_baggage},
				{
						9, R.drawable.icl_live_tv, R.drawable.icl_laptop, R.drawable.icl_monitor, R.drawable.icl_smartphone, R.drawable.icl_phone,
						R.drawable.icl_watch, R.drawable.icl_devices, R.drawable.icl_digital_detox, R.drawable.icl_printer,
						R.drawable.icl_presentation, R.drawable.icl_calculator, R.drawable.icl_keyboard, R.drawable.icl_gamepad,
						R.drawable.icl_router, R.drawable.icl_lan, R.drawable.icl_sdcard, R.drawable.icl_chip, R.drawable.icl_fan,
						R.drawable.icl_power, R.drawable.icl_loudspeaker, R.drawable.icl_speaker, R.drawable.icl_headset,
						R.drawable.icl_microphone, R.drawable.icl_dj_console, R.drawable.icl_drum_machine, R.drawable.icl_video_camera,
						R.drawable.icl_camera, R.drawable.icl_laundry, R.drawable.icl_vacuum, R.drawable.icl_sewing_machine,
						R.drawable.icl_lightbulb},
				{
						10, R.drawable.icl_timeplanner, R.drawable.icl_android, R.drawable.icl_linux, R.drawable.icl_ios,
						R.drawable.icl_windows, R.drawable.icl_skype, R.drawable.icl_viber, R.drawable.icl_facebook, R.drawable.icl_twitter,
						R.drawable.icl_instagram, R.drawable.icl_chrome, R.drawable.icl_ie, R.drawable.icl_dropbox, R.drawable.icl_email,
						R.drawable.icl_security, R.drawable.icl_incognito, R.drawable.icl_communication, R.drawable.icl_movies,
						R.drawable.icl_dice, R.drawable.icl_puzzle, R.drawable.icl_sword, R.drawable.icl_magic},
				{
						11, R.drawable.icl_mouse, R.drawable.icl_rabbit, R.drawable.icl_squirrel, R.drawable.icl_cat, R.drawable.icl_dog,
						R.drawable.icl_skunk, R.drawable.icl_fox, R.drawable.icl_bear, R.drawable.icl_panda, R.drawable.icl_goat,
						R.drawable.icl_cow, R.drawable.icl_horse, R.drawable.icl_owl, R.drawable.icl_parrot, R.drawable.icl_bat,
						R.drawable.icl_emu, R.drawable.icl_eagle, R.drawable.icl_snake, R.drawable.icl_fish, R.drawable.icl_dolphin,
						R.drawable.icl_shark, R.drawable.icl_whale, R.drawable.icl_octopus, R.drawable.icl_turtle, R.drawable.icl_bug,
						R.drawable.icl_spider, R.drawable.icl_butterfly, R.drawable.icl_paw, R.drawable.icl_bone},
				{
						12, R.drawable.icl_tree1, R.drawable.icl_pine_tree, R.drawable.icl_palm_tree, R.drawable.icl_cactus,
						R.drawable.icl_root, R.drawable.icl_plant, R.drawable.icl_flower, R.drawable.icl_rose, R.drawable.icl_lotus,
						R.drawable.icl_clover, R.drawable.icl_leaf, R.drawable.icl_mushroom, R.drawable.icl_park, R.drawable.icl_field,
						R.drawable.icl_hammock, R.drawable.icl_mountains, R.drawable.icl_volcanoe,
						R.drawable.icl_tsunami, R.drawable.icl_tornado, R.drawable.icl_landslide,
						R.drawable.icl_earthquake, R.drawable.icl_desert, R.drawable.icl_fire, R.drawable.icl_wind, R.drawable.icl_water,
						R.drawable.icl_snow, R.drawable.icl_cloud, R.drawable.icl_flash, R.drawable.icl_night, R.drawable.icl_asteroid,
						R.drawable.icl_earth, R.drawable.icl_language, R.drawable.icl_planet, R.drawable.icl_sunny, R.drawable.icl_sunny2,
						R.drawable.icl_star, R.drawable.icl_planetary_system, R.drawable.icl_constellation, R.drawable.icl_galaxy,
						R.drawable.icl_supernova},
				{
						13, R.drawable.icl_broom, R.drawable.icl_cut, R.drawable.icl_razor, R.drawable.icl_hook, R.drawable.icl_justice,
						R.drawable.icl_hammer_anvil, R.drawable.icl_hammer, R.drawable.icl_gears, R.drawable.icl_wrench,
						R.drawable.icl_screwdriver, R.drawable.icl_drill, R.drawable.icl_tape, R.drawable.icl_trowel,
						R.drawable.icl_wheelbarrow, R.drawable.icl_shovel, R.drawable.icl_extinguisher, R.drawable.icl_gas_mask,
						R.drawable.icl_roller, R.drawable.icl_needle2, R.drawable.icl_search, R.drawable.icl_binoculars,
						R.drawable.icl_compass, R.drawable.icl_time_sand, R.drawable.icl_timer, R.drawable.icl_reminder,
						R.drawable.icl_notification, R.drawable.icl_calendar},
				{
						14, R.drawable.icl_sleep, R.drawable.icl_gender_male_female, R.drawable.icl_share, R.drawable.icl_html_code,
						R.drawable.icl_music, R.drawable.icl_translation, R.drawable.icl_function, R.drawable.icl_sigma,
						R.drawable.icl_barcode, R.drawable.icl_yinyang,
                        R.drawable.icl_brick_sign, R.drawable.icl_no_sign, R.drawable.icl_location_sign, R.drawable.icl_gps,
						R.drawable.icl_recycle,
						R.drawable.icl_alert_sign, R.drawable.icl_radioactive, R.drawable.icl_flag},
				{
						15, R.drawable.icl_smile_smile, R.drawable.icl_smile_cool,
						R.drawable.icl_smile_neutral, R.drawable.icl_smile_sad,
						R.drawable.icl_smile_dev}
		};
    }

    @Override
    public IconLabel getChart() {
        // Each call creates a new IconLabel with the "icl_image" name and the current icon colour
        // from AppContext.
        return new IconLabel("icl_image", AppContext.getIconColor());
    }

    @Override
    public boolean is24HourFormat() {
        // Reads the system 24-hour setting each time it is called, so initAppRes picks up changes
        // on every locale reload.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Turns the stored week-start value into a first day and writes all seven weekdays, in display
     * order, into DayOfWeekConstants.
     */
    @Override
    public final void setWeekStart(final int weekStart) {
        // Week days in display order, beginning with the first day of the week
        final int Start = 1 + (weekStart + 5) % 7;
        // The modulo shifts the input by one day. Values 2 to 7 become 1 to 6 and 1 becomes 7; for
        // example, (1+5)%7=6 gives Start=7.
        int Current = Start;
        for (int i = 0; i < 7; ++i) {
            DayOfWeekConstants.weekDays[i] = Current;
            // Steps to the next day and wraps 7 back to 1. For Start=7, weekDays ends up as
            // 7,1,2,3,4,5,6.
            Current = 1 + Current % 7;
        }
        // Always equals weekDays[0], since the loop writes Start into slot 0 first.
        DayOfWeekConstants.firstDayOfWeek = Start;
    }

    /** Reloads the theme values and the row sizes measured from them, as after a theme change. */
    public final void reload() {
        // Theme values come first because the measuring below subtracts the new icon size;
        // locale-dependent strings are left as they are.
        AppConfigurator.initThemes(context);
        AppConfigurator.findTextSizeForWidth(context);
    }

    /** The icon a new category starts with. */
    public IconLabel getDefaultIcon() {
        // Uses the same icon as getChart, so a new category starts with the "icl_image" icon in
        // the current icon colour.
        return getChart();
    }

    /** The sound title under the name the reminder forms use. */
    public String getSoundTitle(final int id, final String fileName) {
        // The same result as resolveSoundTitle with the same ids and null handling.
        return resolveSoundTitle(id, fileName);
    }
}
