/*
 * Checks each template in the content list. Refused input shows a toast and leaves the default
 * content QRCM. Accepted input sets QR_Content, and the preview must scan back to that exact
 * string. Entries 0 to 7 are contact, mail, GPS, phone, SMS, text, URL and Wi-Fi, and entry 8
 * closes the list. The long-press test covers editing by hand through an alert instead of the
 * list.
 */
package com.ixrovio.qr_code_maker;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;

/** The content button's templates and the long-press edit, from the main screen. */
public class ContentTest extends AppTestBase {
	static final int OK = R.id.feedbackdialogButton2;

	void template(int entry) {
		click(R.id.contentButton_id);
		pick(entry);
	}

	void assertContent(String content) throws Exception {
		assertEquals(content, app.QR_Content);
		// Scanning the preview ties the stored string to what was actually encoded.
		assertEquals(content, scan(preview()).getText());
	}

	@Test
	public void contact() throws Exception {
		template(0);
		// With no fields filled, the empty name is refused. The form stays open, so the next fill
		// writes into it.
		fill(OK);
		assertEquals(text(R.string.text_202), toast());
		assertContent("QRCM");
		fill(OK, "X");
		// Empty fields still appear as empty MECARD parts.
		assertContent("MECARD:N:X;ADR:;TEL:;EMAIL:;URL:;;");
		click(R.id.jumpbackButton_id);
		// Jump back undoes the content change.
		assertContent("QRCM");
	}

	@Test
	public void mail() throws Exception {
		template(1);
		fill(OK, "", "Hi");
		assertEquals(text(R.string.text_198), toast());
		assertContent("QRCM");
		fill(OK, "x", "Hi", "");
		assertContent("MATMSG:TO:x;SUB:Hi;BODY:;;");
		// Without a subject or body, the plain mailto form is used instead of MATMSG.
		template(1);
		fill(OK, "x");
		assertContent("mailto:x");
	}

	@Test
	public void gps() throws Exception {
		template(2);
		fill(OK, "45.1", "");
		assertEquals(text(R.string.text_157), toast());
		assertContent("QRCM");
		fill(OK, "45.1", "9.2");
		assertContent("geo:45.1,9.2");
	}

	@Test
	public void phone() throws Exception {
		template(3);
		// Single-field templates ask through an alert, and an empty OK asks again.
		assertAskedAgain(text(R.string.text_157));
		assertEquals("QRCM", app.QR_Content);
		answer("+390123", BUTTON_POSITIVE);
		assertContent("tel:+390123");
	}

	@Test
	public void sms() throws Exception {
		template(4);
		fill(OK, "", "hi");
		assertEquals(text(R.string.text_196), toast());
		assertContent("QRCM");
		fill(OK, "123", "hi");
		assertContent("smsto:123:hi");
		// A number with no message gives sms: rather than smsto:.
		template(4);
		fill(OK, "123");
		assertContent("sms:123");
	}

	@Test
	public void text() throws Exception {
		template(5);
		assertAskedAgain(text(R.string.text_157));
		assertEquals("QRCM", app.QR_Content);
		answer("Hello QR", BUTTON_POSITIVE);
		assertContent("Hello QR");
	}

	@Test
	public void url() throws Exception {
		template(6);
		assertAskedAgain(text(R.string.text_157));
		assertEquals("QRCM", app.QR_Content);
		answer("https://example.org/a", BUTTON_POSITIVE);
		assertContent("https://example.org/a");
	}

	@Test
	public void wifi() throws Exception {
		template(7);
		fill(OK, "", "pw");
		assertEquals(text(R.string.text_203), toast());
		assertContent("QRCM");
		fill(OK, "Home", "pw");
		assertContent("WIFI:T:WPA;S:Home;P:pw;;");
		// An empty password switches the type to nopass.
		template(7);
		fill(OK, "Home", "");
		assertContent("WIFI:T:nopass;S:Home;P:;;");
	}

	@Test
	public void closeEntryOnlyClosesTheList() throws Exception {
		click(R.id.contentButton_id);
		Dialog list = dialog();
		pick(8);
		assertFalse(list.isShowing());
		// No other dialog opened after the list closed.
		assertSame(list, dialog());
		assertContent("QRCM");
	}

	@Test
	public void longPressEditsTheContentByHand() throws Exception {
		app.ContentButton.performLongClick();
		AlertDialog edit = alert();
		click(R.id.contentButton_id);
		// The edit alert stays on top, and the list dialog did not open over it.
		assertSame(edit, dialog());
		assertEquals(text(R.string.text_192), shadowOf(edit).getTitle());
		answer(null, BUTTON_NEGATIVE);
		assertContent("QRCM");

		app.ContentButton.performLongClick();
		edit = alert();
		// The field starts out holding the current content.
		assertEquals("QRCM", ((android.widget.EditText) shadowOf(edit).getView()).getText().toString());
		assertAskedAgain(text(R.string.text_157));
		assertEquals("QRCM", app.QR_Content);
		answer("typed by hand", BUTTON_POSITIVE);
		assertContent("typed by hand");
		click(R.id.contentButton_id);
		// After the edit, the button opens the template list again.
		assertTrue(dialog().findViewById(R.id.lv) != null);
	}
}
