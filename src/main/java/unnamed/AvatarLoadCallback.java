/*
 * Runs when an image finishes loading. If the load succeeded, it passes the bitmap to the node
 * along with the profile-editing activity; a failed load is ignored.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;

public class AvatarLoadCallback implements ImageLoadCallback2 {
    final EditMyInfoActivity activity;

    public AvatarLoadCallback(EditMyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(CardRenderer node, boolean failed, Bitmap bitmap) {
        if (!failed) {
            node.setContextImage(activity, bitmap);
        }
    }
}
