/*
 * Shows a friends screen that switches between a friend list, an address-book list and a search
 * list, with a FriendsListController refreshing whichever is active. onCreate reads the mode,
 * selection settings and title from the Intent, registers image and recommendation listeners,
 * builds the views, then shows the starting tab and loads local data; onDestroy removes those
 * listeners and pending handler messages. Separate listener and handler classes call back through
 * static accessors that read or change private fields such as mode, previousMode and mapCache.
 * Choosing a contact checks for an 11-character number, looks it up in or saves it to the friends
 * provider, queues a TransferRecord with GlobalManager, and then either returns the data to the
 * caller or opens DetailsActivity.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.AlphabetScrollBar;

import java.util.HashMap;
import java.util.Vector;

import unnamed.AppUtils;
import unnamed.BitmapLoader;
import unnamed.ContactDbHelper;
import unnamed.FriendListHelper;
import unnamed.FriendListManager;
import unnamed.FriendsClickListener;
import unnamed.FriendsContract;
import unnamed.FriendsDialogListener;
import unnamed.FriendsHandler;
import unnamed.FriendsImageListener;
import unnamed.FriendsListController;
import unnamed.FriendsListListener;
import unnamed.FriendsNameDialogListener;
import unnamed.FriendsSelectListener;
import unnamed.FriendsTextWatcher;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback;
import unnamed.InviteCallback;
import unnamed.LetterIndex;
import unnamed.MapFactory;
import unnamed.PinyinHelper;
import unnamed.RecommendManager;
import unnamed.ShareItem;
import unnamed.StringCallback;
import unnamed.TransferRecord;

/**
 * Friends screen with the Valronia friend tab (mode 1), the address book tab (mode 2) and the search
 * list (mode 3). Modes 10 and 20 are selection variants of 1 and 2. The static accessors let the
 * separate listener classes reach private state.
 */
public class FriendsActivity extends BaseActivity {

	/**
	 * Assigned in initViews; code that reads them before onCreate has called initViews sees null.
	 */
	private ListView valroniaList = null, addressBookList = null, searchList = null;

	/**
	 * Read from the share_type extra in onCreate; switchTab passes this field, not its own
	 * argument, to the controller's refreshList.
	 */
	private int mode = 1;
	/**
	 * Holds the mode that was active when search opened so closing search can restore it; stays -1
	 * until search is first opened.
	 */
	private int previousMode = -1;
	/**
	 * Suppresses the tab slide animations on the first switchTab call, which clears it.
	 */
	private boolean firstLaunch = true;

	/**
	 * Created in onCreate before initViews, which calls isReturnResult and setHeaderViews on it.
	 */
	private FriendsListController friendsController = null;

	/**
	 * Shared loader taken from GlobalManager; onDestroy unregisters the listener and then clears
	 * this reference.
	 */
	private BitmapLoader bitmapLoader;

	// map cache
	private HashMap mapCache = MapFactory.newHashMap();

	// selection
	private int selectType = 1;
	protected AlphabetScrollBar alphabetBar;

	// title
	private int titleResId = 0;

	// recommend friends
	private EditText searchInput;
	/**
	 * Only fetched when the activity is not returning a result, so it stays null in return-result
	 * mode.
	 */
	private RecommendManager recommendManager = null;

	// ========================================
	//
	// properties
	//
	// ========================================

	/**
	 * 好友列表的显示模式
	 */
	public static int setMode(FriendsActivity activity, int mode) {
		// Returns the value it stores, so a caller can assign and test the mode in one expression.
		activity.mode = mode;
		return mode;
	}

	// search EditText
	public static EditText getSearchInput(FriendsActivity activity) {
		return activity.searchInput;
	}

	// accessors used by the listener classes
	public static void switchTab(FriendsActivity activity, int which, boolean animationEnable) {
		activity.switchTab(which, animationEnable);
	}

	public static void setSearchActive(FriendsActivity activity, boolean isActive) {
		activity.setSearchActive(isActive);
	}

	public static int getMode(FriendsActivity activity) {
		return activity.mode;
	}

	public static void updateTabButtons(FriendsActivity activity) {
		activity.updateTabButtons();
	}

	public static void showSendToDialog(FriendsActivity activity) {
		activity.showSendToDialog();
	}

	public static int getSelectType(FriendsActivity activity) {
		return activity.selectType;
	}

	public static Handler getHandler(FriendsActivity activity) {
		return activity.handler;
	}

	public static String readSearchText(FriendsActivity activity) {
		return activity.readSearchText();
	}

	public static HashMap getMapCache(FriendsActivity activity) {
		return activity.mapCache;
	}

	public static String readSearchTrimmed(FriendsActivity activity) {
		return activity.readSearchTrimmed();
	}

	public static int getPreviousMode(FriendsActivity activity) {
		return activity.previousMode;
	}

	public static BitmapLoader getBitmapLoader(FriendsActivity activity) {
		return activity.bitmapLoader;
	}

	public static ListView getValroniaList(FriendsActivity activity) {
		return activity.valroniaList;
	}

	public static ListView getSearchList(FriendsActivity activity) {
		return activity.searchList;
	}

	public static ListView getAddressBookList(FriendsActivity activity) {
		return activity.addressBookList;
	}

	public static FriendListManager getFriendListManager(FriendsActivity activity) {
		GlobalManager manager = GlobalManager.getInstance();
		// Yields null instead of throwing when no GlobalManager instance exists.
		return manager == null ? null : manager.getFriendListManager();
	}

	/**
	 * 切换显示点评键组件列表页的显示 1 -- 炼铺好友列表 2 -- 本地通讯录 3 -- 搜索列表
	 */
	private void switchTab(int which, boolean animationEnable) {
		// Captured before the reset below hides the search list; leaving search therefore skips
		// the slide animations.
		boolean isSearching = (searchList.getVisibility() == View.VISIBLE);

		// parent layout
		View layoutValronia = findViewById(R.id.RelativeLayout_Friends_ValroNia);
		View layoutAddressBook = findViewById(R.id.RelativeLayout_Friends_AddressBook);

		// reset visibility
		layoutValronia.setVisibility(View.INVISIBLE);
		// Every container is hidden first, so exactly one becomes visible for which 1 to 3 and
		// none for any other value.
		layoutAddressBook.setVisibility(View.INVISIBLE);
		searchList.setVisibility(View.INVISIBLE);

		if (which == 1) {
			layoutValronia.setVisibility(View.VISIBLE);

			if (!isSearching && !firstLaunch) {
				// Both layouts are animated at once, each for 500 ms with accelerate-decelerate
				// timing; the mirror pair is used for tab 2.
				Animation ani = AnimationUtils.loadAnimation(this, R.anim.translate_x_from_1to0);
				ani.setDuration(500);
				ani.setInterpolator(AnimationUtils.loadInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator));
				layoutValronia.startAnimation(ani);
				ani = AnimationUtils.loadAnimation(this, R.anim.translate_x_from0to1);
				ani.setDuration(500);
				ani.setInterpolator(AnimationUtils.loadInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator));
				layoutAddressBook.startAnimation(ani);
			}
		} else if (which == 2) {
			// clear new friends
			clearNewFriendFlags();
			// Opening the address book tab first clears the stored new-friend flags if the friend
			// list manager marks them dirty.
			layoutAddressBook.setVisibility(View.VISIBLE);

			if (!isSearching && !firstLaunch) {
				Animation ani = AnimationUtils.loadAnimation(this, R.anim.translate_x_from0to_1);
				ani.setDuration(500);
				ani.setInterpolator(AnimationUtils.loadInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator));
				layoutValronia.startAnimation(ani);
				ani = AnimationUtils.loadAnimation(this, R.anim.translate_x_from1to0);
				ani.setDuration(500);
				ani.setInterpolator(AnimationUtils.loadInterpolator(this,
						android.R.anim.accelerate_decelerate_interpolator));
				layoutAddressBook.startAnimation(ani);
			}
		} else if (which == 3) {
			searchList.setVisibility(View.VISIBLE);
		}

		// Cleared after the first call whatever the tab; refreshList then receives the field mode,
		// so callers assign mode before calling.
		firstLaunch = false;

		// refresh list contents
		friendsController.refreshList(mode, animationEnable);
	}

	/**
	 * 激活或者关闭搜索功能
	 */
	private void setSearchActive(boolean isActive) {
		if (isActive) {
			if (searchList.getVisibility() != View.VISIBLE) {
				// Saved only on the transition into search, so a repeated activation cannot
				// overwrite it with 3.
				previousMode = mode;
				// show the delete button when there is search text
				if (searchInput.getText() != null) {
					String text = searchInput.getText().toString();
					// The delete button appears only for non-empty text; an empty but non-null
					// text still switches to mode 3 below.
					if (text != null && text.length() > 0) {
						ImageButton button = (ImageButton) findViewById(R.id.ImageView_Delete_Search);
						if (button.getVisibility() != View.VISIBLE) {
							button.setVisibility(View.VISIBLE);
						}
					}

					mode = 3;
					switchTab(mode, true);
				}
			}
		} else {
			// Closing runs unless the search list is already INVISIBLE, so a second call does
			// nothing.
			if (searchList.getVisibility() != View.INVISIBLE) {
				// The saved mode is restored and its tab shown without the refresh animation flag.
				mode = previousMode;
				((ImageButton) findViewById(R.id.ImageView_Delete_Search)).setVisibility(View.INVISIBLE);
				switchTab(mode, false);

				// clear searchInput content
				searchInput.setText("");
				// Drops any pending message 1 so it is not delivered after the search list has
				// closed.
				handler.removeMessages(1);

				// clear mapCache
				if (mapCache != null) {
					// The map cache and the controller's search results are emptied so the next
					// search starts without them.
					mapCache.clear();
				}

				// clear search results
				if (friendsController != null) {
					friendsController.setSearchResults(null);
				}
			}
		}
	}

	public static boolean selectContact(FriendsActivity activity, String friendName, String phoneNumber) {
		return activity.selectContact(friendName, phoneNumber);
	}

	/**
	 * 选中联系人
	 * 
	 * @param friendName
	 *            联系人姓名
	 * @param phoneNumber
	 *            手机号码
	 */
	private boolean selectContact(String friendName, String phoneNumber) {
		// check enable state
		if (friendsController == null) {
			// Returns false without any message when the controller has not been created yet.
			return false;
		}

		boolean result = false;

		// A blank number or any length other than 11, for example a 10-character string, shows the
		// invalid-phone toast and leaves result false.
		if (AppUtils.isBlank(phoneNumber) || phoneNumber.length() != 11) {
			AppUtils.showToastByResId(this, R.string.menu_sendto_invalid_phone,
					Toast.LENGTH_SHORT);

		} else {
			// The lookup uses the normalized number and accepts only rows whose account type is 1
			// or 3.
			String numberNormalized = AppUtils.normalizePhoneNumber(phoneNumber);
			Cursor cursor = getContentResolver().query(
					FriendsContract.contentUri,
					new String[] {
							"_id", "account_name",
							"account_type", "display_name",
							"bound_values" },
					"phone = ? and (account_type = ? or account_type = ?)",
					new String[] {
							numberNormalized, "1",
							"3" }, null);

			// 数据库记录
			String contactId = null, accountName = phoneNumber, displayName = friendName, storedName = null;
			// These defaults stand when no row matches: id -1, type 3, the raw number as account
			// name, the passed name, and no contact id.
			long friendId = -1;
			int accountType = 3;

			if (cursor != null) {
				// Only the first matching row is read.
				if (cursor.moveToFirst()) { // 联系人存在于好友列表中
					friendId = cursor.getLong(cursor.getColumnIndex("_id"));
					accountName = cursor.getString(cursor
							.getColumnIndex("account_name"));
					accountType = cursor.getInt(cursor.getColumnIndex("account_type"));
					storedName = cursor.getString(cursor
							.getColumnIndex("display_name"));
					// A non-blank stored name replaces the name passed in.
					if (!AppUtils.isBlank(storedName)) {
						displayName = storedName;
					}
					// 通讯录ID
					contactId = cursor
							.getString(cursor.getColumnIndex("bound_values"));
				}
				cursor.close();
			}

			// 没有SIM卡不能选择移动算信好友
			if ((accountType == 3)
					&& AppUtils.isBlank(AppUtils.getSubscriberId2(this))) {
				// 没有SIM卡不能进行添加好友操作
				Toast.makeText(this, R.string.none_sim_no_mes, 1000).show();
				// Type 3, which includes every number with no matching row, needs a subscriber id;
				// without one the method returns false before saving or queuing anything.
				return false;
			}

			// 如果好友不存在或者是通讯录好友，插入到好友表中
			if ((friendId < 0)
					|| (friendId > 0)
					&& AppUtils.isBlank(storedName)
					&& !AppUtils.isBlank(displayName)) {
				// Reached when no row exists, or when a row with a positive id has a blank stored
				// name and a known name, since && binds tighter than ||. The item carries the
				// number as name and url, the display name as path and its pinyin as mime type;
				// the new row id replaces friendId, which is left unchanged if the save returns
				// null.
				ShareItem shareItem = new ShareItem();
				shareItem.setName(phoneNumber);
				shareItem.setType(3);
				shareItem.setUrl(phoneNumber);
				shareItem.setPath(displayName);
				shareItem.setMimeType(PinyinHelper.toPinyin(displayName));

				Uri friendUri = ContactDbHelper.saveContact(this, shareItem, false);
				if (friendUri != null) {
					friendId = ContentUris.parseId(friendUri);
				}
			}

			// queue send-to operation
			GlobalManager manager = GlobalManager.getInstance();
			// Without a GlobalManager nothing is queued, but the result or details step below
			// still runs.
			if (manager != null) {
				// parameter
				TransferRecord task = new TransferRecord();
				// path, kind, name, mime, id and summary receive the account name, type, display
				// name, phone number, friend id and contact id.
				task.path = accountName;
				task.kind = accountType;
				task.name = displayName;
				task.mime = phoneNumber;
				task.id = friendId;
				task.summary = contactId;

				// messages
				Vector messages = manager.getPendingMessages();
				// Previously pending messages are cleared before the new task is queued.
				if (messages != null) {
					messages.clear();
				}

				// put data
				manager.queueMessage(task);
			}

			// sub-page
			if (friendsController.isReturnResult()) {
				// In return-result mode the selection goes back to the caller and the activity
				// finishes; contact_id is added only for type 3.
				Intent intent = new Intent();
				intent.putExtra("account_name", accountName);
				intent.putExtra("account_type", accountType);
				intent.putExtra("display_name", displayName);
				intent.putExtra("phone_number", phoneNumber);
				intent.putExtra("friend_id", friendId);
				if (accountType == 3) {
					intent.putExtra("contact_id", contactId);
				}
				this.setResult(RESULT_OK, intent);
				this.finish();
			} else {
				// open the details page
				startActivity(new Intent().setClass(this, DetailsActivity.class));
			}
			// Every path that gets past the number and SIM checks returns true.
			result = true;
		}

		// return result
		return result;
	}

	// ========================================
	//
	// methods
	//
	// ========================================

	/**
	 * listeners
	 */
	View.OnClickListener clickListener = new FriendsClickListener(this);

	/**
	 * These listener fields, the handler below among them, are built while the activity is
	 * constructed, before onCreate, so initViews and onCreate can attach them; each takes this
	 * activity as its argument.
	 */
	TextWatcher textWatcher = new FriendsTextWatcher(this);

	/**
	 * SelectListener
	 */
	StringCallback letterCallback = new FriendsSelectListener(this);

	/**
	 * handler
	 */
	private Handler handler = new FriendsHandler(this);

	/**
	 * bitmap cache listener
	 */
	ImageLoadCallback imageLoadListener = new FriendsImageListener(this);

	/**
	 * Friend RecommendListener
	 */
	InviteCallback inviteCallback = new FriendsListListener(this);

	/**
	 * init all views
	 */
	private void initViews(int mode) {
		// setup search block
		findViewById(R.id.ImageView_Delete_Search).setOnClickListener(clickListener);

		// setup Invite block
		findViewById(R.id.ImageButton_Friend_Invitation).setOnClickListener(clickListener);

		// setup content
		valroniaList = (ListView) findViewById(R.id.ListView_Friends_Valronia);
		addressBookList = (ListView) findViewById(R.id.ListView_Friends_AddressBook);
		searchList = (ListView) findViewById(R.id.ListView_Friends_Search);

		// setup edittext
		searchInput = (EditText) findViewById(R.id.EditText_Friends_Search_Input);
		// Every edit of the search field goes to the shared text watcher.
		searchInput.addTextChangedListener(textWatcher);

		// setup indicator
		View view0 = findViewById(R.id.Button_Friend_Valronia);
		View view1 = findViewById(R.id.Button_Friend_AddressBook);
		view0.setOnClickListener(clickListener);
		view1.setOnClickListener(clickListener);

		// disable tabs in selection mode
		if (this.mode == 10 || this.mode == 20) {
			// Selection modes map to their tab, 10 to 1 and 20 to 2; the tab buttons and the
			// invite button are hidden so the user cannot switch.
			this.mode /= 10;
			view0.setVisibility(View.INVISIBLE);
			view1.setVisibility(View.INVISIBLE);
			findViewById(R.id.ImageButton_Friend_Invitation).setVisibility(View.INVISIBLE);

			// A title_res_id extra of 0 means the default title for the resulting mode is used.
			if (titleResId == 0) {
				if (this.mode == 2) {
					titleResId = R.string.address_book;
				} else {
					titleResId = R.string.valronia_friends_title;
				}
			}
			((TextView) findViewById(R.id.TextView_Friends_Title)).setText(titleResId);
		} else {
			// Outside selection mode the tab buttons' selected state follows mode.
			updateTabButtons();
		}

		// setup selection toolpanel
		if (selectType == 2) {
			// selectType 2 shows the Add and Cancel panel and routes both buttons to the click
			// listener.
			findViewById(R.id.LinearLayout_SelectFriend_Panel).setVisibility(View.VISIBLE);

			// button handlers
			findViewById(R.id.Button_SelectFriend_Add).setOnClickListener(clickListener);
			findViewById(R.id.Button_SelectFriend_Cancel).setOnClickListener(clickListener);
		}

		// TODO: setup empty view
		valroniaList.getEmptyView();

		// setup header listview
		if (selectType != 2) {
			// A non-selectable header row goes on the address book list except for selectType 2;
			// scrollToLetter adds one to its position for this header.
			View view = View.inflate(this, R.layout.listview_item_normal, null);
			view.findViewById(R.id.TextView_ListView_Item_Normal).setOnClickListener(clickListener);
			addressBookList.addHeaderView(view, null, false);
		}
		// setup headviews
		LinearLayout headViews = null, footViews = null;

		// invitation mode
		boolean invitationMode = !friendsController.isReturnResult();

		// recommend block
		if (invitationMode) {
			// The recommendation header exists only in invitation mode, so headViews stays null
			// otherwise.
			headViews = (LinearLayout) View.inflate(this, R.layout.friendslist_headview, null);
			headViews.findViewById(R.id.RelativeLayout_May_Recognize).setOnClickListener(
					clickListener);
		}

		// footer views
		footViews = (LinearLayout) View.inflate(this, R.layout.friendslist_footview, null);
		View button = footViews.findViewById(R.id.Button_FindFriends);
		// IMPORTANT: addheaderview must be called before setAdapter()
		if (!friendsController.isReturnResult()) {
			// This branch tests the same condition as invitationMode, so headViews is always
			// inflated here.
			valroniaList.addHeaderView(headViews, null, false);
			button.setOnClickListener(clickListener);
		} else {
			// In return-result mode the footer is still added but its find-friends section is
			// hidden.
			footViews.findViewById(R.id.LinearLayout_FindFriends).setVisibility(View.GONE);
		}
		// Headers and footers are added before any adapter is set; the controller then receives
		// both, with headViews possibly null.
		valroniaList.addFooterView(footViews, null, false);

		// set headViews
		friendsController.setHeaderViews(headViews, footViews);
	}

	/**
	 * open SendTo dialog
	 */
	private void showSendToDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			// The confirm listener receives the number field so it can read the typed value; the
			// cancel listener gets only the activity.
			View view = inflater.inflate(R.layout.friends_dialog_sendto_stranger, null);
			if (view != null) {
				EditText input = (EditText) view.findViewById(R.id.send_number);

				new AlertDialog.Builder(this)//
						.setView(view)//
						.setPositiveButton(R.string.confirm,
								new FriendsNameDialogListener(this, input))//
						.setNegativeButton(R.string.cancel, new FriendsDialogListener(this))//
						.create().show();
			}
		}
	}

	// ========================================
	//
	// implement
	//
	// ========================================
	public static FriendsListController getFriendsController(FriendsActivity activity) {
		return activity.friendsController;
	}

	public void scrollToLetter(String key, int mode) {
		// friend list
		if (mode == 1 && valroniaList != null && friendsController != null) {
			int index;
			// get letter index
			LetterIndex t = friendsController.getValroniaData();
			if (t == null) {
				return;
			}

			// Scroll position is the count of entries before the key's first character, e.g. 4
			// entries before 'C' selects row 4; key must not be empty or charAt(0) throws.
			index = t.countBefore(key.charAt(0));
			if (index < 0 && index >= valroniaList.getCount()) {
				return;
			}
			valroniaList.setSelected(true);
			valroniaList.setSelection(index);
		}

		// address book list
		if (mode == 2 && addressBookList != null) {
			int index;

			// get letter index
			LetterIndex t = friendsController.getAddressBookData();
			if (t == null) {
				return;
			}

			index = t.countBefore(key.charAt(0));
			if (index < 0 && index >= valroniaList.getCount()) {
				return;
			}

			// NOTE: add header
			index++;
			addressBookList.setSelected(true);
			addressBookList.setSelection(index);
		}
	}

	/**
	 * 显示点选的字母
	 * 
	 * @param letter
	 */
	public void showLetterHint(String letter) {
		// An empty letter is ignored.
		if (letter.length() > 0) {
			// Pending message 2 is removed and re-sent 1000 ms later, so repeated selections keep
			// the hint visible until one second after the last one.
			handler.removeMessages(2);

			TextView view = (TextView) findViewById(R.id.TextView_Friends_Alphabet);
			view.setText(letter);

			// The fade-in runs only when the hint was hidden, not on every letter change.
			if (view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
				view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha0to1));
			}
			handler.sendEmptyMessageDelayed(2, 1000);
		}
	}

	@Override
	public void onPageHidden() {
		super.onPageHidden();
	}

	/**
	 * 清除新好友的状态
	 */
	public void clearNewFriendFlags() {
		// check dirty flag
		boolean save = false;
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			FriendListManager broadcaster = manager.getFriendListManager();
			if (broadcaster != null) {
				// Work happens only while the dirty flag is set: the database flags are cleared,
				// the flag is reset, new friends are marked and a clear-count broadcast is sent.
				if (broadcaster.isDirty()) {
					// clear
					ContactDbHelper.clearNewFlags(this);
					broadcaster.setDirty(false);
					broadcaster.markNewFriends();

					// clear new friends number
					Intent intent = new Intent();
					intent
							.setAction("Broadcast_Clear_FriendsCount");
					sendBroadcast(intent);

					save = true;
				}
			}
		}

		// clear friend new flags
		if (save) {
			// clear list items
			int count = valroniaList.getChildCount();
			// getChildCount covers only rows currently laid out, so only their reminder views are
			// hidden here.
			for (int i = 0; i < count; i++) {
				View view = valroniaList.getChildAt(i);
				if (view == null) {
					continue;
				}
				TextView remind = (TextView) view.findViewById(R.id.TextView_Friends_Item_Remind);
				if (remind != null) {
					remind.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	protected void initAlphabetBar() {
		alphabetBar = (AlphabetScrollBar) findViewById(R.id.AlphabetScrollBar);
		if (alphabetBar != null) {
			alphabetBar.setVisibility(View.INVISIBLE);
			alphabetBar.setOnLetterSelectedListener(letterCallback);
			alphabetBar.setBackgroundImage(R.drawable.scroll_bk, true);
			// The bar is shown with its background and letter callback set but is left disabled.
			alphabetBar.setVisibility(View.VISIBLE);
			// NOTE: set disabled
			alphabetBar.setEnabled(false);
		}
	}

	public int getPreviousMode() {
		return previousMode;
	}

	// ========================================
	//
	// superclass methods
	//
	// ========================================
	@Override
	public void onBackPressed() {
		// Back closes an open search first, shows the exit dialog in invitation mode, and
		// otherwise finishes, reporting RESULT_CANCELED when selectType is not 1.
		if (searchList.getVisibility() == View.VISIBLE) {
			setSearchActive(false);
		} else if (friendsController != null
				&& !friendsController.isReturnResult()) {
			// show exiting dialog
			AppUtils.showExitDialog(this);
		} else {
			if ((friendsController != null)
					&& (selectType != 1)) {
				setResult(RESULT_CANCELED, null);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);

		// check message source
		Intent intent = getIntent();
		String friendsList = null;

		// select function configure
		mode = intent.getIntExtra("share_type", 1);
		// selectfriend function config
		boolean returnResult = intent.getBooleanExtra("is_selectfriend", true);
		// The same extra key is read as a boolean here and as an int below; the boolean,
		// defaulting to true, decides return-result mode and whether selectType and the selected
		// list are read at all.
		if (returnResult) {
			selectType = intent.getIntExtra("is_selectfriend", 1);
			friendsList = intent.getStringExtra("selected_list");
		}

		// title resource ID
		titleResId = intent.getIntExtra("title_res_id", 0);

		// init network
		initNetworkHelperWithFlags(32);

		// Listeners registered with the shared managers here are removed again in onDestroy.
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			// database helper
			bitmapLoader = manager.getBitmapLoader();
			if (bitmapLoader != null) {
				bitmapLoader.addListener(imageLoadListener);
			}

			// cache store
			if (!returnResult) {
				recommendManager = manager.getRecommendManager();
				if (recommendManager != null) {
					recommendManager.addListener(inviteCallback);
				}
			}
		}

		// create controller
		friendsController = new FriendsListController(this, returnResult);
		// selectType 2 switches the controller to mode 2 and pre-selects the numbers passed in
		// selected_list.
		if (selectType == 2) {
			friendsController
					.setMode(2);
			// selected-list
			friendsController.addSelectedNumbers(friendsList);
		}

		// init views
		initViews(mode);
		// initViews runs first because it turns modes 10 and 20 into 1 or 2 and adds list headers
		// before any adapter is set.
		switchTab(mode, true);

		// load local data to speedup initialization
		friendsController.refreshFriends(false);
		// Local data is loaded without a network refresh and then drawn.
		friendsController.refreshFriendsView();

		// add alphabet bar
		initAlphabetBar();
	}

	@Override
	protected void onDestroy() {
		// release controller
		if (friendsController != null) {
			friendsController.release();
		}

		// release database helper
		if (bitmapLoader != null) {
			bitmapLoader.removeListener(imageLoadListener);
			bitmapLoader = null;
		}
		// release friend-recommend manager
		if (recommendManager != null) {
			recommendManager.removeListener(inviteCallback);
			recommendManager = null;
		}

		// clear messages
		handler.removeMessages(2);
		// Both handler message kinds are removed so none is delivered after the views are
		// recycled.
		handler.removeMessages(1);

		// release view resources
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		// The view tree is recycled before the superclass is destroyed.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen also clears new-friend flags, the same as opening the address book
		// tab.
		super.onPause();

		// clear new-flags
		clearNewFriendFlags();
	}

	@Override
	protected void onResume() {
		// The reminder notification is cancelled on every resume; the lists refresh only when the
		// inherited paused flag is set.
		clearNotification();

		// refresh data
		if ((friendsController != null) && paused) {
			friendsController.refreshAfterEdit();
			friendsController.refreshRecognize();
		}

		if (recommendManager != null) {
			Vector items = recommendManager.getItems();
			// A null or empty recommendation list cancels pending work and requests
			// recommendations again.
			if (items == null || items.size() == 0) {
				recommendManager.cancelAll();
				FriendListHelper.loadRecommendations();
			}
		}
		super.onResume();
	}

	/**
	 * cancel the remind notification
	 */
	private void clearNotification() {
		// Cancels the notification posted under this fixed ID.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager
				.cancel(99999999);
	}

	private String readSearchText() {
		return searchInput.getText().toString();
	}

	private String readSearchTrimmed() {
		String str = readSearchText();
		// cut the last two characters
		if (str.length() > 2) {
			// Drops the last two characters, e.g. "abcd" gives "ab"; text of two characters or
			// fewer gives an empty string.
			str = str.subSequence(0, str.length() - 2).toString();
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * update selection state of tab buttons
	 */
	private void updateTabButtons() {
		View view0 = findViewById(R.id.Button_Friend_Valronia);
		View view1 = findViewById(R.id.Button_Friend_AddressBook);
		// Mode 1 selects the friend tab button; any other mode, including 3, selects the address
		// book button.
		if (mode == 1) {
			view0.setSelected(true);
			view1.setSelected(false);
		} else {
			view0.setSelected(false);
			view1.setSelected(true);
		}
	}
}
