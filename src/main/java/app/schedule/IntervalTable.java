/*
 * Treats table as rows laid end to end and maps a flat index to a value in them. Each row spans
 * its own length when its expanded flag is set, or fallbackLength + 1 otherwise.
 */
package app.schedule;

public final class IntervalTable {
    public final String[] names;
    public final int[][] table;
    public final boolean[] expanded;
    public final int fallbackLength;

    public IntervalTable(String[] names, int[][] table, int fallbackLength) {
        this.names = names;
        this.table = table;
        this.fallbackLength = fallbackLength;
        this.expanded = new boolean[16];
    }

    /**
     * Walks the rows, adding up their spans, until one ends past idx. Returns -1 for an empty
     * table or for an idx at or past the total. With fallbackLength 2 and no row expanded, idx 4
     * falls in row 1 at position 1.
     */
    public final int lookup(int idx) {
        int arrayIndex = 0;
        int length = this.table.length - 1;
        int start = 0;
        if (length < 0) {
            return -1;
        }
        while (true) {
            int segmentLength = this.expanded[arrayIndex]
                    ? this.table[arrayIndex].length
                    : this.fallbackLength + 1;
            int end = start + segmentLength;
            if (end > idx) {
                return this.table[arrayIndex][idx - start];
            }
            if (arrayIndex == length) {
                break;
            }
            arrayIndex++;
            start = end;
        }
        return -1;
    }

    public final int count() {
        int index = 0;
        int total = 0;
        for (int[] row : this.table) {
            total += this.expanded[index] ? row.length : this.fallbackLength + 1;
            index++;
        }
        return total;
    }
}
