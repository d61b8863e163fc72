/*
 * Builds the headers of a BMP file: the file header, the info header and, for 8 bits a pixel, the
 * gray palette.
 */
package com.solvevio.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileBMP {
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    /** The headers of a bottom-up BMP of that depth and size, ready to be followed by its rows. */
    public byte[] InitFileHeadOK(int bits, int width, int height) {
        int paletteSize = bits == 8 ? 256 * 4 : 0;
        int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteSize;
        int imageSize = ((width * bits + 31) / 32) * 4 * height;
        ByteBuffer head = ByteBuffer.allocate(offset).order(ByteOrder.LITTLE_ENDIAN);
        head.put((byte) 'B').put((byte) 'M').putInt(offset + imageSize).putInt(0).putInt(offset);
        head.putInt(INFO_HEADER_SIZE).putInt(width).putInt(height).putShort((short) 1).putShort((short) bits)
                .putInt(0).putInt(imageSize).putInt(0).putInt(0).putInt(paletteSize / 4).putInt(0);
        for (int i = 0; i < paletteSize / 4; i++) {
            head.put((byte) i).put((byte) i).put((byte) i).put((byte) 0);
        }
        return head.array();
    }
}
