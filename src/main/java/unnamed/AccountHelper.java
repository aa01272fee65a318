package unnamed;

import android.content.Context;

/**
 * Reads the signed-in account's details from the login preferences.
 */
public final class AccountHelper {

	private AccountHelper() {
	}

	/**
	 * The nickname saved with the login (UserPrefs.saveUser), or null when none is stored or the
	 * app is not set up yet.
	 */
	public static AccountInfo getAccountInfo() {
		GlobalManager manager = GlobalManager.getInstance();
		Context context = manager != null ? manager.getContext() : null;
		if (context == null) {
			return null;
		}
		String nickname = UserPrefs.getName(context);
		if (AppUtils.isBlank(nickname)) {
			return null;
		}
		return new AccountInfo(nickname);
	}
}
