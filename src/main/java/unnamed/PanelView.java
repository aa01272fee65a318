/*
 * Contract for a component that exposes an Android View and can be shown or hidden.
 */
package unnamed;

import android.view.View;

public interface PanelView {


	public View getView();

	public void show();

	public void hide();
}
