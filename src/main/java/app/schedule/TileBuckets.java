/*
 * Sorts records into eight buckets by record type and keeps each bucket sorted with a comparator
 * chosen from settings. The buckets are read as one flat list: each non-empty bucket takes one
 * header row, followed by its records unless the bucket is collapsed. A bucket is collapsed when
 * it holds three or more records and its expanded bit is clear. itemAt, bucketKind and bucketAt
 * each walk this same layout from a flat position, and positionOf computes the flat position of a
 * record. Any change to the collapse rule must be made in all four methods together.
 */
package app.schedule;

import app.collections.CollectionSort;
import app.settings.SettingsKeys;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// Eight ordered buckets of records; a bucket with at least three records is
// shown collapsed to its header unless its bit in expandedSearchHeaders is set.
public final class TileBuckets {

    public final ArrayList<Record>[] buckets;
    public final boolean[]           bucketEnabled;

    public TileBuckets() {
        // Bit i of the setting marks bucket i as expanded; a value of 5 (binary 101) expands
        // buckets 0 and 2.
        int expandedSearchHeaders = SettingsKeys.expandedSearchHeaders.get().intValue();
        this.buckets = new ArrayList[8];
        for (int i = 0; i < 8; i++) {
            this.buckets[i] = new ArrayList<>();
        }
        this.bucketEnabled = new boolean[8];
        for (int i = 0; i < 8; i++) {
            this.bucketEnabled[i] = ((1 << i) & expandedSearchHeaders) > 0;
        }
    }

    public final void add(Record entry) {
        // Records whose type has no bucket (-1) are dropped, and the whole bucket is re-sorted
        // after every insert.
        int bucketFor = BucketRules.bucketFor(entry.getMaxIndex());
        if (bucketFor != -1) {
            this.buckets[bucketFor].add(entry);
            sortBucket(bucketFor);
        }
    }

    /**
     * Linear search by getId; returns -1 for bucket -1 or when the id is absent.
     */
    public final int indexOf(int bucket, long id) {
        if (bucket == -1) {
            return -1;
        }
        ArrayList<Record> bucketItems = this.buckets[bucket];
        int size = bucketItems.size();
        for (int i = 0; i < size; i++) {
            if (bucketItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example layout: bucket 0 holds 2 records and bucket 3 holds 4 collapsed records, giving rows
     * 0 header, 1 and 2 records, 3 header; itemAt(2) computes position 1 - 2 = -1 and returns
     * buckets[0].get(1).
     */
    public final Record itemAt(int position) {
        if (position < 0) {
            return null;
        }
        for (int i = 0; i < 8; i++) {
            int size = this.buckets[i].size();
            if (size > 0) {
                int next = position - 1;
                // A position that lands on a header row yields null, because headers are not
                // records.
                if (next < 0) {
                    return null;
                }
                // A collapsed bucket consumes only its header row.
                if (!this.bucketEnabled[i] && size >= 3) {
                    position = next;
                } else {
                    position = next - size;
                    if (position < 0) {
                        return this.buckets[i].get(position + size);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds up the rows of all lower buckets, then adds 1 plus the record's index inside its own
     * bucket; with the example layout, index 1 in bucket 3 gives 3 + 1 + 1 = 5. If the id is
     * absent, the result is the row of that bucket's header.
     */
    public final int positionOf(int type, long id) {
        int bucket = BucketRules.bucketFor(type);
        int position = 0;
        for (int i = 0; i < bucket; i++) {
            int size = this.buckets[i].size();
            if (size > 0) {
                position++;
                if (!this.bucketEnabled[i] && size >= 3) {
                } else {
                    position += size;
                }
            }
        }
        List<Record> items = this.buckets[bucket];
        int lastIndex = androidx.activity.m_2.d0(items);
        int found = -1;
        for (int i = 0; i <= lastIndex; i++) {
            if (items.get(i).getId() == id) {
                found = i;
                break;
            }
        }
        return position + (found != -1 ? 1 + found : 0);
    }

    /**
     * Returns 1 for a header of a bucket with three or more records, 2 for a header of a smaller
     * bucket, 0 for a record row and -1 for a negative position or one past the end.
     */
    public final int bucketKind(int position) {
        if (position < 0) {
            return -1;
        }
        for (int i = 0; i < 8; i++) {
            int size = this.buckets[i].size();
            if (size > 0) {
                int next = position - 1;
                if (next < 0) {
                    return size >= 3 ? 1 : 2;
                }
                if (!this.bucketEnabled[i] && size >= 3) {
                    position = next;
                } else {
                    position = next - size;
                    if (position < 0) {
                        return 0;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the bucket index when the position is a header row, and -1 for record rows, negative
     * positions or positions past the end.
     */
    public final int bucketAt(int position) {
        if (position < 0) {
            return -1;
        }
        for (int i = 0; i < 8; i++) {
            int size = this.buckets[i].size();
            if (size > 0) {
                int next = position - 1;
                if (next < 0) {
                    return i;
                }
                if (!this.bucketEnabled[i] && size >= 3) {
                    position = next;
                } else {
                    position = next - size;
                    if (position < 0) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Buckets with no comparator (null) keep their insertion order.
     */
    public final void sortBucket(int bucket) {
        Comparator comparator = BucketRules.comparatorFor(bucket, -1, -1);
        if (comparator != null) {
            CollectionSort.sortWith(this.buckets[bucket], comparator);
        }
    }

    public static final class BucketRules {
        /**
         * Maps record types to buckets: 0 to 0, 5 to 1, 4 to 2, 9 to 3, 6, 7 and 39 to 4, 11 to 5,
         * 3 to 6 and 49 to 7; any other type gives -1.
         */
        public static int bucketFor(int metadata) {
            if (metadata == 0) {
                return 0;
            }
            if (metadata != 9) {
                if (metadata != 11) {
                    if (metadata != 39) {
                        if (metadata == 49) {
                            return 7;
                        }
                        if (metadata == 3) {
                            return 6;
                        }
                        if (metadata == 4) {
                            return 2;
                        }
                        if (metadata == 5) {
                            return 1;
                        }
                        if (metadata != 6 && metadata != 7) {
                            return -1;
                        }
                    }
                    return 4;
                }
                return 5;
            }
            return 3;
        }

        public static Comparator comparatorFor(int bucket, int sortType, int sortOrder) {
            switch (bucket) {
                case 0:
                    CategoryEntry rootEntry = CategoryEntry.ROOT;
                    return new SortComparator2(0);
                case 1:
                    return new SortComparator2(2);
                case 2:
                    // Sort type 0 selects PriorityComparator, 4 selects TaskComparator and any
                    // other value selects EntryComparator; an order value of 1 passes true as the
                    // flag.
                    int activitySchSortType = SettingsKeys.activitySchSortType.get().intValue();
                    int activitySchSortOrder = SettingsKeys.activitySchSortOrder.get().intValue();
                    if (activitySchSortType != 0) {
                        if (activitySchSortType != 2) {
                            if (activitySchSortType == 4) {
                                return new TaskComparator(activitySchSortOrder == 1);
                            }
                            return new EntryComparator(0, activitySchSortOrder == 1);
                        }
                        return new EntryComparator(0, activitySchSortOrder == 1);
                    }
                    return new PriorityComparator(activitySchSortOrder == 1);
                case 3:
                    int activityLogSortType = SettingsKeys.activityLogSortType.get().intValue();
                    int activityLogSortOrder = SettingsKeys.activityLogSortOrder.get().intValue();
                    if (activityLogSortType != 0) {
                        if (activityLogSortType != 2) {
                            if (activityLogSortType == 4) {
                                return new TaskComparator(activityLogSortOrder == 1);
                            }
                            return new EntryComparator(0, activityLogSortOrder == 1);
                        }
                        return new EntryComparator(0, activityLogSortOrder == 1);
                    }
                    return new PriorityComparator(activityLogSortOrder == 1);
                case 4:
                    return new SortComparator2(1);
                case 5:
                    return new ItemOrderComparator(0);
                case 6:
                    // sortBucket passes -1, so stored records in this bucket always get
                    // EntryOrderComparator(0, false); the explicit sortType and sortOrder
                    // arguments only matter for other callers.
                    return sortType == -1 ? new EntryOrderComparator(0, false) : sortType == 0 ? new EntryOrderComparator(0, sortOrder == 1) : new SortComparator(1, sortOrder == 1);
                case 7:
                    int attachmentSortType = SettingsKeys.attachmentSortType.get().intValue();
                    int attachmentSortOrder = SettingsKeys.attachmentSortOrder.get().intValue();
                    // Attachment sort type 0 uses SortComparator, 1 uses TaskOrderComparator and
                    // any other value uses TypeOrderComparator.
                    if (attachmentSortType != 0) {
                        return attachmentSortType != 1 ? new TypeOrderComparator(attachmentSortOrder == 1) : new TaskOrderComparator(attachmentSortOrder == 1);
                    }
                    return new SortComparator(0, attachmentSortOrder == 1);
                default:
                    return null;
            }
        }
    }
}
