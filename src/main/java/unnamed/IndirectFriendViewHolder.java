/*
 * Caches the six child views of one indirect-friend row so the adapter looks them up once per
 * inflated row; it is stored as that row's tag and filled field by field after construction.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.IndirectFriendActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * 间接好友View的持有者
 */
public class IndirectFriendViewHolder {
    final IndirectFriendActivity activity;

    TextView title;
    TextView name;
    TextView company;
    HuanHuanBaseImageView photo;
    Button inviteButton;
    Button ignoreButton;


    public IndirectFriendViewHolder(IndirectFriendActivity activity) {
        this.activity = activity;
    }
}
