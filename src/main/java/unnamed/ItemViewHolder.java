/*
 * Caches the views of one invite-message list row so the owning InviteMessageAdapter can rebind it
 * without looking the views up again; every view field starts null.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

/**
 * 列表项的view缓存。
 */
class ItemViewHolder {
	final InviteMessageAdapter owner;
	
	ItemViewHolder(InviteMessageAdapter adapter) {
		owner = adapter;
	}
	
	ImageView logoImage = null;
	ImageView actionImage = null;
	ImageView extraImage = null;
	HuanHuanBaseImageView avatar = null;
	Button primaryButton = null;
	Button secondaryButton = null;
	TextView nameText = null, companyText = null,
		dutyText = null, updatedText = null,
		levelText = null,
		statusText = null, extraText = null;
}
