/*
 * Lets the user gather contacts, photos or music into a share list and send it to one friend.
 * onCreate reads the share type and recipient from the intent, lays out the screen and starts the
 * matching picker. onActivityResult turns each picked item into a ShareEntry2, adds it to the
 * GlobalManager's BitmapBucketCache under key 1 (contacts), 2 (photos) or 3 (music) and refreshes
 * sharePanel. The friend picker can replace the recipient and redraw the send buttons. onDestroy
 * recycles the bucket keyed by shareType, which uses those same values. Listener objects built
 * with this activity reach its private state through the static accessors.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import unnamed.BitmapBucketCache;
import unnamed.RecordingListener;
import unnamed.ContactCardManager;
import unnamed.Contact;
import unnamed.FileUtils;
import unnamed.GlobalManager;
import unnamed.IdName;
import unnamed.MediaScanner;
import unnamed.MimeUtils;
import unnamed.ResultListener2;
import unnamed.AppUtils;
import unnamed.PreferenceUtil;
import unnamed.ShakeMatchPopup;
import unnamed.ShareClickListener;
import unnamed.ShareContentCallback;
import unnamed.ShareEntry2;
import unnamed.ShareImageLoader;
import unnamed.ShareListController;
import unnamed.ShareResultCallback;
import unnamed.ShareViewCallback;
import unnamed.SongInfo;
import unnamed.TapeRecordController;
import unnamed.TransferRecord;
import unnamed.UriCallback;

public class ShareDataActivity extends BaseActivity{
    /**
     * Selects the screen: 1 contact, 2 photo, 3 music. It is also the bucket key recycled in
     * onDestroy.
     */
    private int shareType;
    /**
     * Recipient details, filled from intent extras at start and again from the friend picker's
     * result. A non-empty accountName is what makes refreshSendButtons show direct-send controls.
     */
    private String contactId,accountName,phoneNumber, displayName;
    private long friendId;
    private int accountType;
    /**
     * Used for photo sharing only: 1 opens the gallery, 2 the camera (hiding the camera-select
     * button), and 0 starts no picker.
     */
    private int picType = 0;
    private ShareListController sharePanel;
    private TapeRecordController voiceRecorder = null;
    private ShakeMatchPopup popupMenu;
    /**
     * Intrinsic size of the music_default drawable, set in onCreate; while thumbWidth is 0, no
     * album art is decoded.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    /**
     * Each new photo replaces this reference with its own loader thread.
     */
    private Thread uploadThread;
    /**
     * Defaults to 2 when absent. Value 1 skips the popup and network helper, auto-launches the
     * music picker, labels the send button with the recipient and makes shareToFriend finish
     * instead of opening DetailsActivity.
     */
    private int fromWhichPage;
    /**
     * Read and written only through the static accessors.
     */
    private boolean recording;
    
    
    /**
     * Each helper is built with this activity. clickListener serves every button wired in
     * initViews, and callbackListener is attached to popupMenu only between onResume and onPause.
     */
    View.OnClickListener clickListener = new ShareClickListener(this);
    
    ResultListener2 callbackListener = new ShareContentCallback(this);
    
    UriCallback pickCallback = new ShareResultCallback(this);
    
    private RecordingListener voiceCallback = new ShareViewCallback(this);


    /**
     * Called on start and with the friend picker's result. Missing extras become null strings,
     * account type 1 and friend id 0, so every recipient field is overwritten each time.
     */
    private void readIntentExtras(Intent intent) {
    	contactId = intent.getStringExtra("contact_id");
    	displayName = intent.getStringExtra("display_name");
    	phoneNumber = intent.getStringExtra("phone_number");
    	accountName = intent.getStringExtra("account_name");
    	accountType = intent.getIntExtra("account_type", 1);
    	friendId = intent.getLongExtra("friend_id", 0);
    }

    /**
     * Adds one picked or captured image to bucket 2. The MIME type lives in entry.md5; when the
     * lookup gave none, the type is judged from the path with MimeUtils instead. Non-images,
     * missing files and paths already in the bucket are dropped, the last two with a toast.
     */
    private void addPhotoFromUri(Uri data, int type, BitmapBucketCache albums) {
        // URIs from the external video store are refused before any lookup.
        if (data != null && data.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
            Toast.makeText(this, getResources().getString(R.string.can_not_add_video), Toast.LENGTH_SHORT).show();
            return;
        }
        ShareEntry2 entry = new ShareEntry2(); 
        // request code 8: photo taken with the camera
        if (type == 8) {
        	// The result intent carries no URI here, so the path comes from the photo name stored
        	// in preferences and the type is fixed as JPEG.
        	entry.url = PreferenceUtil.getPhotoName(this, "");
        	entry.md5 = "image/jpeg";
        } else {
	        resolveMediaPath(data, entry);
        }
        if (entry.md5 == null) {
        	if (entry.url == null) {
        		return;
        	}
        	IdName typeInfo = MimeUtils.findIdName(entry.url);
        	if (typeInfo == null || !MimeUtils.isImageId(typeInfo.getId())) {
        		return ;
        	} 
        }else if(!MimeUtils.isImageId(MimeUtils.idForMime(entry.md5))) {        	
        	return;
        }       
        String path = entry.url;        
        if (!new File(path).exists()){
        	Toast.makeText(this, getString(R.string.none_file),1000).show();
        } else {      	
        	if (!TextUtils.isEmpty(path)) {
	            // Duplicates are matched by file path within bucket 2.
	            if (albums.containsItem(2, path)) {
	                Toast.makeText(this, getResources().getString(R.string.toast_show_photo_exist), 3000).show();
	            } else {
	            	entry.name = path;
	                albums.addItem(2, entry);
	                // The entry is listed first, and ShareImageLoader then runs on its own thread
	                // one step below normal priority, off the UI thread.
	                uploadThread = new Thread(new ShareImageLoader(this, entry, path));	                
	                uploadThread.setPriority(Thread.NORM_PRIORITY-1);
	                uploadThread.start();
	                
	                sharePanel.refresh();
	            }
        	}
        }
    }

    private void resolveMediaPath(Uri data, ShareEntry2 entry) {
        try {
          if (data == null || entry == null) {
            return;
          }
          
          if (data.toString().startsWith("file://")) {
            entry.url = data.getPath();
          } else {
	          Cursor query = getContentResolver().query(
	              data,
	              new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE },
	              null, null, null);
	          if (query != null) {
	            if (query.moveToNext()) {
	              entry.url = FileUtils.stripMntPrefix(query.getString(0));
	              entry.md5 = query.getString(1);
	        	}
	            query.close();
	          }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Fills a music entry from its URI. entry.parser must already hold a SongInfo, as
     * addMusicFromUri sets it, or the cast fails and the exception is swallowed. Type 3 overwrites
     * title, album and artist from the media store and loads album art; type 4 takes them only
     * when the song has no title yet.
     */
    private void loadMediaInfo(Uri data, ShareEntry2 entry, int type) {
    	try {
    		if (data == null || entry == null) {
    			return;
    		}
    		if (data.toString().startsWith("file://")) {
    			entry.url = data.getPath();
    			File file = new File(data.getPath());
    			MediaScanner scanner = new MediaScanner(this, file);
    			scanner.setCallback(entry);
    			scanner.setListener(pickCallback);
    		} else {
        		String[] projectOn;
        			projectOn = new String[]{
    					MediaStore.Audio.AudioColumns.DATA,
    					MediaStore.Audio.AudioColumns.MIME_TYPE,
    					MediaStore.Audio.AudioColumns.TITLE,
    					MediaStore.Audio.AudioColumns.ALBUM,
    					MediaStore.Audio.AudioColumns.ARTIST,
    					MediaStore.Audio.AudioColumns.DURATION,
    					MediaStore.Audio.AudioColumns.ALBUM_ID
    				};
    			Cursor query = getContentResolver().query(
    					data, 
    					projectOn,
    					null, null, null);
    			if (query != null) {
    				SongInfo song = (SongInfo)entry.parser;
    				String title = null, album = null, artist = null;
    				int albumId =0;
    				if (query.moveToNext()) {
    					entry.url = FileUtils.stripMntPrefix(query.getString(0));
    					entry.md5 = query.getString(1);
    					
    					if (type == 3
    						|| (type == 4
    						&& AppUtils.isBlank(song.getTitle()))) {
    						title = query.getString(2);
    						album = query.getString(3);
    						artist = query.getString(4);
    						
    						song.setTitle(title);
    						song.setAlbum(album);
    						song.setArtist(artist);
    					}
    					
    					// A non-positive duration keeps the value the caller already put on the
    					// song.
    					int duration = query.getInt(5);
    					if (duration > 0) {
    						song.setDuration(duration);
    					}
    					if (type == 3) {
    						albumId = query.getInt(6);
    						// The album id is stored in entry.lastModified.
    						entry.lastModified = albumId;
    						
		    					String artUri = AppUtils.getAlbumArtPath(this, albumId);
		    					if (artUri != null
		    						&& thumbWidth > 0) {
		    						// read the bounds first to pick a sample size for the thumbnail
		    						BitmapFactory.Options opts = new BitmapFactory.Options();
		    						opts.inJustDecodeBounds = true;
		    						Bitmap bitmap = BitmapFactory.decodeFile(artUri, opts);
		    						// The sample size is the integer ratio of widths. Art 600 px
		    						// wide for a 100 px thumbnail gives 6; art narrower than the
		    						// thumbnail gives 0, which is raised to 1 so it decodes at
		    						// full size.
		    						int sampleSize = (int)((float)opts.outWidth / (float)thumbWidth);
		    						if (sampleSize <= 0) {
		    							sampleSize = 1;
		    						}
		    						opts.inJustDecodeBounds = false;
		    						opts.inSampleSize = sampleSize;
		    						// Running out of memory here leaves bitmap as the null
		    						// returned by the bounds-only pass, so no thumbnail is made.
		    						try {
		    							bitmap = BitmapFactory.decodeFile(artUri, opts);
		    						} catch (OutOfMemoryError e) {
		    							e.printStackTrace();
		    						}
		    						if (bitmap != null) {
		    							// The art is scaled to the exact thumbnail size, ignoring
		    							// aspect ratio, and then the decoded source is recycled unless
		    							// scaling returned it as the thumbnail itself.
		    							entry.thumbnail = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
		    							if (entry.thumbnail != bitmap) {
		    								bitmap.recycle();
		    							}
		    						}	    						
		    					}	    					
    					}
    				}
    				query.close();
    			}
    		}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    /**
     * Adds one audio file to bucket 3. The SongInfo is primed with the type and duration before
     * loadMediaInfo, so these values stand where the media store has none. A path whose type is
     * unknown or not audio is refused with a toast naming the type; duplicates by path are refused
     * too.
     */
    private void addMusicFromUri(Uri data, BitmapBucketCache albums, int type, int duration) {
        ShareEntry2 entry = new ShareEntry2();
        SongInfo song = new SongInfo();
        entry.parser = song;
        song.setMtypeFromServer(type);
        song.setDuration(duration);
        
        loadMediaInfo(data, entry, type);
        
        if (entry.url != null) {
	        IdName typeInfo = MimeUtils.findIdName(entry.url);
	        if (typeInfo == null) {
		    	Toast.makeText(this, getResources().getString(R.string.no_support_fileformat, ""), Toast.LENGTH_SHORT).show();
		    	return;
	        } else if(!MimeUtils.isAudioId(typeInfo.getId())) {
		    	String name = typeInfo.getName();
		    	Toast.makeText(this, getResources().getString(R.string.no_support_fileformat, name), Toast.LENGTH_SHORT).show();
	        	return;
	        }
        }
      
        String path = entry.url;   
        if (!FileUtils.fileExists(path)) {          	
        	Toast.makeText(this, getString(R.string.none_file),1000).show();
        } else {
        	// For type 4 the entry is named by its URI string, otherwise by its path; the
        	// duplicate check below still uses the path.
        	if (type == 4) {
        		entry.name = data.toString();
        	} else {
        		entry.name = path;
        	}
        	song.setMtypeFromServer(type);
	        if (albums.containsItem(3, path)) {
	            Toast.makeText(ShareDataActivity.this, getResources().getString(R.string.toast_show_music_exist), Toast.LENGTH_SHORT).show();
	        } else {
	            albums.addItem(3, entry);
	            if (sharePanel != null) {
	            	sharePanel.refresh();
	            }
	        }
        }
    }

    /**
     * Starts the picker for the current share type as soon as the screen opens; results come back
     * in onActivityResult.
     */
    private void handleShareType() {
    	switch (shareType) {
        case 1: // contact
        	// onActivityResult treats request code 0 as a picked contact.
        	AppUtils.startImagePicker(this, 0); 
            break;

        case 2: // photo
            // picType 0 starts no picker, leaving the add button to the user.
            if (picType == 1) {            
                AppUtils.startGalleryPick(this, 1);            
            } else if (picType == 2) {
           			// The camera needs mounted external storage; without it, only a toast is
           			// shown.
           			if (!AppUtils.isExternalStorageMounted()) {
        				Toast.makeText(ShareDataActivity.this, getString(R.string.no_sdcard),1000).show();
        			} else {            	
                		AppUtils.startCamera(this);
        			}
            }
            break;

        case 3: // music
        	// Music is picked automatically only when the screen is opened from page 1.
        	if (fromWhichPage == 1) {
                AppUtils.startSelection(this, 2);
        	}
            break;
        }	
    }

	/**
	 * Wires every button to the shared clickListener, builds sharePanel for the share type, and
	 * relabels or hides the add and camera buttons per type. sharePanel must exist before any
	 * picker result arrives, because the add methods refresh it.
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.TextView_ShareData_Title);
		Button button = (Button) findViewById(R.id.Button_Add_Photo);
		button.setOnClickListener(clickListener);
		Button contactButton = (Button) findViewById(R.id.Button_Add_Contact);
		contactButton.setOnClickListener(clickListener);
		
		ImageButton imageButton = (ImageButton) findViewById(R.id.ImageButton_Camera_Select);
		imageButton.setOnClickListener(clickListener);
		
		sharePanel = new ShareListController(shareType, this);
		
		((Button) findViewById(R.id.Button_SelectFriendAndSend)).setOnClickListener(clickListener);
		
		((Button) findViewById(R.id.Button_SendToFriend)).setOnClickListener(clickListener);
		
		switch (shareType) {
		case 3:
			title.setText(R.string.my_music);
			button.setText(R.string.add_music);
			imageButton.setImageResource(R.drawable.tape_icon);
			break;
			
		case 2:
			title.setText(R.string.my_photo);
			if (picType == 2) {
				button.setText(R.string.take_photos);
				imageButton.setVisibility(View.GONE);
			} else if (picType == 1) {
				imageButton.setVisibility(View.GONE);
			}
			break;
			
		case 1:			
			title.setText(R.string.share_contact);
			button.setVisibility(View.GONE);
			imageButton.setVisibility(View.GONE);
			contactButton.setVisibility(View.VISIBLE);
			break;
		}

		// The recipient-dependent buttons are set last, after the type-specific layout.
		refreshSendButtons();
	}

	/**
	 * Shows direct-send controls when a recipient account is known; with an empty accountName, the
	 * layout is left as it is.
	 */
	private void refreshSendButtons() {
		Button button = (Button) findViewById(R.id.Button_SendToFriend);
		Button sendButton = (Button) findViewById(R.id.Button_SelectFriendAndSend);
		View vi = findViewById(R.id.TextView_Share_Prompt);
		View vi2 = findViewById(R.id.TextView_Or);
		View vi3 = findViewById(R.id.Button_Voice_Input);
		
		// The name shown is chosen in order: the display name, then the phone number for account
		// type 1 or the account name for type 3, then the account name for any type. For example,
		// type 1 with an empty name and phone "555" shows "555"; with both empty, it shows the
		// account name.
		String recipient;
		recipient = displayName;
		if (accountType == 1) {
			if (TextUtils.isEmpty(recipient)) {
				recipient = phoneNumber;
			}
		} else if (accountType == 3) {
			if (TextUtils.isEmpty(recipient)) {
				recipient = accountName;
			}
		}
		if (TextUtils.isEmpty(recipient)) {
			recipient = accountName;
		}
		
		if (!TextUtils.isEmpty(accountName)) {
			// From page 1, a single "send to <name>" button replaces the select-and-send button;
			// otherwise both stay, and the direct one is labelled with just the name.
			if (1 == fromWhichPage) {
				button.setText(getString(R.string.send_to) + recipient);
				button.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);
			} else {
				sendButton.setText(getResources().getString(R.string.message_send));
				button.setText(recipient);
				button.setVisibility(View.VISIBLE);
			}
			vi.setVisibility(View.INVISIBLE);
			vi2.setVisibility(View.INVISIBLE);
			vi3.setVisibility(View.GONE);
		}
	}	

	/**
	 * Sends the whole share list for this type to the current recipient, then leaves. Page 1 just
	 * finishes; other pages hand the recipient to DetailsActivity.
	 */
	private void shareToFriend() {
		AppUtils.sendShareItems(this, shareType, friendId, accountName, phoneNumber, accountType, displayName);
		if (fromWhichPage != 1) {
			openDetails();
		} else {
			this.finish();
		}
	}

	private void openFriendPicker() {
		Intent intent = new Intent(this,FriendsActivity.class);
		intent.putExtra("share_type", 1);
		// Request code 9: its result replaces the recipient fields and redraws the send buttons.
		this.startActivityForResult(intent, 9);
	}

	/**
	 * Switches to voice input: the voice button shows, the select-and-send button becomes Cancel,
	 * direct send and the prompts hide, and the camera button stops taking clicks.
	 */
	private void showVoiceInputMode() {
		Button button = (Button) findViewById(R.id.Button_Voice_Input);
		button.setText(getString(R.string.voice_tap));
		button.setBackgroundResource(R.drawable.tape_btn_normal);
		button.setVisibility(View.VISIBLE);
		Button sendButton = (Button) findViewById(R.id.Button_SelectFriendAndSend);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setText(getString(R.string.cancel));
		View promptView = findViewById(R.id.TextView_Share_Prompt);
		promptView.setVisibility(View.GONE);
		View oView = findViewById(R.id.TextView_Or);
		oView.setVisibility(View.GONE);
		button = (Button) findViewById(R.id.Button_SendToFriend);
		button.setVisibility(View.GONE);
		ImageButton imageButton = (ImageButton) findViewById(R.id.ImageButton_Camera_Select);
		imageButton.setClickable(false);
	}

	/**
	 * Undoes showVoiceInputMode, then calls refreshSendButtons so that a known recipient hides the
	 * prompt again.
	 */
	private void resetVoiceInputMode() {
		Button button = (Button) findViewById(R.id.Button_Voice_Input);
		button.setVisibility(View.GONE);
		View promptView = findViewById(R.id.TextView_Share_Prompt);
		promptView.setVisibility(View.VISIBLE);
		View oView = findViewById(R.id.TextView_Or);
		oView.setVisibility(View.VISIBLE);
		Button sendButton = (Button) findViewById(R.id.Button_SelectFriendAndSend);
		sendButton.setText(getString(R.string.select_friend_and_send));
		sendButton.setEnabled(true);
		ImageButton imageButton = (ImageButton) findViewById(R.id.ImageButton_Camera_Select);
		imageButton.setClickable(true);
		refreshSendButtons();
	}


	@Override
	public void onUserChanged() {
		// popupMenu exists only when fromWhichPage is not 1.
		if (popupMenu != null) {
			popupMenu.startMatch();
		}
	}

	/**
	 * Passes the recipient to DetailsActivity through GlobalManager. Pending messages are cleared
	 * first, so the queued TransferRecord is the only one; then this screen finishes. Without a
	 * manager, DetailsActivity still opens with nothing queued.
	 */
	public void openDetails() {
		Intent intent = new Intent();
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			TransferRecord record = new TransferRecord();
			// The record fields carry recipient data under their own names: path holds the account
			// name, mime the phone number, and summary the contact id.
			record.path = accountName;
			record.kind = accountType;
			record.name = displayName;
			record.mime = phoneNumber;
			record.id = friendId;
			record.summary = contactId;
			Vector pendingMsg = manager.getPendingMessages();
			if (pendingMsg != null) {
				pendingMsg.clear();
			}
			manager.queueMessage(record);
		}
		intent.setClass(this, DetailsActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, as are all results when GlobalManager or its share
		// buckets are missing.
		if (Activity.RESULT_OK == resultCode) {
			BitmapBucketCache configManager = null;
			GlobalManager manager = GlobalManager.getInstance();
			if (manager != null) {
				configManager = manager.getShareBuckets();
			}
			if (configManager == null) {
				return;
			}
			// Codes 8 and 9 are handled before the URI check. The camera result is read from
			// preferences, and the friend picker's answer is in the intent's extras.
			if (requestCode == 8) {
				addPhotoFromUri(null, requestCode, configManager);
				return;
			} else if (requestCode == 9) {
				readIntentExtras(data);
				this.refreshSendButtons();
				return;
			}
			if (data == null || data.getData() == null) {
				return;
			}
			Uri uri = data.getData();
			switch (requestCode) {
	        case 0: // contact picked
	        	// Contacts are deduplicated by their URI string in bucket 1.
	        	if (configManager.containsItem(1, uri.toString())) {
		            Toast.makeText(this, getResources().getString(R.string.toast_show_contact_exist), Toast.LENGTH_SHORT).show();
	        	} else {
		        	// The contact is loaded at an 80 by 80 size, and its title becomes the row id
		        	// parsed from the end of the URI.
		        	Contact record = ContactCardManager.getInstance().queryRecordByUri(this, uri, 80, 80, false);
		        	record.setTitle(String.valueOf(ContentUris.parseId(uri)));
		            ShareEntry2 entry = new ShareEntry2();
		            // For contacts, entry.url holds the display name, entry.md5 a custom MIME
		            // type, and the payload is the contact's JSON held in memory.
		            entry.url = record.getDisplayName();
		            record.setName(entry.url);
		            entry.md5 = "valronia/x-vcard";
		            entry.name = uri.toString();
		            entry.parser = record;
		            entry.stream = new ByteArrayInputStream(record.toJson(false).getBytes());	            
		            try {
						// For a ByteArrayInputStream, available() is the full byte count, so
						// length equals the JSON size.
						entry.length = entry.stream.available();
					} catch (IOException e) {						
						e.printStackTrace();
					}
		            configManager.addItem(1, entry);		            
		            sharePanel.refresh();
	        		}
	            break;
	
	        case 1: // photo picked
	        	addPhotoFromUri(uri, requestCode, configManager);
	            break;
	
	        case 2: // music picked
	        	// Picked music is added as type 3 with duration 0, so the media store's duration
	        	// is used.
	        	addMusicFromUri(uri, configManager, 3, 0);
	            break;

			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a showing match popup; only a second press leaves.
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.abort();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_share_data);	
		// Defaults are a contact share, no photo source, and page 2.
		shareType = getIntent().getIntExtra("share_type", 1);
		picType = getIntent().getIntExtra("pic_type", 0);
		fromWhichPage = getIntent().getIntExtra("from_which_page", 2);	
		// Recipient extras are read before initViews so the first layout already shows them.
		readIntentExtras(getIntent());
		// Only screens not opened from page 1 get the network helper and the shake-match popup,
		// which is attached to the root view.
		if (1 != fromWhichPage) {
			initNetworkHelperWithFlags(16);
			View container = findViewById(R.id.TextView_ShareData_Title).getRootView();
			popupMenu = new ShakeMatchPopup(this, container);
		}
		this.setLocationTracking(true);
		initViews();
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.music_default);
		// Album art thumbnails get the same size as this placeholder image.
		thumbWidth = bd.getIntrinsicWidth();
		thumbHeight = bd.getIntrinsicHeight();
		// The picker starts last, once the views and thumbnail sizes are ready for its result.
		handleShareType();
	}

	@Override
	protected void onDestroy() {
		// Releases the recorder and popup, then recycles the bucket for this share type and the
		// view tree; buckets of other types stay.
		if (voiceRecorder != null) {
			voiceRecorder.release();
			voiceRecorder = null;
		}
		if (popupMenu != null) {
			popupMenu.clearListener();
			popupMenu.release();
			popupMenu = null;
		}
		GlobalManager manager = GlobalManager.getInstance();
		if (manager != null) {
			BitmapBucketCache configManager = manager.getShareBuckets();
			if (configManager != null) {
				configManager.recycleBucket(shareType);
			}
		}
		AppUtils.recycleView(findViewById(R.id.Layout_Activiy_Root));
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing detaches and aborts the popup and stops any recording; onResume reattaches only
		// the listener.
		if (popupMenu != null) {
			popupMenu.clearListener();
			popupMenu.abort();
		}
		if (voiceRecorder != null) {
			voiceRecorder.stopRecording(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popupMenu != null) {
			popupMenu.setListener(callbackListener);
		}
	}

	// Begin accessors
	public static int getShareType(ShareDataActivity activity) {
		// Static accessors take the activity as an argument and expose its private fields and
		// steps to other classes; each setter returns the value it stores.
		return activity.shareType;
	}

	public static int getPicType(ShareDataActivity activity) {
		return activity.picType;
	}

	public static int getFromWhichPage(ShareDataActivity activity) {
		return activity.fromWhichPage;
	}

	public static String getAccountName(ShareDataActivity activity) {
		return activity.accountName;
	}

	public static String setAccountName(ShareDataActivity activity, String accountName) {
		activity.accountName = accountName;
		return accountName;
	}

	public static String setPhoneNumber(ShareDataActivity activity, String phoneNumber) {
		activity.phoneNumber = phoneNumber;
		return phoneNumber;
	}

	public static String setDisplayName(ShareDataActivity activity, String displayName) {
		activity.displayName = displayName;
		return displayName;
	}

	public static long setFriendId(ShareDataActivity activity, long friendId) {
		activity.friendId = friendId;
		return friendId;
	}

	public static ShareListController getSharePanel(ShareDataActivity activity) {
		return activity.sharePanel;
	}

	public static TapeRecordController getVoiceRecorder(ShareDataActivity activity) {
		return activity.voiceRecorder;
	}

	public static TapeRecordController setVoiceRecorder(ShareDataActivity activity, TapeRecordController recorder) {
		activity.voiceRecorder = recorder;
		return recorder;
	}

	public static RecordingListener getVoiceCallback(ShareDataActivity activity) {
		return activity.voiceCallback;
	}

	public static boolean isRecording(ShareDataActivity activity) {
		return activity.recording;
	}

	public static boolean setRecording(ShareDataActivity activity, boolean recording) {
		activity.recording = recording;
		return recording;
	}

	public static void invokeShareToFriend(ShareDataActivity activity) {
		activity.shareToFriend();
	}

	public static void invokeOpenFriendPicker(ShareDataActivity activity) {
		activity.openFriendPicker();
	}

	public static void invokeShowVoiceInputMode(ShareDataActivity activity) {
		activity.showVoiceInputMode();
	}

	public static void invokeResetVoiceInputMode(ShareDataActivity activity) {
		activity.resetVoiceInputMode();
	}

	public static void loadMediaInfoFor(ShareDataActivity activity, Uri data, ShareEntry2 entry, int type) {
		activity.loadMediaInfo(data, entry, type);
	}
	// End accessors
}
