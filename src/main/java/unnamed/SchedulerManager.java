/*
 * Keeps four rotating server lists, for main, chat, media and socket use, and hands out the
 * current entry of each. The constructor seeds them from the static host arrays. loadServers may
 * later replace any list with entries parsed from the JSON that saveServers stored. getServer
 * reads the entry at a per-type index, rotateServer advances that index, and buildUrl joins
 * protocol, host, port and path from it. Type codes 0 to 3 mean main, chat, media and socket
 * throughout, and one lock object guards the lists and indexes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulerManager {

	/**
	 * Default main host.
	 */
	public static String[] mainHosts = {"www.main-host.example","www.backup-host.example"};
	
	/**
	 * Default test host.
	 */
	public static String[] testHosts = {"192.168.1.192"};
	
	/**
	 * Default chat host.
	 */
	public static String[] chatHosts = {"chat.main-host.example", "chat.backup-host.example"};

	/**
	 * The default chat host list, separated by comma.
	 */
	public static String chatHostList = "chat.main-host.example:2011,chat.backup-host.example:2011";
	
	private static SchedulerManager instance = null;
	private final Object lock = new Object();
	
	private boolean useTestServer = false;
	private int mainIndex = 0;
	private int chatIndex = 0;
	private int mediaIndex = 0;
	private int socketIndex = 0;

	/**
	 * Main server list.
	 */
	protected Vector mainServers = new Vector();
	
	/**
	 * Chat server list.
	 */
	protected Vector chatServers = new Vector();
	
	/**
	 * Media server list.
	 */
	protected Vector mediaServers = new Vector();
	
	/**
	 * Socket server list.
	 */
	protected Vector socketServers = new Vector();
	
	/**
	 * Creates the shared instance on first use; synchronizing on the class stops two first callers
	 * from each constructing one.
	 */
	public static synchronized SchedulerManager getInstance() {
		if (instance == null) {
			instance = new SchedulerManager();
		}
		return instance;
	}
	
	public SchedulerManager() {
		// Initialize the default servers.
		if (useTestServer) {
			mainHosts = testHosts;
		}
		// Each main host adds one entry to three lists, so these lists start equal in length and
		// order, and the socket entries differ only by port 6777.
		for (int i = 0; i < mainHosts.length; i++) {
			// Main, media and socket servers share the main hosts.
			mainServers.add(new ContactField(this, "http", mainHosts[i], "80", ""));
			mediaServers.add(new ContactField(this, "http", mainHosts[i], "80", ""));
			socketServers.add(new ContactField(this, "http", mainHosts[i], "6777", ""));
		}
		
		for (int i = 0; i < chatHosts.length; i++) {
			chatServers.add(new ContactField(this, "", chatHosts[i], "2011", "vcontactserver"));
		}
	}
	
	/**
	 * Load the server profiles stored locally.
	 * @param context
	 */
	public void loadServers(Context context) {
		// The stored value is a JSON array of objects with an integer type and optional host,
		// port, domain and protocol strings, and absent or null strings become empty. For example
		// {"type":1,"host":"h","port":"2011"} adds a chat entry with an empty protocol and domain.
		String output = PreferenceUtil.getServerInfo(context, null);
		if(!TextUtils.isEmpty(output)) {
			try {
				// Parse the output.
				JSONArray array = new JSONArray(output);
				// Entries are collected into fresh vectors first, so a JSONException part way
				// through leaves the current lists and indexes as they were.
				Vector newMainServers = new Vector();
				Vector newChatServers = new Vector();
				Vector newMediaServers = new Vector();
				Vector newSocketServers = new Vector();
				for (int i = 0; i < array.length(); i++) {
			  		JSONObject obj = array.getJSONObject(i);
			  		String domain = "";
			  		String protocol = "";
			  		String host = "";
			  		String port = "";
			  		if (!obj.isNull("host")) {
			  			host = obj.getString("host");
			  		}
			  		if (!obj.isNull("port")) {
			  			port = obj.getString("port");
			  		}
			  		if (!obj.isNull("domain")) {
			  			domain = obj.getString("domain");
			  		}
					if (!obj.isNull("protocol")) {
						protocol = obj.getString("protocol");
			  		}
					// A missing type makes getInt throw, which abandons the whole load, and type
					// values other than 0 to 3 are skipped.
					switch (obj.getInt("type")) {
						case 0: // main server
							newMainServers.add(new ContactField(this, protocol, host, port, domain));
							break;
						case 1: // chat server
							newChatServers.add(new ContactField(this, protocol, host, port, domain));
							break;
						case 2: // media server
							newMediaServers.add(new ContactField(this, protocol, host, port, domain));
							break;
						case 3: // socket server
							newSocketServers.add(new ContactField(this, protocol, host, port, domain));
							break;
					}
				}
				
				// Merge them into the local variables.
				synchronized(lock) {
					// reset the index
					mainIndex = 0;
					// Media and socket indexes are kept here; getServer wraps them to 0 if they
					// now point past the end of a list.
					chatIndex = 0;
					
					// A type that is absent from the stored data keeps its current list, so a list
					// is only ever swapped for a non-empty one.
					if (newMainServers.size() > 0) {
						mainServers.clear();
						mainServers = newMainServers;
					}
					if (newChatServers.size() > 0) {
						chatServers.clear();
						chatServers = newChatServers;
					}
					if (newMediaServers.size() > 0) {
						mediaServers.clear();
						mediaServers = newMediaServers;
					}
					if (newSocketServers.size() > 0) {
						socketServers.clear();
						socketServers = newSocketServers;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Persist the server profiles locally for later use.
	 */
	public void saveServers(Context context, String output) {
		PreferenceUtil.setServerInfo(context, output);
	}

	/**
	 * An index at or beyond the list size wraps to 0 before use, and an unknown type yields a new
	 * entry with every field empty instead of an exception.
	 */
	protected ContactField getServer(int serverType) {
		synchronized(lock) {
			switch (serverType) {
				case 0: // main server
					if (mainIndex >= mainServers.size()) {
						mainIndex = 0;
					}
					return (ContactField) mainServers.get(mainIndex);
				case 1: // chat server
					if (chatIndex >= chatServers.size()) {
						chatIndex = 0;
					}
					return (ContactField) chatServers.get(chatIndex);
				case 2: // media server
					if (mediaIndex >= mediaServers.size()) {
						mediaIndex = 0;
					}
					return (ContactField) mediaServers.get(mediaIndex);
				case 3: // socket server
					if (socketIndex >= socketServers.size()) {
						socketIndex = 0;
					}
					return (ContactField) socketServers.get(socketIndex);
			}
			return new ContactField(this, "", "", "", "");
		}
	}
	
	public String buildUrl(int serverType, String path) {
		synchronized(lock) {
			StringBuilder url = new StringBuilder();
			url.append(getProtocol(serverType));
			url.append("://").append(getHost(serverType));
			url.append(":").append(getPort(serverType));
			url.append(path);
			return url.toString();
		}
	}

	public void rotateServer(Context context, int serverType) {
		synchronized(lock) {
			switch (serverType) {
				case 0: // main server
					mainIndex++;
					// Moves to the next entry and wraps by list size, so with two main servers the
					// index goes 0, 1, 0.
					mainIndex %= mainServers.size();
					break;
				case 1: // chat server
					chatIndex++;
					chatIndex %= chatServers.size();
					break;
				case 2: // media server
					mediaIndex++;
					mediaIndex %= mediaServers.size();
					break;
				case 3: // socket server
					socketIndex++;
					socketIndex %= socketServers.size();
					break;
				default:
					AppUtils.debugLog("ServerInfo", "IllegalArgument:serverType=" + serverType);
					break;
			}
		}
	}
	
	/**
	 * @return the chat host list
	 */
	public String getChatHostList() {
		if (!useTestServer) {
			StringBuilder result = new StringBuilder();
			// An empty chat list falls back to the static default string.
			if (chatServers == null || chatServers.size() == 0) {
				return chatHostList;
			} else {
				synchronized(lock) {
					for (int i = 0; i < chatServers.size(); i++) {
						// Joins each entry's host and port with a colon and the entries with
						// commas, so two entries give a:2011,b:2011.
						result.append(((ContactField) chatServers.get(i)).label).append(":").append(((ContactField) chatServers.get(i)).value);
						if (i < chatServers.size() - 1) {
							result.append(",");
						}
					}
				}
				return result.toString();
			}
		} else {
			return "192.168.1.192:2011";
		}
	}

	/**
	 * Each getter takes lock on its own, so separate getHost and getPort calls can see different
	 * entries if a rotation happens between them.
	 */
	public String getProtocol(int serverType) {
		return getServer(serverType).type;
	}
	
	public String getHost(int serverType) {
		return getServer(serverType).label;
	}
	
	public String getPort(int serverType) {
		return getServer(serverType).value;
	}	
}
