// Stand-in for the bytes.io pieces SegmentedByteString needs (not in the first commit):
// ByteString, an immutable byte sequence over one array, with the members SegmentedByteString
// overrides and calls.
//
// D, E, I, K, a, r and x are obfuscated names in the first commit; what they originally meant is
// not known. Here they are given plain, content-dependent meanings (noted on each) so that a
// SegmentedByteString, which delegates them to a contiguous copy, can be compared with a flat one.
package bytes.io;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public class ByteString implements Serializable {
  private static final long serialVersionUID = 1L;
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /** The bytes; null in a SegmentedByteString, which overrides every member that reads it. */
  final byte[] data;
  /** Cached hashCode; 0 means not computed yet. */
  transient int hash;

  /** Wraps {@code data} without copying it. */
  ByteString(byte[] data) {
    this.data = data;
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /**
   * Returns true if {@code byteCount} bytes of this at {@code offset} equal those of {@code other}
   * at {@code otherOffset}; false if either range is out of bounds.
   */
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  /**
   * Returns true if {@code byteCount} bytes of this at {@code offset} equal those of {@code other}
   * at {@code otherOffset}; false if either range is out of bounds.
   */
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  /** Returns the bytes in {@code [beginIndex, endIndex)}. */
  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > data.length) throw new IllegalArgumentException("endIndex > size()");
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  /** Appends these bytes to {@code buffer}. */
  void write(Buffer buffer) {
    buffer.write(data, 0, data.length);
  }

  /** Stand-in meaning: a copy with ASCII 'A'..'Z' turned to lower case. */
  public ByteString D() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      if (out[i] >= 'A' && out[i] <= 'Z') out[i] += 'a' - 'A';
    }
    return new ByteString(out);
  }

  /** Stand-in meaning: a copy with ASCII 'a'..'z' turned to upper case. */
  public ByteString E() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      if (out[i] >= 'a' && out[i] <= 'z') out[i] -= 'a' - 'A';
    }
    return new ByteString(out);
  }

  /** Stand-in meaning: the MD5 digest of the bytes. */
  public ByteString I() {
    return digest("MD5");
  }

  /** Stand-in meaning: the bytes as lower-case hex. */
  public String K() {
    char[] out = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      out[2 * i] = HEX[(data[i] >> 4) & 0xf];
      out[2 * i + 1] = HEX[data[i] & 0xf];
    }
    return new String(out);
  }

  /** Stand-in meaning: the bytes decoded as UTF-8. */
  public String a() {
    return new String(data, StandardCharsets.UTF_8);
  }

  /** Stand-in meaning: the bytes in standard Base64. */
  public String r() {
    return Base64.getEncoder().encodeToString(data);
  }

  /** Stand-in meaning: the SHA-256 digest of the bytes. */
  public ByteString x() {
    return digest("SHA-256");
  }

  private ByteString digest(String algorithm) {
    try {
      return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  /** Same value as Arrays.hashCode(toByteArray()), cached. */
  @Override public int hashCode() {
    int result = hash;
    if (result != 0) return result;
    result = Arrays.hashCode(data);
    hash = result;
    return result;
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + K() + "]";
  }
}
