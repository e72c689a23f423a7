package app.dex;

import androidx.emoji2.text.flatbuffer.Utf8;

import java.nio.ByteBuffer;

/**
 * Cursor into a table stored in a {@link ByteBuffer}.
 *
 * <p>{@link #init(int, ByteBuffer)} sets up the cursor at a table
 * offset inside {@code buffer}: it reads the table's own int32
 * back-pointer to compute the vtable position, then reads the
 * vtable-size short. {@link #getSlot(int)} returns the short stored
 * at a given offset inside the vtable, bounded by {@link #vtableSize}
 * so out-of-range queries return 0.
 */
public class FlatTable {
  public int position;
  public ByteBuffer buffer;
  public int vtableOffset;
  public int vtableSize;

  public FlatTable() {
    Utf8.getDefault();
  }

  /**
   * Slots at or past vtableSize read as 0 instead of reading beyond the vtable.
   */
  public final int getSlot(int slot) {
    return slot < vtableSize ? buffer.getShort(vtableOffset + slot) : 0;
  }

  public final void init(int at, ByteBuffer buf) {
    buffer = buf;
    if (buffer != null) {
      position = at;
      // The int at the table start is an offset back to its vtable. For example, a table at 40
      // holding 12 has its vtable at 28.
      vtableOffset = position - buffer.getInt(position);
      vtableSize = buffer.getShort(vtableOffset);
    } else {
      position = 0;
      vtableOffset = 0;
      vtableSize = 0;
    }
  }
}
