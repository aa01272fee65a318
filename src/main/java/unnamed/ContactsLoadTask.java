/*
 * Loads the device contacts that have a phone number and builds a FriendInfo for each with a
 * pinyin sort key. It posts the sorted list, together with a letter index, to the owner's handler
 * as message 2. Contacts with a blank sort key are placed after the others, and each group is
 * sorted by ContactComparator. The cancelled flag is checked between steps, and on finish the
 * owner's loadTask reference is cleared.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.Vector;

public class ContactsLoadTask extends CancellableWorker {
	final FriendListManager owner;
	Context context = null;

	public ContactsLoadTask(FriendListManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected void onFinished() {
		// Drops the owner's reference to this task before the base finishing steps.
		owner.loadTask = null;
		super.onFinished();
	}

	@Override
	protected void doWork() {
		// Only contacts with HAS_PHONE_NUMBER equal to 1 are queried; a null cursor ends the work
		// with nothing posted.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				null, ContactsContract.Contacts.HAS_PHONE_NUMBER + " ='1'", null, null);
		if (cursor != null) {
			// If cancelled before reading, the cursor is closed and nothing is posted.
			if (cancelled)
				cursor.close();
			else {
				Vector<FriendInfo> result = new Vector<FriendInfo>();
				Vector<FriendInfo> chineseVector = new Vector<FriendInfo>();
				LetterIndex indexer = new LetterIndex();
				Vector<FriendInfo> englishVector = new Vector<FriendInfo>();
				if (cursor != null) {
					final int frameCount = cursor.getCount();

					for (int i = 0; i < frameCount; i++) {
						if (cancelled)
							break;
						cursor.moveToPosition(i);
						String displayName = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String accountName = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));

						if (displayName == null) {
							displayName = "";
						}
						displayName = displayName.trim();
						// The cursor position is saved as the friend's level so the same row can
						// be found again after sorting, when phone numbers are read.
						int position = cursor.getPosition();
						FriendInfo localFriend = new FriendInfo();
						localFriend.setRelation(3);
						localFriend.setLevel(position);
						localFriend.setDisplayName(displayName);
						localFriend.setAccountName(accountName);
						String letter = PinyinHelper.toPinyin(displayName);
						localFriend.setSortKey(letter);
						// A blank pinyin key sends the contact to the second group, which is
						// placed after those with a key.
						boolean firstLetterNotNull = !AppUtils.isBlank(letter);
						if (firstLetterNotNull)
							chineseVector.add(localFriend);
						else
							englishVector.add(localFriend);
						// Every key goes into the index, blank ones included.
						indexer.add(letter);
					}
				}

				SortedVector chinese = new SortedVector(chineseVector,
						new ContactComparator(owner));
				SortedVector english = new SortedVector(englishVector,
						new ContactComparator(owner));
				int count = chinese.size();
				// Contacts with a key are added first, then the rest; each loop stops early on
				// cancel.
				for (int j = 0; (!cancelled) && j < count; j++) {
					FriendInfo localFriend = (FriendInfo) chinese.get(j);
					result.add(localFriend);
				}
				count = english.size();
				for (int j = 0; (!cancelled) && j < count; j++) {
					FriendInfo localFriend = (FriendInfo) english.get(j);
					result.add(localFriend);
				}
				count = result.size();
				for (int j = 0; (!cancelled) && j < count; j++) {
					FriendInfo localFriend = (FriendInfo) result.get(j);

					// Moves back to the contact's original cursor row through the saved level to
					// read its id.
					cursor.moveToPosition(localFriend.getLevel());
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					
					String phoneNumber = "";
					// Runs one phone query per contact, filtered by CONTACT_ID.
					Cursor phones = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + id, null, null);
					if (phones != null) {
						if (phones.moveToFirst()) {
							// Keeps the first non-blank number; if every number is blank, the last
							// one read is kept.
							do{
								phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							} while (AppUtils.isBlank(phoneNumber) && phones.moveToNext());
						}
						phones.close();
						// The phone number is stored through setFullName, and a null phone cursor
						// leaves it unset.
						localFriend.setFullName(phoneNumber);
					}
				}
				cursor.close();
				chineseVector.clear();
				chinese.clear();
				englishVector.clear();
				english.clear();
				// Posts only when not cancelled, so a run cancelled midway posts nothing even
				// though partial lists were built.
				if (!cancelled) {
					PendingRequest data = new PendingRequest(owner, result, indexer, false);

					Message msg = new Message();
					msg.what = 2;
					msg.obj = data;
					owner.handler.sendMessage(msg);
				}
			}
		}
	}
}
