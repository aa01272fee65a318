/*
 * Collects static helpers used across the app's Android screens: date and relative-time
 * formatting, MD5 hex digests, bitmap decoding and aspect-fit scaling, launching system activities
 * through intents, and reading device and package details. Several methods form larger flows:
 * sendShareItems turns a bucket of pending share entries into queued upload messages,
 * deleteHistoryRecord cancels in-flight transfers before resetting a conversation, and logout and
 * clearAppData tear down global state, preferences and content-provider tables. The class holds no
 * state of its own. Shared state lives in preferences, content providers and the GlobalManager
 * singleton, which these methods read and change. Many methods return null, an empty string or a
 * default instead of throwing when the context or input is missing, though some expect a non-null
 * context.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.service.HuanhuanService;
import com.valronia.huanhuan.android.activity.ui.BaseActivity;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class AppUtils {
	
	/**
	 * Resets the three sync timestamps in the SettingInformation preferences so the next sync
	 * starts from zero. When usercontact is true the provider is not queried, the count stays 0
	 * and the reset always happens. Otherwise it happens only when no friend row with account_type
	 * other than 6 exists. A query that throws or returns a null cursor also leaves the count at
	 * 0, so the reset happens then too.
	 */
	public static void clearFriendSyncTimestamps(final Context context, final boolean usercontact) {
		if (context == null) {
            return; // Do nothing
        }
		
		int totalContacts = 0;
		
		if (!usercontact) {
			try {
				// Only the row count matters here, so just _id is projected, and the cursor is
				// closed right after counting.
				Cursor contacts = context.getContentResolver().query(FriendsContract.contentUri, new String[] {"_id"}, "account_type <> 6", null, null);
				if (contacts == null) {
					totalContacts = 0;
				} else {
					totalContacts = contacts.getCount();
					contacts.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (totalContacts == 0){
			// The friends timestamp is stored as a long while the two invite timestamps are stored
			// as the string "0", so readers must use the matching getter for each key.
			PreferenceUtil.putLong(context, "SettingInformation", "timestamp_get_friends", 0L);
			PreferenceUtil.putString(context, "SettingInformation", "timestamp_get_invites", "0");
			PreferenceUtil.putString(context, "SettingInformation", "timestamp_get_conference_invites", "0");
		}
	}
	
	/**
	 * Converts milliseconds to whole seconds, rounding half up by adding 500 before the integer
	 * division: 1499 gives 1 and 1500 gives 2. Negative input truncates toward zero after the
	 * shift, so -600 gives 0.
	 */
	public static int roundToSeconds(final int duration) {
		return (duration + 500) / 1000;
	}


	/**
	 * Picks a BitmapFactory inSampleSize from the outWidth and outHeight of a bounds-only decode.
	 * Each side is divided by its required size and truncated, and the larger ratio wins. Example:
	 * 4000x3000 with a required size of 1000x1000 gives ratios 4 and 3, so the result is 4. A null
	 * options returns 1.
	 */
	public static int calculateInSampleSize(final BitmapFactory.Options options, final int requiredWidth, final int requiredHeight, final boolean keepAspectRatio) {
		int inSampleSize = 1;
		int sampleWidth = 1;
		int sampleHeigh = 1;

		if (options == null) {
            return inSampleSize;
        }
		
		if (options.outHeight < options.outWidth || !keepAspectRatio) {
			sampleWidth = (int) ((float) options.outWidth / requiredWidth);
			sampleHeigh = (int) ((float) options.outHeight / requiredHeight);
		} else {
			sampleWidth = (int) ((float) options.outWidth / requiredWidth);
			sampleHeigh = (int) ((float) options.outHeight / requiredHeight);
		}
		
		inSampleSize = Math.max(sampleWidth, sampleHeigh);

		// Ratios below 1 truncate to 0, and 1 is the smallest usable sample size, so any result of
		// 0 or less, as for a source smaller than the target, is raised to 1.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		return inSampleSize;
	}
	
	/**
	 * Parses a yyyy-MM-dd string and returns its year, zero-based month or day of month, chosen by
	 * passing Calendar.YEAR, Calendar.MONTH or Calendar.DAY_OF_MONTH. For a March date with
	 * Calendar.MONTH the result is 2. Any other field constant returns 0, as does a null date.
	 */
	public static int getDatePart(final String date, final int parttype) {
		if (date == null) {
			return 0;
		}
		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(df.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (parttype == Calendar.YEAR) {
			return calendar.get(Calendar.YEAR);
		} else if (parttype == Calendar.MONTH) {
			return calendar.get(Calendar.MONTH);
		} else if (parttype == Calendar.DAY_OF_MONTH) {
			return calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			return 0;
		}
	}
	
	/**
	 * Builds epoch milliseconds in the default time zone from calendar fields. Month is zero-based
	 * as in Calendar, and hour runs 0 to 23.
	 */
	public static long toTimeMillis(final int year, final int month, final int day, final int hour, final int minute) {
		// hour = 0~23
		final Calendar cal = Calendar.getInstance();
		// clear() zeroes every field first, so seconds and milliseconds are 0 in the result
		// instead of being carried over from the current time, and two calls with the same
		// arguments give the same value.
		cal.clear();
		
		cal.set(year, month, day, hour, minute);
		
		return cal.getTimeInMillis();
	}
	
	/**
	 * Shows a waiting dialog and returns it so the caller can later pass it to dismissDialog. A
	 * non-null progDialog is simply shown again, and messageResId and onCancelListener are ignored
	 * for it. Otherwise a new AlertDialog is built from the progress_waiting_dialog layout with
	 * the message set on its text view. Returns null when the context or the inflater is missing.
	 */
	public static Dialog showWaitingDialog(final Context context, final Dialog progDialog, final int messageResId, final DialogInterface.OnCancelListener onCancelListener) {
		
		if (context == null) {
            return null;
        }
		
		Dialog dialog = progDialog;
		
		if (dialog == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater == null) {
                return null;
            }
			
			View root = inflater.inflate(R.layout.progress_waiting_dialog, null);
			TextView textView = (TextView) root.findViewById(R.id.TextView_ProgressDialog_Waiting);
			textView.setText(messageResId);
			
			dialog = new AlertDialog.Builder(context).setView(root).create();
			if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
		}
		
		dialog.show();
		
		return dialog;
	}


	/**
	 * Dismisses only a non-null dialog that is currently showing, so it can be called repeatedly
	 * or with the null that showWaitingDialog may return.
	 */
	public static void dismissDialog(final Dialog progressDlg) {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
	}
	
	/**
	 * Reads the telephony device id and maps null to an empty string. The context is used without
	 * a null check, so it must be non-null.
	 */
	public static String getDeviceId2(final Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return nullToEmpty(tm.getDeviceId());
	}
	
	public static String getDeviceManufacturer() {
		return nullToEmpty(Build.MANUFACTURER);
	}
	
	public static String getDeviceModel() {
		return nullToEmpty(Build.MODEL);
	}
	
	/**
	 * Maps null to the empty string and returns any other text unchanged. The key builders and
	 * parameter helpers below rely on this so that concatenation never inserts the word null.
	 */
	public static String nullToEmpty(final String text) {
		if (text == null) {
            return "";
        } else {
            return text;
        }
	}
	
	/**
	 * Formats year, zero-based month and day as yyyy-MM-dd. Calendar is lenient by default, so an
	 * out-of-range day rolls over: day 32 of month 0 gives the first day of month 1.
	 */
	public static String formatDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(cal.getTime());
	}
	
	
	/**
	 * Maps a share type to its display label from string resources. Types 1 to 6 use fixed
	 * strings, 7 returns mediaName as given, and any other type returns the empty string. A null
	 * context returns null.
	 */
	public static String getTypeLabel(final int type, final Context context, String mediaName) {
		if (context == null) {
			return null;
		}
		
		String result = "";
		
		switch (type) {
		case 1:
			result = context.getResources().getString(R.string.contact);
			break;
			
		case 2:
			result = context.getResources().getString(R.string.photo);
			break;
			
		case 3:
			result = context.getResources().getString(R.string.music);
			break;

        case 4:
            result = context.getResources().getString(R.string.audio_title_name);
            break;

        case 5:
			result = context.getResources().getString(R.string.position);
			break;
			
		case 6:
			result = context.getResources().getString(R.string.history_video);
			break;
		case 7:
			result = mediaName;
			break;
		default:
			break;
		}
		
		return result;
	}
	
		
	/**
	 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern in the default
	 * time zone. An invalid pattern makes the SimpleDateFormat constructor throw
	 * IllegalArgumentException.
	 */
	public static String formatTime(final long time, String format) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(cal.getTime());
	}
	

	/**
	 * Maps a transfer state from 0 to 4 to its status string. Other states fall through the switch
	 * and return the empty string, and a null context returns null.
	 */
	public static String getTransferStatusText(final Context context, final int state) {
		if (context == null) {
            return null;
        }
		
		Resources res = context.getResources();
		
		String result = "";
		
		switch (state) {
		case 0:
			result = res.getString(R.string.transfer_status_draft);
			break;
			
		case 1:
			result = res.getString(R.string.transfer_status_sending);
			break;
			
		case 2:
			result = res.getString(R.string.transfer_status_delivered_to_server);
			break;
			
		case 3:
			result = res.getString(R.string.transfer_status_delivered_to_target);
			break;
			
		case 4:
			result = res.getString(R.string.transfer_status_have_read);
			break;
		}
		
		return result;
	}
	
	
	/**
	 * Builds a label in the order left mark, status, right mark, type label. The status is the
	 * received string when isin is 1 and otherwise the text for state. For isin 0, state 2 and
	 * shareType 2, it is the two marks around the delivered-to-server text, followed by the photo
	 * label. An unknown state adds an empty status.
	 */
	public static String buildStatusText(final Context context, final int shareType, final int isin, final int state, final String mediaName) {
		if (context == null) {
            return null;
        }
		
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.left_status_mark));
		
		if (isin == 1) {
			sb.append(
					context.getString(R.string.transfer_status_have_receive));
			
		} else {
			sb.append(
					getTransferStatusText(context, state));
		}
		
		sb.append(context.getString(R.string.right_status_mark)).append(
				getTypeLabel(shareType, context, mediaName));
		
		return sb.toString();
	}
	
	/**
	 * Formats updateTime as yyyy-MM-dd HH:mm and inserts it into the pull_to_refresh_lastupdate
	 * format string. getCurrentLastUpdateText below does the same with the current time.
	 */
	public static String getLastUpdateText(final Context context, final long updateTime) {
		if (context == null) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(updateTime);
        String text = df.format(date);
        String timeString = context.getString(R.string.pull_to_refresh_lastupdate,
                                                text);
        return timeString;
	}
	
	public static String getCurrentLastUpdateText(final Context context) {
		if (context == null) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        String text = df.format(date);
        String timeString = context.getString(R.string.pull_to_refresh_lastupdate,
                                                text);
        return timeString;
	}
	
	/**
	 * Builds a comma-separated platform string: the SDK string, the release string, and a platform
	 * label selected by GlobalCounter.count values 0 to 2. Any other count omits the third part
	 * and its comma, leaving two fields.
	 */
	public static String getOsInfo() {
		StringBuilder osInfo = new StringBuilder();
		
		osInfo.append(nullToEmpty(Build.VERSION.SDK)).append(",")
				.append(nullToEmpty(Build.VERSION.RELEASE));

		switch (GlobalCounter.count) {
		case 0:
			osInfo.append(",").append("android");
			break;
			
		case 1:
			osInfo.append(",").append("ophone");
			break;
			
		case 2:
			osInfo.append(",").append("meizu");
			break;

		default:
			break;
		}
		
		return osInfo.toString();
	}
	
	
	/**
	 * Looks up versionName for the package of the component formed from context and cls. Returns
	 * null when the context is null or the package is not found, and putDeviceParams passes that
	 * null into its map.
	 */
	public static String getAppVersionName(final Context context, Class<?> cls) {
		String version = null;
		
		if (context == null) {
            return version;
        }
		
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		
		return version;
	}
	
	/**
	 * Adds imei, os, model and version entries to params, overwriting any existing entries with
	 * those keys. It then adds a channel entry, but only when the channel value read from
	 * huanhuan_config.xml is non-empty. Nothing is added when context or params is null.
	 */
	@SuppressWarnings("unchecked")
	public static void putDeviceParams(final Context context, Map params, Class<?> cls) {
		
		if (context == null || params == null) {
			return;
		}
		
		// 获取手机参数
		String version = getAppVersionName(context, cls);
		String deviceId2 = getDeviceId2(context);//'手机串号' IMEI
        String device = getOsInfo();//'终端系统' os
        String model = getDeviceModel();//'机型' model
        
        params.put("imei", deviceId2);
        params.put("os", device);
        params.put("model", model);
        params.put("version", version);
        
        final String channelName = LoginActivity.getConfigValue(context, "huanhuan_config.xml", "channel");
        if (!TextUtils.isEmpty(channelName)) {
        	params.put("channel", channelName);
        }
	}
	
	
	/**
	 * Follows the same pattern as getDeviceId2 for the subscriber id: null maps to an empty
	 * string, and the context must be non-null.
	 */
	public static String getSubscriberId2(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return nullToEmpty(tm.getSubscriberId());
	}
	
	
	/**
	 * Returns the lowercase hex MD5 of the text's bytes in the platform default charset, two
	 * digits per byte, which gives 32 characters. If the algorithm is missing the result is the
	 * empty string. A null text throws NullPointerException.
	 */
	public static String md5String(final String text) {
    	 String result = "";
    	   try {
    	    MessageDigest md = MessageDigest.getInstance("MD5");
    	    md.update(text.getBytes());
    	    byte b[] = md.digest();
    	    int i;
    	    StringBuilder sb = new StringBuilder(32);
    	    
    	    int length = b.length;
    	    for (int offset = 0; offset < length; ++offset) {
                i = (b[offset] & 0xFF);
                // Integer.toHexString drops leading zeros, so values below 16 get an explicit 0:
                // byte 0x0A becomes 0a rather than a.
                if (i < 16) 
                	sb.append("0" + Integer.toHexString(i));
                else
                	sb.append(Integer.toHexString(i));
            }
    	    
    	    result = sb.toString();
    	   } catch (NoSuchAlgorithmException e) {
    	    e.printStackTrace();
    	   }
    	   return result;
	}
	
	
	/**
	 * Reads the stream to its end in 8 KB chunks and returns the lowercase hex MD5 of all bytes
	 * read. The stream is not closed here, so the caller still owns it. An IOException or a
	 * missing algorithm returns the empty string, because hex digits are appended only after the
	 * digest completes.
	 */
	public static String computeMd5OfStream(InputStream input) {
        byte[] b = new byte[8 * 1024];
        StringBuilder sb = new StringBuilder(32);
        
        try {
            
            MessageDigest md = MessageDigest.getInstance("MD5");
            
            for (;;) {
                int len = input.read(b);
                if (len == -1) {
                    break;
                }
                md.update(b, 0, len);
            }
            
            b = md.digest();
            
            for (int i = 0; i < b.length; i++) {
            	
                if ((b[i] & 0xff) < 16) {
                	sb.append("0" + Integer.toHexString(b[i] & 0xff));
                } else {
                	sb.append(Integer.toHexString(b[i] & 0xff));
                }
            }
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return sb.toString();
    }
	
	
	/**
	 * Turns an epoch-millisecond string into a short age label by comparing it with now, using
	 * integer division. Six days or more gives a yy-MM-dd date, and one day up to six gives the
	 * weekday name. One hour or more gives whole hours plus a suffix, and one minute or more gives
	 * whole minutes plus a suffix. Anything shorter, including a future time, gives the just
	 * string. A non-numeric string throws NumberFormatException.
	 */
	@SuppressWarnings("deprecation")
	public static String formatRelativeTime(final String msTime, final Context context) {
		if (msTime == null) {
            return "";
        }
		
		String strDate = "";
		
		long t = Long.parseLong(msTime);
		long delta = System.currentTimeMillis() -  t;
		// Each division truncates, so this branch holds from exactly six days upward. A delta of 3
		// hours 20 minutes fails the day tests and gives 3 followed by the hour suffix.
		if (delta / 1000 / 60 / 60 / 24 / 6 > 0) {
			Date dt = new Date(Long.parseLong(msTime));
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			strDate = sdf.format(dt);
		} else if (delta / 1000 / 60 / 60 / 24 > 0){
			
			String dayOfWeek[] = {
					context.getResources().getString(R.string.sunday),
					context.getResources().getString(R.string.monday),
					context.getResources().getString(R.string.tuesday),
					context.getResources().getString(R.string.wednesday),
					context.getResources().getString(R.string.thursday),
					context.getResources().getString(R.string.friday),
					context.getResources().getString(R.string.saturday)
			};
			
			Date date = new Date(Long.parseLong(msTime));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 indexes the
			// array, which starts with Sunday.
			int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (i < 0) {
                i = 0;
            }
			strDate = dayOfWeek[i];
			
		} else if (delta / 1000 / 60 / 60 > 0) {
			strDate = (delta / 1000 / 60 / 60) + context.getResources().getString(R.string.history_hour);
		} else if (delta / 1000 / 60 > 0) {
			strDate = (delta / 1000 / 60) + context.getResources().getString(R.string.history_minute);
		} else if (delta / 1000 > 0) {
			 strDate = context.getResources().getString(R.string.just);
		} else {
			strDate = context.getResources().getString(R.string.just);
		}

		return strDate;
	}
	
	
	/**
	 * Joins title, artist and album into one key with a fixed separator, with null parts becoming
	 * empty, so songs with equal fields give equal keys. A null song returns null.
	 */
	public static String buildTdKey(SongInfo song) {
		if (song == null) {
            return null;
        }
		
		return nullToEmpty(song.getTitle()) + "!@#$" + nullToEmpty(song.getArtist())
				+  "!@#$" + nullToEmpty(song.getAlbum());
	}
	
	/**
	 * Concatenates the address fields with no separator between them, then appends the comment
	 * after the same separator buildTdKey uses. A null location returns null.
	 */
	public static String buildUqKey(LocationInfo loc) {
		if (loc == null) {
            return null;
        }
		
		return nullToEmpty(loc.getCountry()) + nullToEmpty(loc.getProvince()) + nullToEmpty(loc.getCity())
				+ nullToEmpty(loc.getDistrict()) + nullToEmpty(loc.getStreet()) + nullToEmpty(loc.getStreetNumber())
				+ nullToEmpty(loc.getZipCode()) + nullToEmpty(loc.getAddress()) + "!@#$" + nullToEmpty(loc.getComment());
	}
	
	
	/**
	 * Starts the camera with request code 8, writing the photo to a new file in
	 * StoragePaths.cameraDir named from the stored photo count plus one. The incremented count and
	 * the file's absolute path are saved in preferences before launch. If makeUniqueFilePath
	 * returns null, nothing is saved and no activity is started.
	 */
	public static void startCamera(final Activity context) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
		// A failure while creating the directory is only logged; the launch still goes ahead.
		File appdir = new File(StoragePaths.cameraDir);
		try {		
			if (!appdir.exists()) {
                appdir.mkdirs();
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		int num = PreferenceUtil.getPhotoCount(context, 0);
		final String destPicPath = FileUtils.makeUniqueFilePath(StoragePaths.cameraDir, "img" + (num + 1), ".jpg");
        
        if (destPicPath != null) {
        	File out = new File(destPicPath);
        	num++;
        	PreferenceUtil.setPhotoCount(context, num);
        	PreferenceUtil.setPhotoName(context, out.getAbsolutePath());
        	Uri uri = Uri.fromFile(out);
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        	context.startActivityForResult(intent, 8);
        }
	}


    /**
     * Launches the intent built by ContactCardManager for a result under the caller's request
     * code.
     */
    public static void startImagePicker(Activity activity, int requestCode){
        Intent intent = ContactCardManager.getInstance().createIntent();
        activity.startActivityForResult(intent, requestCode);
    }

	/**
	 * Lets any app that can return openable image content answer; the result comes back under
	 * requestCode.
	 */
	public static void startGalleryPick(final Activity context, int requestCode) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE); // 仅查询可以打开的文件
        
		intent.setType("image/*"); // 仅查询类型为图片的文件
		context.startActivityForResult(intent, requestCode);
	}
	

	/**
	 * Requests an image picked and cropped at a 1:1 aspect to requestWidth by requestHeight, with
	 * the cropped data returned in the result under request code 10. startCropWithUri sends the
	 * same extras to the crop action for an existing uri, so results from both methods arrive
	 * under code 10.
	 */
	public static void startImageCrop(final Activity context, final int requestWidth, final int requestHeight) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", requestWidth);
        intent.putExtra("outputY", requestHeight);
        intent.putExtra("return-data", true);
        
        context.startActivityForResult(intent, 10);
	}
	
	public static void startCropWithUri(final Activity context, final Uri uri, final int requestWidth, final int requestHeight) {
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", requestWidth);
        intent.putExtra("outputY", requestHeight);
        intent.putExtra("return-data", true);

        context.startActivityForResult(intent, 10);
	}

	/**
	 * Compresses to JPEG at quality 90. A recycled bitmap is skipped and gives an empty array,
	 * while a null bitmap gives null.
	 */
	public static byte[] bitmapToJpegBytes(final Bitmap bitmap) {
		if (bitmap == null) {
            return null;
        }
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
		
		return stream.toByteArray();
	}
	
	
	/**
	 * 字节数据转换为位图
	 * @param bytes
	 * @return
	 */
	public static Bitmap decodeBitmapBytes(final byte[] bytes) {
		
		Bitmap bitmap = null;
		
		// Empty or null input returns null without decoding. An OutOfMemoryError while decoding is
		// logged and also returns null, as does data BitmapFactory cannot decode.
		if (bytes == null || bytes.length == 0) {
            return bitmap;
        }

		try {
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		
		return bitmap;
	}
	
	
	/**
	 * 加载头像和图片等     当加载时内存不足时Toast提示用
	 * @return
	 */
	public static Bitmap loadBitmapFile(final String path, final Context context) {
		// Returns null when the file is missing, when decoding fails, or after any exception. Only
		// an OutOfMemoryError also shows the low-memory toast, and only when context is non-null.
		if (!FileUtils.fileExists(path)) {
            return null;
        }
		
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			
			if (context != null) {
				showToastByResId(context, R.string.msg_app_low_memory, Toast.LENGTH_LONG);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * True only when a running process whose name equals the package name has foreground
	 * importance, so app processes with other names are not counted. A null context or a null
	 * process list gives false.
	 */
	public static boolean isAppInForeground(final Context context) {
		
		if (context == null) {
            return false;
        }
		
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
		if (procList == null) {
            return false;
        }
		
		for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
			
			if (procInfo.processName.equals(packageName) 
					&& procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Queries the media provider's album row for albumId and returns the first column of the first
	 * row, which is album_art. Ids of 0 or less, a null cursor or an empty result give null. The
	 * cursor is closed before returning.
	 */
	public static String getAlbumArtPath(final Context context, final int albumId) {
		if (context == null || albumId <= 0) {
			return null;
		}
		
		String[] projection = {"album_art"};
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://media/external/audio/albums/" + Integer.toString(albumId)), projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		
		String albumArt = null;
		if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
			cursor.moveToNext();
			albumArt = cursor.getString(0);
		}
		cursor.close();
		
		return albumArt;
	}

	
	/**
	 * Opens the system wireless settings screen by naming its class inside the settings package.
	 * If that package context cannot be created, the error is logged and nothing starts.
	 */
	public static void openWirelessSettings(final Context context) {
		Intent intent = new Intent();
		Context otherContext;
		
        try {
        	otherContext = context.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
            intent.setClassName(otherContext, "com.android.settings.WirelessSettings");
            context.startActivity(intent);
            
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Opens a mail composer for addr through a mailto uri. If no app handles it, a short toast is
	 * shown instead of throwing.
	 */
	public static final void sendEmail(final Context context, final String addr) {
		
		final Uri uri = Uri.parse("mailto:" + addr);
        final Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "your have not installed email app", Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself.
	 */
	public static final void dialPhone(final Context context, final String number) {
		final Uri uri = Uri.parse("tel:" + number);  
        final Intent it = new Intent(Intent.ACTION_DIAL, uri);  
        context.startActivity(it);  
	}
	
	/**
	 * Builds a web maps directions query with f=d. Each end is written as its geo string, an
	 * encoded space, then its address, and the language is set through hl. The parts are appended
	 * without encoding, so they must already be valid inside a query string.
	 */
	public static final void openRouteMap(final Context context, final String saddr, final String sgeo, final String daddr, final String dgeo) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("http://maps.google.com/maps?")
				.append("f=d&")
				.append("saddr=" + sgeo + "%20" + saddr + "&")
				.append("daddr=" + dgeo + "%20" + daddr + "&")
				.append("hl=zh");
		
        final Uri uri = Uri.parse(sb.toString());  
        final Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        
        try {
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "your phone have not installed google map app", Toast.LENGTH_SHORT).show();
        }
	}

	
	/**
	 * Views the point through a geo uri built from the two doubles in their default string form. A
	 * missing handler shows a toast.
	 */
	public static final void openMapLocation(final Context context, final double latitude, final double longitude) {
		final Uri uri = Uri.parse("geo:" + latitude + "," + longitude );  
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "your phone have not installed google map app", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Searches through geo:0,0 with query appended as the q parameter exactly as given. A missing
	 * handler shows a toast.
	 */
	public static final void searchMapLocation(final Context context, final String query) {
		final Uri uri = Uri.parse("geo:0,0?q=" + query);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "your have not installed google map app", Toast.LENGTH_SHORT).show();
        }
	}
	
	public static final void openContactById(final Context context, final String id) {
		if (isBlank(id)) {
			// A blank id shows the no-contacts toast and returns before any parsing.
			Toast.makeText(context, context.getString(R.string.no_contacts), 3000).show();
			return;
		}
		
		boolean stored = false;
		
		try {
			long numberId = Long.parseLong(id);
			// The contact view opens only when contactExists returns true. Every other outcome,
			// including a non-numeric id, gets the no-contacts toast from the finally block.
			if (ContactCardManager.getInstance().contactExists(context, numberId)) {
				stored = true;
				context.startActivity(ContactCardManager.getInstance().createIntentForId(numberId));
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} finally {
			if (!stored) {
				Toast.makeText(context, context.getString(R.string.no_contacts), 3000).show();
			}
		}
	}
	
	
	public static final void openUrl(final Context context, final String url) {
		try {
        	String tempUrl = url;
        	
        	if (!url.startsWith("http://") && !url.startsWith("https://")) {
                tempUrl = "http://" + url;
            }
            
            Uri uri = Uri.parse(tempUrl);
            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Scales to exactly width by height without filtering, ignoring aspect ratio. The source is
	 * returned untouched when it is null, a target side is 0, or the size already matches. It is
	 * recycled only when a new bitmap was made and ifNeedRecycle is true. On OutOfMemoryError the
	 * original is returned and not recycled.
	 */
	public static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height, boolean ifNeedRecycle) {
		
		if (bitmap == null || width == 0 || height == 0) {
            return bitmap;
        }

		Bitmap dstBitmap = bitmap;
		
		try {
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();
			
			if (srcWidth != width || srcHeight != height) {
				dstBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				if (ifNeedRecycle) {
                    bitmap.recycle();
                }
			}
			
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}

		return dstBitmap;
	}

    /**
     * Scales srcRect's size to cover dstRect's size while keeping its aspect ratio, then centres
     * the result on a dst-sized frame at the origin, so the overflowing side gets a negative left
     * or top. Example: src 400x300 into dst 200x200 is wider, so right becomes 400*200/300 = 266.
     * The padding of -66 then shifts it to left -33 and right 233.
     */
    public static Rect fitRectCover(final Rect srcRect, final Rect dstRect) {
        if(srcRect == null || dstRect == null)
            return null;

        Rect outRect = new Rect(0,0, dstRect.width(), dstRect.height());
        // Cross-multiplying compares the aspect ratios without division. True means src is wider
        // than dst, so the height is kept and the width grows.
        if(srcRect.width() * dstRect.height() > dstRect.width() * srcRect.height()) {
            outRect.right = (srcRect.width() * dstRect.height())/srcRect.height();
        } else {
            outRect.bottom = (srcRect.height() * dstRect.width())/srcRect.width();
        }

        int paddingX = dstRect.width() - outRect.width();
        int paddingY = dstRect.height() - outRect.height();

        outRect.left += paddingX/2;
        outRect.right += paddingX/2;
        outRect.top += paddingY/2;
        outRect.bottom += paddingY/2;

        if(outRect.width() < 2) {
            outRect.right = 2;
        }

        if(outRect.height() < 2) {
            outRect.bottom = 2;
        }

        // Odd sizes gain one pixel on the right or bottom edge so both sides end up even: a width
        // of 201 becomes 202.
        if(outRect.width() % 2 != 0) {
            outRect.right++;
        }

        if(outRect.height() % 2 != 0) {
            outRect.bottom++;
        }

        return outRect;
    }

    /**
     * Returns a bitmap of exactly dstRect's size. It scales the bitmap to the cover rect from
     * fitRectCover, using srcRect rather than the bitmap's own size for the aspect ratio. If the
     * result differs from dst, it is drawn centred onto a new dst-sized bitmap, and the
     * intermediate is recycled. A bitmap that already matches dst is returned as is. Null
     * arguments or an empty dst give null.
     */
    public static Bitmap fitBitmapToRect(final Bitmap bitmap, final Rect srcRect, final Rect dstRect) {
        if (bitmap == null || srcRect == null || dstRect == null) {
            return null;
        }

        int width = dstRect.width();
        int height = dstRect.height();
        if(width <= 0 || height <= 0)
            return null;

        Bitmap dstBitmap = bitmap;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if(srcWidth != width || srcHeight != height) {
            Rect scaledRect = fitRectCover(srcRect, dstRect);
            int width2 = scaledRect.width();
            int height2 = scaledRect.height();

            dstBitmap = Bitmap.createScaledBitmap(bitmap, scaledRect.width(), scaledRect.height(), false);

            if(dstBitmap.getWidth() != dstRect.width() || dstBitmap.getHeight() != dstRect.height()) {
                Bitmap fitDstBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
                Canvas canvas = new Canvas(fitDstBitmap);
                canvas.save();
                // The padding is negative when the scaled bitmap is larger, so drawing at that
                // offset crops equal amounts from both sides: a 266-wide bitmap in a 200-wide
                // target is drawn at x -33.
                int paddingX = (width - width2)/2;
                int paddingY = (height - height2)/2;
                canvas.drawBitmap(dstBitmap, paddingX, paddingY, null);
                canvas.restore();
                canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                dstBitmap.recycle();
                dstBitmap = fitDstBitmap;
            }
        }

        return dstBitmap;
    }

    /**
     * Works like fitRectCover but fits inside: the side that would overflow is held at dst size
     * and the other side shrinks, leaving positive padding around the centred rect. Example: src
     * 400x300 into 200x200 keeps width 200, and bottom becomes 300*200/400 = 150. The padding of
     * 50 then moves it to top 25 and bottom 175.
     */
    public static Rect fitRectInside(final Rect srcRect, final Rect dstRect) {
        if (srcRect == null || dstRect == null)
            return null;

        Rect outRect = new Rect(0, 0, dstRect.width(), dstRect.height());
        if (srcRect.width() * dstRect.height() > dstRect.width() * srcRect.height()) {
            outRect.bottom = (srcRect.height() * dstRect.width()) / srcRect.width();
        } else {
            outRect.right = (srcRect.width() * dstRect.height()) / srcRect.height();
        }

        int paddingX = dstRect.width() - outRect.width();
        int paddingY = dstRect.height() - outRect.height();

        outRect.left += paddingX / 2;
        outRect.right += paddingX / 2;
        outRect.top += paddingY / 2;
        outRect.bottom += paddingY / 2;

        if (outRect.width() < 2) {
            outRect.right = 2;
        }

        if (outRect.height() < 2) {
            outRect.bottom = 2;
        }

        if (outRect.width() % 2 != 0) {
            outRect.right++;
        }

        if (outRect.height() % 2 != 0) {
            outRect.bottom++;
        }

        return outRect;
    }

    /**
     * Decodes the data and then stretches it to exactly width by height, recycling the decoded
     * bitmap once the scaled copy exists. If scaling hits OutOfMemoryError the unscaled decode is
     * returned. If decoding itself does, null is returned.
     */
    public static Bitmap decodeBitmapFromBytesScaled(final byte[] data, final int width, final int height) {
		if (data == null || data.length == 0 || width == 0 || height == 0) {
            return null;
        }
		
		Bitmap bitmap = null;
		
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();
			
			if (srcWidth != width || srcHeight != height) {
				Bitmap t = Bitmap.createScaledBitmap(bitmap, width, height, false);
				bitmap.recycle();
				bitmap = t;
			}
			
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Behaves like decodeBitmapBytes: null for empty input, for undecodable data, or after an
	 * OutOfMemoryError.
	 */
	public static Bitmap decodeBitmapFromBytes(final byte[] data) {
		if (data == null || data.length == 0) {
            return null;
        }
		
		Bitmap bitmap = null;
		
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Deletes the six card template files whose names CardRenderer derives from the fixed
	 * cardtemplate directory.
	 */
	public static void clearCardTemplates(){
		FileUtils.deleteFile(CardRenderer.getBackgroundKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
        FileUtils.deleteFile(CardRenderer.getAvatarFrameKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
        FileUtils.deleteFile(CardRenderer.getAvatarMaskKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
        FileUtils.deleteFile(CardRenderer.getLogoFrameKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
        FileUtils.deleteFile(CardRenderer.getLogoMaskKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
        FileUtils.deleteFile(CardRenderer.getDescriptorKey("/data/data/com.example.huanhuan.android.activity/cardtemplate/"));
	}
	
	/**
	 * Refreshes the profile and then the friend list through their helpers, in that order.
	 */
	public static void clearAllCaches(final Context context) {
        //reload user info
        MyInfoHelper.reloadProfile(context);
        
        //reload friend list
        FriendListHelper.reloadContacts(context);
	}
	
	/**
	 * Returns a random UUID with its four hyphens removed, leaving 32 hex characters.
	 */
	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		uuidString = uuidString.replace("-", "");
		return uuidString;
	}
	
	/**
	 * True when both are null or both are equal strings, and false when exactly one is null:
	 * (null, null) gives true and ("a", null) gives false.
	 */
	public static boolean equalsNullSafe(String string1, String string2) {
		return string1 == null && string2 == null ? true : string1 != null ? string1.equals(string2) : string2 != null ? string2.equals(string1) : false;
	}
	
	public static boolean isBlank(String str) {
	    return str == null || str.trim().length() == 0;
	}
	
	/**
	 * Blank strings count as not too short. Otherwise fewer than 4 characters, counted before
	 * trimming, is too short: abc gives true, abcd false, and a spaces-only string false.
	 */
	public static boolean isTooShort(String str) {
	    return isBlank(str) ? false : str.length() < 4 ;
	}
	
	public static String normalizePhoneNumber(String phone) {
		if (phone == null) {
            return null;
        }
		
		// Removes every character other than digits, * and +, plus the leading prefixes listed in
		// the pattern: "+86 123-45" becomes "12345". The ^ anchors match only the original start,
		// so a prefix that follows a removed character stays.
		String normalized = phone.replaceAll("([^*+0-9]|^(\\+*86)|^0086|^17951|^12593)", "");
		return normalized;
	}
	
	/**
	 * True only when there is an active network and it reports itself available. The context must
	 * be non-null.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo == null ? false : activeNetInfo.isAvailable();
    }

	public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Returns the package versionCode, falling back to 1 for a null context or a package that
	 * cannot be found.
	 */
	public static int getVersionCode(Context context) {
		if (context == null) {
			return 1;
		}

		int versionCode = 1;

		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();

		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		return versionCode;
	}
	
	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and emptying
	 * each ViewGroup after its children are handled. AdapterView subclasses are not emptied, since
	 * AdapterView rejects removeAllViews. They and plain views fall through to the
	 * HuanHuanBaseListView check, which calls release on that type.
	 */
	public static void recycleView(final View view) {
		
		if (view != null && view.getBackground() != null) {
			 view.getBackground().setCallback(null);
		}
		
		if (view != null && view instanceof ViewGroup && !(view instanceof AdapterView)) {	
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				
				recycleView(((ViewGroup) view).getChildAt(i));
			}
			
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (view != null && view instanceof HuanHuanBaseListView) {
			((HuanHuanBaseListView) view).release();
		}
	}
	
	/**
	 * Copies an asset to StoragePaths.rootDir and returns a file uri for it. An existing file of
	 * that name is reused without checking its contents, so the asset is copied only on the first
	 * call. A copy that fails is deleted so the next call tries again. Newly copied files are
	 * passed to MediaScanner, and an IOException returns null.
	 */
	public static Uri extractAssetToFile(final Context context, final String assetName) {
		if (context == null || assetName == null) {
			return null;
		}
		
		Uri fileUri = null;
		
		try {	
            File fileDir = new File(StoragePaths.rootDir);
            if (!fileDir.exists()) {
            	fileDir.mkdirs();
            }
            
            final File localFile = new File(StoragePaths.rootDir, assetName);
            if (!localFile.exists()) {
            	RandomAccessFile raf = new RandomAccessFile(localFile, "rw");
            	InputStream is = null;
            	boolean copied = false;
            	try {
                long position = 0;
                raf.seek(position );
                byte[] buffer = new byte[1024];
                int count = 0;
                
                is = context.getAssets().open(assetName);
                // Each chunk is written at the running position, and the file pointer is then
                // moved past it.
                while ((count = is.read(buffer)) != -1) {
                	raf.write(buffer, 0, count);
                	position += count;
                	raf.seek(position);
                }
                copied = true;
            	} finally {
            		try {
            			if (is != null) {
            				is.close();
            			}
            		} finally {
            			// The file is closed even if closing the asset stream throws, and a
            			// partial file is removed only after it is closed.
            			raf.close();
            			if (!copied) {
            				localFile.delete();
            			}
            		}
            	}
                
                new MediaScanner(context, localFile);
            }
            
            fileUri = Uri.fromFile(localFile);
            
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return fileUri;
	}
	
	/**
	 * Writes ifShow into the private mShowing field declared by the direct superclass of the
	 * dialog's runtime class, using reflection. If that class does not declare the field, or
	 * access fails, the exception is swallowed and nothing changes.
	 */
	public static void setDialogShowing(DialogInterface dialog, boolean ifShow) {
		if (dialog == null) {
            return;
        }
		
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			if (field != null) {
				field.setAccessible(true);
				field.set(dialog, ifShow);
			}
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * When no token is stored, sends the user to SplashActivity, finishes this activity and
	 * returns true, so callers should stop their own setup. Otherwise reloads the cached profile
	 * and friends and returns false.
	 */
	public static boolean checkLoginAndRedirect(Activity activity) {
		String token = UserPrefs.getToken(activity);
    	
    	if (isBlank(token)) {
    		activity.startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
            return true;
    	} else {
    		AppUtils.clearAllCaches(activity.getApplicationContext());
    		return false;
    	}
	}
	
	/**
	 * Both toast helpers do nothing for a null context.
	 */
	public static void showToast(final Context context, final String message, int lengthLong) {
		if (context != null) {
			Toast.makeText(context, message, lengthLong).show();
		}
	}
	
	public static void showToastByResId(final Context context, final int resId, int duration) {
		if (context != null) {
			Toast.makeText(context, context.getString(resId), duration).show();
		}
	}
	
	/**
	 * Delegates to the HelperFactory singleton's launch with the same request code.
	 */
	public static void startSelection(final Activity activity, final int requestCode) {
		HelperFactory.getInstance().launch(activity, requestCode);
	}
	
	/**
	 * Asks for confirmation before exiting; the confirm button hands the activity to
	 * LogoutDialogListener.
	 */
	public static void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(R.string.exit_prompt)
        .setNegativeButton(R.string.cancel, new EmptyDialogClickListener2())
        .setPositiveButton(R.string.confirm, new LogoutDialogListener(activity)).show();
	}
	
	/**
	 * Wipes local data for the account. Sync timestamps are reset unconditionally through the true
	 * flag, and the friend list helper and upload flags are cleared. Then the attachment, friend,
	 * message, thread, invite and conference invite tables are emptied, in that order.
	 */
	public static void clearAppData(Context context) {
		// clear friend list changed timestamp
        clearFriendSyncTimestamps(context, true);
        
        FriendListHelper.clearFriendList();
        
        UserPrefs.clearUploadFlags(context);
        
        ContentResolver resolver = context.getContentResolver();
        
        if (resolver != null) {
        	
        	// clear attachments
        	resolver.delete(AttachmentColumns.ATTACHMENT_URI, null, null);
        	
            // empty friend list
        	resolver.delete(FriendsContract.contentUri, null, null);
        	
            // clear messages
        	resolver.delete(MessageColumns.CONTENT_URI, null, null);
        	
            // clear threads
        	resolver.delete(ThreadColumns.threadUri, null, null);
        	
            // clear normal invites
        	resolver.delete(InviteContract.CONTENT_URI, null, null);
        	
            // clear conference invites
        	resolver.delete(ConferenceInviteColumns.CONTENT_URI, null, null);
        }
	}
	
	/**
	 * Shows a toast and returns when the file is missing. Otherwise it opens the file in any image
	 * viewer through a file uri.
	 */
	public static void openImageFile(Context context, String filePath) {
		if (!FileUtils.fileExists(filePath))
        {
            Toast.makeText(context, context.getResources().getString(R.string.none_file), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
        context.startActivity(intent);
	}
	
	/**
	 * Scans every external audio row sorted by title_key. It returns the cursor positioned on the
	 * first row whose DATA path, after FileUtils.stripMntPrefix, equals titleKey. The returned
	 * cursor stays open and the caller must close it. When there is no match or no rows, the
	 * cursor is closed here and null is returned.
	 */
	public static Cursor queryAudioByTitleKey(Context context, String titleKey) {
		if (context == null || titleKey == null) {
			return null;
		}
		
		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
		
		int index1 = 0;
		String dataCol = null;
		String dataVal = null;
		
		if (c == null) {
			return null;
		}
		
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		
		index1 = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		
        do {
            dataCol = c.getString(index1);
            dataVal = FileUtils.stripMntPrefix(dataCol);
            
            if (dataVal.equals(titleKey)) {
            	return c;
            }
            
        } while (c.moveToNext());
        
        c.close();
		return null;
	}
	
	/**
	 * Turns each entry in the share bucket for shareType into a message and hands it to the upload
	 * queue, then empties the bucket. Type 2 builds an image, type 1 a contact card, and types 3
	 * and 4 an audio item. Entries that are null, lack a file or lack contact data are skipped.
	 * Returns early when context, threadUid, the manager, the bucket or the queue is missing.
	 */
	public static void sendShareItems(final Context context, final int shareType, final long currentTime, final String threadUid, final String msgUid, final int serverType, final String author) {
		if (context == null || threadUid == null) {
			return;
		}
		
    	final GlobalManager globalMng = GlobalManager.getInstance();
    	if (globalMng == null) {
            return;
        }

		final BitmapBucketCache configMng = globalMng.getShareBuckets();
		if (configMng == null) {
            return;
        }

    	final UploadQueue uploadQueue = globalMng.getUploadQueue();
    	final Vector uploadVector = configMng.getBucket(shareType);
		
		if (uploadVector == null || uploadQueue == null) {
			return;
		}
		
		// The service is started before any message is queued.
		globalMng.startService();
		
		int totalNum = uploadVector.size();
		// uid of the first item, shared by the whole batch
		String batchUid = null;
		for (int i = 0; i < totalNum; i++) {
			
			ShareEntry2 upObj = (ShareEntry2) uploadVector.get(i);
			if (upObj == null) {
				continue;
			}
			
			MediaMessage item = null;
			
			if (shareType == 2) {
				item = new ImageMessage();
				item.setLocalPath(upObj.url);
				
				// generate display name
				String displayName = FileUtils.getFileName(upObj.url);
				
				// Images whose file is missing show a toast and are skipped before a name is set.
				if (!new File(upObj.url).exists()) {
					Toast.makeText(context, context.getString(R.string.none_file), 1000).show();
					continue;
				}
				
				item.setName(displayName);
				
			} else if (shareType != 3 && shareType != 4) {
				
				if (shareType == 1) {
					if (upObj.parser == null) {
	                    continue;
	                }
					
					final Contact sender = (Contact) upObj.parser;
					if (sender == null) {
	                    continue;
	                }
					
					// The card is a fresh Contact filled from the sender's JSON, so the setters
					// below change the copy rather than the bucket's contact. The JSON bytes also
					// become the upload stream when the entry has none.
					final Contact card = new Contact(context);
					final String vCard = sender.toJson(true);
					card.fromJson(vCard);
					if (upObj.stream == null) {
						upObj.stream = new ByteArrayInputStream(vCard.getBytes());
					}
					card.setTitle(sender.getTitle());
					
					// The name falls back to the display name and then to the stranger string, and
					// the chosen value is set as both name and display name.
					if (isBlank(sender.getName())) {
						String displayName = sender.getDisplayName();
						if (isBlank(displayName)) {
							displayName = context.getString(R.string.stranger);
						}
						card.setDisplayName(displayName);
						card.setName(displayName);
					} else {
						card.setDisplayName(sender.getName());
						card.setName(sender.getName());
					}
					
					card.setInputStream(upObj.stream);
					item = card;
				}
				
			} else {
				final SongInfo songInfo = (SongInfo) upObj.parser;
				
				if (!FileUtils.fileExists(upObj.url)) {
					Toast.makeText(context, context.getString(R.string.none_file), 1000).show();
					continue;
				}
				
				// An audio source whose server type is 3 becomes a SongInfo carrying album, artist
				// and title. Any other becomes a DurationRequest with only path, name and
				// duration.
				if (songInfo.getServerType() == 3) {
					SongInfo song = new SongInfo();
					song.setLocalPath(upObj.url);
					song.setName(FileUtils.getFileName(upObj.url));
					song.setAlbum(songInfo.getAlbum());
					song.setArtist(songInfo.getArtist());
					song.setTitle(songInfo.getTitle());
					song.setDuration(songInfo.getDuration());
					item = song;
					
				} else {
					DurationRequest itemDetail = new DurationRequest();
					itemDetail.setLocalPath(upObj.url);
					itemDetail.setName(FileUtils.getFileName(upObj.url));
					itemDetail.setDuration(songInfo.getDuration());
					item = itemDetail;
				}
			}
			
			// A DurationRequest that is not a SongInfo is sent as type 4; every other item keeps
			// shareType.
			if (!(item instanceof DurationRequest)) {
				item.setMtypeFromServer(shareType);
			} else if (!(item instanceof SongInfo)) {
				item.setMtypeFromServer(4);
			} else {
				item.setMtypeFromServer(shareType);
			}
			
			item.setMimeType(upObj.md5);
			item.setSize(upObj.length);
			item.setTimestamp(currentTime);
			item.setTo(threadUid);
			item.assignId();
			// Every item in one batch uses the id of the first item built as its session id.
			// setCount records the bucket size including skipped entries, so a bucket of 3 with
			// one missing file sends 2 items that each report 3.
			if (batchUid == null) {
				batchUid = item.getId();
			}
			item.setExtra(msgUid);
			item.setPriority(serverType);
			item.setSubject(author);
			item.setSessionId(batchUid);
			item.setCount(totalNum);
			
			MediaMessage thumbnail;
			// Only images get a thumbnail message, built from the same local file with a
			// Thumbnail_ name prefix and a JPEG mime type.
			if (shareType == 2) {
				thumbnail = new MediaMessage();
				thumbnail.setMtypeFromServer(shareType);
				thumbnail.setName("Thumbnail_" + FileUtils.getFileName(upObj.url));
				thumbnail.setLocalPath(upObj.url);
				thumbnail.setMimeType("image/jpeg");
				thumbnail.setThumbnail(true);
			} else {
				thumbnail = null;
			}
			
	        uploadQueue.sendMessage(item, thumbnail, null, null);
		}
		
		uploadVector.clear();
	}
	
	
	/**
	 * Cancels unfinished transfers for threadId and optionally deletes the thread's messages. It
	 * then resets the conversation and, if rows were affected, clears its notification and
	 * broadcasts a change. Each unfinished row is routed by type and direction to the queue that
	 * cancels it.
	 */
	public static void deleteHistoryRecord(Context context, long threadId, boolean ifToDeleteFriendMsgs) {
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager ==  null) {
            return;
        }
		
		GroupManager groupManager = globalManager.getMessageSender();
		ImageTaskQueue contactManager = globalManager.getImageTaskQueue();
		UploadQueue uploadQueue = globalManager.getUploadQueue();
		Cursor c = MessageDao.queryUnfinishedBySender(context, threadId);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long id = c.getLong(c.getColumnIndex("_id"));
                    int type = c.getInt(c.getColumnIndex("share_type"));
                    // share types 5 and 7 are cancelled through the group manager
                    if (type == 7 || type == 5) {
                        if (groupManager != null) {
                        	groupManager.cancelTask(String.valueOf(id));
                        }
                        continue;
                    }
                    
                    // if it will be deleted, do not send any more
                    final int upDownState = c.getInt(c.getColumnIndex("up_down_state"));
                    // Rows with up_down_state 1 are cancelled in the image task queue when
                    // is_inbox is 1, and in the upload queue otherwise. Rows with other states are
                    // left alone.
                    if (upDownState == 1) {
                    	// check if message is in
                    	int isin = c.getInt(c.getColumnIndex("is_inbox"));
                    	if (isin == 1) {
                    		if (contactManager != null) {
                    			contactManager.cancelTask(String.valueOf(id));
                    		}
                    	} else {
                    		if (uploadQueue != null) {
                    			uploadQueue.cancelTask(String.valueOf(id));
                    		}
                    	}
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        
        if (ifToDeleteFriendMsgs) {
        	MessageDao.deleteThread(context, threadId);
        }
        
        int deleteNum = MessageDao.resetConversation(context, threadId);
        // The notification id is the thread id cast to int, so it must match the id the
        // notification was posted with. The broadcast carries empty from and traget extras, and
        // receivers must read the key with that exact spelling.
        if (deleteNum > 0) {
        	final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    		nm.cancel((int)threadId);
    		
    		Intent intent = new Intent("Broadcast_HistoryRecord_Changed");
    		intent.putExtra("from", "");
    		intent.putExtra("traget", "");
    		context.sendBroadcast(intent);
        }
	}
	
	
	/**
	 * Returns true when sendTextMessage did not throw, which only means the request was handed to
	 * SmsManager; the send result arrives through sendIntent. Any exception gives false.
	 */
	public static boolean sendSms(final String addr, final String content, final PendingIntent sendIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		boolean result = false;
		
		try {
			smsManager.sendTextMessage(addr, null, content, sendIntent, null);
			result = true;
		} catch (Exception ex) {
			
		}
		
		return result;
	}
	
	
	public static void debugLog(final String tag, final String message) {
	}
	
	
	/**
	 * Reads shake-related flags from a BaseActivity or a MapViewActivity. For MapViewActivity,
	 * isSliderShown and isSearchPending fill the shake-screen and shake-enabled roles. Any other
	 * activity leaves every flag false.
	 */
	public static void refreshActivityState(final Activity activity) {
		if (activity == null) {
            return;
        }
		
		boolean shakeScreen = false;
		boolean shakeEnabled = false;
		boolean actPaused = false;
		
		if (activity instanceof BaseActivity) {
			shakeScreen = ((BaseActivity) activity).isShakeScreen();
			shakeEnabled = ((BaseActivity) activity).isShakeEnabled();
			actPaused = ((BaseActivity) activity).isPaused();
			
		} else if (activity instanceof MapViewActivity) {
			shakeScreen = ((MapViewActivity) activity).isSliderShown();
			shakeEnabled = ((MapViewActivity) activity).isSearchPending();
			actPaused = ((MapViewActivity) activity).isPaused();
		}
		
		final GlobalManager globalMng = GlobalManager.getInstance();
		if (globalMng != null) {
			
			final int currentLineState = globalMng.getConnectionState();
			// Shake detection starts only when all four conditions hold and the connection state
			// is 2. Otherwise it is stopped only on a screen that listens for shakes, and nothing
			// changes without it.
			if (shakeScreen && !actPaused && shakeEnabled && currentLineState == 2) {
				globalMng.startShakeDetection();
				
			} else if (shakeScreen) {
				globalMng.stopShakeDetection();
			}
		}
	}


    /**
     * Tears down the session in order: it optionally clears stored login info, broadcasts a logout
     * action and destroys the global manager. It then cancels all of the app's notifications,
     * stops HuanhuanService and requests garbage collection. Notifications and the service are
     * handled even when the manager is null, but a null context returns at once.
     */
    public static void logout(final Context context, final boolean ifClearPrefs) {
    	if (context == null) {
            return;
        }
    	
    	if (ifClearPrefs) {
            // clear user preferences
        	UserPrefs.clearLoginInfo(context);
    	}
    	
    	final GlobalManager globalManager = GlobalManager.getInstance();
    	if (globalManager != null) {
    		globalManager.sendAction("Broadcast_Logout");
    		globalManager.destroy();
    	}
    	
    	final Intent huanhuanService = new Intent(context, HuanhuanService.class);
    	
    	// clear any launched notification
    	final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // cancel service
        context.stopService(huanhuanService);
        
        // force gc run
        System.gc();
    }
}
