/*
 * Stores the signed-in user's account data and several setup flags as key-value pairs in the
 * preferences from PreferenceUtil.getPreferences, under the names in Keys. Every write goes
 * through commit, so it finishes before returning, and the boolean-typed methods pass on whether
 * it succeeded. A login counts only while username, user id, password and token are all non-blank.
 * Methods that guard against a null context skip the write, and their readers return false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    // ---------------用户登录相关Prefrence

	public static boolean savePassword(Context cx, String pwd) {
		// The password is stored as its MD5 string, while saveUser writes pwd under the same key
		// exactly as given.
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		return prefs.edit().putString(UserPrefs.Keys.PASSWORD, AppUtils.md5String(pwd)).commit();
	}

	public static boolean savePhone(Context cx, String phone) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		return prefs.edit().putString(UserPrefs.Keys.PHONE, phone).commit();
	}

    /**
     * The version name is kept under the VERSIONCODE key as a string; the numeric code has its own
     * VERSIONCODE_INT key.
     */
    public static void saveVersionName(Context cx, String vn) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        prefs.edit().putString(UserPrefs.Keys.VERSIONCODE, vn).commit();
    }

    public static void saveVersionCode(Context cx, int vc) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        prefs.edit().putInt(UserPrefs.Keys.VERSIONCODE_INT, vc).commit();
    }

	/**
	 * Missing keys read as null, which counts as blank, so any one of the four being absent means
	 * logged out.
	 */
	public static boolean isLoggedIn(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String un = prefs.getString(UserPrefs.Keys.USERNAME, null);
		String id = prefs.getString(UserPrefs.Keys.USERID, null);
		String pwd = prefs.getString(UserPrefs.Keys.PASSWORD, null);
		String token = prefs.getString(UserPrefs.Keys.TOKEN, null);
		return !AppUtils.isBlank(un)
				&& !AppUtils.isBlank(id)
				&& !AppUtils.isBlank(pwd)
				&& !AppUtils.isBlank(token);
	}

	/**
	 * USERNAME and USERID are kept, but removing PASSWORD and TOKEN is enough for isLoggedIn to
	 * return false.
	 */
	public static boolean clearLoginInfo(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		return prefs.edit().remove(UserPrefs.Keys.PASSWORD)
				.remove(UserPrefs.Keys.TOKEN)
				.remove(UserPrefs.Keys.PHONE_BINDED_SMS)
				.remove(UserPrefs.Keys.PHONE_BINDED_CODE)
                .remove(UserPrefs.Keys.FORCE_LOGIN)
				.remove(UserPrefs.Keys.PHONE)
				.remove(UserPrefs.Keys.USER_NAME)
				.remove(UserPrefs.Keys.MD5_CONTACT_PHONE).commit();
	}

	/**
	 * Returns null until savePhone or saveUser has stored a phone, and again after clearLoginInfo.
	 */
	public static String getPhone(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String s = prefs.getString(UserPrefs.Keys.PHONE, null);
		return s;
	}

	public static void savePhoneBindedInfo(Context cx, String phone,
			String code) {
		// Both values go in one commit. clearLoginInfo removes them, but the separate bindsmssent
		// flag is cleared only by clearUploadFlags.
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		prefs.edit().putString(UserPrefs.Keys.PHONE_BINDED_SMS, phone)
				.putString(UserPrefs.Keys.PHONE_BINDED_CODE, code).commit();
	}

    public static void setForceLogin(Context cx, boolean force) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        prefs.edit().putBoolean(UserPrefs.Keys.FORCE_LOGIN, force).commit();
    }

    /**
     * Reads false when never set or after clearLoginInfo has removed it.
     */
    public static boolean isForceLogin(Context cx) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        return prefs.getBoolean(UserPrefs.Keys.FORCE_LOGIN, false);
    }

    public static void setFirstUploadContact(Context context, boolean first) {
	    if(context != null) {
		    SharedPreferences prefs = PreferenceUtil.getPreferences(context);
			prefs.edit().putBoolean(UserPrefs.Keys.FIRST_UPLOAD_CONTACT, first).commit();
	    }
    }

	/**
	 * An unset flag reads as true, so a fresh install, or a call to clearUploadFlags, counts as a
	 * first upload. Only a null context gives false.
	 */
	public static boolean isFirstUploadContact(Context context) {
		if(context == null) {
			return false;
		}
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);
		return prefs.getBoolean(Keys.FIRST_UPLOAD_CONTACT, true);
	}

    public static boolean isBindSmsSent(Context cx) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        return prefs.getBoolean(UserPrefs.Keys.PHONE_BINDED_SMS_SEND, false);
    }

    public static void setBindSmsSent(Context cx, boolean send) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        prefs.edit().putBoolean(UserPrefs.Keys.PHONE_BINDED_SMS_SEND, send).commit();
    }

	/**
	 * Clears the upload and bind-SMS flags in the user preferences and audio_mode in the separate
	 * settings preferences. These are two commits that succeed or fail independently.
	 */
	public static void clearUploadFlags(Context context) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);

		prefs.edit()
				.remove(UserPrefs.Keys.FIRST_UPLOAD_CONTACT)
				.remove(UserPrefs.Keys.NEED_UPLOAD_CONTACT)
				.remove(UserPrefs.Keys.PHONE_BINDED_SMS_SEND)
				.commit();

		SharedPreferences defaultPrefs = PreferenceUtil.getSettingsPrefs(context);
        defaultPrefs.edit()
                .remove("audio_mode")
                .commit();

	}

	public static String getVersionName(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String vc = prefs.getString(UserPrefs.Keys.VERSIONCODE, null);
		return vc;
	}

    /**
     * Returns 0 when no code has been saved.
     */
    public static int getVersionCode(Context cx) {
        SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
        int vc = prefs.getInt(UserPrefs.Keys.VERSIONCODE_INT, 0);
        return vc;
    }

    public static void setAutoStartApp(Context context, boolean autoStartApp) {
        if(context != null) {
            SharedPreferences prefs = PreferenceUtil.getPreferences(context);
            prefs.edit().putBoolean(UserPrefs.Keys.AUTO_START_APP, autoStartApp).commit();
        }
    }

    /**
     * Defaults to true when never set, and is false only for a null context.
     */
    public static boolean isAutoStartApp(Context context) {
        if(context == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceUtil.getPreferences(context);
        return prefs.getBoolean(Keys.AUTO_START_APP, true);
    }

	/**
	 * Writes all six values in one commit, so they are stored together or not at all. The nickname
	 * goes under USER_NAME ("name"), which is distinct from USERNAME.
	 */
	public static boolean saveUser(Context cx, String username, String id, String pwd,
			String token, String nickname, String phone) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		return prefs.edit().putString(UserPrefs.Keys.USERNAME, username)
				.putString(UserPrefs.Keys.USERID, id)
				.putString(UserPrefs.Keys.PASSWORD, pwd)
				.putString(UserPrefs.Keys.TOKEN, token)
				.putString(UserPrefs.Keys.USER_NAME, nickname)
				.putString(UserPrefs.Keys.PHONE, phone).commit();
	}

	public static String getUserId(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String s = prefs.getString(UserPrefs.Keys.USERID, null);
		return s;
	}

	public static String getToken(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String s = prefs.getString(UserPrefs.Keys.TOKEN, null);
		return s;
	}

	public static String getName(Context cx) {
		SharedPreferences prefs = PreferenceUtil.getPreferences(cx);
		String s = prefs.getString(UserPrefs.Keys.USER_NAME, null);
		return s;
	}

    public static void setNeedUploadContact(Context context, boolean needUpload) {
        if(context != null) {
            SharedPreferences prefs = PreferenceUtil.getPreferences(context);
            prefs.edit().putBoolean(UserPrefs.Keys.NEED_UPLOAD_CONTACT, needUpload).commit();
        }
    }

	/**
	 * Returns false both when the flag is unset and when the context is null.
	 */
	public static boolean isNeedUploadContact(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);
		return prefs.getBoolean(Keys.NEED_UPLOAD_CONTACT, false);
	}

	/**
	 * Key names shared by every method here. Changing a value orphans any entries already saved
	 * under the old name.
	 */
	public static class Keys {
		public static final String USERID = "userid";
		public static final String USERNAME = "username";
		public static final String PASSWORD = "password";
		public static final String TOKEN = "token";
		public static final String USER_NAME = "name";
		public static final String PHONE = "phone";
		public static final String MD5_CONTACT_PHONE = "contactphonemd5";
		public static final String PHONE_BINDED_SMS = "phonebindsms";
		public static final String PHONE_BINDED_CODE = "phonebindcode";
        public static final String FORCE_LOGIN = "forcelogin";
		public static final String FIRST_UPLOAD_CONTACT = "first_upload_contact";
        public static final String VERSIONCODE = "versioncode";
        public static final String VERSIONCODE_INT = "versioncode_int";
        public static final String PHONE_BINDED_SMS_SEND = "bindsmssent";
		public static final String NEED_UPLOAD_CONTACT = "needuplodcontact";
		public static final String AUTO_START_APP = "auto_start_app";
	}
}
