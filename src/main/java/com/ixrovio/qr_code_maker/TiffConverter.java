/*
 * Encodes an Android Bitmap as a little-endian TIFF with straight RGBA samples, building the whole
 * file in one ByteBuffer before writing it. The layout is fixed: the 8-byte header, the directory,
 * the out-of-line values the directory points to, then the pixel data. Because of that, every
 * offset is a compile-time constant.
 */
package com.ixrovio.qr_code_maker;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TiffConverter {

	/**
	 * TIFF field type codes written into directory entries.
	 */
	private static final short SHORT = 3, LONG = 4, RATIONAL = 5;
	// Header, then an IFD of 13 entries, then the bits per sample and the two resolutions
	private static final int IFD_END = 8 + 2 + 13 * 12 + 4;
	/**
	 * Four SHORT bits-per-sample values, and each RATIONAL, take 8 bytes, too many for an entry's
	 * 4-byte value field. So they live here and their entries hold these offsets. Adding an entry
	 * means changing 13 in IFD_END and in the count written in save.
	 */
	private static final int BITS_OFFSET = IFD_END, X_RES_OFFSET = IFD_END + 8, Y_RES_OFFSET = IFD_END + 16;
	private static final int DATA_OFFSET = IFD_END + 24;

	/**
	 * Writes the bitmap to path as an uncompressed baseline TIFF, one strip of 8-bit RGBA with
	 * unassociated alpha, so a transparent code keeps its alpha.
	 */
	public static void save(Bitmap bitmap, String path) throws IOException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int dataSize = width * height * 4;
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		ByteBuffer file = ByteBuffer.allocate(DATA_OFFSET + dataSize).order(ByteOrder.LITTLE_ENDIAN);
		// II marks little-endian order, 42 is the TIFF magic number, and 8 is the offset of the
		// directory that follows this header.
		file.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8);
		file.putShort((short) 13);
		// Entries are written in ascending tag order, as TIFF requires of a directory.
		entry(file, 256, LONG, 1, width);
		entry(file, 257, LONG, 1, height);
		entry(file, 258, SHORT, 4, BITS_OFFSET);
		entry(file, 259, SHORT, 1, 1);// no compression
		entry(file, 262, SHORT, 1, 2);// RGB
		entry(file, 273, LONG, 1, DATA_OFFSET);
		entry(file, 277, SHORT, 1, 4);
		entry(file, 278, LONG, 1, height);
		entry(file, 279, LONG, 1, dataSize);
		entry(file, 282, RATIONAL, 1, X_RES_OFFSET);
		entry(file, 283, RATIONAL, 1, Y_RES_OFFSET);
		entry(file, 296, SHORT, 1, 2);// inches
		entry(file, 338, SHORT, 1, 2);// unassociated alpha
		// A zero next-directory offset ends the directory chain.
		file.putInt(0);
		file.putShort((short) 8).putShort((short) 8).putShort((short) 8).putShort((short) 8);
		// Two resolutions of 72/1 each, read in inches because of the unit entry above.
		file.putInt(72).putInt(1).putInt(72).putInt(1);
		for (int color : pixels) {
			// Reorders each ARGB int into R, G, B, A bytes. getPixels gives non-premultiplied
			// colours, which matches the unassociated-alpha entry.
			file.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
		}

		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(file.array());
		} finally {
			out.close();
		}
	}

	// A value of one SHORT sits in the low bytes of the field, which come first in this order.
	private static void entry(ByteBuffer file, int tag, short type, int count, int value) {
		file.putShort((short) tag).putShort(type).putInt(count).putInt(value);
	}
}
