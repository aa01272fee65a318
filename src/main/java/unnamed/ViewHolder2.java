/*
 * Caches one list row's icon, title and subtitle views, plus the ContactCardLoader that created
 * the holder.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

  class ViewHolder2{
    final ContactCardLoader adapter;
    ViewHolder2(ContactCardLoader adapter){
      this.adapter = adapter;
    }
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
  }
