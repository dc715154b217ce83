/*
 * Exercises the appearance controls through their real buttons and dialogs, then checks both the
 * stored settings and the rendered preview pixels. Each preview is scanned to prove the code stays
 * readable. Colour checks use near, and fixed pixel positions pick out the frame, the background
 * gap and the code area. Pro-only choices are tested with and without installPro, and jump back
 * serves as undo throughout.
 */
package com.ixrovio.qr_code_maker;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Error correction, colours, frame, logo, jump back, new and info, from their buttons. */
public class LookTest extends AppTestBase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * chooseColor needs an exact match, so these must be colours the picker offers.
	 */
	static final int RED = 0xFFF44336, BLUE = 0xFF336699;

	/** Preview colours go through RGB_565, so they match to a few steps. */
	static boolean near(int expected, int actual) {
		// Compares the four 8-bit channels one by one, allowing 8 steps each. For example,
		// 0xFF336699 against 0xFF316598 differs by at most 2 and matches.
		for (int shift = 0; shift < 32; shift += 8)
			if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 8)
				return false;
		return true;
	}

	static void chooseColor(int color) {
		// The picker's content holds one ViewGroup whose children are the swatches, each backed by
		// a ColorDrawable.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < swatches.getChildCount(); i++) {
			View swatch = swatches.getChildAt(i);
			// Every swatch with the exact colour is clicked. If none matches, nothing happens and
			// later assertions fail.
			if (((ColorDrawable) swatch.getBackground()).getColor() == color)
				swatch.performClick();
		}
	}

	String title(Dialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void errorCorrectionSnapsToItsQuarterAndReencodes() throws Exception {
		// Each row gives the bar progress, the percent it snaps to, and the ZXing level read back.
		// So 10 gives 7% and L, 40 gives 15% and M, and 60 gives 25% and Q.
		String[][] cases = {{"10", "7", "L"}, {"40", "15", "M"}, {"60", "25", "Q"}};
		for (String[] c : cases) {
			click(R.id.damageButton_id);
			SeekBar bar = dialog().findViewById(R.id.size_seekbar);
			bar.setProgress(Integer.parseInt(c[0]));
			// setProgress does not end a drag, so the stop callback is called by hand to make the
			// bar snap.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(text(R.string.text_120) + " " + c[1] + "%", title(dialog()));
			// Button1 applies the level and the preview is re-encoded.
			dialog().findViewById(R.id.seekbardialogButton1).performClick();
			assertEquals(Integer.parseInt(c[1]), app.QR_Damage);
			assertEquals(c[2], level(scan(preview())));
		}
		click(R.id.damageButton_id);
		SeekBar bar = dialog().findViewById(R.id.size_seekbar);
		// Reopened, the bar shows the stored 25% as progress 62.
		assertEquals(62, bar.getProgress());
		bar.setProgress(100);
		// Button2 closes without applying, so the 100 set above leaves the level at 25.
		dialog().findViewById(R.id.seekbardialogButton2).performClick();
		assertEquals(25, app.QR_Damage);
	}

	@Test
	public void errorCorrectionOpensAtTheStoredLevel() {
		click(R.id.damageButton_id);
		// The default level of 30% opens at full progress.
		assertEquals(text(R.string.text_120) + " 30%", title(dialog()));
		assertEquals(100, ((SeekBar) dialog().findViewById(R.id.size_seekbar)).getProgress());
	}

	@Test
	public void dotColourFromThePicker() throws Exception {
		click(R.id.coloraButton_id);
		// Entry 0 of the colour list opens the swatch picker.
		pick(0);
		chooseColor(BLUE);
		// A picked colour is stored as #RRGGBB, while the default keeps its alpha as #AARRGGBB.
		assertEquals("#336699", app.QR_ColorA);
		assertTrue(near(BLUE, preview().getPixel(53, 53)));
		assertEquals("QRCM", scan(preview()).getText());
		click(R.id.jumpbackButton_id);
		assertEquals("#FF000000", app.QR_ColorA);
	}

	@Test
	public void hexAndTransparentNeedPro() {
		// Entries 1 (hex code) and 2 (transparent) of the background list are pro-only.
		for (int entry = 1; entry <= 2; entry++) {
			click(R.id.colorbButton_id);
			Dialog list = dialog();
			pick(entry);
			assertEquals(text(R.string.text_178), shadowOf(alert()).getTitle());
			assertTrue(alert().isShowing());
			// The list closes when the pro alert replaces it, and QR_ColorB is unchanged.
			assertFalse(list.isShowing());
			assertEquals("#FFFFFFFF", app.QR_ColorB);
		}
	}

	@Test
	public void backgroundHexCodeWithPro() throws Exception {
		installPro();
		click(R.id.colorbButton_id);
		pick(1);
		// The hex field starts with the current background.
		assertEquals("#FFFFFFFF", ((android.widget.EditText) shadowOf(alert()).getView()).getText().toString());
		assertAskedAgain(text(R.string.text_108));
		answer("#FFFFFF00", BUTTON_POSITIVE);
		assertEquals("#FFFFFF00", app.QR_ColorB);
		// Pixel (45, 45) is background: past the white frame but outside the modules.
		assertEquals(Color.YELLOW, preview().getPixel(45, 45));
		assertEquals("QRCM", scan(preview()).getText());

		click(R.id.colorbButton_id);
		pick(1);
		answer("no colour", BUTTON_POSITIVE);
		assertEquals(text(R.string.text_126), toast());
		// A colour that can't be parsed clears the preview instead of rendering it.
		assertNull(preview());
	}

	@Test
	public void transparentBackgroundWithPro() throws Exception {
		installPro();
		click(R.id.colorbButton_id);
		pick(2);
		assertEquals("transparent", app.QR_ColorB);
		// The background is transparent, while the default white frame at (1, 1) stays opaque.
		assertEquals(0, Color.alpha(preview().getPixel(45, 45)));
		assertEquals(Color.WHITE, preview().getPixel(1, 1));
		click(R.id.cmiButton_id);
		// With transparency, only formats that keep alpha are offered.
		assertTrue(shadowOf(alert()).getMessage().toString().endsWith(" PNG, TIFF, WEBP"));

		click(R.id.colorbButton_id);
		pick(0);
		chooseColor(Color.WHITE);
		// Choosing an opaque colour again clears the transparency flag and brings back JPG and
		// BMP.
		assertFalse(app.QR_ContainTransparency);
		click(R.id.cmiButton_id);
		assertTrue(shadowOf(alert()).getMessage().toString().endsWith(" JPG, PNG, BMP, TIFF, WEBP"));

		// Transparent dots inside the default frame stay transparent, so the code reads on black
		click(R.id.coloraButton_id);
		// Entry 2 of the dot colour list makes the dots transparent.
		pick(2);
		Bitmap onBlack = preview().copy(Bitmap.Config.ARGB_8888, true);
		// DST_OVER paints black only behind what is already there, so transparent pixels turn
		// black and opaque ones keep their colour.
		new Canvas(onBlack).drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
		assertEquals(Color.WHITE, onBlack.getPixel(44, 150));
		assertEquals("QRCM", scan(onBlack).getText());
	}

	@Test
	public void frameTurnsOffAndOnWithAColour() {
		// Set directly so that turning the frame off has a non-default width to reset.
		app.QR_FrameSize = 10;
		click(R.id.frameButton_id);
		assertFalse(app.QR_HaveFrame);
		// Turning the frame off resets its width to 2 and its distance to 30, and hides the frame
		// buttons.
		assertEquals(2, app.QR_FrameSize);
		assertEquals(30, app.QR_FrameDistance);
		assertEquals(text(R.string.text_145), app.FrameButton.getText().toString());
		assertEquals(View.GONE, app.FrameColorButton.getVisibility());
		assertEquals(View.GONE, app.FrameFatnessButton.getVisibility());
		assertEquals(View.GONE, app.FrameDistanceButton.getVisibility());
		click(R.id.jumpbackButton_id);
		// Jump back restores the frame with the width it had.
		assertEquals(10, app.QR_FrameSize);
		// Turns the frame off again, so the next click opens the colour list.
		click(R.id.frameButton_id);

		click(R.id.frameButton_id);
		// With the frame off, the button opens the frame colour list instead of toggling.
		assertEquals(text(R.string.text_147), title(dialog()));
		pick(0);
		chooseColor(RED);
		assertTrue(app.QR_HaveFrame);
		assertEquals("#F44336", app.QR_FrameColor);
		assertEquals(text(R.string.text_146), app.FrameButton.getText().toString());
		assertEquals(View.VISIBLE, app.FrameDistanceButton.getVisibility());
		// x = 2 falls in the red band, and x = 10 in the white background beyond it.
		assertTrue(near(RED, preview().getPixel(2, 150)));
		assertEquals(Color.WHITE, preview().getPixel(10, 150));

		click(R.id.jumpbackButton_id);
		// Two jump-backs return to the frame-off state with the default colour.
		click(R.id.jumpbackButton_id);
		assertFalse(app.QR_HaveFrame);
		assertEquals("#FFFFFFFF", app.QR_FrameColor);
	}

	@Test
	public void frameWidthAndDistance() throws Exception {
		// Non-digits are dropped, so 1a5 reads as 15.
		enter(R.id.FrameFatnessButton_id, "1a5");
		assertEquals(15, app.QR_FrameSize);
		// Widths above 30 are capped at 30, with a toast naming the limit.
		enter(R.id.FrameFatnessButton_id, "45");
		assertEquals(30, app.QR_FrameSize);
		assertEquals("30 " + text(R.string.text_181), toast());
		// Eleven digits don't fit an int, and the width stays as it was.
		enter(R.id.FrameFatnessButton_id, "12345678901");
		assertEquals(30, app.QR_FrameSize);
		click(R.id.FrameFatnessButton_id);
		// An empty entry asks again, and Cancel then closes the repeated alert.
		assertAskedAgain(text(R.string.text_108));
		answer(null, BUTTON_NEGATIVE);

		enter(R.id.FrameDistanceButton_id, "45");
		assertEquals(45, app.QR_FrameDistance);
		enter(R.id.FrameDistanceButton_id, "120");
		// Distance is capped at 90 in the same way.
		assertEquals(90, app.QR_FrameDistance);
		assertEquals("90 " + text(R.string.text_181), toast());
		enter(R.id.FrameDistanceButton_id, "12345678901");
		assertEquals(90, app.QR_FrameDistance);
		enter(R.id.FrameDistanceButton_id, "45");

		// A 90 px band of the frame colour, then the background's gap, then the code
		app.QR_FrameColor = "#FF00FF00";
		// Fields set directly need an explicit redraw.
		app.UpdateQRCodeImage();
		Bitmap preview = preview();
		assertEquals(Color.GREEN, preview.getPixel(89, 150));
		assertEquals(Color.WHITE, preview.getPixel(91, 150));
		assertEquals("QRCM", scan(preview).getText());
	}

	void addLogo() throws Exception {
		click(R.id.AddImageButton_id);
		// The logo picker is an ACTION_GET_CONTENT request for any image, which the test answers
		// itself.
		Intent request = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		// 400x300: red sides, a green centred square
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		for (int x = 50; x < 350; x++)
			for (int y = 0; y < 300; y++)
				image.setPixel(x, y, Color.GREEN);
		// Saved as PNG to a temp file, whose file URI is returned as the picked image.
		File file = temp.newFile("logo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(app).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logoAddSizeAndRemove() throws Exception {
		click(R.id.AddImageButton_id);
		// A cancelled pick adds no logo.
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.QR_HaveImage);

		addLogo();
		// The 400x300 image is cut to its centred 300x300 square, which is all green.
		assertEquals(300, app.QR_Image.getWidth());
		assertEquals(300, app.QR_Image.getHeight());
		// The default 15% logo spans 128 to 172, a 45 px square centred on 150, and 15% of 300 is
		// 45.
		assertEquals(Color.GREEN, preview().getPixel(128, 128));
		assertEquals(Color.GREEN, preview().getPixel(172, 172));
		// At least one corner just outside that span is not green, so the logo is no larger.
		assertFalse(preview().getPixel(127, 127) == Color.GREEN && preview().getPixel(173, 173) == Color.GREEN);
		assertEquals(text(R.string.text_138), app.ImageButton.getText().toString());
		assertEquals(View.VISIBLE, app.ImageSizeButton.getVisibility());

		click(R.id.ImageSizeButton_id);
		assertEquals(text(R.string.text_183), title(dialog()));
		((CheckBox) dialog().findViewById(R.id.CheckBox1)).setChecked(true);
		dialog().findViewById(R.id.Button1).performClick();
		answer("50", BUTTON_POSITIVE);
		assertEquals(50, app.QR_ImageSize);
		enter(R.id.ImageSizeButton_id, "5");
		// Sizes are kept between 10 and 100: 5 rises to 10, and 150 falls to 100 with a toast.
		assertEquals(10, app.QR_ImageSize);
		enter(R.id.ImageSizeButton_id, "150");
		assertEquals(100, app.QR_ImageSize);
		assertEquals("100 " + text(R.string.text_181), toast());
		enter(R.id.ImageSizeButton_id, "12345678901");
		assertEquals(100, app.QR_ImageSize);
		click(R.id.ImageSizeButton_id);
		assertAskedAgain(text(R.string.text_108));

		// Pressing the button again while a logo is set removes the logo.
		click(R.id.AddImageButton_id);
		assertFalse(app.QR_HaveImage);
		assertEquals(text(R.string.text_136), app.ImageButton.getText().toString());
		assertEquals(View.GONE, app.ImageSizeButton.getVisibility());
		click(R.id.jumpbackButton_id);
		// Jump back restores the logo with its last size.
		assertTrue(app.QR_HaveImage);
		assertEquals(100, app.QR_ImageSize);
	}

	@Test
	public void newResetsEverythingAndJumpBackReturns() throws Exception {
		enter(R.id.FrameFatnessButton_id, "20");
		click(R.id.newButton_id);
		// Declining the New question keeps all settings.
		answer(null, BUTTON_NEGATIVE);
		assertEquals(20, app.QR_FrameSize);
		click(R.id.newButton_id);
		assertEquals(text(R.string.text_111), shadowOf(alert()).getTitle());
		answer(null, BUTTON_POSITIVE);
		// Confirming resets them, such as the frame width back to 2.
		assertEquals(2, app.QR_FrameSize);
		click(R.id.jumpbackButton_id);
		// Jump back returns to the state before New.
		assertEquals(20, app.QR_FrameSize);
		assertEquals("QRCM", scan(preview()).getText());
	}

	@Test
	public void infoListsTheSettings() throws Exception {
		addLogo();
		click(R.id.cmiButton_id);
		String info = shadowOf(alert()).getMessage().toString();
		// One line per setting, in this order. The logo size and frame colour lines appear only
		// while a logo and a frame are set.
		assertEquals(text(R.string.text_165) + " QRCM\n" + text(R.string.text_120) + " 30%\n"
				+ text(R.string.text_121) + " #FF000000\n" + text(R.string.text_122) + " #FFFFFFFF\n"
				+ text(R.string.text_189) + " 15%\n" + text(R.string.text_147) + " #FFFFFFFF\n"
				+ text(R.string.text_187) + " 2%\n" + text(R.string.text_188) + " 30%\n"
				+ text(R.string.text_207) + " JPG, PNG, BMP, TIFF, WEBP", info);
		// Removing the logo and turning the frame off drops their lines.
		click(R.id.AddImageButton_id);
		click(R.id.frameButton_id);
		click(R.id.cmiButton_id);
		info = shadowOf(alert()).getMessage().toString();
		assertFalse(info.contains(text(R.string.text_189)) || info.contains(text(R.string.text_147)));
	}
}
