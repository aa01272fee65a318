/*
 * Callback for text set on a view, passing the sender and the text.
 */
package unnamed;

import android.view.View;

public interface TextSetListener {

	void onSetText(View sender, CharSequence text);
}
