/*
 * Holds an image button and an avatar view next to the ShareListController passed in; both views
 * start null until the caller assigns them.
 */
package unnamed;

import android.widget.ImageButton;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

class ImageHolder {
    final ShareListController parent;
    ImageButton button;
    HuanHuanBaseImageView avatar;

    ImageHolder(ShareListController controller) {
        parent = controller;
    }

}
