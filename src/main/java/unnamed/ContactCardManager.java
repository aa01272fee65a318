/*
 * Picks one contact-provider implementation, once, by GlobalCounter.count and keeps it as a shared
 * instance; subclasses supply the lookups and inserts. getOrCreateCardId asks that instance for
 * the user's card. When none exists, it inserts a raw contact with a custom data row holding the
 * user id and a display name in one batch, then looks it up again. Each card creation also clears
 * the "mycard_preference" preferences.
 */
package unnamed;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public abstract class ContactCardManager {
	/**
	 * Filled lazily by getInstance and reused afterwards.
	 */
	private static ContactCardManager instance = null;
	public abstract Intent createIntent();
	public abstract Intent createIntentForId(long tid);
	public abstract long addCardMember (Context context, Contact contact, long cardId, Account account);
	public abstract long addCardAccount (Context context, Contact contact, Account account);
	public abstract Contact queryRecordByUri (Context context, Uri uri,
			int privacy, int conPrivacy, boolean viewHistory);
	public abstract Contact queryRecordByName (Context context, String name, int privacy, int conPrivacy, boolean viewHistory);
	public abstract String getDisplayName (Context context, String userId);
	public abstract boolean cardExists(ContentResolver resolver, String id);
	public abstract boolean contactExists(Context context, long contactId);
	public abstract long[] findCardIds(Context context, String id);
	public abstract long[] findCardIdsForUser(Context context, String userId);
	
	/**
	 * A count of 0 or 2 picks ContactProviderV1 and 1 picks ContactProviderV2. Any other count
	 * leaves instance null, so null is returned and the next call tries again.
	 */
	public static ContactCardManager getInstance () {
		if (instance == null) {
			switch (GlobalCounter.count) {
			case 0:
			case 2:
				instance = new ContactProviderV1();
				break;
			case 1:
				instance = new ContactProviderV2();
				break;
			}
		}
		return instance;
	}
	
	public long getOrCreateCardId (Context context, String userId, String name) {
		// Both lookups go through getInstance rather than this, so the selected implementation
		// answers whichever instance the method is called on.
		long[] lArr = getInstance().findCardIdsForUser(context, userId);
		
		// -1 in the first slot means no card was found; the array is expected to have at least one
		// element.
		if (lArr[0] == -1) {
			createCard(context, userId, name);

			// A second lookup returns the id of the card just inserted; if the batch failed it can
			// still be -1.
			lArr = getInstance().findCardIdsForUser(context, userId);
		}
		return lArr[0];
	}
	
	private static void createCard (Context context, String userId, String name) {
		ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
		// Disabling aggregation keeps the new raw contact from being merged with existing
		// contacts.
		opList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
				.build());
		// Back reference index 0 takes the raw-contact id produced by the first operation, so the
		// three operations must stay in this order.
		opList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/com.valronia.android")
				.withValue(ContactsContract.Data.DATA14, "1")
				.withValue(ContactsContract.Data.DATA1, userId)
				.build());
		opList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				.build());
		// A failing batch is only printed; the caller learns of it through the second lookup in
		// getOrCreateCardId.
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, opList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs whether or not the batch succeeded, and commit writes synchronously.
		PreferenceUtil.getPrefs(context, "mycard_preference").edit().clear().commit();
	}
}
