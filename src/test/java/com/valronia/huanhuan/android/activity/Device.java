package com.valronia.huanhuan.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The phone the app runs on under AppDriver: the parts of it Robolectric lacks, one copy each, put
 * in place by AppDriver.start() (the geocoder and the microphone, shadows, by robolectric.properties).
 * It plays the phone's part only; tests put their entries in (contacts, songs, places, the SIM).
 */
public class Device {

	private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

	/** The phone's contacts and media library, new for each start. */
	public static Contacts contacts;
	public static Media media;
	/** The places the geocoder service knows. */
	public static final List<Address> places = new CopyOnWriteArrayList<Address>();
	/** The file the microphone last recorded into. */
	public static volatile String recorded;

	/** A new phone: its contacts, media library and geocoder, the app's task, the SD card and the SIM. */
	static void install(Context context) {
		contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		places.clear();
		// The app's task, started from the launcher (DetailsActivity.isMainActivityOnTop reads it).
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(context, SplashActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sim(true);
	}

	/** The SIM card put in or taken out: the subscriber id and the IMEI the app reads, or none. */
	public static void sim(boolean in) {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId(in ? "460001234567890" : null);
		phone.setDeviceId(in ? "356938035643809" : null);
	}

	/** A GPS fix here. */
	public static void at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.simulateLocation(l);
	}

	/** A query of the provider's own condition (where, whereArgs) and the caller's. */
	private static Cursor select(SQLiteDatabase db, String table, String[] projection, String where, String[] whereArgs, String selection, String[] args, String sort) {
		return db.query(table, projection, DatabaseUtils.concatenateWhere(where, selection), args == null ? whereArgs : DatabaseUtils.appendSelectionArgs(whereArgs, args), null, null, sort);
	}

	/**
	 * The contacts provider: raw contacts and their data rows (a contact a raw contact) under the
	 * platform's column names, answering the contacts, data, phones and phone-lookup uris with the
	 * caller's projection, selection and order.
	 */
	public static class Contacts extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT, aggregation_mode INTEGER)");
			StringBuilder cols = new StringBuilder();
			for (int i = 1; i <= 14; i++)
				cols.append(", data").append(i).append(" TEXT");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT" + cols + ", data15 BLOB)");
			String name = "(SELECT coalesce(n.data1, trim(coalesce(n.data2, '') || ' ' || coalesce(n.data3, ''))) FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = 'vnd.android.cursor.item/name' LIMIT 1)";
			db.execSQL("CREATE VIEW v_data AS SELECT d.*, r.contact_id AS contact_id, " + name + " AS display_name FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id");
			db.execSQL("CREATE VIEW v_contacts AS SELECT r.contact_id AS _id, " + name + " AS display_name, CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '"
					+ PHONE + "') AS INTEGER) AS has_phone_number FROM raw_contacts r");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> path = uri.getPathSegments();
			String table = "v_data", where = null;
			String[] whereArgs = {};
			if (path.get(0).equals("raw_contacts")) {
				table = "raw_contacts";
			} else if (path.get(0).equals("contacts") && path.size() == 1) {
				table = "v_contacts";
			} else if (path.get(0).equals("contacts")) {
				// contacts/ID, or contacts/ID/photo: its photo row
				table = path.size() == 2 ? "v_contacts" : "v_data";
				where = path.size() == 2 ? "_id = ?" : "contact_id = ? AND mimetype = '" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
				whereArgs = new String[] { path.get(1) };
			} else if (path.get(0).equals("phone_lookup")) {
				where = "mimetype = '" + PHONE + "' AND data1 = ?";
				whereArgs = new String[] { path.get(1) };
			} else if (path.size() > 1 && path.get(1).equals("phones")) {
				where = "mimetype = '" + PHONE + "'";
			}
			return select(db, table, projection, where, whereArgs, selection, args, sort);
		}

		private static String table(Uri uri) {
			return uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(table(uri), "raw_contacts".equals(table(uri)) ? "account_name" : null, values);
			if ("raw_contacts".equals(table(uri)))
				db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { id });
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** Adds a contact with a name and a mobile number; its contact id. */
		public long add(String name, String phone) {
			long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
			for (String[] row : new String[][] { { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null }, { PHONE, phone, "2" } }) {
				ContentValues v = new ContentValues();
				v.put("raw_contact_id", id);
				v.put("mimetype", row[0]);
				v.put("data1", row[1]);
				v.put("data2", row[2]);
				insert(ContactsContract.Data.CONTENT_URI, v);
			}
			return id;
		}

		/** The data rows of a mime type, as "data1|data2|..." for the given columns. */
		public List<String> rows(String mimetype, String... columns) {
			List<String> out = new ArrayList<String>();
			try (Cursor c = db.query("v_data", columns, "mimetype = ?", new String[] { mimetype }, null, null, "_id")) {
				while (c.moveToNext()) {
					StringBuilder s = new StringBuilder();
					for (int i = 0; i < columns.length; i++)
						s.append(i == 0 ? "" : "|").append(c.getString(i));
					out.add(s.toString());
				}
			}
			return out;
		}
	}

	/**
	 * The media library: media files under MediaStore's column names, answering
	 * external/KIND/media[/ID] (KIND audio, images, video) and external/audio/albums/ID; an album has
	 * no art.
	 */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, mime_type TEXT, title TEXT, title_key TEXT, album TEXT, artist TEXT, duration INTEGER, album_id INTEGER, album_art TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> path = uri.getPathSegments();
			boolean album = path.get(2).equals("albums");
			String where = album ? "album_id = ?" : "kind = ?";
			String[] whereArgs = { path.get(album ? 3 : 1) };
			if (!album && path.size() > 3) {
				where += " AND _id = ?";
				whereArgs = new String[] { path.get(1), path.get(3) };
			}
			return select(db, "files", projection, where, whereArgs, selection, args, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			values.put("kind", uri.getPathSegments().get(1));
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** Adds an MP3 file of album 1 to the library; its content uri. */
		public Uri addSong(File file, String title, String album, String artist, int durationMs) {
			ContentValues v = new ContentValues();
			v.put("_data", file.getPath());
			v.put("mime_type", "audio/mpeg");
			v.put("title", title);
			v.put("title_key", title.toLowerCase(Locale.US));
			v.put("album", album);
			v.put("artist", artist);
			v.put("duration", durationMs);
			v.put("album_id", 1);
			return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** The geocoder service: the places given (Device.places), answered after a network's delay. */
	@Implements(Geocoder.class)
	public static class Geocoding {

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws InterruptedException {
			Thread.sleep(100);
			List<Address> out = new ArrayList<Address>();
			for (Address a : places)
				if (Math.abs(a.getLatitude() - lat) < 0.01 && Math.abs(a.getLongitude() - lng) < 0.01 && out.size() < max)
					out.add(a);
			return out;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> out = new ArrayList<Address>();
			for (Address a : places) {
				boolean all = true; // every word of the query in the place's address
				for (String word : name.toLowerCase(Locale.US).split("\\s+"))
					all &= String.valueOf(a.getAddressLine(0)).toLowerCase(Locale.US).contains(word);
				if (all && out.size() < max)
					out.add(a);
			}
			return out;
		}
	}

	/** The microphone: a recording started writes its bytes (an AMR header, then the file's path) to the output file. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {

		@Override
		@Implementation
		protected void start() {
			super.start();
			try {
				Files.write(Paths.get(getOutputPath()), ("#!AMR\n" + getOutputPath()).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			recorded = getOutputPath();
		}
	}
}
