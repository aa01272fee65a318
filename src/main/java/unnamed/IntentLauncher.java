package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Lets callers hand off the starting of an intent instead of starting it themselves.
 */
public interface IntentLauncher {
	/**
	 * Request the launch of an intent
	 *
	 * @param context
	 *            The context to use when sending the intent
	 * @param intent
	 *            Indicates the intent to be launched
	 */
	void launch(Context context, Intent intent);
}
