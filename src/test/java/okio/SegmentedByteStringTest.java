/*
 * Checks that a SegmentedByteString built over a multi-segment Buffer behaves exactly like a
 * ByteString holding a flat copy of the same bytes. Both tests share one fixture. The string
 * covers the buffer's first 19990 readable bytes, spread over three segments, so every comparison,
 * substring and byte read crosses segment borders. It also checks that writing the string out
 * shares its segment arrays instead of copying them.
 */
package okio;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class SegmentedByteStringTest {
    // 20000 bytes written, 5 skipped: segments of 8187 (from pos 5), 8192 and 3616 bytes; the
    // string takes 19990 of the 19995, so its last segment ends before the buffer's does.
    final byte[] bytes = new byte[20000];
    final Buffer buffer = new Buffer();
    final SegmentedByteString segmented;
    final ByteString flat;

    public SegmentedByteStringTest() throws Exception {
        new Random(7).nextBytes(bytes);
        buffer.write(bytes, 0, bytes.length).skip(5);
        // The string takes 19990 of the 19995 readable bytes, and flat copies the same range,
        // bytes 5 to 19994 of the source array.
        segmented = new SegmentedByteString(buffer, 19990);
        flat = new ByteString(Arrays.copyOfRange(bytes, 5, 19995));
    }

    @Test
    public void segmentedStringEqualsTheFlatOneAndWritesBackShared() {
        // There are three segments because the bytes begin in the first segment (8187 bytes) and
        // end inside the third, after 16379 bytes.
        assertEquals(3, segmented.segments.length);
        assertArrayEquals(flat.toByteArray(), segmented.toByteArray());
        assertEquals(flat.size(), segmented.size());
        for (int i = 0; i < flat.size(); i++) assertEquals(flat.getByte(i), segmented.getByte(i));
        assertEquals(flat, segmented);
        assertEquals(segmented, flat);
        assertEquals(flat.hashCode(), segmented.hashCode());
        // The range 8000..17000 crosses both borders, at 8187 and at 16379.
        assertEquals(flat.substring(8000, 17000), segmented.substring(8000, 17000));

        Buffer out = new Buffer();
        segmented.write(out);
        // The second segment that lands in out holds the very array of the string's second
        // segment, so the write shared the data instead of copying it.
        assertSame(segmented.segments[1], out.head.next.data);
        assertTrue(out.head.shared && buffer.head.shared);
        assertArrayEquals(flat.toByteArray(), out.readByteArray());
    }

    @Test
    public void rangeEqualsAcrossSegmentBordersAndOutOfRange() {
        byte[] other = flat.toByteArray();
        assertTrue(segmented.rangeEquals(8100, other, 8100, 9000));
        assertTrue(segmented.rangeEquals(8100, flat, 8100, 9000));
        assertTrue(flat.rangeEquals(8100, segmented, 8100, 9000));
        other[16379] ^= 1; // first byte of the third segment
        ByteString changed = new ByteString(other);
        assertFalse(segmented.rangeEquals(8100, other, 8100, 9000));
        assertFalse(segmented.rangeEquals(8100, changed, 8100, 9000));
        assertFalse(changed.rangeEquals(8100, segmented, 8100, 9000));
        assertNotEquals(segmented, changed);
        // Same leading bytes but 19995 long against 19990, so the sizes alone make them unequal.
        assertNotEquals(segmented, new ByteString(Arrays.copyOfRange(bytes, 5, 20000)));

        assertFalse(segmented.rangeEquals(-1, flat, 0, 1));
        // 19000 + 991 = 19991 runs one byte past the string's 19990, so this is false instead of
        // an exception.
        assertFalse(segmented.rangeEquals(19000, flat, 19000, 991));
        // The other array's range 5 + 6 = 11 exceeds its length of 10, so this is false.
        assertFalse(segmented.rangeEquals(0, new byte[10], 5, 6));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void getBytePastTheEndThrowsEvenWhereTheSegmentHasMore() {
        // Index 19990 is past the string's end, even though the third segment still holds 5 more
        // buffer bytes (3616 − 3611).
        segmented.getByte(19990);
    }
}
