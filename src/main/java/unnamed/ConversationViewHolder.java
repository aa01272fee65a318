/*
 * Holds one comment row's widgets in public fields: the layouts, the avatar, the text views, a
 * progress bar, an arrow and five photo slots. The constructor records only the owning
 * ConferenceCommentAdapter, so every widget field starts out null.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.CustomImageView;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConversationViewHolder {
    public LinearLayout layout;
    public RelativeLayout contentLayout;
    public RelativeLayout badgeLayout;
    public HuanHuanBaseImageView avatarView;
    public TextView nameView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView infoView;
    public ProgressBar progressBar;
    public TextView remindView;
    public ImageView arrowView;
    public TextView timeView;
    /**
     * Five photo views in fixed numbered slots rather than a list.
     */
    public CustomImageView photoView1;
    public CustomImageView photoView2;
    public CustomImageView photoView3;
    public CustomImageView photoView4;
    public CustomImageView photoView5;

    /**Owner class**/
    final ConferenceCommentAdapter owner;
    
    public ConversationViewHolder(ConferenceCommentAdapter theOne) {
        this.owner = theOne;
    }
}
