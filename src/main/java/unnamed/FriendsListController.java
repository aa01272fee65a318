/*
 * Binds the three friend ListViews of a FriendsActivity to the FriendListManager taken from
 * GlobalManager. The constructor wires click and scroll listeners and registers friendsListener
 * with the manager; refreshList then builds each tab's adapter on first use and later resets its
 * data, while setHeaderViews hands over the header area where showSystemFriends and
 * refreshRecognize draw extra rows. Picks go through onFriendPicked or onContactSelected, checked
 * numbers collect in selectedNumbers until submitSelected, and release must come last, after which
 * activity is null and most methods return at once.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.widget.AlphabetScrollBar;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Drives the three friend lists of a FriendsActivity (1 valronia, 2 address book, 3 search). A pick
 * either goes back to the caller as a result or opens a detail screen.
 */
public class FriendsListController
{       
    /**
     * Set to null by release; most public methods check it and do nothing afterwards.
     */
    private FriendsActivity activity = null;
        
	ListView valroniaListView = null; 	
	ListView addressBookListView = null;
	private ListView searchListView = null;
	/**
	 * Results shown on tab 3; set only by setSearchResults and may be null, which counts as zero
	 * items.
	 */
	Vector searchResults = null;
	
	/**
	 * Tab number from the last refreshList call: 1 valronia, 2 address book, 3 search.
	 */
	int currentTab = 1;
		
	/**
	 * When true a pick returns its data to the caller through setResult and finishes the activity;
	 * when false it opens a detail screen instead, and the constructor also marks the manager as
	 * refreshing.
	 */
	private boolean returnResult = true;
	
	/**
	 * Picks are acted on only while this is 1; any other value, set through setMode, makes both
	 * pick handlers return without doing anything.
	 */
	int mode = 1;	
	/**
	 * Taken from GlobalManager in the constructor and null if none is available, in which case the
	 * list getters return null and the lists show zero items.
	 */
	FriendListManager friendsManager = null;	
	/**
	 * Created lazily by refreshList, one per tab, and reused afterwards.
	 */
	FriendListAdapter addressBookAdapter = null;
	FriendListAdapter valroniaAdapter = null;
	FriendListAdapter searchAdapter = null;
	
	/**
	 * Header holding the tab 1 friend count; null until setHeaderViews, so the count is skipped
	 * before then.
	 */
	private View headerView = null;	
	/**
	 * Header container for the system friends and recognize sections; until setHeaderViews sets
	 * it, showSystemFriends, refreshRecognize and setRecognizeImage do nothing.
	 */
	View recognizeContainer = null;
	
	/**
	 * Inflated and attached to the address book list once, the first time its count is shown;
	 * later refreshes only change its text.
	 */
	private TextView addressBookFooter = null;

	/**
	 * Width of the recognize photo drawable, used to centre each photo in its slot.
	 */
	private int recognizePhotoWidth = 0;	
	
	private int maskWidth = 0;
	private int maskHeight = 0;		
	private boolean recognizeShown = false;
	/**
	 * Cap on entries in the recognize strip and the number of equal slots itemWidth is split into.
	 */
	private int maxRecognizeCount = 5;
	/**
	 * Comma-terminated titles currently in the recognize strip, e.g. "a,b,"; null until the strip
	 * is first built, and compared with the new titles to skip an unchanged rebuild.
	 */
	private String lastRecognizeKey = null;	
	/**
	 * Screen width minus the alphabet scrollbar's width, computed in the constructor.
	 */
	private int itemWidth = 0;
		
	/**
	 * Set when a pick opens FriendsInfoActivity; refreshAfterEdit consumes it, so it acts once per
	 * such pick.
	 */
	private boolean pendingRefresh = false;	
	/**
	 * Copy of the friend as it was when picked, used by refreshAfterEdit to detect changes made
	 * meanwhile.
	 */
	private FriendInfo lastFriend = new FriendInfo(); 
	
	/**
	 * Checked numbers, each stored as both key and value so duplicates collapse; set to null by
	 * release.
	 */
	HashMap selectedNumbers = new HashMap();
	
	/**
	 * Field initializers run before the constructor body, so these listeners exist when the
	 * constructor attaches them to the lists.
	 */
	View.OnClickListener itemClickListener = new FriendsItemClickListener2(this);
    AdapterView.OnItemClickListener itemSelectListener = new FriendsItemClickListener(this);
    
	private final AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);	
	
	ListListener friendsListener = new FriendsListChangeListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new CheckBoxChangeListener(this);
	
    public FriendsListController(FriendsActivity activity, boolean returnResult)
    {
        this.activity = activity;   
        
		// All four views must exist in the activity's layout, since the lines below call methods
		// on them right away.
		valroniaListView = (ListView)this.activity.findViewById(R.id.ListView_Friends_Valronia);
		addressBookListView = (ListView)this.activity.findViewById(R.id.ListView_Friends_AddressBook);
		searchListView = (ListView)this.activity.findViewById(R.id.ListView_Friends_Search);
		alphabetBar = (AlphabetScrollBar)this.activity.findViewById(R.id.AlphabetScrollBar);   
		
		valroniaListView.setOnItemClickListener(itemSelectListener);
		addressBookListView.setOnItemClickListener(itemSelectListener);
		searchListView.setOnItemClickListener(itemSelectListener);		
		valroniaListView.setOnScrollListener(scrollListener);
		addressBookListView.setOnScrollListener(scrollListener);
		searchListView.setOnScrollListener(scrollListener);
	        
		
		this.returnResult = returnResult;
		
		// Without a GlobalManager or FriendListManager the controller still runs, but shows empty
		// lists and never gets manager updates.
		GlobalManager globalmanager = GlobalManager.getInstance();
		
        if(globalmanager != null)
        {    
        	friendsManager = globalmanager.getFriendListManager();
        	
			if(friendsManager != null)
            {   
				if(!returnResult)
					friendsManager.setRefreshing(true);
				// Registered here and removed only in release, so release must be called to detach
				// this controller from the manager.
				friendsManager.addListener(friendsListener);
			}
        }
		
        Resources resources = activity.getResources();
        
		// The casts require these drawables to be bitmap resources; only their intrinsic sizes are
		// kept.
		BitmapDrawable bitmapdrawable = (BitmapDrawable)resources.getDrawable(R.drawable.photo_mayrecognize_mask);		
		maskWidth = bitmapdrawable.getIntrinsicWidth();
		maskHeight = bitmapdrawable.getIntrinsicHeight();
		bitmapdrawable = (BitmapDrawable)resources.getDrawable(R.drawable.photo_mayrecognize);		
		recognizePhotoWidth = bitmapdrawable.getIntrinsicWidth();
		
        // For example a 480 pixel display with a 20 pixel scrollbar drawable gives itemWidth 460.
        itemWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();       
		bitmapdrawable = (BitmapDrawable)resources.getDrawable(R.drawable.alphabet_scrollbar_length);		
        itemWidth -= bitmapdrawable.getIntrinsicWidth();
    }

    private void onCountChanged(int i, int j)
    {   
    	if(activity == null)
			return;  
    }

    // Lets the list item click listener hand a picked friend to onFriendPicked.
    static void pickFriend(FriendsListController controller, FriendInfo friendinfo)
    {
        controller.onFriendPicked(friendinfo);
    }

    /**
     * Handles a pick from the valronia or search list. With relation 1, the signed-in user's own
     * account is ignored.
     */
    private void onFriendPicked(FriendInfo friendinfo)
    {
        if(null == friendinfo || 1 != mode)
            return;
        String s = friendinfo.getAccountName();
        String s1 = friendinfo.getShownName(true);
        String s2 = friendinfo.getFullName();
        int i = friendinfo.getRelation();
        GlobalManager globalmanager = GlobalManager.getInstance();
        if(1 == i && null != globalmanager)
        {   
        	UserManager servicedata = globalmanager.getUserManager();
            if(null != servicedata)
            {   
            	String s3 = servicedata.getUserId();
                if(!TextUtils.isEmpty(s3) && s3.equals(s))
                {
                    return;
                }
            }
        }
        // The timestamp is passed as friend_id in both branches.
        long l = friendinfo.getTimestamp();
        Intent intent = new Intent();
        if(returnResult)
        {   
        	intent.putExtra("account_name", s);
            intent.putExtra("account_type", i);            
            intent.putExtra("display_name", s1);
            intent.putExtra("phone_number", s2);
            intent.putExtra("friend_id", l);            
            // Relation 3 additionally sends the account name under contact_id.
            if(3 == i)
				intent.putExtra("contact_id", friendinfo.getAccountName());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();    	
		} else
		{
            // Snapshot the friend before opening the info screen so refreshAfterEdit can tell
            // whether it changed.
            pendingRefresh = true;
            lastFriend.copyFrom(friendinfo);
            intent.setClass(activity, FriendsInfoActivity.class);
            intent.putExtra("display_name", friendinfo.getDisplayName());
            intent.putExtra("comment_name", friendinfo.getAlias());
            intent.putExtra("account_name", s);
            intent.putExtra("phone_number", s2);
            intent.putExtra("friend_id", l);
            intent.putExtra("from_which_page", 3);
            activity.startActivity(intent);
            return;
        }
    }

    /**
     * Handles a pick from the address book list by turning the contact into either a known account
     * (type 1) or a plain phone number (type 3). It first matches the contact's number against the
     * friend list, then each phone number stored for the contact, and only then falls back to the
     * number itself.
     */
    final void onContactSelected(FriendInfo friendinfo)
    {
        if(activity == null || friendsManager == null || 1 != mode)
			return;
        String s = friendinfo.getAccountName(); //contactId
        String s1 = friendinfo.getShownName(false); //nickname
        String s2 = friendinfo.getFullName(); //number
        String s3 = null;
        long l = -1L;
        
        String as[] = null;
        String s4 = null;
		
        // A direct match on the contact's number supplies both the account and the friend id.
        FriendInfo friendinfo1 = friendsManager.findFriendByName(s2);
        
		if(friendinfo1 != null)
        {
			s4 = friendinfo1.getAccountName();
			l = friendinfo1.getTimestamp();
			s3 = s4;
		}
        
		if(AppUtils.isBlank(s3))
        {
            // Reads every phone row of this contact from the system contacts provider; for phone
            // rows, data1 holds the number.
            Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] { s }, null);
            if(cursor != null)
            {
            	
				as = new String[cursor.getCount()];
				
				// Each number is stored at its cursor position and the loop stops at the first one
				// that belongs to a friend, making it the reported number; with rows "111" and
				// "222" where only "222" is a friend, s2 becomes "222".
				if(cursor.moveToFirst())
                {
					do
                    {
						String s5 = cursor.getString(cursor.getColumnIndex("data1"));
						as[cursor.getPosition()] = s5;
						
						FriendInfo friendinfo2 = friendsManager.findFriendByName(as[cursor.getPosition()]);
						if(friendinfo2 != null)
                        	s4 = friendinfo2.getAccountName();
                        
						if(s4 != null)
                        {
							s3 = s4;
							s2 = as[cursor.getPosition()];
							break;
                        }
                    } while(cursor.moveToNext());
				}
				cursor.close();
            }
            // A contact with no phone rows, or a failed query, stops the pick with an invalid
            // number message.
            if(as == null || as.length <= 0)
            {
                AppUtils.showToastByResId(activity, R.string.invalid_phone, Toast.LENGTH_SHORT);
                return;
            }
        }
        
		int i;
        String s6;
        // No account found: the contact is used as a plain number, which requires a subscriber id
        // from AppUtils.getSubscriberId2, otherwise a message is shown and nothing else happens.
        if(TextUtils.isEmpty(s3))
        {
            if(AppUtils.isBlank(AppUtils.getSubscriberId2(activity)))
            {
                Toast.makeText(activity, R.string.none_sim_no_mes, 1000).show();
                return;
            }
            l = friendinfo.getTimestamp();
            
			// A zero timestamp means no friend id is saved yet; a blank number is first replaced
			// by the first non-blank phone row.
			if(friendinfo.getTimestamp() == 0L)
            {
				if(AppUtils.isBlank(s2))
                {
					for(int j = 0; j < as.length; j++)
                        if(!AppUtils.isBlank(as[j]))
                        {
							s2 = as[j];
							break;
                        }
                }
                ShareItem shareitem = new ShareItem();
                shareitem.setName(s2);
                shareitem.setType(3);
                shareitem.setUrl(s2);
                shareitem.setPath(s1);
                shareitem.setContent(s);
				shareitem.setMimeType(PinyinHelper.toPinyin(s1));

                // saveContact gets number, name, contact id and the name's pinyin through the
                // setters above; the id parsed from the returned URI becomes the friend id and is
                // written back to friendinfo, so a later pick of the same object skips saving. A
                // null URI leaves l at zero.
                Uri uri = ContactDbHelper.saveContact(activity, shareitem, false);
                if(uri != null)
                {
                    l = ContentUris.parseId(uri);
                    friendinfo.setTimestamp(l);
                }
            }
            s6 = s2;
            i = 3;
        } else
        {
            // Known account: picking the signed-in user's own account is ignored, as in
            // onFriendPicked.
            GlobalManager globalmanager = GlobalManager.getInstance();
            if(globalmanager != null)
            {
                UserManager servicedata = globalmanager.getUserManager();
                if(servicedata != null)
                {
                    String s7 = servicedata.getUserId();
                    if(!TextUtils.isEmpty(s7) && s7.equals(s3))
                    {
                        return;
                    }
                }
            }
            s6 = s3;
            i = 1;            
        }
		
        Intent intent = new Intent();
        // Returned results always carry the contact id, whereas onFriendPicked adds it only for
        // relation 3.
        if(returnResult)
        {
			intent.putExtra("account_name", s6);
            intent.putExtra("account_type", i);
            intent.putExtra("display_name", s1);
            intent.putExtra("phone_number", s2);
            intent.putExtra("friend_id", l);
            intent.putExtra("contact_id", s);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else
        if(TextUtils.isEmpty(s3))
        {
            GlobalManager globalmanager1 = GlobalManager.getInstance();
            if(globalmanager1 != null)
            {
                TransferRecord transferrecord = new TransferRecord();
                transferrecord.path = s6;
                transferrecord.kind = i;
                transferrecord.name = s1;
                transferrecord.mime = s2;
                transferrecord.id = l;
                transferrecord.summary = s;
                Vector vector = globalmanager1.getPendingMessages();
                if(vector != null)
                    vector.clear();
                globalmanager1.queueMessage(transferrecord);
            }
            intent.setClass(activity, DetailsActivity.class);
            activity.startActivity(intent);
        } else
        {
            intent.setClass(activity, FriendsInfoActivity.class);
            intent.putExtra("display_name", s1);
            intent.putExtra("account_name", s6);
            intent.putExtra("phone_number", s2);
            intent.putExtra("friend_id", l);
            intent.putExtra("from_which_page", 3);
            activity.startActivity(intent);
            return;
        }
    }

    /**
     * Fills the system friends header section from the manager's cache, once per cache: the
     * keep-cache flag is cleared before building, so a later call redraws only after the manager
     * sets it again. An empty cache clears the flag but leaves the section untouched.
     */
    public void showSystemFriends()
    {
        if(friendsManager == null)
        {
            return;
        } else
        {
            if(!friendsManager.isKeepCache() || recognizeContainer == null)
                return;                        
            friendsManager.setKeepCache(false);
            Vector<FriendInfo> vector = friendsManager.getFriendsCache();
            if(vector.size() == 0)
                return;
            View sep = recognizeContainer.findViewById(R.id.TextView_Separator_Friends);
            ViewGroup container = (ViewGroup)recognizeContainer.findViewById(R.id.LinearLayout_System_Friends);
            if(container != null)
            {
				sep.setVisibility(View.VISIBLE);
				container.removeAllViews();
                for(int j = 0; j < vector.size(); j++)
                {
                    View friendView = FriendListHelper.getFriendView(activity, j, null, null, vector, 0, null);           
                    View childView = friendView.findViewById(R.id.RelativeLayout_Friends_Item);
                                   
                    // Each row's item layout shares itemClickListener and is tagged with its index
                    // as a string, for example "2" for the third cached friend.
                    childView.setOnClickListener(itemClickListener);
                    childView.setTag("" + j);
                    container.addView(friendView);
                }
            }
            return;
        }
    }

    public void setMode(int j)
    {
        mode = j;
    }

    /**
     * Shows tab j (1, 2 or 3) in its own ListView. The adapter is created on first use; after
     * that, data is reloaded and redrawn only when flag is true. Any other j returns without
     * changes, and currentTab is updated only for a valid tab.
     */
    public void refreshList(int j, boolean flag)
    {   
    	if(activity == null)
            return;
        Vector vector = null;
        LetterIndex Obj = null;
        ListView listview = null;
        FriendListAdapter friendlistadapter = null;
        if(j == 1)
        {
        	listview = valroniaListView;
            vector = getValroniaFriends();
            Obj = getValroniaData();
            friendlistadapter = valroniaAdapter;
		} else
        if(j == 2)
        {
			listview = addressBookListView;
            vector = getAddressBookFriends();
            Obj = getAddressBookData();
            friendlistadapter = addressBookAdapter;
		} else
		if(j == 3)
        {
			listview = searchListView;
            // The search tab has no letter index, so Obj stays null and the alphabet bar is
            // disabled while it shows.
            vector = searchResults;
			friendlistadapter = searchAdapter;
		}
        if(null == listview) 
			return;
        int k = 0;
        if(null == vector)
            k = 0;
		else
            k = vector.size();

        // Count texts change on a tab's first build or a forced refresh; with 12 friends tab 1
        // shows "12 " followed by the selected_fiends_count string.
        if(null == friendlistadapter || flag)
        {   
        	onCountChanged(j, k);
            if(j == 1)
            {   
            	if(null != headerView)
                {                
            		TextView textview1 = (TextView)headerView.findViewById(R.id.TextView_FriendsCount);
					String s1 = new String((new StringBuilder()).append(k).append(" ").append(activity.getString(R.string.selected_fiends_count)).toString());                   
					textview1.setText(s1);
                    textview1.setVisibility(View.VISIBLE);
                }
            } else
            if(j == 2)
            {
				String s = new String((new StringBuilder()).append(k).append(" ").append(activity.getString(R.string.address_book_friends_count)).toString());
                // On a tab's first build the footer is attached before the setAdapter call below,
                // an order older Android releases require for addFooterView.
                if(null == addressBookFooter)
                {                    
					addressBookFooter = (TextView)android.view.View.inflate(activity, R.layout.addressbooklist_footview, null);                   
					listview.addFooterView(addressBookFooter, null, false);
                }
                addressBookFooter.setText(s);
            }
        }
        // New adapters are stored in the per-tab fields, so later calls reuse them.
        if(null == friendlistadapter)
        {   
        	friendlistadapter = new FriendListAdapter(this, activity.getApplicationContext(), j);
            friendlistadapter.setData(vector, Obj);
			listview.setAdapter(friendlistadapter);
            if(j == 1)
                valroniaAdapter = friendlistadapter;
			else
            if(j == 2)
                addressBookAdapter = friendlistadapter;
			else
			if(j == 3)
                searchAdapter = friendlistadapter;
		} else
		if(flag)
        {
			friendlistadapter.setData(vector, Obj);
            friendlistadapter.notifyDataSetChanged();
        }
        // A tab with an index and items enables the bar; with no index it is disabled; an index
        // with zero items leaves the bar as it was.
        if(null == Obj)
			alphabetBar.setEnabled(false);
		else
		if(k > 0)
			alphabetBar.setEnabled(true);
        currentTab = j;
    }

    /**
     * Both header views must be set before the header sections can be drawn; this call draws them
     * straight away.
     */
    public void setHeaderViews(View child, View parent)
    {   
    	recognizeContainer = child;
        headerView = parent;
        showSystemFriends();
        refreshRecognize();
    }

    public void addSelectedNumbers(String s)
    {
        // Splits a comma list such as " 123, ,456" into the keys "123" and "456"; blanks are
        // skipped and repeats collapse. Does nothing after release.
        if(AppUtils.isBlank(s) || selectedNumbers == null)
            return;
        String as[] = s.split(",");
        for(int j = 0; j < as.length; j++)
        {
            String s1 = as[j].trim();
            if(!AppUtils.isBlank(s1))
                selectedNumbers.put(s1, s1);
        }

    }

    public void setSearchResults(Vector vector)
    {   
    	// Redraws currentTab, not tab 3, so the results show only while the search tab is current.
    	searchResults = vector;
		refreshList(currentTab, true);
    }

    public void refreshFriends(boolean flag)
    {
        if(activity == null) 
			return;
        GlobalManager globalmanager = GlobalManager.getInstance();
        if(globalmanager == null)
            return;
        // Looks the manager up from GlobalManager at call time instead of using the friendsManager
        // field.
        FriendListManager friendlistmanager = globalmanager.getFriendListManager();
        if(friendlistmanager != null)  
        	friendlistmanager.startRefreshTask(activity.getApplicationContext(), flag);
    }

    /**
     * Puts a loaded photo into the recognize strip view whose tag equals s. Returns true only when
     * the strip has children and such a view exists; false when the header is unset, the
     * controller released or the bitmap null.
     */
    public boolean setRecognizeImage(Bitmap bitmap, String s)
    {
        if(recognizeContainer == null)
            return false;
        if(activity == null)
            return false;
        if(bitmap == null)
            return false;
        ViewGroup viewgroup = (ViewGroup)recognizeContainer.findViewById(R.id.LinearLayout_May_Recognize);
        if(viewgroup == null || viewgroup.getChildCount() == 0)
        {
			return false;
        } else
        {
			HuanHuanBaseImageView huanhuanbaseimageview = (HuanHuanBaseImageView)recognizeContainer.findViewWithTag(s);
            if(huanhuanbaseimageview != null)
            {
				if(bitmap != null)
                {
					huanhuanbaseimageview.setImageBitmap(bitmap);
					huanhuanbaseimageview.setImageKey(1, s);
                }
				return true;
            } else
            {
                return false;
            }
        }
    }

    public boolean isReturnResult()
    {
        return returnResult;
    }

    public void release()
    {
        // After this, every method that checks activity, friendsManager or selectedNumbers returns
        // early.
        if(friendsManager != null)
        {
			friendsManager.removeListener(friendsListener);
        }
        if(selectedNumbers != null)
        {
			selectedNumbers.clear();
            selectedNumbers = null;
        }
        activity = null;
        friendsManager = null;
    }

    /**
     * These getters return null without a manager; refreshList counts a null list as zero items,
     * and a null index disables the alphabet bar.
     */
    public LetterIndex getValroniaData()
    {
        if(friendsManager == null)
            return null;
        else
            return friendsManager.getPrimaryQuery();
    }

    public LetterIndex getAddressBookData()
    {
        if(friendsManager == null)
            return null;
        else
            return friendsManager.getSecondaryQuery();
    }

    public Vector getValroniaFriends()
    {
        if(friendsManager == null)
            return null;
        else
            return friendsManager.getAllFriends();
    }

    public Vector getAddressBookFriends()
    {
        if(friendsManager == null)
            return null;
        else
            return friendsManager.getRemoteFriends();
    }

    /**
     * Rebuilds the recognize strip from FriendListHelper.getContactList with at most
     * maxRecognizeCount entries. Their titles, joined as "a,b,", are compared with
     * lastRecognizeKey to skip an unchanged rebuild. An empty list hides the strip only if one was
     * built before; the first call with an empty list returns at once.
     */
    public void refreshRecognize()
    {   
    	if(recognizeContainer == null || activity == null)
            return;
        Vector vector = FriendListHelper.getContactList();
        if(vector == null)
            return;
        ViewGroup viewgroup = (ViewGroup)recognizeContainer.findViewById(R.id.LinearLayout_May_Recognize);
        if(viewgroup == null)
            return;
        if(lastRecognizeKey != null)
        {
            StringBuilder stringbuilder = new StringBuilder();
            for(int i = 0; i < maxRecognizeCount && i < vector.size(); i++)
            {
                CardInfo cardinfo = (CardInfo)vector.get(i);
                if(cardinfo == null)
                    continue;
                stringbuilder.append(AppUtils.nullToEmpty(cardinfo.title)).append(",");
            }

            String s = stringbuilder.toString();
            if(AppUtils.equalsNullSafe(lastRecognizeKey, s))
                return;
        } else
        if(vector.size() == 0)
            return;
        if(vector.size() > 0)
        {
            View view = recognizeContainer.findViewById(R.id.RelativeLayout_May_Recognize);
            if(view.getVisibility() == View.GONE)
            {
                view.setVisibility(View.VISIBLE);
                recognizeContainer.findViewById(R.id.TextView_Separator_Top).setVisibility(View.VISIBLE);
            }
            viewgroup.removeAllViews();
            lastRecognizeKey = "";
            // Side padding that centres each photo in a slot of itemWidth / maxRecognizeCount;
            // with itemWidth 460 and a 60 pixel photo this is (92 - 60) / 2 = 16, and it is
            // skipped when zero or negative.
            int j = (itemWidth / maxRecognizeCount - recognizePhotoWidth) / 2;
            for(int k = 0; k < maxRecognizeCount && k < vector.size(); k++)
            {
                CardInfo cardinfo1 = (CardInfo)vector.get(k);
                if(cardinfo1 == null)
                    continue;
                ViewGroup viewgroup1 = (ViewGroup)android.view.View.inflate(activity, R.layout.friendslist_may_recognize_item, null);
                if(j > 0)
                    viewgroup1.setPadding(j, 0, j, 0);
                TextView textview = (TextView)viewgroup1.findViewById(R.id.TextView_Friends_Name);
                if(textview != null)
                    textview.setText(cardinfo1.description);
                HuanHuanBaseImageView huanhuanbaseimageview = (HuanHuanBaseImageView)viewgroup1.findViewById(R.id.ImageView_Friends_Photo);
                // The photo view is tagged with the card title so setRecognizeImage can find it
                // later.
                if(huanhuanbaseimageview != null)
                    huanhuanbaseimageview.setTag(cardinfo1.title);
                lastRecognizeKey = (new StringBuilder()).append(lastRecognizeKey).append(AppUtils.nullToEmpty(cardinfo1.title)).append(",").toString();
                // Only selected cards fetch their photo here, through the BitmapLoader while the
                // strip is built; a null result leaves the view empty.
                if(cardinfo1.selected)
                {   
                	GlobalManager globalmanager = GlobalManager.getInstance();
                    if(globalmanager != null)
                    {
                        BitmapLoader bitmaploader = globalmanager.getBitmapLoader();
                        if(bitmaploader != null)
                        {
                            Bitmap bitmap = bitmaploader.loadImage(cardinfo1.title, 1, null, null);
                            if(bitmap != null)
                            {
                                huanhuanbaseimageview.setImageBitmap(bitmap);
                                huanhuanbaseimageview.setImageKey(1, cardinfo1.title);
                            }
                        }
                    }
                }
                viewgroup.addView(viewgroup1);
            }

        } else
        {
            // Reached when the list is empty after a strip was built earlier; the strip and its
            // top separator are hidden.
            recognizeContainer.findViewById(R.id.RelativeLayout_May_Recognize).setVisibility(View.GONE);
            recognizeContainer.findViewById(R.id.TextView_Separator_Top).setVisibility(View.GONE);
            viewgroup.removeAllViews();
            recognizeShown = false;
        }
    }

    public void refreshFriendsView()
    {
        if(activity == null)
            return;
        GlobalManager globalmanager = GlobalManager.getInstance();
        if(globalmanager == null)
            return;
        FriendListManager friendlistmanager = globalmanager.getFriendListManager();
        if(friendlistmanager != null)
            friendlistmanager.startLoadTask(activity.getApplicationContext());
    }

    /**
     * Runs at most once per pick that opened FriendsInfoActivity. If the friend still exists and
     * differs from the snapshot, rows tagged "ViewFriends_" plus the account name are rebound in
     * the tab 1 list and, when visible, the search list.
     */
    public void refreshAfterEdit()
    {
        if(!pendingRefresh || lastFriend == null)
            return;
        pendingRefresh = false;
        if(friendsManager == null)
            return;
        String s = lastFriend.getAccountName();
        FriendInfo friendinfo = friendsManager.findFriendById(s);
        if(friendinfo == null || friendinfo.isSameAs(lastFriend))
            return;
        View view = valroniaListView.findViewWithTag((new StringBuilder()).append("ViewFriends_").append(s).toString());
        if(view != null)
            FriendListHelper.bindFriendView(view, friendinfo);
        if(searchListView.getVisibility() == View.VISIBLE)
        {
            View view1 = searchListView.findViewWithTag((new StringBuilder()).append("ViewFriends_").append(s).toString());
            if(view1 != null)
                FriendListHelper.bindFriendView(view1, friendinfo);
        }
        // An alias change can move the friend in the sorted list, so it is repositioned from the
        // old sort key to the new one and the adapters redraw.
        if(!AppUtils.equalsNullSafe(friendinfo.getAlias(), lastFriend.getAlias()))
        {
            friendsManager.insertSortedFriend(friendinfo, lastFriend.getSortKey(), friendinfo.getSortKey());
            valroniaAdapter.notifyDataSetChanged();
            if(searchListView.getVisibility() == View.VISIBLE)
                searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the manager's selection with the checked numbers and submits it. Returns false,
     * changing nothing, when nothing is checked or no manager is available; selectedNumbers itself
     * is kept.
     */
    public boolean submitSelected()
    {
        if(selectedNumbers == null || selectedNumbers.size() == 0)
            return false;
        if(activity == null)
            return false;
        GlobalManager globalmanager = GlobalManager.getInstance();
        if(globalmanager == null)
            return false;
        FriendListManager friendlistmanager = globalmanager.getFriendListManager();
        if(friendlistmanager == null)
            return false;
        friendlistmanager.clearSelectedFriends();
        Set set = selectedNumbers.keySet();
		// On the search tab the flag follows the tab shown before the search; currentTab 3 with
		// previous mode 2 adds every number with flag true.
		int j = currentTab == 3 ? activity.getPreviousMode() : currentTab;

		boolean flag = false;
		if(j == 2)
            flag = true;

        String s;
        for(Iterator iterator = set.iterator(); iterator.hasNext(); friendlistmanager.addSelectedFriend(s, flag))
            s = (String)iterator.next();

        friendlistmanager.submitSelectedFriends();
        return true;
    }

	/**
	 * Assigned in the constructor; refreshList enables or disables it per tab.
	 */
	protected AlphabetScrollBar alphabetBar;
}
