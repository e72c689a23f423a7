package comparators;

import app.schedule.AttachedFile;

import java.util.Comparator;

/**
 * Orders attachments so the images form a leading run (the note form shows that run as its image
 * grid); files of the same group keep their order. A negative order puts the images last instead.
 */
public final class AttachmentComparator implements Comparator<AttachedFile> {

    public final int order;

    public AttachmentComparator(final int order) {
        this.order = order;
    }

    @Override
    public int compare(final AttachedFile first, final AttachedFile second) {
        final int firstRank = first.isImage() ? 0 : 1;
        final int secondRank = second.isImage() ? 0 : 1;
        return order < 0 ? Integer.compare(secondRank, firstRank) : Integer.compare(firstRank, secondRank);
    }
}
