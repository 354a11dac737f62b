// Stand-in for the bytes.io pieces SegmentedByteString needs (not in the first commit): Segment,
// one node of a Buffer's circular doubly linked list, holding bytes data[pos..limit).
package bytes.io;

final class Segment {
  /** Capacity of a segment that a Buffer allocates itself. */
  static final int SIZE = 8192;

  final byte[] data;
  /** Index of the first readable byte in data. */
  int pos;
  /** Index one past the last readable byte in data. */
  int limit;
  /**
   * True once data is referenced by someone else too (another segment or a SegmentedByteString).
   * The bytes in data[pos..limit) must then never be changed in place.
   */
  boolean shared;
  /** True if this segment allocated data and may append bytes after limit. */
  boolean owner;
  Segment next;
  Segment prev;

  /** A new, empty, owned segment of SIZE bytes. */
  Segment() {
    this.data = new byte[SIZE];
    this.owner = true;
    this.shared = false;
  }

  /** A segment over an existing array, e.g. a shared view of a SegmentedByteString's arrays. */
  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Inserts {@code segment} right after this one in the circular list and returns it. */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /**
   * Unlinks this segment and returns its successor, or null if it was the only one in the list.
   */
  Segment pop() {
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }
}
