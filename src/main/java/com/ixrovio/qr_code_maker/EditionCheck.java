/*
 * Decides whether pro features are unlocked. The simulation flag forces yes; otherwise the answer
 * is whether the package named by the id query parameter of url_pro_edition is installed.
 */
package com.ixrovio.qr_code_maker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class EditionCheck {

	/**
	 * True when simulation is set, or when the pro plugin app is installed: the app that
	 * url_pro_edition leads to, found by the package name in its "id" parameter.
	 */
	public static boolean HavePro(Context context, boolean simulation) {
		if (simulation)
			return true;
		String proPackage = Uri.parse(context.getString(R.string.url_pro_edition)).getQueryParameter("id");
		try {
			// Any returned info counts as installed, and only NameNotFoundException maps to false.
			context.getPackageManager().getPackageInfo(proPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
