package app.file;

/**
 * The path of an attachment's file, or only its name while it has no file. The name is the part
 * after the last '/', and the extension the part of the name after its last '.', or "" when the
 * name has no dot.
 */
public final class FileData {

    public final String path;

    /**
     * kind 1 is a plain file path, the only kind attachments use.
     */
    public FileData(String path, int kind) {
        this.path = path == null ? "" : path;
    }

    /**
     * The path of the file that holds the attachment, or "" while the attachment is only a stored
     * name (read from the database) that has no file yet.
     */
    public String toPathString() {
        return path.indexOf('/') < 0 ? "" : path;
    }

    public String getFileName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getExtension() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The path without the extension and its dot: "/files/photo.png" gives "/files/photo".
     */
    public String getBaseName() {
        String extension = getExtension();
        return extension.length() == 0 ? path : path.substring(0, path.length() - extension.length() - 1);
    }
}
