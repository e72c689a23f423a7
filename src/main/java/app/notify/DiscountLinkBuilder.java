/*
 * Builds discount URLs and their keys from a discount amount, a provider code and the current
 * time. discountUrl appends the result of discountKey to a fixed path and query. discountKey picks
 * one of three 36-entry character tables by provider code, takes three characters from it using
 * the current week, month and year, and lays them out with fixed letters in a pattern chosen by
 * the discount amount, then adds the provider code as a suffix. An unknown provider falls back to
 * timestampDigest, a Base64 SHA-256 hash of the tp table, a fixed literal and the current
 * millisecond time. A table-based key stays the same only while week, month and year all stay the
 * same.
 */
package app.notify;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import app.base.BaseDao;
import app.contract.DiscountLinks;

/**
 * Abstract base that supplies final discountUrl and discountKey for the DiscountLinks contract, so
 * subclasses cannot change how links and keys are formed.
 */
public abstract class DiscountLinkBuilder extends BaseDao implements DiscountLinks {

    // Character table for "mi" keys
    public final char[] miChars = new char[]{
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0'
    };

    // Character table for "pb" keys
    public final char[] pbChars = new char[]{
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0'
    };

    // Character table for "tp" keys, also used by the fallback digest
    public final char[] tpChars = new char[]{
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0'
    };

    /**
     * Hashes the tp table, a literal and the current time in milliseconds, so two calls give the
     * same result only within the same millisecond; SHA-256 gives 32 bytes, which Base64 turns
     * into 44 characters.
     */
    public final String timestampDigest() {
        // Starting at null lets the return expression tell whether the algorithm lookup failed.
        MessageDigest digest = null;
        String key = new String(tpChars) + "blabla" + System.currentTimeMillis();
        try {
            // getInstance returns a new MessageDigest each call, so no digest state is shared
            // between calls or threads.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // The failure is only printed; execution goes on with digest still null and takes the
            // unhashed branch below.
            e.printStackTrace();
        }
        // Without a digest the raw UTF-8 key bytes are Base64-encoded instead of hashed; NO_WRAP
        // keeps the output on one line with no trailing newline, which matters when it lands in a
        // URL.
        return digest == null //
                ? Base64.encodeToString(key.getBytes(kotlin.text.Charsets.UTF_8), Base64.NO_WRAP) //
                : Base64.encodeToString(digest.digest(key.getBytes(kotlin.text.Charsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * For example, discount 30 with provider "mi" gives "discounts/one_year?value=30&key="
     * followed by a key ending in "mi"; the discount is not checked, so 45 still yields a URL
     * whose key comes from the default branch.
     */
    @Override
    public final String discountUrl(int discount, String provider) {
        // Discount plan check; both sides are the same constant
        if ("one_year".equals("one_year")) {
            // String concatenation writes the int in decimal, so negative discounts keep their
            // minus sign in the query value.
            return "discounts/one_year?value=" + discount + "&key=" + discountKey(discount, provider);
        } else {
            return "";
        }
    }

    /**
     * Returns a key whose layout depends on provider ("mi", "pb", "tp" or anything else) and on
     * discount (10, 30, 60 or anything else); each branch reads the clock on its own, so keys
     * built at different times can differ.
     */
    @Override
    public final String discountKey(int discount, String provider) {
        if ("one_year".equals("one_year")) {
            // c1 comes from the week of the year, c2 from the month and c3 from the year, all
            // picked from the table that belongs to the provider.
            char c1, c2, c3;
            Calendar calendar;
            // A String switch compares case-sensitively, so "MI" falls to the default branch, and
            // a null provider throws NullPointerException before any case is tried.
            switch (provider) {
                case "mi":
                    // Calendar.getInstance uses the default time zone and locale, and the locale's
                    // first day of week changes WEEK_OF_YEAR, so two devices can derive different
                    // c1 values at the same instant.
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, 0 to 11, so it indexes the 36-entry table
                    // directly without a modulo.
                    int month = calendar.get(Calendar.MONTH);
                    // WEEK_OF_YEAR runs from 1 to 53, so it can exceed the table size of 36.
                    int week = calendar.get(Calendar.WEEK_OF_YEAR);
                    // Both branches give week % 36: week 12 reads index 12, while week 40 wraps to
                    // 40 % 36 = 4.
                    if (week < miChars.length) {
                        c1 = miChars[week];
                    } else {
                        c1 = miChars[week % miChars.length];
                    }
                    c2 = miChars[month];
                    // The year is reduced modulo 36, so years 36 apart map to the same c3.
                    c3 = miChars[year % miChars.length];
                    StringBuilder sbMi = new StringBuilder();
                    // Only 10, 30 and 60 have letter layouts; the cases differ in both fixed
                    // letters and the order of c1, c2 and c3.
                    switch (discount) {
                        // This layout writes 18 characters, so with the "mi" suffix the key is 20
                        // characters long.
                        case 10:
                            sbMi.append('d');
                            sbMi.append('_');
                            sbMi.append('K');
                            sbMi.append('_');

                            sbMi.append(c3);
                            sbMi.append('E');
                            sbMi.append('_');
                            sbMi.append(c1);

                            sbMi.append(c3);
                            sbMi.append(c1);
                            sbMi.append('L');
                            sbMi.append('v');

                            sbMi.append(c2);
                            sbMi.append('_');
                            sbMi.append(c1);
                            sbMi.append('O');

                            sbMi.append(c3);
                            sbMi.append('_');
                            break;

                        // This layout writes 21 characters, giving a 23-character key with the
                        // suffix.
                        case 30:
                            sbMi.append('i');
                            sbMi.append('_');
                            sbMi.append(c2);
                            sbMi.append(c3);

                            sbMi.append(c1);
                            sbMi.append('-');
                            sbMi.append('O');
                            sbMi.append(c2);

                            sbMi.append(c2);
                            sbMi.append('-');
                            sbMi.append('_');
                            sbMi.append(c3);

                            sbMi.append('h');
                            sbMi.append('L');
                            sbMi.append('-');
                            sbMi.append(c2);

                            sbMi.append('-');
                            sbMi.append('K');
                            sbMi.append('-');
                            sbMi.append('E');

                            sbMi.append('-');
                            break;

                        // This layout writes 26 characters, giving a 28-character key with the
                        // suffix.
                        case 60:
                            sbMi.append('e');
                            sbMi.append('_');
                            sbMi.append('_');
                            sbMi.append(c1);

                            sbMi.append(c3);
                            sbMi.append('O');
                            sbMi.append('-');
                            sbMi.append(c1);

                            sbMi.append('v');
                            sbMi.append('-');
                            sbMi.append('K');
                            sbMi.append('-');

                            sbMi.append('-');
                            sbMi.append(c2);
                            sbMi.append(c1);
                            sbMi.append('E');

                            sbMi.append(c3);
                            sbMi.append('-');
                            sbMi.append('-');
                            sbMi.append('v');

                            sbMi.append(c2);
                            sbMi.append('-');
                            sbMi.append('L');
                            sbMi.append('_');

                            sbMi.append(c3);
                            sbMi.append('_');
                            break;

                        default:
                            // An unlisted discount gets the current time in milliseconds as
                            // decimal digits instead of a layout, so the key changes on every
                            // call.
                            sbMi.append(System.currentTimeMillis());
                            break;
                    }
                    // The provider code always ends a table-based key, including the time-based
                    // default case.
                    sbMi.append("mi");
                    return sbMi.toString();

                case "pb":
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // year, month and week were declared in the "mi" case and stay in scope for
                    // the whole switch block, so this case assigns them instead of declaring them
                    // again.
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    week = calendar.get(Calendar.WEEK_OF_YEAR);
                    if (week < pbChars.length) {
                        c1 = pbChars[week];
                    } else {
                        c1 = pbChars[week % pbChars.length];
                    }
                    c2 = pbChars[month];
                    // Same index rules as the "mi" case, applied to pbChars.
                    c3 = pbChars[year % pbChars.length];
                    StringBuilder sbPb = new StringBuilder();
                    switch (discount) {
                        // 20 layout characters plus the "pb" suffix give a 22-character key.
                        case 10:
                            sbPb.append('q');
                            sbPb.append('E');
                            sbPb.append('-');
                            sbPb.append(c3);

                            sbPb.append('-');
                            sbPb.append('K');
                            sbPb.append('_');
                            sbPb.append('-');

                            sbPb.append(c1);
                            sbPb.append('-');
                            sbPb.append('h');
                            sbPb.append(c3);

                            sbPb.append('-');
                            sbPb.append('v');
                            sbPb.append('O');
                            sbPb.append(c2);

                            sbPb.append('-');
                            sbPb.append(c1);
                            sbPb.append('L');
                            sbPb.append('-');
                            break;

                        // 21 layout characters plus the suffix give a 23-character key.
                        case 30:
                            sbPb.append('y');
                            sbPb.append('-');
                            sbPb.append('-');
                            sbPb.append('_');

                            sbPb.append(c2);
                            sbPb.append('-');
                            sbPb.append(c2);
                            sbPb.append('h');

                            sbPb.append('L');
                            sbPb.append('-');
                            sbPb.append('_');
                            sbPb.append(c3);

                            sbPb.append('-');
                            sbPb.append('O');
                            sbPb.append('-');
                            sbPb.append('K');

                            sbPb.append('E');
                            sbPb.append('_');
                            sbPb.append(c3);
                            sbPb.append('_');

                            sbPb.append('_');
                            break;

                        // 24 layout characters plus the suffix give a 26-character key.
                        case 60:
                            sbPb.append('j');
                            sbPb.append('-');
                            sbPb.append('L');
                            sbPb.append(c1);

                            sbPb.append('_');
                            sbPb.append('-');
                            sbPb.append(c1);
                            sbPb.append('E');

                            sbPb.append('v');
                            sbPb.append('-');
                            sbPb.append(c3);
                            sbPb.append('O');

                            sbPb.append('-');
                            sbPb.append('v');
                            sbPb.append('v');
                            sbPb.append(c2);

                            sbPb.append('-');
                            sbPb.append('K');
                            sbPb.append('-');
                            sbPb.append(c2);

                            sbPb.append('_');
                            sbPb.append(c3);
                            sbPb.append('-');
                            sbPb.append('_');
                            break;

                        default:
                            sbPb.append(System.currentTimeMillis());
                            break;
                    }
                    // As with "mi", the provider code ends every key built in this case.
                    sbPb.append("pb");
                    return sbPb.toString();

                case "tp":
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    week = calendar.get(Calendar.WEEK_OF_YEAR);
                    if (week < tpChars.length) {
                        c1 = tpChars[week];
                    } else {
                        c1 = tpChars[week % tpChars.length];
                    }
                    c2 = tpChars[month];
                    // Same index rules as the other two providers, applied to tpChars.
                    c3 = tpChars[year % tpChars.length];
                    StringBuilder sbTp = new StringBuilder();
                    switch (discount) {
                        // 26 layout characters plus the "tp" suffix give a 28-character key.
                        case 10:
                            sbTp.append('s');
                            sbTp.append('-');
                            sbTp.append(c3);
                            sbTp.append('E');

                            sbTp.append('-');
                            sbTp.append(c2);
                            sbTp.append('-');
                            sbTp.append(c2);

                            // Index 8 is fixed, so this character does not depend on the date.
                            sbTp.append(tpChars[8]);
                            sbTp.append(c2);
                            sbTp.append('-');
                            sbTp.append('L');

                            sbTp.append('h');
                            sbTp.append('-');
                            sbTp.append(c1);
                            sbTp.append('_');

                            sbTp.append('K');
                            sbTp.append('_');
                            sbTp.append(c3);
                            sbTp.append('_');

                            sbTp.append('-');
                            sbTp.append(c3);
                            sbTp.append('-');
                            sbTp.append('v');

                            sbTp.append('O');
                            sbTp.append('_');
                            break;

                        // 27 layout characters plus the suffix give a 29-character key.
                        case 30:
                            sbTp.append('f');
                            sbTp.append('L');
                            sbTp.append('_');
                            sbTp.append('O');

                            // Indexes 2 and 3 are fixed, so these characters do not depend on the
                            // date.
                            sbTp.append(tpChars[2]);
                            sbTp.append('-');
                            sbTp.append('-');
                            sbTp.append(c3);

                            sbTp.append(c3);
                            sbTp.append('_');
                            sbTp.append('_');

                            sbTp.append(tpChars[3]);
                            sbTp.append('h');
                            sbTp.append(c1);
                            sbTp.append('-');

                            sbTp.append('-');
                            sbTp.append('E');
                            sbTp.append(c2);
                            sbTp.append('h');

                            sbTp.append('-');
                            sbTp.append('-');
                            sbTp.append(c2);
                            sbTp.append('v');

                            sbTp.append('_');
                            sbTp.append('K');
                            sbTp.append('_');
                            sbTp.append('_');
                            break;

                        // 29 layout characters plus the suffix give a 31-character key.
                        case 60:
                            sbTp.append('x');
                            sbTp.append('_');
                            sbTp.append('K');
                            sbTp.append('_');

                            sbTp.append(c3);
                            sbTp.append('v');
                            sbTp.append('_');
                            sbTp.append(c2);

                            sbTp.append(c1);
                            sbTp.append('-');
                            sbTp.append(c2);
                            sbTp.append('-');

                            sbTp.append(c1);
                            sbTp.append('-');
                            sbTp.append('O');
                            sbTp.append('-');

                            sbTp.append('h');
                            // Indexes 5 and 6 are fixed, so these characters do not depend on the
                            // date.
                            sbTp.append(tpChars[5]);
                            sbTp.append('_');
                            sbTp.append('L');

                            sbTp.append(tpChars[6]);
                            sbTp.append('-');
                            sbTp.append('_');
                            sbTp.append(c3);

                            sbTp.append('-');
                            sbTp.append('v');
                            sbTp.append('E');
                            sbTp.append(c3);

                            sbTp.append('-');
                            break;

                        default:
                            sbTp.append(System.currentTimeMillis());
                            break;
                    }
                    sbTp.append("tp");
                    return sbTp.toString();

                // Any other provider gets the 44-character digest, which has no provider suffix
                // and ignores the discount.
                default:
                    return timestampDigest();
            }
        } else {
            return timestampDigest();
        }
    }
}
