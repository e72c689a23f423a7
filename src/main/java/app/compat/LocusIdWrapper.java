/*
 * Holds a non-empty string id and, on API 29 and later, a framework LocusId built from it; on
 * older releases the locusId field stays null. Equality and hash code depend only on the id
 * string, so two wrappers with the same id are equal whichever API level created them.
 */
package app.compat;

import android.content.LocusId;
import android.os.Build;
import android.text.TextUtils;

/**
 * A wrapper around {@link LocusId}, which only exists on API 29 and higher.
 */
public final class LocusIdWrapper {

    public final String id;

    public final LocusId locusId;

    /**
     * @param id string id associated with this locus.
     *
     * @throws IllegalArgumentException if {@code id} is {@code null} or {@code empty}.
     */
    public LocusIdWrapper(String id) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one is rejected before any
        // field is set.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be empty");
        }
        this.id = id;
        // The framework class is reached only through LocusIdApi, and only inside this Q-or-later
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.locusId = LocusIdApi.create(id);
        } else {
            this.locusId = null;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // An exact class match is required; because the class is final, this is the same as an
        // instanceof test.
        if (getClass() != o.getClass()) return false;
        final LocusIdWrapper other = (LocusIdWrapper) o;
        if (this.id == null) {
            return other.id == null;
        }
        return this.id.equals(other.id);
    }

    @Override
    public final int hashCode() {
        // The result is 31 + id.hashCode(), which stays consistent with equals because both use
        // only id.
        final int prime = 31;
        int result = 1;
        result = prime * result + (id == null ? 0 : id.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Only the id's length is printed, e.g. the id "abc" gives LocusIdCompat[3_chars], so the
        // id text does not appear in this output.
        return new StringBuilder("LocusIdCompat[").append(id.length() + "_chars").append("]").toString();
    }

    public static final class LocusIdApi {
        public static LocusId create(String id) {
            return new LocusId(id);
        }

        public static String getId(LocusId locusId) {
            return locusId.getId();
        }
    }
}
