// Stand-in for the IDE's log link (not served): the app only tells it its context, and here
// nothing listens, so the call does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String ideaPackage) {
	}
}
