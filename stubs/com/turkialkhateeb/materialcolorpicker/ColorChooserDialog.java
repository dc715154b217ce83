// Small replacement for the colour picker library's dialog (not served): a row of colour
// swatches; tapping one hands its view and colour to the listener and closes the dialog.
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ColorChooserDialog extends Dialog {
	private static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF336699, 0xFF9C27B0};
	private ColorListener listener;

	public ColorChooserDialog(Context context) {
		super(context);
		// A grey ground, so that white and black swatches both show.
		LinearLayout swatches = new LinearLayout(context);
		swatches.setBackgroundColor(0xFF9E9E9E);
		swatches.setPadding(4, 4, 4, 4);
		for (final int color : COLORS) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (listener != null)
							listener.OnColorClick(v, color);
						dismiss();
					}
				});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 120, 1);
			params.setMargins(4, 4, 4, 4);
			swatches.addView(swatch, params);
		}
		setContentView(swatches);
	}

	public void setColorListener(ColorListener listener) {
		this.listener = listener;
	}
}
