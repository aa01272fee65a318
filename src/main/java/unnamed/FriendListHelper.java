/*
 * Static helpers for the friend list: they inflate and fill list rows from FriendInfo, load row
 * avatars through the shared BitmapLoader, turn friend-table cursor rows into FriendInfo, filter
 * lists by regular expression, and forward actions to managers from GlobalManager.getInstance().
 * The managers are looked up again on every call, and a missing GlobalManager or manager usually
 * means the step is skipped or null is returned. getFriendView and bindFriendView apply the same
 * rule for the name, phone and company layout.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendListHelper {

    /**
     * escapeRegex wraps every input character as regexPrefix + character + regexSuffix and appends
     * regexAny once at the end.
     */
    private static String regexPrefix = ".*([";

    private static String regexSuffix = "])";

    private static String regexAny = ".*";

    /**
     * Inflates a fresh friends_item row with no parent; callers fill it through getFriendView or
     * bindFriendView.
     */
    public static View createFriendView(Context context) {
        View uiFriendItem = View.inflate(context, R.layout.friends_item, null);
        return uiFriendItem;
    }

    /**
     * Builds the list row for vector[position] and reuses convertView only when it is a ViewGroup;
     * a non-null letterHeader shows the separator with that text, and a null one hides it.
     */
    public static View getFriendView(Context context, int position, View convertView, ViewGroup parent,
            Vector vector, int buddyPhotoKey, String letterHeader) {
        View uiFriendItem;
        FriendInfo friendInfo = (FriendInfo) vector.get(position);
        // A null entry gets a bare View, which is not a ViewGroup, so a later call will not reuse
        // it as a row.
        if (friendInfo == null) {
            uiFriendItem = new View(context);
            return uiFriendItem;
        }
        if (convertView == null || !(convertView instanceof ViewGroup)) {
            uiFriendItem = createFriendView(context);
        } else {
            uiFriendItem = convertView;
        }
        HuanHuanBaseImageView uiPhoto = (HuanHuanBaseImageView) uiFriendItem
                .findViewById(R.id.ImageView_Friends_Item_Photo);
        TextView uiFootStep = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Remind);
        TextView uiNameTop = (TextView) uiFriendItem.findViewById(R.id.TextView_Friends_Item_Name);
        TextView uiNameCenter = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_SingleName);
        TextView uiPhoneTop = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Phone_Top);
        TextView uiPhoneCenter = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Phone_Center);
        TextView uiSeparator = (TextView) uiFriendItem.findViewById(R.id.TextView_Separator);
        TextView uiCompanyInfo = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Company);
        // The tag is cleared here and then set to "ViewFriends_" plus the account name, so a
        // recycled row never keeps the previous friend's tag.
        uiFriendItem.setTag(null);
        if (letterHeader == null) {
            if (uiSeparator.getVisibility() != View.GONE) {
                uiSeparator.setVisibility(View.GONE);
            }
        } else {
            if (uiSeparator.getVisibility() != View.VISIBLE) {
                uiSeparator.setVisibility(View.VISIBLE);
            }
            uiSeparator.setText(letterHeader);
        }
        // The argument order matters: getAvatarUrl goes to itemId and getSignature goes to
        // avatarUrl, because readContact stores the avatar_path column in avatarUrl and the
        // avatar_url column in signature.
        loadAvatar(uiPhoto, friendInfo.getRelation(), buddyPhotoKey, friendInfo.getAccountName(),
                friendInfo.getAvatarUrl(), friendInfo.getSignature(), friendInfo.getAccountName());
        // Every text field starts INVISIBLE so that a recycled row shows only the layout chosen
        // below.
        uiNameTop.setVisibility(View.INVISIBLE);
        uiNameCenter.setVisibility(View.INVISIBLE);
        uiPhoneTop.setVisibility(View.INVISIBLE);
        uiPhoneCenter.setVisibility(View.INVISIBLE);
        uiCompanyInfo.setVisibility(View.INVISIBLE);
        uiFootStep.setVisibility(View.INVISIBLE);
        String name = friendInfo.getShownName(false);
        String jobTitle = friendInfo.getTag();
        uiFriendItem.setTag("ViewFriends_" + friendInfo.getAccountName());
        // This fallback ensures a relation-3 row is never shown without a name.
        if (friendInfo.getRelation() == 3 && AppUtils.isBlank(name)) {
            name = context.getString(R.string.stranger);
        }
        // Without a job title, the name and phone use the centered fields; with one, for example
        // the tag "Engineer", the top name and phone fields and the company field are shown.
        if (AppUtils.isBlank(jobTitle)) {
            uiNameCenter.setText(name);
            uiPhoneCenter.setText(friendInfo.getFullName());
            uiNameCenter.setVisibility(View.VISIBLE);
            uiPhoneCenter.setVisibility(View.VISIBLE);
        } else {
            uiCompanyInfo.setText(jobTitle);
            uiNameTop.setText(name);
            uiPhoneTop.setText(friendInfo.getFullName());
            uiCompanyInfo.setVisibility(View.VISIBLE);
            uiNameTop.setVisibility(View.VISIBLE);
            uiPhoneTop.setVisibility(View.VISIBLE);
        }
        // Friend type 0 shows the unread label; readContact fills the friend type from the is_new
        // column.
        if (friendInfo.getFriendType() == 0) {
            uiFootStep.setText(context.getString(R.string.unread));
            uiFootStep.setVisibility(View.VISIBLE);
        } else {
            uiFootStep.setVisibility(View.INVISIBLE);
        }
        return uiFriendItem;
    }

    /**
     * Returns a TransferRecord of kind 1 for the matched contact: an existing friend with the
     * matched lid reuses its timestamp as the id, and otherwise the contact is inserted and the
     * new row id is used.
     */
    public static TransferRecord pickContact(Activity activityPickContactList,
            MatchRequestMessage matchRequestMsg) {
        TransferRecord transferRecord = null;
        String lid = matchRequestMsg.getMatchedLid();
        GlobalManager globalManager = GlobalManager.getInstance();
        // When GlobalManager is null, the lookup is skipped and the insert path runs; when it
        // exists but has no FriendListManager, null is returned without inserting anything.
        if (globalManager != null) {
            FriendListManager friendListManager = globalManager.getFriendListManager();
            if (friendListManager == null)
                return null;
            FriendInfo friendInfo = friendListManager.findFriendById(lid);
            if (friendInfo != null) {
                transferRecord = new TransferRecord();
                transferRecord.path = matchRequestMsg.getMatchedLid();
                transferRecord.kind = 1;
                transferRecord.name = matchRequestMsg.getMatchedName();
                transferRecord.mime = matchRequestMsg.getMatchedPhone();
                // readContact sets the timestamp from the row's _id column, so this id has the
                // same meaning as the inserted-row id used below.
                transferRecord.id = friendInfo.getTimestamp();
                return transferRecord;
            }
        }
        // A null URI from the insert leaves transferRecord null, and that null is returned.
        Uri recordUri = ContactDbHelper.insertContact(activityPickContactList, matchRequestMsg);
        if (recordUri != null) {
            long id = ContentUris.parseId(recordUri);
            transferRecord = new TransferRecord();
            transferRecord.path = matchRequestMsg.getMatchedLid();
            transferRecord.kind = 1;
            transferRecord.name = matchRequestMsg.getMatchedName();
            transferRecord.mime = matchRequestMsg.getMatchedPhone();
            transferRecord.id = id;
            // After a successful insert, the roster is refreshed through getRosterDefault(false).
            GlobalManager mgr = GlobalManager.getInstance();
            if (mgr != null) {
                UserManager serviceData = mgr.getUserManager();
                if (serviceData != null) {
                    serviceData.getRosterDefault(false);
                }
            }
        }
        return transferRecord;
    }

    /**
     * Turns each character into its own group and backslash-escapes the characters found in the
     * set below; for example, "a." gives .*([a]).*([\.]).* while null and the empty string both
     * return an empty string.
     */
    public static String escapeRegex(String str) {
        if (str == null)
            return "";

        int length = str.length();
        String regexPattern = "";
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // substring(i, i + 1) takes one UTF-16 unit, so a character outside the Basic
                // Multilingual Plane is split into two groups.
                String regexCharacter = str.substring(i, i + 1);
                if ("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd] "
                        .contains(regexCharacter)) {
                    regexPattern = regexPattern + regexPrefix + "\\" + regexCharacter + regexSuffix;
                } else {
                    regexPattern = regexPattern + regexPrefix + regexCharacter + regexSuffix;
                }
            }
            regexPattern = regexPattern + regexAny;
        }
        return regexPattern;
    }

    /**
     * Lowercases filterWord, so it must not be null, and filters with it; the word is used as a
     * regular expression exactly as given and does not pass through escapeRegex.
     */
    public static Vector searchContacts(Vector vectorFriendList,
            String filterWord) {
        return filterContacts(vectorFriendList, filterWord.toLowerCase());
    }

    /**
     * Maps the cursor's current row to a FriendInfo; the cursor must already sit on a
     * friends-table row that has every column read here, and a null cursor returns null.
     */
    public static FriendInfo readContact(Cursor cursor) {
        if (cursor == null)
            return null;
        FriendInfo friendInfo = null;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("display_name"));
        String mBuddyId = cursor.getString(cursor.getColumnIndex("account_name"));
        String PinYin = cursor.getString(cursor.getColumnIndex("Pin_Yin"));
        String phoneNumber = cursor.getString(cursor.getColumnIndex("phone"));

        String avatarPath = cursor.getString(cursor
                .getColumnIndex("avatar_path"));
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String alias = cursor.getString(cursor.getColumnIndex("comment_name"));
        int accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
        String boundValues = cursor.getString(cursor.getColumnIndex("bound_values"));

        String jobTitle = cursor.getString(cursor
                .getColumnIndex("card_info"));
        // UserProfile.parseJobTitle reduces the card_info value to the job title that becomes the
        // FriendInfo tag.
        jobTitle = UserProfile.parseJobTitle(jobTitle);
        int friendType = cursor.getInt(cursor.getColumnIndex("is_new"));
        // Null name and phone values become empty strings so that the trim and the later display
        // calls always get a value.
        if (name == null) {
            name = "";
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        name = name.trim();
        friendInfo = new FriendInfo();
        // Account type 1 takes its account name from account_name, and every other type takes it
        // from bound_values.
        if (accountType == 1) {
            friendInfo.setAccountName(mBuddyId);
        } else {
            friendInfo.setAccountName(boundValues);
        }
        friendInfo.setTimestamp(id);
        friendInfo.setFriendType(friendType);
        // The level records the cursor position, which is the row's index within the query result.
        friendInfo.setLevel(cursor.getPosition());
        friendInfo.setDisplayName(name);
        friendInfo.setAlias(alias);
        friendInfo.setSortKey(PinYin);
        friendInfo.setFullName(phoneNumber);
        friendInfo.setAvatarUrl(avatarPath);
        friendInfo.setSignature(avatarUrl);
        friendInfo.setRelation(accountType);
        friendInfo.setTag(jobTitle);
        return friendInfo;
    }

    /**
     * Stops and clears the shared FriendListManager when one is available.
     */
    public static void clearFriendList() {
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager != null) {
            FriendListManager friendListManager = globalManager.getFriendListManager();
            if (friendListManager != null) {
                friendListManager.stopAndClear();
            }
        }
    }

    /**
     * Only account type 2 has an effect: the friend with that account name is marked read, and
     * other types are ignored.
     */
    public static void onContactChanged(int accountType, String accountName) {
        if (accountType == 2) {
            GlobalManager mgr = GlobalManager.getInstance();
            if (mgr != null) {
                FriendListManager broadcaster = mgr.getFriendListManager();
                if (broadcaster != null) {
                    broadcaster.markFriendRead(accountName);
                }
            }
        }
    }

    /**
     * Loads the avatar for a row only when its photo view has no drawable yet, so an avatar
     * already on screen is not reloaded; null lists, out-of-range positions, null or selected
     * entries and rows without a photo view are all skipped.
     */
    public static void loadPhotoAt(View uiItemFriends, int position, Vector contactList,
            int buddyPhotoKey) {
        if (contactList == null)
            return;
        if (position < 0 || position >= contactList.size())
            return;
        FriendInfo friendInfo = (FriendInfo) contactList.get(position);
        if (friendInfo == null || friendInfo.isSelected())
            return;
        HuanHuanBaseImageView uiPhoto = (HuanHuanBaseImageView) uiItemFriends
                .findViewById(R.id.ImageView_Friends_Item_Photo);
        if (uiPhoto == null)
            return;
        int relation = friendInfo.getRelation();
        Drawable currentPhoto = uiPhoto.getDrawable();
        if (currentPhoto == null) {
            loadAvatar(uiPhoto, relation, buddyPhotoKey, friendInfo.getAccountName(),
                    friendInfo.getAvatarUrl(), friendInfo.getSignature(), friendInfo.getAccountName());
        }
    }

    /**
     * Refills only the name, phone and company text of an existing row, using the same layout rule
     * as getFriendView; the avatar, separator and row tag are left untouched, and the unread label
     * always stays hidden.
     */
    public static void bindFriendView(View uiFriendItem, FriendInfo friendInfo) {
        if (uiFriendItem == null || friendInfo == null)
            return;
        ImageView uiPhoto = (ImageView) uiFriendItem.findViewById(R.id.ImageView_Friends_Item_Photo);
        TextView uiFootStep = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Remind);
        TextView uiNameTop = (TextView) uiFriendItem.findViewById(R.id.TextView_Friends_Item_Name);
        TextView uiNameCenter = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_SingleName);
        TextView uiPhoneTop = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Phone_Top);
        TextView uiPhoneCenter = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Phone_Center);
        TextView uiSeparator = (TextView) uiFriendItem.findViewById(R.id.TextView_Separator);
        TextView uiCompanyInfo = (TextView) uiFriendItem
                .findViewById(R.id.TextView_Friends_Item_Company);
        uiNameTop.setVisibility(View.INVISIBLE);
        uiNameCenter.setVisibility(View.INVISIBLE);
        uiPhoneTop.setVisibility(View.INVISIBLE);
        uiPhoneCenter.setVisibility(View.INVISIBLE);
        uiCompanyInfo.setVisibility(View.INVISIBLE);
        uiFootStep.setVisibility(View.INVISIBLE);
        String name = friendInfo.getShownName(false);
        String jobTitle = friendInfo.getTag();
        if (friendInfo.getRelation() == 3 && AppUtils.isBlank(name)) {
            name = uiFriendItem.getContext()
                    .getString(R.string.stranger);
        }
        if (AppUtils.isBlank(jobTitle)) {
            uiNameCenter.setText(name);
            uiPhoneCenter.setText(friendInfo.getFullName());
            uiNameCenter.setVisibility(View.VISIBLE);
            uiPhoneCenter.setVisibility(View.VISIBLE);
        } else {
            uiCompanyInfo.setText(jobTitle);
            uiNameTop.setText(name);
            uiPhoneTop.setText(friendInfo.getFullName());
            uiCompanyInfo.setVisibility(View.VISIBLE);
            uiNameTop.setVisibility(View.VISIBLE);
            uiPhoneTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the avatar for relation 1 or 3; for any other relation only the view's tag is cleared.
     * buddyPhotoKey 2 uses loadSelfPhoto or getContactBitmap; any other value uses the loading
     * calls. With no bitmap, the view is tagged with the key. With a bitmap, setImageKey
     * records type 1 (relation 1) or type 2 (relation 3) with the key.
     */
    public static void loadAvatar(HuanHuanBaseImageView uiPhoto, int relation, int buddyPhotoKey,
            String accountName, String itemId, String avatarUrl, String lid) {
        // The tag is cleared first so that a key from an earlier bind does not stay on the view.
        if (uiPhoto == null)
            return;
        uiPhoto.setTag(null);
        GlobalManager globalManager = GlobalManager.getInstance();
        BitmapLoader loader = null;
        if (globalManager != null) {
            loader = globalManager.getBitmapLoader();
        }
        // Without a BitmapLoader, the view is left unchanged apart from the cleared tag.
        if (loader != null) {
            // lengthParam is always 1 here and is passed to both relation-1 loading calls.
            int lengthParam = 1;
            if (relation == 1) {
                // A blank avatarUrl clears any bitmap on screen instead of loading one, so a
                // recycled row does not keep a previous avatar.
                if (AppUtils.isBlank(avatarUrl)) {
                    Drawable currentPhoto = uiPhoto.getDrawable();
                    if (currentPhoto != null) {
                        uiPhoto.setImageBitmap(null);
                    }
                } else {
                    Bitmap photoBitmap = null;
                    if (buddyPhotoKey == 2) {
                        photoBitmap = loader.loadSelfPhoto(accountName, lengthParam);
                        uiPhoto.setImageBitmap(photoBitmap);
                    } else {
                        photoBitmap = loader.loadImageAsync(accountName,
                                relation, itemId, avatarUrl, lengthParam);
                        uiPhoto.setImageBitmap(photoBitmap);
                    }
                    if (photoBitmap == null) {
                        uiPhoto.setTag(accountName);
                    } else {
                        uiPhoto.setImageKey(
                                1, accountName);
                    }
                }
            } else if (relation == 3) {
                Bitmap photoBitmap = null;
                if (buddyPhotoKey == 2) {
                    photoBitmap = loader.getContactBitmap(lid);
                    uiPhoto.setImageBitmap(photoBitmap);
                } else {

                    photoBitmap = loader.loadContactBitmap(lid);
                    uiPhoto.setImageBitmap(photoBitmap);
                }
                if (photoBitmap == null) {
                    uiPhoto.setTag(lid);
                } else {
                    uiPhoto.setImageKey(
                            2, lid);
                }
            }
        }
    }

    /**
     * Copies the name, verified phone and company/duty from a profile into the cached FriendInfo
     * with id mBuddyId; null arguments or an unknown friend change nothing.
     */
    public static void updateContact(String mBuddyId, UserProfile profile) {
        if (mBuddyId == null || profile == null)
            return;
        GlobalManager globalManager = GlobalManager.getInstance();
        if (globalManager != null) {
            FriendListManager friendListManager = globalManager.getFriendListManager();
            if (friendListManager != null) {
                FriendInfo friendInfo = friendListManager.findFriendById(mBuddyId);
                if (friendInfo != null) {
                    String name = friendInfo.getDisplayName();
                    // The sort key is recomputed as the pinyin of the shown name only when the
                    // display name changes (compared null-safe), which keeps the sort key in step
                    // with the new name.
                    if (!AppUtils
                            .equalsNullSafe(name, profile.getName())) {
                        friendInfo.setDisplayName(profile.getName());
                        friendInfo.setSortKey(PinyinHelper.toPinyin(friendInfo
                                .getShownName(false)));
                    }
                    // The phone, stored as the full name, and the tag are overwritten on every
                    // call with whatever the profile returns, including null.
                    friendInfo.setFullName(profile
                            .getVerifiedPhoneNumber(0));
                    friendInfo.setTag(profile.getCompanyAndDuty());

                }
            }
        }
    }

    /**
     * Inflates a fresh messagelist_item row with no parent.
     */
    public static View createMessageView(Context context) {
        View uiMessageItem = View.inflate(context, R.layout.messagelist_item, null);
        return uiMessageItem;
    }

    /**
     * Returns null when GlobalManager.getInstance() is null.
     */
    public static RecommendManager getRecommendManager() {
        GlobalManager globalManager = GlobalManager.getInstance();
        return globalManager == null ? null : globalManager.getRecommendManager();
    }

    /**
     * Returns a new Vector: a null or empty source gives an empty one, and an empty key copies
     * every entry. Otherwise an entry is kept when the key, compiled case-insensitive, matches the
     * whole shown name, full name or sort key, checked in that order.
     */
    private static Vector filterContacts(Vector vectorFriendList, String key) {
        Vector contactList = new Vector();
        if (vectorFriendList == null || vectorFriendList.size() <= 0)
            return contactList;
        Matcher matcher = null;
        int length = key.length();
        if (length > 0) {
            // The key must be valid regex syntax, or Pattern.compile throws
            // PatternSyntaxException; matches() needs the whole string to match, so "li" keeps
            // "li" but not "lin", while ".*li.*" keeps both.
            Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
            for (Iterator it = vectorFriendList.iterator(); it.hasNext();) {
                FriendInfo friendInfo = (FriendInfo) it.next();
                String name = friendInfo.getShownName(false);
                // A null name or phone is matched as the empty string, so a key such as ".*" still
                // keeps the entry.
                matcher = (name != null) ? pattern.matcher(name) : pattern.matcher("");
                boolean isMatch = matcher.matches();
                if (isMatch) {
                    contactList.add(friendInfo);
                    // continue stops at the first matching field, so each entry is added at most
                    // once.
                    continue;
                }
                String phoneNumber = friendInfo.getFullName();
                matcher = (phoneNumber == null) ? pattern.matcher("") : pattern.matcher(phoneNumber);
                isMatch = matcher.matches();
                if (isMatch) {
                    contactList.add(friendInfo);
                    continue;
                }
                // A null sort key is skipped because Pattern.matcher needs a non-null input.
                if (friendInfo.getSortKey() == null)
                    continue;
                matcher = pattern.matcher(friendInfo.getSortKey());
                isMatch = matcher.matches();
                if (isMatch) {
                    contactList.add(friendInfo);
                    continue;
                }
            }
        } else {
            for (java.util.Iterator i = vectorFriendList.iterator(); i.hasNext();) {
                FriendInfo friendInfo = (FriendInfo) i.next();
                contactList.add(friendInfo);
            }
        }
        return contactList;
    }

    /**
     * Does nothing when no RecommendManager is available.
     */
    public static void loadRecommendations() {
        RecommendManager manager = getRecommendManager();
        if (manager != null)
            manager.loadRecommendations();
    }

    /**
     * Starts the refresh task (with false) and then the load task on the shared FriendListManager;
     * a null context, GlobalManager or manager does nothing.
     */
    public static void reloadContacts(Context context) {
        if (context != null) {
            GlobalManager globalManager = GlobalManager.getInstance();
            if (globalManager != null) {
                FriendListManager friendListManager = globalManager.getFriendListManager();
                if (friendListManager != null) {
                    friendListManager.startRefreshTask(context, false);
                    friendListManager.startLoadTask(context);
                }
            }
        }
    }

    /**
     * Returns the RecommendManager's items, or null when no manager is available.
     */
    public static Vector getContactList() {
        RecommendManager contactManager = getRecommendManager();
        return contactManager == null ? null : contactManager.getItems();
    }

    // Fills the Pin_Yin column when phone contacts exist but none of them has one yet.
    public static void rebuildPinyinIndex(Context context) {
        // The first query counts type-1 rows, and when there are none, nothing is done.
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();

            Cursor cursor = contentResolver.query(FriendsContract.contentUri, null,
                    "account_type = 1",
                    null, null);
            int countContact = 0;
            if (cursor != null) {
                countContact = cursor.getCount();
                cursor.close();
            }
            if (countContact == 0) {
                return;
            }
            // Counts the type-1 rows whose Pin_Yin is non-empty; any such row means no update
            // runs.
            cursor = contentResolver.query(FriendsContract.contentUri,
                    new String[] {
                            "_id"
                    },
                    "account_type = 1 and length(Pin_Yin) > 0",
                    null, null);
            countContact = 0;
            if (cursor != null) {
                countContact = cursor.getCount();
                cursor.close();
            }
            if (countContact <= 0) {
                // Rebuilds the index for type-1 and type-3 rows, using display_name or, when that
                // is blank, comment_name; rows where both are blank keep their Pin_Yin.
                cursor = contentResolver.query(FriendsContract.contentUri,
                        new String[] {
                                "_id", "display_name", "comment_name"
                        },
                        "account_type = 1 or account_type = 3",
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            long id = cursor.getLong(0);
                            String name = cursor.getString(1);
                            if (AppUtils.isBlank(name)) {
                                name = cursor.getString(2);
                            }
                            if (!AppUtils.isBlank(name)) {
                                String pinYin = PinyinHelper.toPinyin(name);
                                ContentValues values = new ContentValues();
                                values.put("Pin_Yin", pinYin);
                                // Each named row gets its own update, selected by its _id.
                                contentResolver.update(
                                        FriendsContract.contentUri, values, "_id = " + id, null);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
    }
}
