/*
 * Layout params subclass that adds nothing. Each constructor forwards to the matching
 * ViewGroup.LayoutParams constructor, for explicit sizes, XML attributes or copying another params
 * object.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomLayoutParams extends ViewGroup.LayoutParams {
    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }

    public CustomLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
