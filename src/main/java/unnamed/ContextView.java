/*
 * Contact subclass whose only addition is a constructor that passes the context up.
 */
package unnamed;

import android.content.Context;

public class ContextView extends Contact {
  public ContextView(Context context) {
    super(context);
  }
}
