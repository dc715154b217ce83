/*
 * Drives the save dialog end to end: the type and size spinners, the name and folder fields, the
 * pro gate, the overwrite question, the share prompt and the interstitial shown in the lite
 * edition. Each saved file is read back from disk and scanned. A test fails unless the file
 * decodes, at the expected size, to a code holding the default content. Files go to a folder under
 * a fresh temporary root, and the save itself creates that folder.
 */
package com.ixrovio.qr_code_maker;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.android.gms.ads.InterstitialAd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving from the save button, the overwrite question and sharing. */
public class SaveTest extends AppTestBase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Positions in the type spinner when all five types are offered.
	 */
	static final int JPG = 0, PNG = 1, BMP = 2, TIFF = 3, WEBP = 4;

	/** Opens the save dialog, picks the type and size entries, types name and folder, presses OK. */
	Dialog save(int type, int size, String name, String folder) {
		// After this click, the save dialog is the latest dialog.
		click(R.id.makeButton_id);
		Dialog dialog = dialog();
		((Spinner) dialog.findViewById(R.id.Spinner1)).setSelection(type);
		((Spinner) dialog.findViewById(R.id.Spinner2)).setSelection(size);
		// OK is Button2, and the dialog stays open when the app refuses the input.
		fill(R.id.feedbackdialogButton2, name, folder);
		return dialog;
	}

	String folder() {
		// The folder doesn't exist yet, so tests can see it created, or not created when saving is
		// refused.
		return temp.getRoot() + "/new/";
	}

	static String[] items(Spinner spinner) {
		SpinnerAdapter adapter = spinner.getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = adapter.getItem(i).toString();
		return items;
	}

	/** The file's ARGB pixels, read by javax.imageio, or by Android's decoder for WEBP. */
	static int[] pixels(File file, int size) throws Exception {
		int[] pixels = new int[size * size];
		// ImageIO returns null for formats it can't read, which sends WEBP to Android's decoder.
		BufferedImage image = ImageIO.read(file);
		if (image != null) {
			assertEquals(size, image.getWidth());
			assertEquals(size, image.getHeight());
			image.getRGB(0, 0, size, size, pixels, 0, size);
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			assertEquals(size, bitmap.getWidth());
			bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
		}
		int[] opaque = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++)
			opaque[i] = pixels[i] >>> 24 == 0 ? 0xFFFFFFFF : pixels[i];
		assertEquals("QRCM", scan(size, size, opaque).getText());
		return pixels;
	}

	@Test
	public void saveDialogShowsItsDefaults() {
		click(R.id.makeButton_id);
		Dialog dialog = dialog();
		assertEquals(text(R.string.text_129), shadowOf(dialog).getTitle());
		// The default name is qr_code_ followed by groups of 8 and 6 digits, so only its shape is
		// checked.
		assertTrue(((EditText) dialog.findViewById(R.id.EditText1)).getText().toString().matches("qr_code_\\d{8}_\\d{6}"));
		assertEquals("/sdcard/QRCM/", ((EditText) dialog.findViewById(R.id.EditText2)).getText().toString());
		assertArrayEquals(new String[] {"JPG", "PNG", "BMP", "TIFF", "WEBP"}, items(dialog.findViewById(R.id.Spinner1)));
		Spinner sizes = dialog.findViewById(R.id.Spinner2);
		assertEquals(5, sizes.getCount());
		// Lite offers 5 sizes, and entry i is (i + 1) * 100 px square; for example, entry 2 gives
		// 300 px.
		assertEquals("500x500", sizes.getSelectedItem());
	}

	/** Counts the interstitials the app shows; the app's listener then requests the next. */
	int[] watchInterstitial() {
		// The original ad is kept so the wrapper can pass calls on to it.
		final InterstitialAd ad = app.mInterstitialAd;
		final int[] shown = {0};
		app.mInterstitialAd = new InterstitialAd(app) {
			public boolean isLoaded() {
				return ad.isLoaded();
			}

			public void show() {
				shown[0]++;
				// The original ad goes back before show, so the app's ad listener then acts on it
				// and not on the wrapper.
				app.mInterstitialAd = ad;
				ad.show();
			}
		};
		return shown;
	}

	@Test
	public void liteSavesJpegThenAsksToShareAndShowsAnInterstitial() throws Exception {
		int[] shown = watchInterstitial();
		Dialog dialog = save(JPG, 2, "code", folder());
		File file = new File(folder() + "code.jpg");
		pixels(file, 300);
		assertEquals(file.toString(), toast());
		assertFalse(dialog.isShowing());
		assertEquals(text(R.string.text_114), shadowOf(alert()).getTitle());
		// Lite shows exactly one interstitial after a save.
		assertEquals(1, shown[0]);
		// The field again holds the original ad, which is loaded for the next time.
		assertTrue(app.mInterstitialAd.isLoaded());
	}

	@Test
	public void liteRefusesEmptyFieldsAndProTypes() {
		save(JPG, 2, "", folder());
		assertEquals(text(R.string.text_157), toast());
		// An empty folder is refused with the same toast.
		fill(R.id.feedbackdialogButton2, "code", "");
		assertEquals(text(R.string.text_157), toast());
		Dialog dialog = dialog();
		((Spinner) dialog.findViewById(R.id.Spinner1)).setSelection(PNG);
		fill(R.id.feedbackdialogButton2, "code", folder());
		// PNG is pro-only: the pro alert opens while the save dialog stays open, and nothing is
		// written.
		assertEquals(text(R.string.text_178), shadowOf(alert()).getTitle());
		assertTrue(dialog.isShowing());
		assertFalse(new File(folder()).exists());
	}

	@Test
	public void proSavesEveryTypeAtEverySize() throws Exception {
		installPro();
		int[] shown = watchInterstitial();
		click(R.id.makeButton_id);
		// Pro offers 10 sizes up to 1000 px, and the label groups digits with a dot.
		assertEquals("1.000x1.000", items(dialog().findViewById(R.id.Spinner2))[9]);
		save(PNG, 9, "code", folder());
		pixels(new File(folder() + "code.png"), 1000);
		save(BMP, 1, "code", folder());
		pixels(new File(folder() + "code.bmp"), 200);
		save(TIFF, 3, "code", folder());
		pixels(new File(folder() + "code.tif"), 400);
		save(WEBP, 0, "code", folder());
		pixels(new File(folder() + "code.webp"), 100);
		// Pro users see no interstitial.
		assertEquals(0, shown[0]);
	}

	@Test
	public void proKeepsATransparentBackgroundInPngAndTiff() throws Exception {
		installPro();
		click(R.id.colorbButton_id);
		pick(2);
		click(R.id.makeButton_id);
		// With a transparent background, only alpha-keeping types are listed, so here 0 is PNG and
		// 1 is TIFF.
		assertArrayEquals(new String[] {"PNG", "TIFF", "WEBP"}, items(dialog().findViewById(R.id.Spinner1)));
		save(0, 4, "code", folder());
		save(1, 4, "code", folder());
		for (String name : new String[] {"code.png", "code.tif"}) {
			int[] pixels = pixels(new File(folder() + name), 500);
			assertEquals(0xFFFFFFFF, pixels[2 * 500 + 2]);// the white frame
			assertEquals(0, pixels[250 * 500 + 50] >>> 24);// the gap
		}
	}

	@Test
	public void aCodeThatCannotBeMadeIsNotSaved() {
		// Permission is granted so that the failure can only come from encoding.
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.ContentButton.performLongClick();
		answer("x".repeat(3000), BUTTON_POSITIVE);// too long for level H
		save(JPG, 2, "code", folder());
		// A failed encode shows text_108, writes no file and skips the share question.
		assertEquals(text(R.string.text_108), toast());
		assertFalse(new File(folder() + "code.jpg").exists());
		assertFalse(text(R.string.text_114).equals(shadowOf(alert()).getTitle()));
	}

	@Test
	public void savingOverAFileAsksFirst() throws Exception {
		save(JPG, 2, "code", folder());
		File file = new File(folder() + "code.jpg");
		Files.write(file.toPath(), new byte[] {1});
		save(JPG, 2, "code", folder());
		// A file with the same name triggers the overwrite question.
		assertEquals(text(R.string.text_205), shadowOf(alert()).getTitle());
		assertEquals(text(R.string.text_206), shadowOf(alert()).getMessage());
		// Positive keeps the existing file and returns to the save dialog.
		answer(null, BUTTON_POSITIVE);
		assertEquals(1, file.length());
		assertEquals(text(R.string.text_129), shadowOf(dialog()).getTitle());
		assertTrue(dialog().isShowing());

		((Spinner) dialog().findViewById(R.id.Spinner2)).setSelection(2);
		fill(R.id.feedbackdialogButton2, "code", folder());
		// Negative overwrites, so the file becomes a 300 px image and the share question follows.
		answer(null, BUTTON_NEGATIVE);
		pixels(file, 300);
		assertEquals(text(R.string.text_114), shadowOf(alert()).getTitle());
	}

	@Test
	public void shareSendsTheSavedFileThroughTheProvider() throws Exception {
		save(JPG, 2, "code", folder());
		// Declining the share question starts nothing.
		answer(null, BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedActivity());

		app.ShowShareQRCode();
		answer(null, BUTTON_POSITIVE);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text(R.string.text_166), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// The file goes out as a content URI through the provider, with its canonical path at the
		// end of the URI path.
		assertEquals("com.example.homefolder.example.provider", uri.getAuthority());
		assertTrue(uri.getPath().endsWith(new File(folder() + "code.jpg").getCanonicalPath()));

		new File(folder() + "code.jpg").delete();
		app.ShowShareQRCode();
		answer(null, BUTTON_POSITIVE);
		// A missing file gives text_108 and no chooser.
		assertEquals(text(R.string.text_108), toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
