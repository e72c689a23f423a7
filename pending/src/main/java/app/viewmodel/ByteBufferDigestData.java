/*
 * Feeds one byte range of a wrapped buffer into several message digests at once. The buffer is
 * held as a slice made at construction, and getSize reports that slice's capacity. updateDigest
 * briefly changes the shared buffer's limit and position under a lock, takes a private slice of
 * the range, and then replays that slice into each digest.
 */
package app.viewmodel;

import app.digest.DigestSource;
import app.payload.Payload;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ByteBufferDigestData implements DigestSource {
  public Object data;

  public ByteBufferDigestData(int ignored) {}

  public ByteBufferDigestData(ByteBuffer buf) {
    data = buf.slice();
  }

  public ByteBufferDigestData(Payload bytes) {
    data = bytes;
  }

  @Override
  public final long getSize() {
    return ((ByteBuffer) data).capacity();
  }

  @Override
  public final void updateDigest(MessageDigest[] messageDigests, long pos, int size) {
    ByteBuffer byteBuffer;

    // The lock guards the shared limit and position until the slice is taken. The limit is set
    // before the position so that a position beyond the old limit does not throw. For example, pos
    // 4 and size 10 give limit 14 and position 4, which yields a 10-byte slice.
    synchronized (((ByteBuffer) data)) {
      ((ByteBuffer) data).limit((int) pos + size);
      ((ByteBuffer) data).position((int) pos);
      byteBuffer = ((ByteBuffer) data).slice();
    }

    for (MessageDigest messageDigest : messageDigests) {
      // Each update reads the slice up to its limit, so the position goes back to 0 for every
      // digest. Without this, only the first digest would receive any bytes.
      byteBuffer.position(0);
      messageDigest.update(byteBuffer);
    }
  }
}
