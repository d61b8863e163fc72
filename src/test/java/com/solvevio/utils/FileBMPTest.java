/*
 * Checks the header that FileBMP.InitFileHeadOK builds for an 8-bit gray image and the file size
 * it records for a 24-bit one.
 */
package com.solvevio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileBMPTest {
    @Test
    public void headerDescribesAnEightBitGrayBmp() {
        ByteBuffer head = ByteBuffer.wrap(new FileBMP().InitFileHeadOK(8, 640, 641)).order(ByteOrder.LITTLE_ENDIAN);
        // A 14-byte file header, a 40-byte info header and 256 four-byte palette entries put the
        // pixels at offset 1078. Offset 1074 holds the last palette entry, which is white.
        assertEquals(14 + 40 + 1024, head.capacity());
        assertEquals('B', head.get(0));
        assertEquals('M', head.get(1));
        assertEquals(1078 + 640 * 641, head.getInt(2));
        assertEquals(1078, head.getInt(10));
        assertEquals(640, head.getInt(18));
        assertEquals(641, head.getInt(22));
        assertEquals(8, head.getShort(28));
        assertEquals(0x00FFFFFF, head.getInt(1074));
        // A 24-bit row is padded to four bytes and has no palette.
        assertEquals(54 + 12 * 2, ByteBuffer.wrap(new FileBMP().InitFileHeadOK(24, 3, 2)).order(ByteOrder.LITTLE_ENDIAN).getInt(2));
    }
}
