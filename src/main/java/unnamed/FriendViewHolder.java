/*
 * Plain holder for one ConferenceAdapter2 list row; its view fields start null and have no
 * setters, and owner is fixed at construction.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

class FriendViewHolder
{
  ImageView arrow;
  HuanHuanBaseImageView avatar;
  TextView content;
  TextView count;
  TextView extra;
  ImageView icon;
  TextView subtitle;
  TextView time;
  TextView title;
  ImageView statusIcon;
  ImageView badge;
  final ConferenceAdapter2 owner;

  FriendViewHolder(ConferenceAdapter2 adapter)
  {
    this.owner = adapter;
  }
}
