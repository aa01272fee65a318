package unnamed;

/**
 * The signed-in account as stored at login (see AccountHelper): its nickname.
 */
public class AccountInfo {
	private final String nickname;

	public AccountInfo(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
