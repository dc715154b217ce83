/*
 * A shared harness for the app's Robolectric tests: each test gets a fresh MainActivity, drives it
 * through clicks and dialogs, then inspects fields, toasts and the rendered preview. Every action
 * ends by idling the main looper, so posted work finishes before the next assertion. The dialog
 * helpers always act on the newest dialog or alert, so calls must follow the order in which the
 * app opens them. The scan helpers decode pixels with ZXing, letting tests check what a real
 * scanner would read.
 */
package com.ixrovio.qr_code_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as a user opens it and drives its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	MainActivity app;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, as a launch would.
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void click(int id) {
		app.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks entry index of the list dialog on top. */
	static void pick(int index) {
		// This only works while the top dialog holds a ListView with id lv.
		ListView list = dialog().findViewById(R.id.lv);
		shadowOf(list).performItemClick(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the dialog's fields in order, then presses the button. */
	static void fill(int button, String... texts) {
		Dialog dialog = dialog();
		// At most five texts fit; a sixth would index past this array. Fields with no text given
		// keep what they hold.
		int[] ids = {R.id.EditText1, R.id.EditText2, R.id.EditText3, R.id.EditText4, R.id.EditText5};
		for (int i = 0; i < texts.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the alert dialog's field, then presses its button (AlertDialog.BUTTON_*). */
	static void answer(String text, int button) {
		AlertDialog alert = alert();
		// A null text leaves the field as it is, for alerts whose button is pressed without
		// typing.
		if (text != null)
			((EditText) shadowOf(alert).getView()).setText(text);
		// The alert's custom view must itself be the EditText, or the cast above fails.
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the button, types the answer into the dialog it opens and presses OK. */
	void enter(int button, String text) {
		click(button);
		answer(text, AlertDialog.BUTTON_POSITIVE);
	}

	/** OK on the empty field shows the toast, then the same dialog opens again. */
	static void assertAskedAgain(String toast) {
		AlertDialog before = alert();
		answer("", AlertDialog.BUTTON_POSITIVE);
		assertEquals(toast, toast());
		// A different instance proves the app opened a new alert rather than leaving the old one
		// up.
		assertNotSame(before, alert());
		assertTrue(alert().isShowing());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String text(int id) {
		return app.getString(id);
	}

	Bitmap preview() {
		BitmapDrawable drawable = (BitmapDrawable) app.QRCode_Image.getDrawable();
		// Returns null when the ImageView shows nothing, as after a background colour that can't
		// be parsed.
		return drawable == null ? null : drawable.getBitmap();
	}

	void installPro() {
		PackageInfo pro = new PackageInfo();
		// Installing the pro package in the shadow package manager is what lets
		// EditionCheck.HavePro report pro in tests that call this.
		pro.packageName = "com.ixrovio.qr_code_maker.pro";
		shadowOf(app.getPackageManager()).installPackage(pro);
	}

	/** Reads the code in the bitmap as a scanner would. */
	static Result scan(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return scan(bitmap.getWidth(), bitmap.getHeight(), pixels);
	}

	static Result scan(int width, int height, int[] pixels) throws Exception {
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		// decode throws when no code is found, which fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
	}

	static String level(Result result) {
		// Yields the level letter, such as L or H.
		return (String) result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
	}
}
