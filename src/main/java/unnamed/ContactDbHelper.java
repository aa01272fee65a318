/*
 * Reads and writes rows of the friends content provider through a ContentResolver, keyed by
 * account name plus account type. saveContact maps a ShareItem's fields onto provider columns. It
 * then either updates the first row that matches name and type or inserts a new row. The wrappers
 * saveContactFields, saveContactWithFlag and insertContact build a ShareItem and call saveContact
 * in update mode. The getters each read one column from the first matching row, using type 1 for
 * friend lookups and type 6 for the self-card lookups. They return null when there is no context,
 * no row, or a read error.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContactDbHelper {

	/**
	 * 保存或更新联系人
	 * @param context
	 * @param selfCard {@link ShareItem}
	 * @param insertNotUpdate true表示插入对象，不保存或更新。
	 * @return 保存或更新的uri
	 */
	public synchronized static Uri saveContact(final Context context,
			final ShareItem selfCard, boolean insertNotUpdate) {
		// Returns null without writing when there is no context or no resolver. A null selfCard
		// throws NullPointerException at the name check below.
		if (context == null) {
			return null;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return null;
		}

		// A row is addressed by name and type, so a blank name or type 0 ends the call with null
		// and nothing is written.
		if (AppUtils.isBlank(selfCard.getName())
				|| selfCard.getType() == 0) {
			return null;
		}

		Cursor c = null;
		// The existing row is looked up only in update mode. In insert mode c stays null and the
		// code goes straight to insert.
		if (!insertNotUpdate) {
			c = resolver.query(FriendsContract.contentUri, new String[] {
					"_id", "avatar_url" },
					"account_name = ? and account_type = ?", new String[] {
							selfCard.getName(), selfCard.getType() + "" }, null);
		}
		// Only non-null fields are put, so an update leaves a column untouched when its ShareItem
		// field is null. The ShareItem fields map to columns as follows: path to display_name,
		// thumbnail to comment_name, mimeType to Pin_Yin, url to phone, md5 to phone_md5, title to
		// email, summary to avatar_url, content to bound_values, createTime to card_info, sender
		// to update_time, receiver to remark_update_time, and extra to remark_info.
		ContentValues cv = new ContentValues();
		if (selfCard.getName() != null) {
			cv.put("account_name", selfCard.getName());
		}
		cv.put("account_type", Integer.valueOf(selfCard.getType()));
		if (selfCard.getPath() != null) {
			cv.put("display_name", selfCard.getPath());
		}
		if (selfCard.getThumbnail() != null) {
			cv.put("comment_name", selfCard.getThumbnail());
		}
		if (selfCard.getMimeType() != null) {
			cv.put("Pin_Yin", selfCard.getMimeType());
		}
		if (selfCard.getUrl() != null) {
			cv.put("phone", selfCard.getUrl());
		}
		if (selfCard.getMd5() != null) {
			cv.put("phone_md5", selfCard.getMd5());
		}
		if (selfCard.getTitle() != null) {
			cv.put("email", selfCard.getTitle());
		}
		if (selfCard.getSummary() != null) {
			cv.put("avatar_url", selfCard.getSummary());
		}
		// is_new is written on every call: index 1 stores 0, and any other index stores 1. The
		// field-only wrappers therefore also overwrite is_new on update, using whatever index
		// their new ShareItem holds.
		if (1 == selfCard.getIndex()) {
			cv.put("is_new", Integer.valueOf(0));
		} else {
			cv.put("is_new", Integer.valueOf(1));
		}
		if (selfCard.getContent() != null) {
			cv.put("bound_values", selfCard.getContent());
		}
		if (selfCard.getCreateTime() != null) {
			cv.put("card_info", selfCard.getCreateTime());
		}
		if (selfCard.getSender() != null) {
			cv.put("update_time", selfCard.getSender());
		}

		if (selfCard.getReceiver() != null) {
			cv.put("remark_update_time", selfCard.getReceiver());
		}

		if (selfCard.getExtra() != null) {
			cv.put("remark_info", selfCard.getExtra());
		}

		Uri uri = null;
		if (!insertNotUpdate) {
			try {
				// Only the first matching row is updated, and its _id (column 0) builds the
				// returned uri. Further rows with the same name and type keep their old values.
				if (c != null && c.moveToFirst()) {
					uri = ContentUris
							.withAppendedId(FriendsContract.contentUri,
									c.getLong(0));
					// A non-blank summary, which becomes avatar_url, clears avatar_path unless
					// index is -1. Example: index 0 with a summary set clears the stored path,
					// while index -1 keeps it.
					if (-1 != selfCard.getIndex()
							&& !AppUtils.isBlank(selfCard.getSummary())) {
						cv.put("avatar_path", "");
					}
					resolver.update(uri, cv, null, null);
					return uri;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		// 未找到已有记录或指定插入时，插入新记录
		uri = resolver.insert(FriendsContract.contentUri, cv);

		return uri;
	}

	/**
	 * 保存好友的指定字段
	 * 
	 * @param context
	 * @param name
	 *            账号名
	 * @param createTime
	 *            名片信息
	 * @param sender
	 *            更新时间
	 * @param extra
	 *            备注信息
	 * @param receiver
	 *            备注更新时间
	 */
	public static void saveContactFields(final Context context, String name, String createTime, String sender, String extra, String receiver) {
		// A null name returns before any write. Null field arguments stay unset, so saveContact
		// keeps the stored values of those columns.
		if (context == null || name == null) {
			return;
		}

		final ShareItem card = new ShareItem();
		card.setName(name);
		// Type 1 matches the friend rows that getUpdateTime, getCardInfo, getRemarkInfo and
		// getRemarkUpdateTime query.
		card.setType(1);

		if (sender != null) {
			card.setSender(sender);
		}
		if (createTime != null) {
			card.setCreateTime(createTime);
		}
		if (extra != null) {
			card.setExtra(extra);
		}
		if (receiver != null) {
			card.setReceiver(receiver);
		}

		// Runs in update mode. If no type-1 row has this name, a new row holding only these fields
		// and is_new is inserted.
		saveContact(context, card, false);
	}


	public static void saveContactWithFlag(final Context context, String name, String createTime, String sender, String viewMachine, boolean recommend) {
		if (context == null || name == null) {
			return;
		}

		final ShareItem card = new ShareItem();
		card.setName(name);
		// recommend selects type 6, the type the self-card getters read; otherwise type 1 is used.
		// Rows of the two types are separate even when they share a name.
		if (recommend) {
			card.setType(6);
		} else {
			card.setType(1);
		}

		if (viewMachine != null) {
			// viewMachine goes through the content field and ends up in the bound_values column.
			card.setContent(viewMachine);
		}
		
		if (sender != null) {
			card.setSender(sender);
		}
		if (createTime != null) {
			card.setCreateTime(createTime);
		}
		saveContact(context, card, false);

	}

	/**
	 * 保存联系人
	 * @param context
	 * @param message
	 */
	public static Uri insertContact(final Context context, MatchRequestMessage message) {

		// Runs in update mode, so an existing type-1 row for the matched id is updated rather than
		// duplicated. A blank matched id makes saveContact return null, and a null message throws
		// NullPointerException.
		final ShareItem card = new ShareItem();
		card.setName(message.getMatchedLid());
		card.setType(1);
		card.setPath(message.getMatchedName());
		card.setUrl(message.getMatchedPhone());

		return saveContact(context, card, false);
	}

	/**
	 * 根据联系人账号，获取更新时间
	 * 
	 * @param context
	 * @param accountName
	 * @return 更新时间
	 */
	public static String getUpdateTime(final Context context, String accountName) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Friend rows only (type 1). With several matches the first row the provider returns wins,
		// and any exception while reading is printed and results in null.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "update_time" },
				"account_type = ? and account_name = ? ", new String[] {
						"1", accountName }, null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 查询所有联系人
	 * @param context
	 * @return Cursor
	 */
	public static Cursor queryAllContacts(final Context context) {
		if (context == null) {
			return null;
		}
		// The caller receives the open cursor, holding every column of every type-1 row, and must
		// close it. The result is null when there is no context.
		final Cursor cursor = context.getContentResolver().query(
				FriendsContract.contentUri,
				null,
				"account_type = 1", null, null);
		return cursor;
	}

	/**
	 * 将is_new为0的联系人全部置为1
	 * 
	 * @param context
	 */
	public static void clearNewFlags(final Context context) {
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				ContentValues cv = new ContentValues();
				// This one bulk update covers rows of every account type, not only friends.
				cv.put("is_new", 1);
				resolver.update(FriendsContract.contentUri, cv,
						"is_new = 0", null);
			}
		}
	}

	/**
	 * 根据联系人账号，获取名片信息
	 * 
	 * @param context
	 * @param accountName
	 * @return 名片信息
	 */
	public static String getCardInfo(final Context context, String accountName) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Same single-column lookup as getUpdateTime, but reading card_info.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "card_info" },
				"account_type = ? and account_name = ? ", new String[] {
						"1", accountName }, null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 获取自己的名片信息
	 * 
	 * @param context
	 * @return 名片信息
	 */
	public static String getSelfCardInfo(final Context context) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Matches type-6 rows regardless of account name, so if there are several, the first one
		// returned is used.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "card_info" },
				"account_type = ?", new String[] { "6" },
				null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 根据联系人账号，获取备注信息
	 * 
	 * @param context
	 * @param accountName
	 * @return 备注信息
	 */
	public static String getRemarkInfo(final Context context, String accountName) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Same type-1 lookup as getUpdateTime, but reading remark_info.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "remark_info" },
				"account_type = ? and account_name = ? ", new String[] {
						"1", accountName }, null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 获取自己名片的更新时间
	 * 
	 * @param context
	 * @return 更新时间
	 */
	public static String getSelfUpdateTime(final Context context) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Same type-6 lookup as getSelfCardInfo, but reading update_time.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "update_time" },
				"account_type = ?", new String[] { "6" },
				null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 根据联系人账号，获取备注更新时间
	 * 
	 * @param context
	 * @param accountName
	 * @return 备注更新时间
	 */
	public static String getRemarkUpdateTime(final Context context, String accountName) {
		if (context == null) {
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		// Same type-1 lookup as getUpdateTime, but reading remark_update_time.
		Cursor c = resolver.query(FriendsContract.contentUri,
				new String[] { "remark_update_time" },
				"account_type = ? and account_name = ? ", new String[] {
						"1", accountName }, null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 更新联系人字段值。
	 * @param context
	 * @param accountName
	 * @param accountType
	 * @param cv
	 */
	public static void updateContactValues(final Context context,
			final String accountName, int accountType, ContentValues cv) {
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				// Writes cv as given to every row with this name and type. Unlike saveContact it
				// never inserts, so when no row exists nothing changes.
				resolver.update(
						FriendsContract.contentUri,
						cv,
						"account_name = ? and account_type = ?",
						new String[] { accountName, accountType + "" });
			}
		}
	}

	/**
	 * 更新指定联系人头像的路径。
	 * 
	 * @param context
	 * @param accountName
	 * @param accountType
	 * @param avatarPath
	 */
	public static void updateAvatarPath(final Context context, final String accountName, int accountType,
			final String avatarPath) {
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				ContentValues cv = new ContentValues();
				// Only avatar_path is written, and it is written to every row matching this name
				// and type.
				cv.put("avatar_path", avatarPath);
				resolver.update(
						FriendsContract.contentUri,
						cv,
						"account_name = ? and account_type = ?",
						new String[] { accountName, accountType + "" });
			}
		}
	}
}
