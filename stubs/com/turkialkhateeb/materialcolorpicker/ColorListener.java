// Replacement for the colour picker library's listener (not served).
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
	void OnColorClick(View v, int color);
}
