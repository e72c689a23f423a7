/*
 * Holds a note whose title comes from Event, with a body in content, a categoryId and a createdAt
 * time. The creating constructor wraps the body in a CDATA section through wrapCdata, and
 * getPlainText and matches later read that wrapped content. Searching tries the title first, then
 * the body text after the closing marker, and finally, if asked, the title of the mode registered
 * for categoryId. Two notes are equal when their id, category, title and time match and their
 * contents match, ignoring case.
 */
package app.schedule;

import app.core.AppContext;
import util.ResourceHelper;
import app.format.RegexHelper;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import kotlin.text.StringsKt;
import app.text.StringSearch;

/** A note with a title and CDATA-wrapped content, filed under a category. */
public class NoteEntry2 extends Event {

    public int categoryId;
    public long createdAt;
    public String content;

    public NoteEntry2() {
    }

    /* names the note form reads */
    public final int getParentId() { return categoryId; }
    public final void setParentId(int parentId) { categoryId = parentId; }
    public final String getText() { return content; }
    public final void setText(String text) { content = text; }
    public final long getExtra() { return createdAt; }
    public final void setExtra(long extra) { createdAt = extra; }

    /** A fresh note under `category`. */
    public NoteEntry2(String name, String text, CategoryEntry category) {
        super();
        // id starts at -1, the same no-id value that AttachedFile.hasId tests for.
        id = -1L;
        categoryId = category.id;
        title = name;
        content = wrapCdata(text);
    }

    /**
     * Null becomes an empty string. Text that already starts with the CDATA opener is kept as it
     * is, so the same body is not wrapped twice. Any other text goes to RegexHelper.wrapCdata
     * along with the template.
     */
    private static String wrapCdata(String raw) {
        String value;
        if (raw != null) {
            if (!raw.startsWith("<![CDATA[")) {
                String s = raw;
                value = RegexHelper.wrapCdata("<![CDATA[\n\n\n\n\n\n]]>", s);
                raw = value;
            }
            value = raw == null ? "" : raw;
        } else {
            value = "";
        }
        return value;
    }

    @Override
    public final int getMinIndex() {
        // TimedNoteEntry copies this into its own categoryId.
        return categoryId;
    }

    @Override
    public int getMaxIndex() {
        return 3;
    }

    @Override
    public final String getLabel() {
        return content;
    }

    public CharSequence getPlainText() {
        String value = content;
        CharSequence charSequence;
        // Null, empty or whitespace-only content returns an empty string and skips the styling
        // step.
        if (value != null && !StringsKt.isBlank(value)) {
            charSequence = androidx.activity.m_2.E0().styleText(value);
        } else {
            charSequence = "";
        }
        return charSequence;
    }

    public int getDayOfYear() {
        // createdAt is read as UTC, so the device's time zone does not shift the value passed to
        // minutesOfDay.
        return ResourceHelper.minutesOfDay(new LocalDateTime(createdAt, DateTimeZone.UTC));
    }

    @Override
    public final boolean matches(boolean includeCategory, String query) {
        boolean matchesTitle = title != null && !title.isEmpty() && AppContext.regionMatches(0, title, query, true);
        if (!matchesTitle) {
            String body = content;
            boolean matchesBody;
            if (body != null && !body.isEmpty()) {
                // the searchable text starts after the CDATA marker
                int cdata = StringSearch.indexOf(body, "]]>", 0, false, 6);
                // Matching starts three characters past the found marker, the length of "]]>", or
                // at the start when there is none.
                matchesBody = AppContext.regionMatches(cdata < 0 ? 0 : cdata + 3, body, query, true);
            } else {
                matchesBody = false;
            }
            if (!matchesBody) {
                // The category title is tried only when includeCategory is true and neither the
                // title nor the body matched.
                if (includeCategory) {
                    Record mode = ModeRegistry.modeOf(categoryId);
                    String modeTitle = mode != null ? mode.title : null;
                    if (modeTitle != null && modeTitle.length() != 0 && AppContext.regionMatches(0, modeTitle, query, true)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object _other) {
        if (!(_other instanceof NoteEntry2)) return false;
        NoteEntry2 other = (NoteEntry2) _other;
        // Titles are compared case-sensitively, with ignoreCase set to false, while contents may
        // differ in case. Two notes with content "Hi" and "hi" can be equal, but notes titled "Hi"
        // and "hi" cannot.
        if (id == other.id
                && categoryId == other.categoryId
                && StringsKt.equals(title, other.title, false)
                && createdAt == other.createdAt) {
            String a = content;
            String b = other.content;
            boolean sameContent;
            if (AppContext.equalsNullable(a, b)) {
                sameContent = true;
            } else if (a != null && b != null && AppContext.equalsIgnoreCase(a, b)) {
                sameContent = true;
            } else {
                sameContent = false;
            }
            if (sameContent) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // The text includes only id, title and content. categoryId and createdAt are left out.
        StringBuilder sb = new StringBuilder("NoteEntry{id: ");
        sb.append(id);
        sb.append(", name: ");
        sb.append(title);
        sb.append(", content: ");
        sb.append(content);
        sb.append('}');
        return sb.toString();
    }
}
