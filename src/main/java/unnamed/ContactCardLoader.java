/*
 * Loads a contact from the JSON stored on the activity on a background thread, then builds one
 * list row for each non-blank contact detail in the activity's list layout. doInBackground
 * forwards to loadContactCard, which parses the contact, copies its name and avatar onto the
 * activity and stores the contact there. onPostExecute forwards to onContactLoaded, which draws
 * the card only when a contact came back. Each row comes from createItemView, whose holder sits in
 * the view tag so the row builder can fill title, subtitle and icon. The header row reads name,
 * avatar and id back from the activity, so it depends on loadContactCard having written them.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.SaveContactActivity;

import java.util.Iterator;
import java.util.Vector;

public class ContactCardLoader extends AsyncTask {

	/**
	 * Inflates one save_contact_item row and caches its icon, title and subtitle views in a
	 * ViewHolder2 set as the view's tag; showContactCard reads the holder back with getTag, so
	 * every row it adds must come from here.
	 */
	private View createItemView(LayoutInflater inflater) {
		ViewHolder2 holder = new ViewHolder2(this);
		View itemView = inflater.inflate(R.layout.save_contact_item, null);
		holder.iconView = (ImageView) itemView.findViewById(R.id.ImageView_SaveItem_Logo);
		holder.titleView = (TextView) itemView.findViewById(R.id.TextView_SaveItem_Title);
		holder.subtitleView = (TextView) itemView.findViewById(R.id.TextView_SaveItem_Message);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * Runs on the UI thread and appends rows in a fixed order: the header, then organizations,
	 * phones, emails, addresses, IMs, websites, notes, events and nicknames. The layout is never
	 * cleared first, so each call adds a full new set of rows below any existing ones.
	 */
	private void showContactCard(Contact contact) {
		LinearLayout listLayout = (LinearLayout) this.activity.findViewById(R.id.LinearLayout_SaveContact_List);
		LayoutInflater inflater = this.activity.getLayoutInflater();
		View itemView = this.createItemView(inflater);
		ViewHolder2 holder = (ViewHolder2) itemView.getTag();
		holder.titleView.setText(SaveContactActivity.getContactName(this.activity));
		holder.subtitleView.setText(this.activity.getString(R.string.notsaved));
		// The not-saved subtitle stays visible for any non-zero contact id and is hidden only when
		// the id is 0.
		if (0L == SaveContactActivity.getContactId(this.activity)) {
			holder.subtitleView.setVisibility(View.GONE);
		}

		// The photo drawable is the background and the avatar bitmap set by loadContactCard is
		// drawn over it.
		holder.iconView.setBackgroundResource(R.drawable.photo);
		holder.iconView.setImageBitmap(SaveContactActivity.getAvatar(this.activity));

		listLayout.addView(itemView);
		Vector organizations = contact.getOrganizations();
		Iterator organizationIterator = organizations.iterator();

		while (organizationIterator.hasNext()) {
			ContentBlock organization = (ContentBlock) organizationIterator.next();
			// A blank title turns into "", so the check below skips the row. Each organization
			// gives up to two rows: duty from the title and company from the body plus the url.
			StringBuilder builder = (new StringBuilder()).append(AppUtils.isBlank(organization.title) ? "" : organization.title);
			if (!AppUtils.isBlank(builder.toString())) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(R.string.myinfo_duty);
				holder.subtitleView.setText(builder.toString());
				holder.iconView.setImageResource(R.drawable.organize);
				listLayout.addView(itemView);
			}

			builder = new StringBuilder();
			builder.append(AppUtils.isBlank(organization.body) ? "" : organization.body);
			builder.append(AppUtils.isBlank(organization.url) ? "" : organization.url);
			if (!AppUtils.isBlank(builder.toString())) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(R.string.myinfo_company);
				holder.subtitleView.setText(builder.toString());
				holder.iconView.setImageResource(R.drawable.organize);
				listLayout.addView(itemView);
			}
		}

		Vector phones = contact.getPhones();
		Iterator phoneIterator = phones.iterator();

		// entry is reused by both the phone loop and the email loop.
		AvatarInfo entry;
		while (phoneIterator.hasNext()) {
			entry = (AvatarInfo) phoneIterator.next();
			// Phone and email rows are skipped when avatarUrl is blank; a phone row takes its
			// title from avatarPath instead of a fixed string.
			if (!AppUtils.isBlank(entry.avatarUrl)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(entry.avatarPath);
				holder.subtitleView.setText(entry.avatarUrl);
				holder.iconView.setImageResource(R.drawable.mobile);
				listLayout.addView(itemView);
				// Phone, email, address and website rows each get their own click listener built
				// with this loader; the header, organization, IM, note, event and nickname rows
				// get none.
				itemView.setOnClickListener(new TagTextClickListener(this));
			}
		}

		Vector emails = contact.getEmails();
		Iterator emailIterator = emails.iterator();

		while (emailIterator.hasNext()) {
			entry = (AvatarInfo) emailIterator.next();
			if (!AppUtils.isBlank(entry.avatarUrl)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(R.string.myinfo_email);
				holder.subtitleView.setText(entry.avatarUrl);
				holder.iconView.setImageResource(R.drawable.mail);
				listLayout.addView(itemView);
				itemView.setOnClickListener(new CopyTextClickListener(this));
			}
		}

		Vector addresses = contact.getAddresses();
		Iterator addressIterator = addresses.iterator();

		ContactAddress address;
		while (addressIterator.hasNext()) {
			address = (ContactAddress) addressIterator.next();
			if (!AppUtils.isBlank(address.formatted)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(R.string.myinfo_address);
				holder.subtitleView.setText(address.formatted);
				holder.iconView.setImageResource(R.drawable.address);
				listLayout.addView(itemView);
				itemView.setOnClickListener(new TagClickListener2(this));
			}
		}

		Vector ims = contact.getIms();
		Iterator imIterator = ims.iterator();

		// IM and event entries are added without any blank check, so an entry with null fields
		// still produces a row.
		while (imIterator.hasNext()) {
			AvatarInfo im = (AvatarInfo) imIterator.next();
			itemView = this.createItemView(inflater);
			holder = (ViewHolder2) itemView.getTag();
			holder.titleView.setText(im.avatarPath);
			holder.subtitleView.setText(im.avatarUrl);
			holder.iconView.setImageResource(R.drawable.im);
			listLayout.addView(itemView);
		}

		Vector websites = contact.getWebsites();
		Iterator websiteIterator = websites.iterator();

		AvatarInfo website;
		while (websiteIterator.hasNext()) {
			website = (AvatarInfo) websiteIterator.next();
			if (!AppUtils.isBlank(website.avatarUrl)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(this.activity.getString(R.string.myinfo_website));
				holder.subtitleView.setText(website.avatarUrl);
				holder.iconView.setImageResource(R.drawable.website);
				listLayout.addView(itemView);
				itemView.setOnClickListener(new TagClickListener(this));
			}
		}

		Vector notes = contact.getNotes();
		Iterator noteIterator = notes.iterator();

		while (noteIterator.hasNext()) {
			String note = (String) noteIterator.next();
			if (!AppUtils.isBlank(note)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(this.activity.getString(R.string.note));
				holder.subtitleView.setText(note);
				holder.iconView.setImageResource(R.drawable.memo);
				listLayout.addView(itemView);
			}
		}

		Vector events = contact.getEvents();
		Iterator eventIterator = events.iterator();

		String text;
		while (eventIterator.hasNext()) {
			AvatarInfo event = (AvatarInfo) eventIterator.next();
			itemView = this.createItemView(inflater);
			holder = (ViewHolder2) itemView.getTag();
			holder.titleView.setText(event.avatarPath);
			text = event.avatarUrl;
			// show only the date part
			if (text != null && text.length() > 10) {
				// For example, a 19-character value keeps only characters 0 through 9; a null
				// value or one of 10 characters or fewer is shown as is.
				text = text.substring(0, 10);
			}

			holder.subtitleView.setText(text);
			holder.iconView.setImageResource(R.drawable.event);
			listLayout.addView(itemView);
		}

		Vector nicknames = contact.getNicknames();
		Iterator nicknameIterator = nicknames.iterator();

		while (nicknameIterator.hasNext()) {
			text = (String) nicknameIterator.next();
			if (!AppUtils.isBlank(text)) {
				itemView = this.createItemView(inflater);
				holder = (ViewHolder2) itemView.getTag();
				holder.titleView.setText(this.activity.getString(R.string.nickname));
				holder.subtitleView.setText(text);
				holder.iconView.setBackgroundResource(R.drawable.memo);

				listLayout.addView(itemView);
			}
		}

	}

	/**
	 * Runs on the worker thread and returns null when the global manager or its context is
	 * missing, which leaves the activity untouched and draws nothing. Otherwise the contact is
	 * built from the activity's JSON, its display name and a photo bitmap are copied onto the
	 * activity, and the contact itself is stored there last.
	 */
	protected Contact loadContactCard(Void... params) {
		Contact contact = null;
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null && globalManager.getContext() != null) {
			contact = new Contact(globalManager.getContext());
			contact.fromJson(SaveContactActivity.getContactJson(this.activity));
			if (contact != null) {
				SaveContactActivity.setContactName(this.activity, contact.getDisplayName());
				contact.setWidth(160);
				contact.setHeight(160);
				SaveContactActivity.setAvatar(this.activity, contact.getPhotoBitmap(3));
			}

			// Checked after parsing so a contact with no display name still gets the stranger
			// label in the header row.
			if (AppUtils.isBlank(SaveContactActivity.getContactName(this.activity))) {
				SaveContactActivity.setContactName(this.activity, this.activity.getString(R.string.stranger));
			}

			SaveContactActivity.setContact(this.activity, contact);
		}

		return contact;
	}

	/**
	 * Called on the UI thread from onPostExecute; a null result from loadContactCard leaves the
	 * list without any rows.
	 */
	protected void onContactLoaded(Contact contact) {
		super.onPostExecute(contact);
		if (contact != null) {
			this.showContactCard(contact);
		}

	}

	/**
	 * Activity whose stored JSON, name, avatar, id and list layout this loader reads and writes.
	 */
	final SaveContactActivity activity;

	public ContactCardLoader(SaveContactActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// loadContactCard does not read its parameters.
		return this.loadContactCard((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onContactLoaded((Contact) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
