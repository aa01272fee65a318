/*
 * Drives a screen for drafting a conference before it is created. onCreate takes the draft from
 * the gathering manager, and the rows, dialogs and child activities then fill in its current
 * gathering: coverUrl and note hold the start and end times as millisecond strings, and
 * placardPath tracks the chosen image. Separate listener, handler and task classes reach the
 * private methods and fields through the static ...For and accessor methods. busy is set when a
 * dialog opens and is only cleared through setBusy. submitConference stores the draft and starts
 * the creation screen with request 14, whose OK result finishes this one.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.HuanHuanPicker;

import java.io.File;
import java.util.Calendar;

import unnamed.ConversationState;
import unnamed.GatheringManager;
import unnamed.ListItemData;
import unnamed.GlobalManager;
import unnamed.ConferenceEditClickListener;
import unnamed.ConferenceNameWatcher;
import unnamed.PlacardImageHandler;
import unnamed.CheckBoxCancelListener;
import unnamed.CheckBoxClickListener;
import unnamed.PickerConfirmListener;
import unnamed.ConferenceCancelListener3;
import unnamed.OptionChoiceListener;
import unnamed.PlacardLoadTask;
import unnamed.FileUtils;
import unnamed.AppUtils;
import unnamed.LengthLimitFilter;
import unnamed.PreferenceUtil;
import unnamed.MimeUtils;
import unnamed.ConferenceContent;
import unnamed.IdName;

public class ConferenceEditActivity extends BaseActivity {

	/**
	 * Stays null when GlobalManager or its gathering manager is missing; submitConference calls it
	 * without a null check.
	 */
	private GatheringManager conferenceManager;

	/**
	 * The draft being edited; every method that reads it checks for null first, because onCreate
	 * may leave it unset and onDestroy clears it.
	 */
	private ConferenceContent conferenceHolder;
	/**
	 * Assigned only through setPlacardBitmap and released by recyclePlacard.
	 */
	private Bitmap placardBitmap = null;

	private LayoutInflater inflater;

	// set while one of the dialogs is showing, so that a second one is not opened
	private boolean busy;
	/**
	 * Path of the chosen placard image, or null when there is none; it decides whether the menu
	 * offers deletion, blocks reloading the same file, and is passed on as the placard_path extra.
	 */
	private String placardPath; 
	/**
	 * Filled from the title extra of a request 13 result.
	 */
	private String pendingTitle = "";

	/**
	 * Returns the bitmap it stores, so callers can assign and use it in one expression.
	 */
	public static Bitmap setPlacardBitmap(ConferenceEditActivity e, Bitmap b) { return (e.placardBitmap = b); }

	/**
	 * option is the index tapped in the menu built by showPlacardMenu; 0 and 1 are always camera
	 * and gallery, and index 2 is the delete entry only when a placard is set. Index 2 clears the
	 * placard only when w is false; any other index does nothing here.
	 */
	private void onPlacardOption(int option, boolean w)
	{
		switch (option)
		{
			case 0: AppUtils.startCamera(this); break;
			case 1: AppUtils.startGalleryPick(this, 1); break;
			case 2:
				if(!w)
				{
					ImageView imageV = (ImageView)findViewById(R.id.ImageView_Placard);
					ImageView defaultV = (ImageView)findViewById(R.id.ImageView_Default_Placard);
					// Resets both views to the default artwork; clearing placardPath makes the
					// next menu list three entries again.
					imageV.setImageBitmap(null);
					defaultV.setBackgroundResource(R.drawable.default_photo_blue);
					defaultV.setImageResource(R.drawable.placard_icon);
					placardPath = null;
				}
				break;
		}
	}

	public static void onPlacardOptionFor(ConferenceEditActivity e, int w, boolean x)
	{
		e.onPlacardOption(w, x);
	}

	private void bindListeners()
	{
		// One shared listener handles every clickable row and the next button.
		findViewById(R.id.Button_Next).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Address).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Introduce).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Industry).setOnClickListener(clickListener);
		findViewById(R.id.ImageView_Placard).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Starttime).setOnClickListener(clickListener);
		findViewById(R.id.RelativeLayout_Endtime).setOnClickListener(clickListener);
		EditText nameE = (EditText)findViewById(R.id.EditText_Conference_Name);
		nameE.addTextChangedListener(nameWatcher);
		// The watcher and the length filter are both attached to the name field here.
		nameE.setFilters(new InputFilter[]{new LengthLimitFilter(40)});
	}

	// which == 1 sets the start time, otherwise the end time; nolimit clears the end time
	private void updateConferenceTime(int which, boolean nolimit, int year, int month, int day, int hour, int mnt)
	{
		// Nothing changes when no draft is loaded; the stored strings are parsed only when not
		// blank, so blank times read as 0.
		if(conferenceHolder != null)
		{
			ConversationState cs = conferenceHolder.getCurrentGathering();
			String starttime = cs.coverUrl, endtime = cs.note;
			long st = 0, et = 0;
			if(!AppUtils.isBlank(starttime)){ st = Long.parseLong(starttime); }
			if(!AppUtils.isBlank(endtime)){ et = Long.parseLong(endtime); }
			long ctm = System.currentTimeMillis(), stm = AppUtils.toTimeMillis(year, month, day, hour, mnt);
			// Start time: the chosen moment is clamped to now. The end moves to start plus one day
			// when both times were blank or when the existing end is not after the new start. With
			// now at 1,000,000 and an end of 900,000, picking 500,000 gives start 1,000,000 and
			// end 87,400,000.
			if(which == 1)
			{
				ctm = ctm > stm ? ctm : stm;
				if((AppUtils.isBlank(endtime) && AppUtils.isBlank(starttime))
					|| (!AppUtils.isBlank(endtime) && et <= ctm))
					cs.note = "" + (ctm + 86400000L);
				cs.coverUrl = "" + ctm;
			}
			else
			{
				// End time: a choice not after now is pushed to now plus one day, so with now at
				// 1,000,000 a pick of 900,000 becomes 87,400,000.
				stm = ctm >= stm ? ctm + 86400000L : stm;
				if(nolimit)
				{
					cs.note = "";
					if(AppUtils.isBlank(starttime))
					{
						cs.coverUrl = "" + System.currentTimeMillis();
					}
				}
				else
				{
					if(AppUtils.isBlank(starttime))
					{
						// without a start time, start one day before the chosen end
						long begin = stm - 86400000L;
						ctm = System.currentTimeMillis();
						// The derived start is never earlier than now.
						cs.coverUrl = begin < ctm ? "" + ctm : "" + begin;
						cs.note = "" + stm;
					}
					else
					{
						ctm = System.currentTimeMillis();
						// A start in the past is moved up to now and written even if the end is
						// then rejected.
						et = st >= ctm ? st : ctm;
						cs.coverUrl = "" + et;
						// The end must be strictly after that start; otherwise the error toast
						// shows and the views are redrawn from the state as it now stands.
						if(stm > et)
							cs.note = "" + stm;
						else
						{
							AppUtils.showToastByResId(this, R.string.conference_edit_endtime_err, 1000);
							refreshTimeViews();
							return;
						}
					}
				}
			}
			refreshTimeViews();
		}
	}

	public static void updateConferenceTimeFor(ConferenceEditActivity e, int w, boolean x, int h, int u, int v, int z, int zz)
	{
		e.updateConferenceTime(w, x, h, u, v, z, zz);
	}

	private void refreshTimeViews()
	{
		if(conferenceHolder != null)
		{
			ConversationState cs = conferenceHolder.getCurrentGathering();
			String starttime = cs.coverUrl;
			// Nothing is drawn until a start time exists; a blank end shows the no-limit text and
			// hides the end layout.
			if(!AppUtils.isBlank(starttime))
			{
				long v = Long.parseLong(starttime);
				String strtime = AppUtils.formatTime(v, "yyyy/MM/dd HH:mm");
				displayTime(strtime, true);
				String endtime = cs.note;
				TextView endE = (TextView)findViewById(R.id.TextView_Endtime_Empty);
				View endV = findViewById(R.id.LinearLayout_Endtime);
				if(AppUtils.isBlank(endtime))
				{
					endE.setVisibility(View.VISIBLE); endE.setText(R.string.conference_edit_endtime_no_limite);
					endV.setVisibility(View.INVISIBLE);
				}
				else
				{
					v = Long.parseLong(endtime);
					strtime = AppUtils.formatTime(v, "yyyy/MM/dd HH:mm");
					displayTime(strtime, false);
				}
			}
		}
	}

	private void showPlacardMenu()
	{
		if(!busy)
		{
			busy = true;
			String[] strings;
			// The delete entry appears only when a placard is set, so the list has three or four
			// entries and the last one is always cancel.
			if(AppUtils.isBlank(placardPath))
				strings = new String[]{getString(R.string.take_photos), getString(R.string.select_pic), getString(R.string.cancel)};
			else 
				strings = new String[]{getString(R.string.take_photos), getString(R.string.select_pic), getString(R.string.del_placard), getString(R.string.cancel)};
			// The listener gets the same array, so it can map the tapped index onto these entries.
			DialogInterface.OnClickListener optionListener = new OptionChoiceListener (this, strings);
			DialogInterface.OnCancelListener cancelListener = new ConferenceCancelListener3 (this);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setItems(strings, optionListener); alert.setOnCancelListener(cancelListener);
			alert.create().show();
		}
	}

	public static void showPlacardMenuFor(ConferenceEditActivity y) { y.showPlacardMenu(); }

	private void submitConference()
	{
		if (conferenceHolder != null)
		{
			ConversationState cs = conferenceHolder.getCurrentGathering();
			EditText nameE = (EditText)findViewById(R.id.EditText_Conference_Name);
			String name = nameE.getText().toString().trim();
			// Checks run name first, then start time; the trimmed name is stored in hostAvatar
			// even if the start check then fails.
			if (AppUtils.isBlank(name))
			{
				AppUtils.showToastByResId(this, R.string.conference_edit_title_err, 1000); return;
			}
			cs.hostAvatar = name;
			if (AppUtils.isBlank(cs.coverUrl))
			{
				AppUtils.showToastByResId(this, R.string.conference_edit_starttime_err, 1000); return;
			}
			EditText websiteE = (EditText)findViewById(R.id.EditText_Website),
					 weiboE = (EditText)findViewById(R.id.EditText_Weibo),
					 phoneE = (EditText)findViewById(R.id.EditText_Phone),
					 emailE = (EditText)findViewById(R.id.EditText_Email);
			String website = websiteE.getText().toString().trim(),
				   weibo = weiboE.getText().toString().trim(),
				   phone = phoneE.getText().toString().trim(),
				   email = emailE.getText().toString().trim();
			// The members list is rebuilt to hold exactly one item, carrying the weibo text in its
			// url.
			cs.members.removeAllElements();
			ListItemData i = new ListItemData(conferenceHolder);
			i.url = weibo;
			cs.members.add(i);
			cs.roomId = website;
			cs.mediaState.phone = phone;
			cs.mediaState.email = email;
			// The draft is saved to the manager before the next screen opens.
			conferenceManager.setGatheringDraft(conferenceHolder);
			Intent intent = new Intent(this, ConferenceCreateActivity.class);
			intent.putExtra("placard_path", placardPath);
			startActivityForResult(intent, 14);
		}
	}

	public static void submitConferenceFor(ConferenceEditActivity e)
	{
		e.submitConference();
	}

	/**
	 * Repeat calls do nothing once the bitmap is recycled or cleared.
	 */
	private void recyclePlacard()
	{
		if (placardBitmap != null && !placardBitmap.isRecycled())
		{
			placardBitmap.recycle();
			placardBitmap = null;
		}
	}

	public static void recyclePlacardFor(ConferenceEditActivity e)
	{
		e.recyclePlacard();
	}

	private void showTimePicker(final int which)
	{
		if (!busy)
		{
			// busy is set before the draft check, so without a draft no dialog opens and busy
			// stays set.
			busy = true;
			if(conferenceHolder != null)
			{
				ConversationState cs = conferenceHolder.getCurrentGathering();
				View v = inflater.inflate(R.layout.dialog_select_conference_time, null);
				final CheckBox box = (CheckBox)v.findViewById(R.id.CheckBox_No_Limite);
				final HuanHuanPicker picker = (HuanHuanPicker)v.findViewById(R.id.HuanHuanPicker_Time);
				long tm = 0;
				// Defaults used when the start picker has no stored time; the picker is then left
				// as it is.
				int year = 0, month = 1, day = 1, hour = 0, mnt = 0, dr = 0;
				// The start picker hides the no-limit box and prefills only from a stored start.
				if(which == 1)
				{
					if(!AppUtils.isBlank(cs.coverUrl))
					{
						tm = Long.parseLong(cs.coverUrl);
						Calendar cadr = Calendar.getInstance();
						cadr.setTimeInMillis(tm);
						year = cadr.get(Calendar.YEAR);
						month = cadr.get(Calendar.MONTH);
						day = cadr.get(Calendar.DATE);
						hour = cadr.get(Calendar.HOUR_OF_DAY);
						mnt = cadr.get(Calendar.MINUTE);
						picker.setDate(year, month, day);
						picker.setHour(hour);
						picker.setMinute(mnt);
					}
					box.setVisibility(View.GONE); 
					dr = R.string.conference_edit_starttime_select;
				}
				else
				{
					// The end picker prefills from the stored end; with only a start it checks
					// no-limit and shows start plus one day, and with neither it shows now plus
					// one day.
					if(!AppUtils.isBlank(cs.note))
						tm = Long.parseLong(cs.note);
					else if(!AppUtils.isBlank(cs.coverUrl))
					{
						box.setChecked(true);
						tm = Long.parseLong(cs.coverUrl) + 86400000L;
					}
					else tm = System.currentTimeMillis() + 86400000L;
					Calendar cadr = Calendar.getInstance();
					cadr.setTimeInMillis(tm);
					year = cadr.get(Calendar.YEAR);
					month = cadr.get(Calendar.MONTH);
					day = cadr.get(Calendar.DATE);
					hour = cadr.get(Calendar.HOUR_OF_DAY);
					mnt = cadr.get(Calendar.MINUTE);
					picker.setDate(year, month, day);
					picker.setHour(hour);
					picker.setMinute(mnt);
					dr = R.string.conference_edit_endtime_select;
				}
				// Confirm, cancel and dismiss listeners all get the box, picker and which, so each
				// can tell which time and which no-limit state applies.
				DialogInterface.OnClickListener confirmListener = new PickerConfirmListener
																						(this, box, picker, which);
				DialogInterface.OnClickListener cancelListener = new CheckBoxClickListener (this, box, which);
				DialogInterface.OnCancelListener dialogcancelListener = new CheckBoxCancelListener (this, box, which);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(dr);
				alert.setView(v);
				alert.setPositiveButton(R.string.confirm, confirmListener);
				alert.setNegativeButton(R.string.cancel, cancelListener);
				alert.setOnCancelListener(dialogcancelListener);
				alert.create().show();
			}
		}
	}

	public static void showTimePickerFor(ConferenceEditActivity e, int which)
	{
		e.showTimePicker(which);
	}

	/**
	 * Runs the stored time back through updateConferenceTime so its clamping and the views are
	 * reapplied. The start uses the stored start or now; the end returns early when it is blank or
	 * nolimit is set.
	 */
	private void syncTime(boolean nolimit, int which)
	{
		if(conferenceHolder != null)
		{
			ConversationState cs = conferenceHolder.getCurrentGathering();
			long tm = System.currentTimeMillis();
			if(which == 1)
			{
				if(!AppUtils.isBlank(cs.coverUrl))
					tm = Long.parseLong(cs.coverUrl);
			}
			else
			{
				if(!AppUtils.isBlank(cs.note) && !nolimit)
					tm = Long.parseLong(cs.note);
				else return;
			}
			Calendar cadr = Calendar.getInstance();
			cadr.setTimeInMillis(tm);
			int year = cadr.get(Calendar.YEAR);
			int month = cadr.get(Calendar.MONTH);
			int day = cadr.get(Calendar.DATE);
			int hour = cadr.get(Calendar.HOUR_OF_DAY);
			int mnt = cadr.get(Calendar.MINUTE);
			ConferenceEditActivity.updateConferenceTimeFor(this, which, nolimit, year, month, day, hour, mnt);
		}
	}

	public static void syncTimeFor(ConferenceEditActivity e, boolean nolimit, int which)
	{
		e.syncTime(nolimit, which);
	}

	private void loadPlacardFromUri(Uri imageUri, int requestType)
	{
		String imagePath = null, mimeType = null;
		// Video items from the media store are refused with a toast.
		if (imageUri != null && imageUri.toString().startsWith("content://media/external/video/media"))
		{
			AppUtils.showToastByResId(this, R.string.can_not_add_video, 1000); return;
		}

		// request 8 is the camera, which has no uri but a known photo path
		if (requestType == 8)
		{
			imagePath = PreferenceUtil.getPhotoName(this, "");
			mimeType = "image/jpeg";
		}
		else if (imageUri.toString().startsWith("file://"))
		{
			imagePath = imageUri.getPath();
		}
		else
		{
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(imageUri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},  null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToNext())
				{
					imagePath = cursor.getString(0);
					// The path read from the cursor is passed through FileUtils.stripMntPrefix
					// before use.
					imagePath = FileUtils.stripMntPrefix(imagePath);
					mimeType = cursor.getString(1);
				}
				cursor.close();
			}
		}
		// Without a MIME type the file extension decides whether it is an image; otherwise the
		// MIME type does. Non-images and unresolved paths return silently.
		if (mimeType == null)
		{
			if (imagePath == null)
			{
				return;
			}
			IdName ext = MimeUtils.findIdName(imagePath);
			if (ext == null || !MimeUtils.isImageId(ext.getId())) { return; }
		}
		else if (!MimeUtils.isImageId(MimeUtils.idForMime(mimeType)))
		{
			return;
		}
		if (imagePath == null) { return; }
		File f = new File(imagePath);
		// A missing file shows a toast; picking the current placard again shows a different toast
		// and loads nothing.
		if(!f.exists()){
			Toast.makeText(this,getString(R.string.none_file), 1000).show();
		} else if (TextUtils.isEmpty(imagePath))
		{
			return;
		}
		else if (imagePath.equals(placardPath))
		{
			AppUtils.showToastByResId(this, R.string.conference_edit_placard_again,1000);
		}
		else
		{
			// The path is recorded before the load starts, and the bitmap is decoded on a
			// background thread just below normal priority.
			placardPath = imagePath;
			Thread thread = new Thread(new PlacardLoadTask (this, imagePath));
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			thread.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before bindListeners looks up its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_edit);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GlobalManager gm = GlobalManager.getInstance();
		if (gm != null)
		{
			conferenceManager = gm.getGatheringManager();
			if (conferenceManager != null)
			{
				conferenceHolder = conferenceManager.getGatheringDraft(true);
			}
		}
		bindListeners();
	}

	/**
	 * Opens an editor with request 12; flag's extra is added only when flag is non-null, and each
	 * value only when not blank. The result comes back in onActivityResult.
	 */
	public void startEditActivity(int type, String flag, int value, Class activity, String valu1, String value2)
	{
		Intent intent = new Intent(this, activity);
		if(flag != null)
			intent.putExtra(flag, value);
		intent.putExtra(EditMyInfoActivity.EXTRA_TYPE, type);
		if(!AppUtils.isBlank(valu1))
			intent.putExtra(EditMyInfoActivity.EXTRA_VALUE1, valu1);
		if(!AppUtils.isBlank(value2))
			intent.putExtra(EditMyInfoActivity.EXTRA_VALUE2, value2);
		startActivityForResult(intent, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) 
	{
		// Only OK results are handled. The camera result is read before the data check because it
		// is located through the stored photo name, not the intent.
		if (resultCode != RESULT_OK) return;
		if (requestCode == 8)
		{
			loadPlacardFromUri(null, requestCode); return;
		}
		// After finish the method goes on, but no later branch matches 14, so it returns at the
		// next checks or at the end.
		if(requestCode == 14) finish();
		if(data == null || conferenceHolder == null) return;
		Uri imageUri = data.getData();
		if (requestCode == 1)
		{
			loadPlacardFromUri(imageUri, requestCode); return;
		}
		if (requestCode == 12)
		{
			// The returned type is a view id used both to find the text view and to choose the
			// case; the default 0 matches neither case.
			int type = data.getIntExtra(EditMyInfoActivity.EXTRA_TYPE, 0);
			TextView textV = (TextView)findViewById(type);
			switch (type)
			{
				case R.id.TextView_Introduce:
					String value1 = data.getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
					conferenceHolder.getCurrentGathering().password = value1;
					textV.setText(value1);
					break;
				case R.id.TextView_Industry:
					conferenceHolder.getCurrentGathering().shareUrl = data.getStringExtra(EditMyInfoActivity.EXTRA_VALUE1);
					value1 = data.getStringExtra(EditMyInfoActivity.EXTRA_VALUE2);
					conferenceHolder.getCurrentGathering().shareTitle = value1;
					textV.setText(value1);
					break;
			}
		}
		else if(requestCode == 13)
		{
			// Latitude comes from pointy and longitude from pointx, each 0 when absent.
			pendingTitle = data.getStringExtra("title");
			String address = data.getStringExtra("address");
			double dimley = data.getDoubleExtra("pointy", 0);
			double dimlex = data.getDoubleExtra("pointx", 0);
			conferenceHolder.getCurrentGathering().shareText = address;
			conferenceHolder.getCurrentGathering().seatState.latitude = dimley;
			conferenceHolder.getCurrentGathering().seatState.longitude = dimlex;
			TextView addressV = (TextView)findViewById(R.id.TextView_Address);
			addressV.setText(address);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the placard bitmap and drops the draft references before the base teardown.
		recyclePlacard(); conferenceManager = null; conferenceHolder = null;
		super.onDestroy();
	}

	/**
	 * Accessors for the helper classes, which cannot reach the private fields.
	 */
	public static ConferenceContent getConferenceHolder(ConferenceEditActivity e) { return e.conferenceHolder; }

	public static String getPendingTitle(ConferenceEditActivity e) { return e.pendingTitle; }

	public static boolean setBusy(ConferenceEditActivity e, boolean b) { return (e.busy = b); }

	// strtime is "yyyy/MM/dd HH:mm"
	private void displayTime(String strtime, boolean st)
	{
		// strtime is split at the space into time and date, and the date at slashes into year,
		// month and day. The month text is picked from R.array.months by its one-based number, so
		// month 03 shows months[2]. A blank string changes nothing.
		if(!AppUtils.isBlank(strtime))
		{
			View timeV = null;
			if(st)
			{
				timeV = findViewById(R.id.LinearLayout_Starttime);
				TextView startE = (TextView)findViewById(R.id.TextView_Starttime_Empty);
				startE.setVisibility(View.INVISIBLE);
			}
			else
			{
				timeV = findViewById(R.id.LinearLayout_Endtime);
				TextView endE = (TextView)findViewById(R.id.TextView_Endtime_Empty);
				endE.setVisibility(View.INVISIBLE);
			}
			timeV.setVisibility(View.VISIBLE);
			String[] times = strtime.split(" ");
			String[] ymds = times[0].split("/");
			String[] months = getResources().getStringArray(R.array.months);
			TextView textV = (TextView)timeV.findViewById(R.id.TextView_Time);
			textV.setText(times[1]);
			textV = (TextView)timeV.findViewById(R.id.TextView_Day);
			textV.setText(ymds[2]);
			textV = (TextView)timeV.findViewById(R.id.TextView_Month);
			textV.setText(months[Integer.parseInt(ymds[1]) - 1]);
			textV = (TextView)timeV.findViewById(R.id.TextView_Year);
			textV.setText(ymds[0]);
		}
	}

	/**
	 * Field initializers run before onCreate, so these listeners exist when bindListeners attaches
	 * them.
	 */
	private View.OnClickListener clickListener = new ConferenceEditClickListener (this);
	TextWatcher nameWatcher = new ConferenceNameWatcher (this);
	public Handler handler = new PlacardImageHandler (this); 
}
