/*
 * Wraps a FileInputStream so that at most the given number of bytes can be read. Once the count
 * reaches zero, reads return -1 even if the file has more data. Closing it also closes the file.
 */
package app.assetpack;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
    public final InputStream source;
    public long remaining;

    public LimitedInputStream(FileInputStream fileInputStream, long j) {
        this.source = fileInputStream;
        this.remaining = j;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        this.source.close();
        this.remaining = 0L;
    }

    @Override
    public final int read() throws IOException {
        long j = this.remaining;
        if (j <= 0) {
            return -1;
        }
        this.remaining = j - 1;
        return this.source.read();
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        long j = this.remaining;
        if (j <= 0) {
            return -1;
        }
        // Each request is capped at remaining: with 10 left, a 4096-byte read asks for only 10.
        // The int cast cannot overflow because the minimum never exceeds i2.
        int read = this.source.read(bArr, i, (int) Math.min(i2, j));
        if (read != -1) {
            this.remaining -= read;
        }
        return read;
    }
}
