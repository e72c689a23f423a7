/*
 * Fills the app's shared theme statics from color resources. These are the base text, tint,
 * divider and light colors in TaskUtils, the text spans and checkbox drawables in ThemeCache, the
 * offset and priority color arrays in AppContext, and the ROOT and ARCHIVE category colors.
 * applyThemeColors picks one of three resource sets, _lt, _dt or the pure-theme _bt, from
 * AppStartup.sLightTheme and themePref.isPureTheme, then picks accent and primary colors by theme
 * name. Steps run in dependency order, since spans, icons and arrays copy colors set earlier in
 * the same call. getTabIndex only reads TaskUtils.primaryColor, so it reflects the last run.
 */
package app.ui4;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import com.brariria.timeplanner.R;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import androidx.core.content.ContextCompat;
import app.core.AppContext;
import app.base.BaseDao;
import app.icons.IconLoader;
import app.icons.IconLabel;
import app.presenter.AppStartup;
import app.schedule.CategoryEntry;
import app.settings.AppSettings;
import app.settings.ThemeCache;
import app.util3.ViewUtils;

/**
 * getTabIndex and applyThemeColors are the IndexedView overrides; context is the only instance
 * state.
 */
public final class ThemeColorsLoader extends BaseDao implements IndexedView {

    /**
     * Source of every resource lookup; applyThemeColors copies it into a local of the same name.
     */
    public final Context context;

    public ThemeColorsLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared primary color, so its value only follows a theme change after
     * applyThemeColors has run again.
     */
    @Override
    public final int getTabIndex() { return TaskUtils.primaryColor; }

    /**
     * Every run overwrites the same statics, so it must run again after sLightTheme or themePref
     * change for them to follow.
     */
    @Override
    public final void applyThemeColors() { final Context context = this.context;

        // With sLightTheme every color in this block comes from the _lt resources.
        if (AppStartup.sLightTheme) {
            // Light has no pure variant, so isPureTheme is not read in this branch.
            TaskUtils.dividerColor = ContextCompat.getColor(context, R.color.secondary_divider_lt);
            TaskUtils.iconTint = ContextCompat.getColor(context, R.color.primary_tint_lt);
            TaskUtils.attachmentIconColor = ContextCompat.getColor(context, R.color.secondary_tint_lt);
            TaskUtils.unselectedColor = ContextCompat.getColor(context, R.color.unselected_lt);
            TaskUtils.primaryTextColor = ContextCompat.getColor(context, R.color.primary_text_lt);
            TaskUtils.textColor = ContextCompat.getColor(context, R.color.secondary_text_lt);
            TaskUtils.primaryLightColor = ContextCompat.getColor(context, R.color.primary_light_lt);
            ContextCompat.getColor(context, R.color.primary_light_trans_lt);
            TaskUtils.secondaryLightColor = ContextCompat.getColor(context, R.color.secondary_light_lt);
            TaskUtils.secondaryLightTransColor = ContextCompat.getColor(context, R.color.secondary_light_trans_lt);
            TaskUtils.ternaryLightColor = ContextCompat.getColor(context, R.color.ternary_light_lt);
        } else {
            // In a dark theme, isPureTheme picks _bt over _dt resources for the divider and the
            // light colors only.
            final boolean pureTheme = AppSettings.themePref.isPureTheme();
            if (!pureTheme) {
                TaskUtils.dividerColor = ContextCompat.getColor(context, R.color.secondary_divider_dt);
                TaskUtils.primaryLightColor = ContextCompat.getColor(context, R.color.primary_light_dt);
                ContextCompat.getColor(context, R.color.primary_light_trans_dt);
                TaskUtils.secondaryLightColor = ContextCompat.getColor(context, R.color.secondary_light_dt);
                TaskUtils.secondaryLightTransColor = ContextCompat.getColor(context, R.color.secondary_light_trans_dt);
                TaskUtils.ternaryLightColor = ContextCompat.getColor(context, R.color.ternary_light_dt);
            } else {
                TaskUtils.dividerColor = ContextCompat.getColor(context, R.color.secondary_divider_bt);
                TaskUtils.primaryLightColor = ContextCompat.getColor(context, R.color.primary_light_bt);
                ContextCompat.getColor(context, R.color.primary_light_trans_bt);
                TaskUtils.secondaryLightColor = ContextCompat.getColor(context, R.color.secondary_light_bt);
                TaskUtils.secondaryLightTransColor = ContextCompat.getColor(context, R.color.secondary_light_trans_bt);
                TaskUtils.ternaryLightColor = ContextCompat.getColor(context, R.color.ternary_light_bt);
            }
            // Tint and text colors use the _dt resources in both dark variants.
            TaskUtils.iconTint = ContextCompat.getColor(context, R.color.primary_tint_dt);
            TaskUtils.attachmentIconColor = ContextCompat.getColor(context, R.color.secondary_tint_dt);
            TaskUtils.unselectedColor = ContextCompat.getColor(context, R.color.unselected_dt);
            TaskUtils.primaryTextColor = ContextCompat.getColor(context, R.color.primary_text_dt);
            TaskUtils.textColor = ContextCompat.getColor(context, R.color.secondary_text_dt);
        }

        ForegroundColorSpan previousPrimarySpan = ThemeCache.primarySpan;
        // The spans are rebuilt from the text colors just set, so they must follow the palette
        // branches.
        ThemeCache.primarySpan = new ForegroundColorSpan(TaskUtils.primaryTextColor);
        ThemeCache.secondarySpan = new ForegroundColorSpan(TaskUtils.textColor);

        /* Generate icons */
        ThemeCache.primaryDrawable =
                IconLoader.loadTinted(context, IconLoader.INSTANCE, R.drawable.icb_chb_checked,
                        TaskUtils.attachmentIconColor, 0);
        // Both checked-box drawables, this one and primaryDrawable above, are tinted with
        // attachmentIconColor, the secondary tint of the chosen palette.
        ThemeCache.secondaryDrawable =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chbr_checked,
                        TaskUtils.attachmentIconColor,0);
        /* Accent and primary colors of the selected theme */
        switch (AppSettings.themePref.get()) {
            // Each case sets both accentColor and primaryColor; a theme name with no case, or a
            // differently spelled one, gets the cosmic colors from default.
            case "monochromatic":
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_monochromatic);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_monochromatic);
                break;
            // Some themes choose _lt or _dt by sLightTheme for accent, primary or both; the others
            // use one resource either way.
            case "red":
                // Only primary follows sLightTheme here; accent_red serves both.
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_red);
                TaskUtils.primaryColor =
                        ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.primary_red_lt :
                                R.color.primary_red_dt);
                break;
            case "yellow":
                // Yellow, like grey, lets both accent and primary follow sLightTheme.
                TaskUtils.accentColor =
                        ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.accent_yellow_lt :
                                R.color.accent_yellow_dt);
                TaskUtils.primaryColor =
                        ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.primary_yellow_lt :
                                R.color.primary_yellow_dt);
                break;
            case "green":
                // Like monochromatic and the pure_ themes, green ignores sLightTheme for both
                // colors.
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_green);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_green);
                break;
            case "grey":
                TaskUtils.accentColor = ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.accent_gray_lt :
                                R.color.accent_gray_dt);
                TaskUtils.primaryColor =
                        ContextCompat.getColor(context,
                                AppStartup.sLightTheme ?
                                        R.color.primary_gray_lt :
                                        R.color.primary_gray_dt);
                break;
            // Only accent follows sLightTheme: dark gives accent_tan_dt with primary_tan, light
            // gives accent_tan_lt with primary_tan.
            case "tan":
                TaskUtils.accentColor =
                        ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.accent_tan_lt :
                                R.color.accent_tan_dt);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_tan);
                break;
            case "olive":
                TaskUtils.accentColor = ContextCompat.getColor(context, AppStartup.sLightTheme ?
                                R.color.accent_olive_lt :
                                R.color.accent_olive_dt);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_olive);
                break;
            case "pure_violet":
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_pure_violet);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_pure_violet);
                break;
            case "pure_green":
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_pure_green);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_pure_green);
                break;
            case "pure_brown":
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_pure_brown);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_pure_brown);
                break;
            case "pure_tan":
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_pure_tan);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_pure_tan);
                break;
            default:
                TaskUtils.accentColor = ContextCompat.getColor(context, R.color.accent_cosmic);
                TaskUtils.primaryColor = ContextCompat.getColor(context, R.color.primary_cosmic);
                break;
        }
        // Derived from accentColor with 50, so it must come after the switch.
        TaskUtils.accentTransColor = m_2.D1(TaskUtils.accentColor, 50);

        /* Resolve offset colors */
        if (AppStartup.sLightTheme) {
            // priorityColors[3] is set per palette here, from high_priority_lt or
            // high_priority_dt; slots 0 to 2 are filled after the branch.
            AppContext.priorityColors[3] = ContextCompat.getColor(context, R.color.high_priority_lt);

            AppContext.offsetColors[1] = ContextCompat.getColor(context, R.color.offset_1_lt);
            AppContext.offsetColors[2] = ContextCompat.getColor(context, R.color.offset_2_lt);
            AppContext.offsetColors[3] = ContextCompat.getColor(context, R.color.offset_3_lt);
        } else {
            // Pure themes take offsets 1 and 2 from _bt, other dark themes from _dt.
            if (AppSettings.themePref.isPureTheme()) {
                AppContext.offsetColors[1] = ContextCompat.getColor(context, R.color.offset_1_bt);
                AppContext.offsetColors[2] = ContextCompat.getColor(context, R.color.offset_2_bt);
            } else {
                AppContext.offsetColors[1] = ContextCompat.getColor(context, R.color.offset_1_dt);
                AppContext.offsetColors[2] = ContextCompat.getColor(context, R.color.offset_2_dt);
            }
            AppContext.priorityColors[3] = ContextCompat.getColor(context, R.color.high_priority_dt);

            // In dark themes offset 3 reuses ternaryLightColor, so it follows the pure or non-pure
            // choice made earlier; light uses offset_3_lt.
            AppContext.offsetColors[3] = TaskUtils.ternaryLightColor;
        }

        // Slot 0 of offsetColors is secondaryLightColor and of offsetColorsLight is
        // primaryLightColor. For a pure dark theme, offsetColors becomes secondary_light_bt,
        // offset_1_bt, offset_2_bt, ternary_light_bt, and offsetColorsLight is the same except
        // primary_light_bt in slot 0.
        AppContext.offsetColors[0] = TaskUtils.secondaryLightColor;
        AppContext.offsetColorsLight[0] = TaskUtils.primaryLightColor;
        // Slots 1 to 3 of offsetColorsLight copy offsetColors, so these copies must follow the
        // branch that sets them.
        AppContext.offsetColorsLight[1] = AppContext.offsetColors[1];
        AppContext.offsetColorsLight[2] = AppContext.offsetColors[2];
        AppContext.offsetColorsLight[3] = AppContext.offsetColors[3];

        // Slot 0 reuses the palette's secondary tint; slots 1 and 2 use the same resources in
        // every palette.
        AppContext.priorityColors[0] = TaskUtils.attachmentIconColor;
        AppContext.priorityColors[1] = ContextCompat.getColor(context, R.color.low_priority);
        AppContext.priorityColors[2] = ContextCompat.getColor(context, R.color.medium_priority);

        // Spans cover priorities 1 to 3 only; slot 0 of colorSpans is not set here and keeps any
        // earlier value.
        ThemeCache.colorSpans[1] = new ForegroundColorSpan(AppContext.priorityColors[1]);
        ThemeCache.colorSpans[2] = new ForegroundColorSpan(AppContext.priorityColors[2]);
        ThemeCache.colorSpans[3] = new ForegroundColorSpan(AppContext.priorityColors[3]);

        /* Generate small priority icons */
        ThemeCache.smallIcons[0] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chb_unchecked,
                        AppContext.priorityColors[0],0);
        // Index i of smallIcons and largeIcons is the unchecked box tinted with priorityColors[i];
        // small icons use icb_chb_unchecked and large icons icb_chbr_unchecked, matching the two
        // checked drawables above.
        ThemeCache.smallIcons[1] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chb_unchecked,
                        AppContext.priorityColors[1],0);
        ThemeCache.smallIcons[2] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chb_unchecked,
                        AppContext.priorityColors[2],0);
        ThemeCache.smallIcons[3] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chb_unchecked,
                        AppContext.priorityColors[3],0);
        /* Generate large priority icons */
        ThemeCache.largeIcons[0] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chbr_unchecked,
                        AppContext.priorityColors[0],0);
        ThemeCache.largeIcons[1] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chbr_unchecked,
                        AppContext.priorityColors[1],0);
        ThemeCache.largeIcons[2] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chbr_unchecked,
                        AppContext.priorityColors[2],0);
        ThemeCache.largeIcons[3] =
                IconLoader.getDrawable(context.getResources(), R.drawable.icb_chbr_unchecked,
                        AppContext.priorityColors[3],0);
        /* Category colors */
        CategoryEntry.ROOT.color = new IconLabel("icl_hierarchy", TaskUtils.primaryColor);
        // ROOT and ARCHIVE both take the theme primary color (primaryColor), so they must stay
        // after the switch.
        CategoryEntry.ARCHIVE.color =
                new IconLabel("icl_archive", TaskUtils.primaryColor);
        context.getResources();
    }

}
