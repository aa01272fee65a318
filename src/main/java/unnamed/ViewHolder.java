/*
 * Holds a list row's title, subtitle and container views together with a reference to its
 * TimeSlotAdapter.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
        final TimeSlotAdapter owner;

        public ViewHolder(TimeSlotAdapter owner) {
            this.owner = owner;
        }

        TextView titleView;
        TextView subtitleView;
        RelativeLayout container;
    }
