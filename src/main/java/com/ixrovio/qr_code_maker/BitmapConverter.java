/*
 * Encodes an Android Bitmap as a 24-bit BMP and writes it to a file in one call. The whole file is
 * built first in a little-endian ByteBuffer sized exactly for the header plus the padded rows,
 * then written at once.
 */
package com.ixrovio.qr_code_maker;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapConverter {

	/**
	 * Writes the bitmap to path as an uncompressed 24-bit BMP. Rows go bottom-up, each padded to
	 * a multiple of 4 bytes; alpha is dropped.
	 */
	public static void save(Bitmap bitmap, String path) throws IOException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each row holds 3 bytes per pixel, rounded up to a multiple of 4. For example, width 101
		// gives 303 bytes, and (303 + 3) / 4 * 4 = 304.
		int rowSize = (width * 3 + 3) / 4 * 4;
		int imageSize = rowSize * height;
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		ByteBuffer file = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		// File header, then the 40-byte info header: 1 plane, 24 bits, no compression, 72 dpi
		file.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
		file.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
		file.putInt(0).putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
		// A positive height in the header means the last pixel row is stored first.
		for (int y = height - 1; y >= 0; y--) {
			for (int x = 0; x < width; x++) {
				int color = pixels[y * width + x];
				// Android colours are ARGB ints, so the low byte is blue, and BMP stores blue,
				// green, red in that order.
				file.put((byte) color).put((byte) (color >> 8)).put((byte) (color >> 16));
			}
			// Padding bytes are skipped rather than written; they stay zero because a newly
			// allocated ByteBuffer is zero-filled.
			file.position(file.position() + rowSize - width * 3);
		}

		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(file.array());
		} finally {
			out.close();
		}
	}
}
