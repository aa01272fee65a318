/*
 * Keeps the avatar, name, remark, time and action button views of one share-list row together with
 * its controller.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

class ViewHolder4 {
  
  final ShareListController owner;
  HuanHuanBaseImageView avatarView;
  TextView nameView;
  TextView remarkView;
  TextView timeView;
  ImageButton actionButton;
  
  ViewHolder4(ShareListController controller) {
    owner = controller;
  }
}
