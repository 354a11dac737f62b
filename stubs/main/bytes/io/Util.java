// Stand-in for the bytes.io pieces SegmentedByteString needs (not in the first commit): Util, the
// bounds check and array comparison that SegmentedByteString calls.
package bytes.io;

final class Util {
  private Util() {
  }

  /**
   * Throws ArrayIndexOutOfBoundsException unless {@code [offset, offset + byteCount)} lies within
   * {@code [0, size)}.
   */
  static void checkOffsetAndCount(long size, long offset, long byteCount) {
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  /**
   * Returns true if {@code a[aOffset..aOffset+byteCount)} equals {@code b[bOffset..bOffset+byteCount)}.
   * Callers check the bounds.
   */
  static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[aOffset + i] != b[bOffset + i]) return false;
    }
    return true;
  }
}
