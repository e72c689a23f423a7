/*
 * Value holder for optional bytes, a label and flags, with the presence flags fixed at
 * construction. equals compares flags, label and byte contents. Each with method returns a new
 * record, and withLabel and withData each drop the other payload.
 */
package app.schedule;

import java.util.Arrays;

import app.lang.StringUtils;

public class DataRecord {

    public final byte[] data;
    public final String label;
    public final int flags;
    public final boolean hasData;
    public final boolean hasLabel;

    public DataRecord(byte[] data, String label, int flags) {
        this.data = data;
        this.label = label;
        this.flags = flags;
        this.hasData = data != null;
        this.hasLabel = label != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DataRecord)) return false;
        DataRecord other = (DataRecord) obj;
        if (flags != other.flags) return false;
        if (!StringUtils.equalsSafe(label, other.label)) return false;
        return Arrays.equals(data, other.data);
    }

    public DataRecord copy() {
        // The new record shares the same byte array rather than a copy of it.
        return new DataRecord(data, label, flags);
    }

    public DataRecord withFlags(int newFlags) {
        return new DataRecord(data, label, newFlags);
    }

    public DataRecord withLabel(String newLabel) {
        return new DataRecord(null, newLabel, flags);
    }

    public DataRecord withData(byte[] newData) {
        return new DataRecord(newData, null, flags);
    }
}
