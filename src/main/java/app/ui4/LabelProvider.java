/*
 * Declares a source of display strings: fixed texts, lookups by int index, formatting and wrapping
 * of given text, name and detail arrays built from lists of BaseItem, and a loadItems call that
 * fills a LongSparseMap of strings.
 */
package app.ui4;

import app.collections.LongSparseMap;
import app.schedule.BaseItem;
import app.filter.NameFilter;
import app.common.BaseProvider;

import java.util.List;

public interface LabelProvider extends BaseProvider {

    String getName();
    String getNickText();

    String getRawText();

    String getFilters();

    String getBannerText();

    /**
     * Takes a map to fill, keyed by long, along with mode and priority id strings, a NameFilter
     * and a weekly flag; it returns nothing, so callers read the results from the map they passed
     * in.
     */
    void loadItems(LongSparseMap<String> items, String modeIds, String prioIds, NameFilter workPattern, boolean weeklyMode);

    String getHttpText();

    CharSequence getSpan(int n, int endIndex);

    /**
     * Turns a plain String into a CharSequence, which can carry styling spans that a String
     * cannot; getSpan likewise returns a CharSequence for the range it is given.
     */
    CharSequence styleText(String text);

    String getHeadingText();

    String getTimestampText();

    String getLocaleName();

    String getHintText();

    /**
     * Several lookups take an int position, such as getLabelAt, getTextAt, getStringAt and
     * getNameAt; the valid range is set by the implementation.
     */
    String getLabelAt(int i);

    String getQuotedText(String str);

    String getSymbolLabelAt(int index);

    /**
     * Accepts a list of any BaseItem subtype and returns one String array built from it;
     * getDetailArray has the same shape.
     */
    String[] getNameArray(List<? extends BaseItem> list);

    String getEdition();

    String getTitleLabel();

    String getCodeText();

    String getHeaderText();

    String getCategoryText();

    String getSuffixText();

    String getFooterText();

    String getZipText();

    String getDescription();

    String getAlertText();

    String formatLabel(String text);

    String getColorText();

    String getLogActCountAt(int index);

    String getKeyText();

    String getHelpText();

    String getFestivity();

    String getInfoText();

    String wrapLabel(String str);

    String getCancelText();

    String getEmptyText();

    String getTagText();

    String getCityText();

    String getTitleText();

    String[] getDetailArray(List<? extends BaseItem> list);

    String getOptionAt(int index);

    String getErrorToast();

    String getLongText();

    String getSortText();

    String getTimeLabel();

    String getConfirmText();

    String getNoVibrationToast();

    String getAlarmText();

    String getCopyText();

    String getTextAt(int i);

    String getShortText();

    String getIconText(int i);

    String getStringAt(int i);

    String getAddressText();

    String getCountText();

    String getNameAt(int index);

    String getRegionText();

    String getMaskedText();

    String getDisplayText();

    String getPathText();

    String getRangeLabel(int startIndex, int endIndex);

    String getSummary();

    String getCodeAt(int index);

    String getEditSchActText();

    String getMessageAt(int index);

    String getLoggedText();

    String getVersionText();

    String getCongratsProMessage();

    String getDisabledText();

    String getItemLabel(int i);

    String getSubtitle();

    String getDetailText();

    String getQuoteText();

    String getValue();

    String getLanguage();

    String getAuthorText();

    String getBadgeText();

    String getDateLabel();

    String getSymbolAt(int index);

    String getTagLine();

    String getCountryText();

    String getNoAccelerometerToast();

    String getPlaceholder();

    String getDeselect();

    String formatText(String text);

    String getProVersionToast();

    String getRestoreSuccessToast();

    String getRetry();

    String getRetryToast();

    String getSimpleReminderText();

    String getTickText();

    String getTotalText();

    String getUndo();

    /**
     * Takes the backup folder as an argument, so the success message can name the folder chosen at
     * call time.
     */
    String getBackupSuccessMessage(String backupFolder);
}
