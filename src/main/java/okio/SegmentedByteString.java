/*
 * Gives a ByteString view over the first byteCount bytes of a Buffer's segment chain without
 * copying them. The constructor walks the chain twice: once to count the segments, then to keep
 * each array and fill the directory. getByte, both rangeEquals methods, toByteArray, hashCode and
 * write translate logical positions through the directory, finding segments by binary search. Most
 * other operations copy the bytes into a flat ByteString and delegate to it, and serialization
 * writes that copy too.
 */
package okio;

import java.util.Arrays;

/**
 * A byte string backed by the segments of a buffer. The segment arrays are
 * shared instead of copied, and the directory records where each segment's
 * bytes end and where they start inside its array.
 */
final class SegmentedByteString extends ByteString {

  /**
   * segments[i] is the data array of the i-th buffer segment.
   */
  final transient byte[][] segments;
  /**
   * Holds 2n ints: n cumulative end offsets followed by n start positions. Segments of 3 and 5
   * bytes starting at array positions 2 and 0 give {3, 8, 2, 0}.
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    // byteCount must lie within the buffer's size.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      // A segment with no bytes would leave a zero-width directory entry and break the binary
      // search in segmentIndex.
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentCount] = Math.min(offset, byteCount);
      directory[segments.length + segmentCount] = s.pos;
      // The segment's array is now referenced here as well, so the segment is flagged as shared.
      s.shared = true;
      segmentCount++;
    }
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Searches the cumulative ends for pos + 1. With ends {3, 8}, pos 2 finds 3 at index 0, while
    // pos 3 misses 4 with insertion point 1, and ~i turns the negative result into 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString copyAsByteString() {
    // Every method that delegates through this copies all the bytes first.
    return new ByteString(toByteArray());
  }

  private Object writeReplace() {
    // Serialize as a ByteString, not a SegmentedByteString.
    return copyAsByteString();
  }

  @Override public boolean rangeEquals(int offset, ByteString other,
      int otherOffset, int byteCount) {
    // With ends {3, 8} and starts {2, 0}, an offset of 4 and a byteCount of 3 land in segment 1:
    // segmentOffset 3, size min(3, 8 - 4) = 3, array position 0 + (4 - 3) = 1.
    if (offset < 0 || offset > size() - byteCount) return false;

    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0) ? 0 : directory[s - 1];
      int segmentSize = Math.min(byteCount,
          directory[s] - offset);
      int segmentPos = directory[segments.length + s]
          + (offset - segmentOffset);
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      s++;
    }

    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other,
      int otherOffset, int byteCount) {
    // Both ranges are bounds-checked before comparing, and each segment's piece is compared
    // straight against the array.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0) ? 0 : directory[s - 1];
      int segmentSize = Math.min(byteCount,
          directory[s] - offset);
      int segmentPos = directory[segments.length + s]
          + (offset - segmentOffset);
      if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      s++;
    }

    return true;
  }

  @Override public ByteString toAsciiLowercase() {
    return copyAsByteString().toAsciiLowercase();
  }

  @Override public ByteString sha1() {
    return copyAsByteString().sha1();
  }

  @Override public int size() {
    // The last cumulative end is the total byte count.
    return directory[segments.length - 1];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return copyAsByteString().substring(beginIndex, endIndex);
  }

  @Override public ByteString md5() {
    return copyAsByteString().md5();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int pos = 0;
    for (int s = 0, p = segments.length; s < p; s++) {
      int segmentPos = directory[p + s];
      int nextSegmentOffset = directory[s];
      // Each segment contributes its end offset minus the previous end, copied from its own start
      // position.
      int segmentSize = nextSegmentOffset - pos;
      System.arraycopy(segments[s], segmentPos, result, pos, segmentSize);
      pos = nextSegmentOffset;
    }
    return result;
  }

  @Override public String hex() {
    return copyAsByteString().hex();
  }

  @Override void write(Buffer buffer) {
    int offset = 0;
    for (int s = 0, p = segments.length; s < p; s++) {
      int pos = directory[p + s];
      int limit = directory[s];
      // The new segments point at the same arrays, with true passed as the shared flag. The limit
      // is the start position plus the segment's length, and each one is appended after the tail
      // (head.prev), or becomes a one-element circular list when the buffer is empty.
      Segment segment = new Segment(segments[s], pos, pos + limit - offset, true,
          false);
      if (buffer.head == null) {
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      offset = limit;
    }
    buffer.size += offset;
  }

  @Override public String utf8() {
    return copyAsByteString().utf8();
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Sizes are compared first, so the segment walk in rangeEquals only runs for equal lengths.
    return o instanceof ByteString
        && ((ByteString) o).size() == size()
        && rangeEquals(0, (ByteString) o, 0, size());
  }

  @Override public int hashCode() {
    int result = hashCode;
    // The value is cached in the inherited field, and zero means it has not been computed yet.
    if (result != 0) return result;

    result = 1;
    int offset = 0;
    for (int s = 0, p = segments.length; s < p; s++) {
      byte[] segment = segments[s];
      int segmentOffset = directory[p + s];
      int nextSegmentOffset = directory[s];
      int segmentLimit = segmentOffset + (nextSegmentOffset - offset);
      for (int i = segmentOffset; i < segmentLimit; i++) {
        // Applies 31 * result + byte over the bytes in order, the same rule Arrays.hashCode uses
        // over a single array.
        result = 31 * result + segment[i];
      }
      offset = nextSegmentOffset;
    }
    hashCode = result;
    return result;
  }

  @Override public byte getByte(int pos) {
    // The position is checked against the total size before the segment lookup.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public String base64() {
    return copyAsByteString().base64();
  }

  @Override public String toString() {
    return copyAsByteString().toString();
  }

  @Override public ByteString sha256() {
    return copyAsByteString().sha256();
  }
}
