/*
 * Static helpers over Android SharedPreferences. Each get or put names a preferences file (the
 * group) and a key, opens that file in MODE_PRIVATE, and returns the caller's default when the key
 * is absent. Named wrappers fix the group and key for the settings, server-info and card files.
 * buildPrefKey composes typed keys from a group and nickname.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil
{
	public static Context appContext = null;
	public PreferenceUtil()
	{
	}

	public static int getInt(Context context, String group, String name, int value)
	{
		// A key stored under another type makes SharedPreferences throw ClassCastException rather
		// than return the default.
		return getPrefs(context, group).getInt(name, value);
	}

	public static void putInt(Context context, String group, String name, int value)
	{
		// Each put opens its own editor, writes one key and commits synchronously. The boolean
		// commit result is discarded.
		getPrefs(context, group).edit().putInt(name, value).commit();
	}

	public static String getString(Context context, String group, String name, String defValue)
	{
		return getPrefs(context, group).getString(name, defValue);
	}

	public static void putString(Context context, String group, String name, String value)
	{
		getPrefs(context, group).edit().putString(name, value).commit();
	}

	public static boolean getBoolean(Context context, String group, String name, boolean flag)
	{
		return getPrefs(context, group).getBoolean(name, flag);
	}

	public static void putBoolean(Context context, String group, String name, boolean flag)
	{
		getPrefs(context, group).edit().putBoolean(name, flag).commit();
	}

	public static long getLong(Context context, String group, String name, long lvalue)
	{
		return getPrefs(context, group).getLong(name, lvalue);
	}

	public static void putLong(Context context, String group, String name, long lvalue)
	{
		getPrefs(context, group).edit().putLong(name, lvalue).commit();
	}

	public static float getFloat(Context context, String group, String name, float fvalue)
	{
		return getPrefs(context, group).getFloat(name, fvalue);
	}

	public static void putFloat(Context context, String group, String name, float fvalue)
	{
		getPrefs(context, group).edit().putFloat(name, fvalue).commit();
	}

	public static SharedPreferences getPrefs(Context context, String group)
	{
		return context.getSharedPreferences(group, Context.MODE_PRIVATE);
	}
	/**
	 * The account file is separate from the settings file used by the wrappers below.
	 */
	public static SharedPreferences getPreferences(Context context)
	{
		return getPrefs(context, "accountinfo");
	}

	public static SharedPreferences getSettingsPrefs(Context context)
	{
		return getPrefs(context, "SettingInformation");
	}

	public static float getSensitivity(Context context, float f)
	{
		// Sensitivity and the other settings wrappers all read and write the "SettingInformation"
		// file through the generic helpers.
		return getFloat(context, "SettingInformation", "sensitivity", f);
	}

	public static void setSensitivity(Context context, float f)
	{
		putFloat(context, "SettingInformation", "sensitivity", f);
	}

	public static int getConferenceTime(Context context, int i)
	{
		return getInt(context, "SettingInformation", "conference_time", i);
	}

	public static void setConferenceTime(Context context, int i)
	{
		putInt(context, "SettingInformation", "conference_time", i);
	}

	public static int getConferenceDistance(Context context, int i)
	{
		return getInt(context, "SettingInformation", "conference_distance", i);
	}

	public static void setConferenceDistance(Context context, int i)
	{
		putInt(context, "SettingInformation", "conference_distance", i);
	}

	public static String getStartTime(Context context, String s)
	{
		return getString(context, "SettingInformation", "start_time", s);
	}

	public static void setStartTime(Context context, String s)
	{
		putString(context, "SettingInformation", "start_time", s);
	}

	public static String getStopTime(Context context, String s)
	{
		return getString(context, "SettingInformation", "stop_time", s);
	}

	public static void setStopTime(Context context, String s)
	{
		putString(context, "SettingInformation", "stop_time", s);
	}

	public static boolean isAllDay(Context context, boolean flag)
	{
		return getBoolean(context, "SettingInformation", "all_day", flag);
	}

	public static void setAllDay(Context context, boolean flag)
	{
		putBoolean(context, "SettingInformation", "all_day", flag);
	}

	public static int getAudioNum(Context context, int i)
	{
		return getInt(context, "SettingInformation", "audionum", i);
	}

	public static void setAudioNum(Context context, int i)
	{
		putInt(context, "SettingInformation", "audionum", i);
	}

	public static int getPhotoCount(Context context, int i)
	{
		return getInt(context, "SettingInformation", "photo_count", i);
	}

	public static void setPhotoCount(Context context, int i)
	{
		putInt(context, "SettingInformation", "photo_count", i);
	}

	public static String getPhotoName(Context context, String s)
	{
		return getString(context, "SettingInformation", "photo_name", s);
	}

	public static void setPhotoName(Context context, String s)
	{
		putString(context, "SettingInformation", "photo_name", s);
	}

	public static String getServerInfo(Context context, String s)
	{
		// The group and the key are both named "server_info". The timestamp below lives in the
		// same file.
		return getString(context, "server_info", "server_info", s);
	}

	public static void setServerInfo(Context context, String s)
	{
		putString(context, "server_info", "server_info", s);
	}

	public static long getServerInfoTimestamp(Context context, long l)
	{
		return getLong(context, "server_info", "timestamp_get_server_info", l);
	}

	public static void setServerInfoTimestamp(Context context, long l)
	{
		putLong(context, "server_info", "timestamp_get_server_info", l);
	}

	/**
	 * A null context returns -1, which the stored path never returns on its own: an absent key
	 * gives 0.
	 */
	public static int getAudioMode(Context context)
	{
		if(context != null)
		{
			SharedPreferences sharedpreferences = getSettingsPrefs(context);
			int i = 0;
			i = sharedpreferences.getInt("audio_mode", i);
			return i;
		} else
		{
			return -1;
		}
	}

	/**
	 * A null context makes this a silent no-op.
	 */
	public static void setAudioMode(Context context, int i)
	{
		if(context != null)
		{
			SharedPreferences sharedpreferences = getSettingsPrefs(context);
			sharedpreferences.edit().putInt("audio_mode", i).commit();
		}
	}

	/**
	 * value picks the prefix, and only 7 and 9 include the group. For example ("work", "bob", 7)
	 * gives "im:work/bob", (any, "bob", 1) gives "pos:bob", and any value outside 1 to 11,
	 * including 0, gives "".
	 */
	public static String buildPrefKey(String group, String nickname, int value)
	{
		StringBuilder stringbuilder = new StringBuilder();
		switch(value)
		{
		default:
			break;

		case 1: // '\001'
			stringbuilder.append("pos:").append(nickname);
			break;

		case 2: // '\002'
			stringbuilder.append("com:").append(nickname);
			break;

		case 3: // '\003'
			stringbuilder.append("depart:").append(nickname);
			break;

		case 4: // '\004'
			stringbuilder.append("phone:").append(nickname);
			break;

		case 5: // '\005'
			stringbuilder.append("email:").append(nickname);
			break;

		case 6: // '\006'
			stringbuilder.append("addr:").append(nickname);
			break;

		case 7: // '\007'
			stringbuilder.append("im:").append(group).append("/").append(nickname);
			break;

		case 8: // '\b'
			stringbuilder.append("url:").append(nickname);
			break;

		case 9: // '\t'
			stringbuilder.append("event:").append(group).append("/").append(nickname);
			break;

		case 10: // '\n'
			stringbuilder.append("nick:").append(nickname);
			break;

		case 11: // '\013'
			stringbuilder.append("note:").append(nickname);
			break;
		}
		return stringbuilder.toString();
	}

	public static void setUploadMyCard(Context context, boolean flag)
	{
		putBoolean(context, "mycard_preference", "is_upload_mycard", flag);
	}

	public static boolean isUploadMyCard(Context context)
	{
		return getBoolean(context, "mycard_preference", "is_upload_mycard", false);
	}

	/**
	 * The default is true here, while isUploadMyCard defaults to false.
	 */
	public static boolean isPrefEnabled(Context context, String s)
	{
		return getBoolean(context, "mycard_preference", s, true);
	}

	public static String getMyCardMd5(Context context)
	{
		// Reads "" when no value has been stored.
		return getString(context, "mycard_preference", "my_card_md5", "");
	}

	public static void setMyCardMd5(Context context, String s)
	{
		putString(context, "mycard_preference", "my_card_md5", s);
	}

	public static void setUpdatingFriendState(Context context, int i)
	{
		putInt(context, "mycard_preference", "state_of_updating_friend", i);
	}
}
