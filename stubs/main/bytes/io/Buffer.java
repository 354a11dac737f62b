// Stand-in for the bytes.io pieces SegmentedByteString needs (not in the first commit): Buffer, a
// circular doubly linked list of Segments starting at head, holding size bytes in total.
package bytes.io;

public final class Buffer {
  /** First segment, or null when the buffer is empty. head.prev is the tail. */
  Segment head;
  /** Number of readable bytes over all segments. */
  long size;

  public Buffer() {
  }

  /**
   * Appends {@code source[offset..offset+byteCount)}. Bytes go into the tail segment while it is
   * owned and has room, then into new segments of Segment.SIZE bytes, so writing more than
   * Segment.SIZE bytes yields several segments.
   */
  public Buffer write(byte[] source, int offset, int byteCount) {
    Util.checkOffsetAndCount(source.length, offset, byteCount);
    int end = offset + byteCount;
    while (offset < end) {
      Segment tail = writableSegment();
      int toCopy = Math.min(end - offset, tail.data.length - tail.limit);
      System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
      tail.limit += toCopy;
      offset += toCopy;
      size += toCopy;
    }
    return this;
  }

  /**
   * Returns a segment to append to. Only an owner may write after its limit; bytes before limit are
   * never touched, so views of a shared array stay valid.
   */
  private Segment writableSegment() {
    if (head == null) {
      head = new Segment();
      head.next = head.prev = head;
      return head;
    }
    Segment tail = head.prev;
    if (!tail.owner || tail.limit == tail.data.length) {
      tail = tail.push(new Segment());
    }
    return tail;
  }

  /**
   * Discards the first {@code byteCount} bytes (test support: leaves the head segment with a
   * nonzero pos). Throws if the buffer holds fewer bytes.
   */
  public void skip(long byteCount) {
    Util.checkOffsetAndCount(size, 0, byteCount);
    while (byteCount > 0) {
      int n = (int) Math.min(byteCount, head.limit - head.pos);
      head.pos += n;
      size -= n;
      byteCount -= n;
      if (head.pos == head.limit) {
        head = head.pop();
      }
    }
  }

  /** Removes and returns all bytes of this buffer. */
  public byte[] readByteArray() {
    if (size > Integer.MAX_VALUE) throw new IllegalStateException("size > Integer.MAX_VALUE");
    byte[] result = new byte[(int) size];
    int offset = 0;
    if (head != null) {
      Segment s = head;
      do {
        int n = s.limit - s.pos;
        System.arraycopy(s.data, s.pos, result, offset, n);
        offset += n;
        s = s.next;
      } while (s != head);
    }
    head = null;
    size = 0;
    return result;
  }
}
