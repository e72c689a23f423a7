/*
 * Holds one snapshot of a split install session: its id, status, error code, byte counters, module
 * and language lists and intents. The constructor stores the list and intent references as given,
 * and each accessor returns its field directly, so a caller that mutates a returned list changes
 * this value too. equals, hashCode and toString work over all nine fields. A nullable field
 * matches another only when both are null or both are equal.
 */
package app.splitinstall;

import android.app.PendingIntent;

import java.util.List;

/**
 * Immutable value behind the SplitInstallSessionState accessors. Every field is fixed at construction.
 */
public final class SplitInstallSessionStateValue extends SplitInstallSessionState {

    public final int sessionId;
    public final int status;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    /**
     * Nullable. equals, hashCode and toString each handle null here and in the other list fields.
     */
    public final List moduleNames;
    public final List languages;
    public final PendingIntent resolutionIntent;
    public final List splitFileIntents;

    public SplitInstallSessionStateValue(final int sessionId, final int status,
                                         final int errorCode, final long bytesDownloaded,
                                         final long totalBytesToDownload, final List moduleNames,
                                         final List languages, final PendingIntent resolutionIntent,
                                         final List splitFileIntents) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
        this.languages = languages;
        this.resolutionIntent = resolutionIntent;
        this.splitFileIntents = splitFileIntents;
    }

    @Override
    public final long bytesDownloaded() {
        return bytesDownloaded;
    }

    @Override
    public final int errorCode() {
        return errorCode;
    }

    @Override
    @Deprecated
    public final PendingIntent resolutionIntent() {
        return resolutionIntent;
    }

    @Override
    public final int sessionId() {
        return sessionId;
    }

    @Override
    public final int status() {
        return status;
    }

    @Override
    public final long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    @Override
    public final List languagesNullable() {
        return languages;
    }

    @Override
    public final List moduleNamesNullable() {
        return moduleNames;
    }

    @Override
    public final List splitFileIntents() {
        return splitFileIntents;
    }

    /**
     * Compares through SplitInstallSessionState's accessors, so it can equal any other implementation holding the
     * same values.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Objects that are not a SplitInstallSessionState, including null, fall through to false.
        if (o instanceof SplitInstallSessionState) {
            final SplitInstallSessionState t = (SplitInstallSessionState) o;
            // The five primitive fields are compared first, so the list comparisons run only when
            // all of them match.
            if (sessionId == t.sessionId() && status == t.status() &&
                    errorCode == t.errorCode() && bytesDownloaded == t.bytesDownloaded()
                        && totalBytesToDownload == t.totalBytesToDownload()) {
                List moduleNames2 = moduleNames;
                // A null list here matches only a null list from t. Otherwise List.equals compares
                // the elements one by one, in order.
                if (moduleNames2 == null ?
                        t.moduleNamesNullable() == null : moduleNames2.equals(t.moduleNamesNullable())) {
                    List languages2 = languages;
                    if (languages2 == null ?
                            t.languagesNullable() == null : languages2.equals(t.languagesNullable())) {
                        // The same null rule, written with the test turned round. It relies on
                        // PendingIntent.equals.
                        if ((resolutionIntent != null ?
                                resolutionIntent.equals(t.resolutionIntent()) :
                                t.resolutionIntent() == null)) {
                            List splitFileIntents2 = splitFileIntents;
                            if (splitFileIntents2 == null ?
                                    t.splitFileIntents() == null : splitFileIntents2.equals(t.splitFileIntents())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int sessionId2 = sessionId;
        int status2 = status;
        int errorCode2 = errorCode;
        long bytesDownloaded2 = bytesDownloaded;
        // Starts from sessionId XOR 1000003, then for each field XORs in that field's hash and
        // multiplies by 1000003, letting int overflow wrap. A long is folded to an int by XOR-ing
        // its high and low 32 bits. Example: bytesDownloaded = 4294967297 (2^32 + 1) gives (2^32 +
        // 1) ^ 1 = 2^32, whose int cast is 0.
        int hash1 = (((((((sessionId2 ^ 1000003) * 1000003) ^ status2)
                * 1000003) ^ errorCode2) * 1000003) ^ ((int) (bytesDownloaded2 ^ (bytesDownloaded2 >>> 32))))
                * 1000003;
        long totalBytesToDownload2 = totalBytesToDownload;
        int hash2 = (hash1 ^ ((int) ((totalBytesToDownload2) ^ (totalBytesToDownload2 >>> 32)))) * 1000003;
        List moduleNames2 = moduleNames;
        // Stays 0 when splitFileIntents is null, the same 0 that the other null fields contribute.
        int splitFileIntentsHash = 0;
        int hash3 = (hash2 ^ (moduleNames2 == null ? 0 : moduleNames2.hashCode()))
                * 1000003;
        List languages2 = languages;
        // The multiply for this step happens on the next line, as hash4 * 1000003, which keeps the
        // XOR-then-multiply pattern.
        int hash4 = hash3 ^ (languages2 == null ? 0 : languages2.hashCode());
        PendingIntent resolutionIntent2 = resolutionIntent;
        int hash5 = (hash4 * 1000003) ^ (resolutionIntent2 == null ? 0 : resolutionIntent2.hashCode());
        List splitFileIntents2 = splitFileIntents;
        if (splitFileIntents2 != null) {
            splitFileIntentsHash = splitFileIntents2.hashCode();
        }
        // Precedence makes this (hash5 * 1000003) ^ splitFileIntentsHash, so the last field gets
        // no multiply after it. Every field that equals compares is mixed in, so two equal
        // instances of this class hash alike.
        return hash5 * 1000003 ^ splitFileIntentsHash;
    }

    @Override
    public final String toString() {
        int sessionId2 = sessionId;
        int status2 = status;
        int errorCode2 = errorCode;
        long bytesDownloaded2 = bytesDownloaded;
        long totalBytesToDownload2 = totalBytesToDownload;
        // String.valueOf writes null fields as the text null instead of throwing.
        String moduleNamesText = String.valueOf(moduleNames);
        String languagesText = String.valueOf(languages);
        String resolutionIntentText = String.valueOf(resolutionIntent);
        String splitFileIntentsText = String.valueOf(splitFileIntents);
        // The initial capacity is 251 plus the lengths of the four variable texts. It only sizes
        // the buffer up front, and the builder still grows if the output is longer.
        return new StringBuilder(251 + moduleNamesText.length() + languagesText.length() + resolutionIntentText.length() + splitFileIntentsText.length()).append("SplitInstallSessionState{sessionId=").append(sessionId2).append(", status=").append(status2).append(", errorCode=").append(errorCode2).append(", bytesDownloaded=").append(bytesDownloaded2).append(", totalBytesToDownload=").append(totalBytesToDownload2).append(", moduleNamesNullable=").append(moduleNamesText).append(", languagesNullable=").append(languagesText).append(", resolutionIntent=").append(resolutionIntentText).append(", splitFileIntents=").append(splitFileIntentsText).append("}").toString();
    }

}
