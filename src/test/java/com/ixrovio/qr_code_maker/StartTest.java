/*
 * Starts the app under Robolectric on a fixed 411 by 891 dp xxhdpi screen and checks the first
 * screen. It checks that the preview decodes as "QRCM" at error level H and holds only pure black
 * and white. It checks that the frame is on with its colour, fatness and distance buttons shown
 * and the image-size button gone. It checks that the saved version is "10", then draws the whole
 * window to a PNG. The preview, scan, level, text and app helpers come from AppTestBase.
 */
package com.ixrovio.qr_code_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The app's start; README's start command runs it and leaves the screen in target/main-screen.png. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheDefaultCode() throws Exception {
		Bitmap preview = preview();
		Result result = scan(preview);
		assertEquals("QRCM", result.getText());
		assertEquals("H", level(result));
		Set<Integer> colors = new HashSet<>();
		for (int x = 0; x < preview.getWidth(); x++)
			for (int y = 0; y < preview.getHeight(); y++)
				colors.add(preview.getPixel(x, y));
		// Every pixel of the preview is gathered, so a single grey or tinted pixel would add a
		// third colour and fail the test.
		assertEquals(Set.of(0xFF000000, 0xFFFFFFFF), colors);
		assertTrue(app.QR_HaveFrame);
		assertEquals(text(R.string.text_146), app.FrameButton.getText().toString());
		assertEquals(View.VISIBLE, app.FrameColorButton.getVisibility());
		assertEquals(View.VISIBLE, app.FrameFatnessButton.getVisibility());
		assertEquals(View.VISIBLE, app.FrameDistanceButton.getVisibility());
		assertEquals(View.GONE, app.ImageSizeButton.getVisibility());
		assertEquals("10", app.getSharedPreferences("save", 0).getString("version", null));

		// The decor view holds the whole window. At xxhdpi's factor of 3, the 411 by 891 dp screen
		// is 1233 by 2673 pixels.
		View screen = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		// FileOutputStream does not create the target folder, so it must already exist or this
		// throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
			// PNG is lossless, so Android ignores the quality of 100 here.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
