package unnamed;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The contacts back end on the system contacts provider (ContactsContract). Cards are read from
 * and written to the provider's data rows; ids handed out are contact ids, with the raw contact id
 * as second slot where two are returned.
 */
public class ContactProviderV1 extends ContactCardManager {

	/** MIME type of the data row that marks the user's own card (see createCard). */
	static final String CARD_MIMETYPE = "vnd.android.cursor.item/com.valronia.android";

	/**
	 * Picks a contact from the system contacts; the result is a contact uri.
	 */
	@Override
	public Intent createIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * Shows the contact with the given contact id.
	 */
	@Override
	public Intent createIntentForId(long tid) {
		return new Intent(Intent.ACTION_VIEW,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, tid));
	}

	/**
	 * Overrides the raw contact cardId with the card: its data rows are replaced by the card's.
	 * Returns cardId, or -1 when the batch fails.
	 */
	@Override
	public long addCardMember(Context context, Contact contact, long cardId, Account account) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(cardId) })
				.build());
		addDataOperations(ops, contact, cardId, -1);
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return cardId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Saves the card as a new contact, in the given account or, for null, on the phone. Returns
	 * the new contact id, or -1 when the batch fails.
	 */
	@Override
	public long addCardAccount(Context context, Contact contact, Account account) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type)
				.withValue(RawContacts.ACCOUNT_NAME, account == null ? null : account.name)
				.build());
		addDataOperations(ops, contact, -1, 0);
		try {
			ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			long rawId = ContentUris.parseId(results[0].uri);
			return queryLong(context.getContentResolver(), RawContacts.CONTENT_URI, RawContacts.CONTACT_ID,
					RawContacts._ID + "=?", new String[] { String.valueOf(rawId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads the contact behind a contact uri (as returned by createIntent). width and height are
	 * the photo size kept on the contact.
	 */
	@Override
	public Contact queryRecordByUri(Context context, Uri uri, int width, int height, boolean viewHistory) {
		return readContact(context, ContentUris.parseId(uri), width, height);
	}

	/**
	 * Reads the contact whose contact id is given as text (as getOrCreateCardId returns it).
	 */
	@Override
	public Contact queryRecordByName(Context context, String name, int width, int height, boolean viewHistory) {
		long contactId = -1;
		try {
			contactId = Long.parseLong(name);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return readContact(context, contactId, width, height);
	}

	/**
	 * The display name of the local contact holding this phone number, or null.
	 */
	@Override
	public String getDisplayName(Context context, String userId) {
		if (AppUtils.isBlank(userId)) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(userId));
		String name = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * Whether a local contact holds this phone number.
	 */
	@Override
	public boolean cardExists(ContentResolver resolver, String id) {
		boolean exists = false;
		Cursor cursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI,
				new String[] { CommonDataKinds.Phone.CONTACT_ID },
				CommonDataKinds.Phone.NUMBER + "=?", new String[] { id }, null);
		if (cursor != null) {
			exists = cursor.getCount() > 0;
			cursor.close();
		}
		return exists;
	}

	/**
	 * The only caller (AppUtils.openContactById) opens the contact when this returns true, so it
	 * reports whether the contact with this contact id is still there; nothing is deleted.
	 */
	@Override
	public boolean contactExists(Context context, long contactId) {
		return -1 != queryLong(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
				ContactsContract.Contacts._ID, ContactsContract.Contacts._ID + "=?",
				new String[] { String.valueOf(contactId) });
	}

	/**
	 * {contact id, raw contact id} of the first local contact holding this phone number, or
	 * {-1, -1}.
	 */
	@Override
	public long[] findCardIds(Context context, String id) {
		return queryIds(context, CommonDataKinds.Phone.NUMBER + "=?", new String[] { id });
	}

	/**
	 * {contact id, raw contact id} of the card of this user (its data row of CARD_MIMETYPE holds
	 * the user id), or {-1, -1}.
	 */
	@Override
	public long[] findCardIdsForUser(Context context, String userId) {
		return queryIds(context, Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?",
				new String[] { CARD_MIMETYPE, userId });
	}

	private long[] queryIds(Context context, String selection, String[] args) {
		long[] ids = new long[] { -1, -1 };
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.RAW_CONTACT_ID }, selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ids[0] = cursor.getLong(0);
				ids[1] = cursor.getLong(1);
			}
			cursor.close();
		}
		return ids;
	}

	private static long queryLong(ContentResolver resolver, Uri uri, String column, String selection, String[] args) {
		long value = -1;
		Cursor cursor = resolver.query(uri, new String[] { column }, selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getLong(0);
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Builds a Contact from the data rows of one contact.
	 */
	private Contact readContact(Context context, long contactId, int width, int height) {
		Contact contact = new Contact(context);
		contact.setWidth(width);
		contact.setHeight(height);
		Resources res = context.getResources();
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, null,
				Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
		if (cursor == null) {
			return contact;
		}
		while (cursor.moveToNext()) {
			String mime = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
			String data1 = cursor.getString(cursor.getColumnIndex(Data.DATA1));
			int type = cursor.getInt(cursor.getColumnIndex(Data.DATA2));
			String label = cursor.getString(cursor.getColumnIndex(Data.DATA3));
			if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
				PersonName name = new PersonName();
				name.givenName = column(cursor, CommonDataKinds.StructuredName.GIVEN_NAME);
				name.familyName = column(cursor, CommonDataKinds.StructuredName.FAMILY_NAME);
				name.prefix = column(cursor, CommonDataKinds.StructuredName.PREFIX);
				name.middleName = column(cursor, CommonDataKinds.StructuredName.MIDDLE_NAME);
				name.suffix = column(cursor, CommonDataKinds.StructuredName.SUFFIX);
				name.phoneticGivenName = column(cursor, CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);
				name.phoneticMiddleName = column(cursor, CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME);
				name.phoneticFamilyName = column(cursor, CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
				contact.addName(name);
				if (!AppUtils.isBlank(data1)) {
					contact.setDisplayName(data1);
				}
			} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
				AvatarInfo phone = new AvatarInfo();
				phone.avatarUrl = data1;
				phone.width = type;
				phone.avatarPath = CommonDataKinds.Phone.getTypeLabel(res, type, label).toString();
				contact.addPhone(phone);
			} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
				AvatarInfo email = new AvatarInfo();
				email.avatarUrl = data1;
				email.width = type;
				email.avatarPath = CommonDataKinds.Email.getTypeLabel(res, type, label).toString();
				contact.addEmail(email);
			} else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mime)) {
				AvatarInfo im = new AvatarInfo();
				im.avatarUrl = data1;
				im.width = type;
				String protocol = column(cursor, CommonDataKinds.Im.PROTOCOL);
				im.height = AppUtils.isBlank(protocol) ? CommonDataKinds.Im.PROTOCOL_CUSTOM : Integer.parseInt(protocol);
				if (im.height == CommonDataKinds.Im.PROTOCOL_CUSTOM) {
					im.avatarPath = column(cursor, CommonDataKinds.Im.CUSTOM_PROTOCOL);
				} else {
					im.avatarPath = CommonDataKinds.Im.getProtocolLabel(res, im.height, null).toString();
				}
				if (im.avatarPath == null) {
					im.avatarPath = CommonDataKinds.Im.getTypeLabel(res, type, label).toString();
				}
				contact.addIm(im);
			} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
				ContactAddress address = new ContactAddress();
				address.formatted = data1;
				address.type = type;
				address.label = CommonDataKinds.StructuredPostal.getTypeLabel(res, type, label).toString();
				address.street = column(cursor, CommonDataKinds.StructuredPostal.STREET);
				address.pobox = column(cursor, CommonDataKinds.StructuredPostal.POBOX);
				address.neighborhood = column(cursor, CommonDataKinds.StructuredPostal.NEIGHBORHOOD);
				address.city = column(cursor, CommonDataKinds.StructuredPostal.CITY);
				address.region = column(cursor, CommonDataKinds.StructuredPostal.REGION);
				address.postcode = column(cursor, CommonDataKinds.StructuredPostal.POSTCODE);
				address.country = column(cursor, CommonDataKinds.StructuredPostal.COUNTRY);
				contact.addAddress(address);
			} else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
				// ContentBlock holds company in body, position in title and department in url,
				// as Contact reads and writes them.
				ContentBlock organization = new ContentBlock();
				organization.body = data1;
				organization.kind = type;
				organization.title = column(cursor, CommonDataKinds.Organization.TITLE);
				organization.url = column(cursor, CommonDataKinds.Organization.DEPARTMENT);
				contact.addOrganization(organization);
			} else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mime)) {
				if (!AppUtils.isBlank(data1)) {
					contact.addNote(data1);
				}
			} else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
				if (!AppUtils.isBlank(data1)) {
					contact.addNickname(data1);
				}
			} else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mime)) {
				AvatarInfo website = new AvatarInfo();
				website.avatarUrl = data1;
				website.width = type;
				contact.addWebsite(website);
			} else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mime)) {
				AvatarInfo event = new AvatarInfo();
				event.avatarUrl = data1;
				event.width = type;
				event.avatarPath = (label != null || type == CommonDataKinds.Event.TYPE_CUSTOM) ? label
						: res.getString(CommonDataKinds.Event.getTypeResource(type));
				if (event.avatarPath != null) {
					contact.addEvent(event);
				}
			} else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mime)) {
				byte[] photo = cursor.getBlob(cursor.getColumnIndex(CommonDataKinds.Photo.PHOTO));
				if (photo != null && photo.length > 0) {
					contact.setPhotoData(photo);
				}
			}
		}
		cursor.close();
		return contact;
	}

	private static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		return index < 0 ? null : cursor.getString(index);
	}

	/**
	 * Adds one insert per part of the card, into the raw contact rawId, or, when rawId is -1,
	 * into the raw contact inserted by operation backReference.
	 */
	private static void addDataOperations(ArrayList<ContentProviderOperation> ops, Contact contact, long rawId,
			int backReference) {
		boolean named = false;
		for (Iterator iter = contact.getNames().iterator(); iter.hasNext();) {
			PersonName name = (PersonName) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name.givenName)
					.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name.familyName)
					.withValue(CommonDataKinds.StructuredName.PREFIX, name.prefix)
					.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, name.middleName)
					.withValue(CommonDataKinds.StructuredName.SUFFIX, name.suffix)
					.withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, name.phoneticGivenName)
					.withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, name.phoneticMiddleName)
					.withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, name.phoneticFamilyName)
					.build());
			named = true;
		}
		if (!named && !AppUtils.isBlank(contact.getDisplayName())) {
			ops.add(insert(rawId, backReference, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getDisplayName())
					.build());
		}
		for (Iterator iter = contact.getPhones().iterator(); iter.hasNext();) {
			AvatarInfo phone = (AvatarInfo) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Phone.NUMBER, phone.avatarUrl)
					.withValue(CommonDataKinds.Phone.TYPE, phone.width)
					.withValue(CommonDataKinds.Phone.LABEL, phone.avatarPath)
					.build());
		}
		for (Iterator iter = contact.getEmails().iterator(); iter.hasNext();) {
			AvatarInfo email = (AvatarInfo) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Email.DATA, email.avatarUrl)
					.withValue(CommonDataKinds.Email.TYPE, email.width)
					.withValue(CommonDataKinds.Email.LABEL, email.avatarPath)
					.build());
		}
		for (Iterator iter = contact.getIms().iterator(); iter.hasNext();) {
			AvatarInfo im = (AvatarInfo) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Im.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Im.DATA, im.avatarUrl)
					.withValue(CommonDataKinds.Im.TYPE, im.width)
					.withValue(CommonDataKinds.Im.PROTOCOL, im.height)
					.withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL,
							im.height == CommonDataKinds.Im.PROTOCOL_CUSTOM ? im.avatarPath : null)
					.build());
		}
		for (Iterator iter = contact.getAddresses().iterator(); iter.hasNext();) {
			ContactAddress address = (ContactAddress) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredPostal.TYPE, address.type)
					.withValue(CommonDataKinds.StructuredPostal.LABEL, address.label)
					.withValue(CommonDataKinds.StructuredPostal.STREET, address.street)
					.withValue(CommonDataKinds.StructuredPostal.POBOX, address.pobox)
					.withValue(CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.neighborhood)
					.withValue(CommonDataKinds.StructuredPostal.CITY, address.city)
					.withValue(CommonDataKinds.StructuredPostal.REGION, address.region)
					.withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.postcode)
					.withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.country)
					.build());
		}
		for (Iterator iter = contact.getOrganizations().iterator(); iter.hasNext();) {
			ContentBlock organization = (ContentBlock) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Organization.COMPANY, organization.body)
					.withValue(CommonDataKinds.Organization.TYPE, organization.kind)
					.withValue(CommonDataKinds.Organization.TITLE, organization.title)
					.withValue(CommonDataKinds.Organization.DEPARTMENT, organization.url)
					.build());
		}
		for (Iterator iter = contact.getNotes().iterator(); iter.hasNext();) {
			ops.add(insert(rawId, backReference, CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Note.NOTE, (String) iter.next())
					.build());
		}
		for (Iterator iter = contact.getNicknames().iterator(); iter.hasNext();) {
			ops.add(insert(rawId, backReference, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Nickname.NAME, (String) iter.next())
					.build());
		}
		for (Iterator iter = contact.getWebsites().iterator(); iter.hasNext();) {
			AvatarInfo website = (AvatarInfo) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Website.URL, website.avatarUrl)
					.withValue(CommonDataKinds.Website.TYPE, website.width)
					.build());
		}
		for (Iterator iter = contact.getEvents().iterator(); iter.hasNext();) {
			AvatarInfo event = (AvatarInfo) iter.next();
			ops.add(insert(rawId, backReference, CommonDataKinds.Event.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Event.START_DATE, event.avatarUrl)
					.withValue(CommonDataKinds.Event.TYPE, event.width)
					.withValue(CommonDataKinds.Event.LABEL, event.avatarPath)
					.build());
		}
		byte[] photo = contact.getPhotoData();
		if (photo != null && photo.length > 0) {
			ops.add(insert(rawId, backReference, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.Photo.PHOTO, photo)
					.build());
		}
	}

	private static ContentProviderOperation.Builder insert(long rawId, int backReference, String mimeType) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		if (rawId == -1) {
			builder.withValueBackReference(Data.RAW_CONTACT_ID, backReference);
		} else {
			builder.withValue(Data.RAW_CONTACT_ID, rawId);
		}
		return builder.withValue(Data.MIMETYPE, mimeType);
	}
}
