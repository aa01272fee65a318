package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.DetailsActivity;
import com.valronia.huanhuan.android.activity.ui.MapViewActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.op.client.BaseClientEvent;
import com.valronia.op.client.Client;
import com.valronia.op.common.vo.Message;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import unnamed.AppUtils;
import unnamed.FriendsContract;
import unnamed.GlobalManager;
import unnamed.HttpFetcher;
import unnamed.MessageColumns;
import unnamed.MessageJoinContract;
import unnamed.SchedulerManager;

/**
 * Conversations, chat, voice messages, sharing and the map, driven through the app's
 * screens against the replacement servers. The other phone is a com.valronia.op Client plus the
 * HTTP upload its app would make. The phone is Device (contacts, media library, geocoder,
 * microphone, task list, SD card, SIM); the tests give it location (ShadowLocationManager), the
 * accelerometer and the audio decoder (ShadowMediaPlayer media info).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

	@Rule
	public final AppDriver app = new AppDriver();
	private final Phone phone = new Phone();
	private Client other;
	private String otherToken, alice, bob;

	/** The other phone's chat client: what it receives. */
	static class Phone extends BaseClientEvent {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		public void onReceiveMessage(Client c, Message m) { received.add(m); }
	}

	// ---- the jobs

	@Test
	public void conversationListOpensAndDeletesConversation() throws Exception {
		Activity tabs = loginAndMeetBob();
		bobSays(2, new JSONObject().put("content", "hello Alice"));
		Activity list = historyTab(tabs);
		assertTrue(AppDriver.texts(list).contains(list.getString(R.string.left_status_mark)
				+ list.getString(R.string.transfer_status_have_receive) + list.getString(R.string.right_status_mark) + "hello Alice"));
		ListView lv = (ListView) list.findViewById(R.id.ListView_Message);

		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		Activity details = AppDriver.follow(list, 3000);
		assertTrue(AppDriver.texts(details).contains("hello Alice"));
		details.finish();

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0); // open
		assertEquals(DetailsActivity.class, AppDriver.follow(list, 3000).getClass());

		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains(list.getString(R.string.message_no_history)), 3000));
		assertEquals(0, count(MessageColumns.CONTENT_URI));
	}

	@Test
	public void chatTextIsSentReceivedStoredShownAndReceipted() throws Exception {
		Activity details = openChatWithBob();
		// Bob's message was stored (inbox row) and answered with a receipt carrying its id.
		Message hello = awaitMtype(1, 5000);
		assertNotNull("receipt for Bob's message", hello);
		assertEquals(1, count(MessageColumns.CONTENT_URI));

		EditText input = (EditText) details.findViewById(R.id.EditText_Message);
		input.setText("");
		details.findViewById(R.id.Button_Message_Send).performClick(); // empty: nothing goes out
		input.setText("   ");
		details.findViewById(R.id.Button_Message_Send).performClick(); // blank: nothing goes out
		input.setText("hi Bob");
		details.findViewById(R.id.Button_Message_Send).performClick();
		Message sent = awaitMtype(2, 5000);
		assertEquals("hi Bob", new JSONObject(sent.getBody()).getString("content"));
		assertEquals(alice, sent.getSender());
		assertEquals(2, count(MessageColumns.CONTENT_URI));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains(details.getString(R.string.transfer_status_delivered_to_server)), 3000));

		// Text typed and left unsent is there when the chat opens again.
		ActivityController<DetailsActivity> chat = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup();
		((EditText) chat.get().findViewById(R.id.EditText_Message)).setText("see you");
		chat.pause().stop().destroy();
		Activity again = AppDriver.launch(DetailsActivity.class, details.getIntent());
		assertEquals("see you", ((EditText) again.findViewById(R.id.EditText_Message)).getText().toString());
	}

	@Test
	public void messageToPhoneWithoutAccountGoesBySms() throws Exception {
		alice = app.storeLogin("Alice", "secret");
		Activity tabs = mainTabs();
		tabs.findViewById(R.id.Button_TabActivity_Friend_List).performClick();
		Activity friends = AppDriver.currentTab((TabActivity) tabs);
		friends.findViewById(R.id.Button_Friend_AddressBook).performClick();
		friends.findViewById(R.id.TextView_ListView_Item_Normal).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.send_number)).setText("13812345678");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity details = AppDriver.follow(friends, 3000);

		((EditText) details.findViewById(R.id.EditText_Message)).setText("see you at 8");
		details.findViewById(R.id.Button_Message_Send).performClick();
		assertEquals("13812345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("see you at 8", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains("see you at 8"), 3000));
	}

	@Test
	public void voiceMessageIsRecordedSentPlayedAndHistoryCleared() throws Exception {
		DetailsActivity details = (DetailsActivity) openChatWithBob();
		details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		View voice = details.findViewById(R.id.Button_Pannel_Voice);
		String clip = holdToRecord(voice, 1500);

		Message m = awaitMtype(6, 8000);
		JSONObject body = new JSONObject(m.getBody());
		assertTrue(body.getInt("duration") >= 1000);
		assertEquals("audio/amr", body.getString("mime_type"));
		assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), download(body.getString("url")));

		// play it back: the device's decoder reports 1.5 s
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		View play = shownInList(details, R.id.ListView_Details_Recored, R.id.ImageButton_Detail_Voice_Play_Left);
		play.performClick();
		MediaPlayer player = (MediaPlayer) field(DetailsActivity.getPresenter(details), "mediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(clip), shadowOf(player).getDataSource());
		assertTrue(AppDriver.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.IDLE, 4000));

		// speaker / earpiece
		AudioManager audio = (AudioManager) details.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(details).clickMenuItem(R.id.menu_toggle_audiomode);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertEquals(details.getString(R.string.detail_hint_toggle_call), text(details, R.id.TextView_Contact_Hint));
		shadowOf(details).clickMenuItem(R.id.menu_toggle_audiomode);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

		shadowOf(details).clickMenuItem(R.id.menu_clear_message);
		assertTrue(AppDriver.waitFor(() -> count(MessageColumns.CONTENT_URI) == 0, 3000));

		// a clip the server refuses to store is marked failed, not left sending
		((Map<?, ?>) AppDriver.serverState(app.server, "backend", "tokens")).clear();
		holdToRecord(voice, 1500);
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		assertTrue(AppDriver.waitFor(() -> "3".equals(lastRow(dl, "up_down_state")), 8000));
	}

	@Test
	public void voiceClipTooShortIsDiscarded_noSdCardIsRefused() throws Exception {
		Activity details = openChatWithBob();
		View voice = details.findViewById(R.id.Button_Pannel_Voice);
		String clip = holdToRecord(voice, 0);
		View pane = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, pane.findViewById(R.id.TextView_Tape_Pannel_Warning).getVisibility());
		assertFalse(new File(clip).exists());
		assertNull(awaitMtype(6, 1000));
		assertEquals(1, count(MessageColumns.CONTENT_URI)); // only Bob's message

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		touch(voice, MotionEvent.ACTION_DOWN);
		assertEquals(details.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactMusicAndVoiceClipAreSharedFromTheChat() throws Exception {
		long carol = Device.contacts.add("Carol King", "13800138000");
		File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0, 1, 2, 3 });
		Uri songUri = Device.media.addSong(song, "Song", "Album", "Artist", 180000);
		Activity details = openChatWithBob();

		Activity share = panel(details, R.id.Button_Pannel_Contact);
		pick(share, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, carol));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(share).contains("Carol King"), 3000));
		share.findViewById(R.id.Button_SendToFriend).performClick();
		JSONObject card = new JSONObject(awaitMtype(3, 8000).getBody());
		assertEquals("Carol King", card.getString("name"));
		assertTrue(new String(download(card.getString("url")), "UTF-8").contains("13800138000"));

		Activity shareMusic = panel(details, R.id.Button_Pannel_Music);
		pick(shareMusic, songUri);
		shareMusic.findViewById(R.id.ImageButton_Camera_Select).performClick(); // voice input mode
		holdToRecord(shareMusic.findViewById(R.id.Button_Voice_Input), 1500);
		shareMusic.findViewById(R.id.Button_SendToFriend).performClick();
		JSONObject music = new JSONObject(awaitMtype(5, 8000).getBody());
		assertEquals("Song", music.getString("title"));
		assertEquals(180000, music.getInt("duration"));
		assertArrayEquals(Files.readAllBytes(song.toPath()), download(music.getString("url")));
		assertEquals("audio/amr", new JSONObject(awaitMtype(6, 8000).getBody()).getString("mime_type"));
		assertTrue(shareMusic.isFinishing());
	}

	@Test
	public void photoSharedFromShareTab_receivedPhotoIsDownloadedAndOpened() throws Exception {
		Activity tabs = loginAndMeetBob();
		bobSays(2, new JSONObject().put("content", "send me a photo"));
		Activity main = AppDriver.currentTab((TabActivity) tabs);
		main.findViewById(R.id.Button_ControlPanel_Share_Photo).performClick();
		Activity share = AppDriver.follow(main, 3000);
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();
		assertEquals(share.getString(R.string.select_share_content), ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.Button_Add_Photo).performClick();
		File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg"));
		pick(share, Uri.fromFile(photo));
		share.findViewById(R.id.Button_Add_Photo).performClick();
		pick(share, Uri.fromFile(photo));
		assertEquals(share.getString(R.string.toast_show_photo_exist), ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.Button_Add_Photo).performClick();
		pick(share, Uri.parse("content://media/external/video/media/3"));
		assertEquals(share.getString(R.string.can_not_add_video), ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.Button_SelectFriendAndSend).performClick(); // no recipient yet: the friend picker
		IntentForResult picker = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(9, picker.requestCode);
		// what the friends screen returns for Bob's row
		Cursor row = context().getContentResolver().query(FriendsContract.contentUri, new String[] { "_id" },
				"account_name = ?", new String[] { bob }, null);
		assertTrue(row.moveToFirst());
		shadowOf(share).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("account_name", bob)
				.putExtra("account_type", 1).putExtra("display_name", "Bob").putExtra("friend_id", row.getLong(0)));
		row.close();
		share.findViewById(R.id.Button_SelectFriendAndSend).performClick();
		JSONObject image = new JSONObject(awaitMtype(4, 8000).getBody());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), download(image.getString("url")));
		assertTrue(download(image.getJSONObject("thumbnail").getString("url")).length > 0);
		Activity details = AppDriver.follow(share, 3000);

		// Bob sends a photo back: Alice downloads and opens it.
		byte[] sea = Files.readAllBytes(jpeg(new File(Environment.getExternalStorageDirectory(), "tmp/sea.jpg")).toPath());
		String url = upload(sea, "sea.jpg", "image/jpeg");
		bobSays(4, new JSONObject().put("session_id", "s1").put("hash", "h").put("mime_type", "image/jpeg").put("url", url)
				.put("width", 64).put("height", 48).put("thumbnail", new JSONObject().put("width", 64).put("height", 48)
						.put("mime_type", "image/jpeg").put("url", url)).put("name", "sea.jpg").put("size", sea.length).put("forward_lock", 0));
		AppDriver.waitFor(() -> shownInList(details, R.id.ListView_Details_Recored, R.id.ImageButton_Detail_Play_Download) != null, 3000);
		shownInList(details, R.id.ListView_Details_Recored, R.id.ImageButton_Detail_Play_Download).performClick();
		String[] path = new String[1];
		assertTrue(AppDriver.waitFor(() -> (path[0] = downloadedPath()) != null, 5000));
		assertArrayEquals(sea, Files.readAllBytes(new File(path[0]).toPath()));
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		assertTrue(AppDriver.waitFor(() -> "2".equals(lastRow(dl, "up_down_state")), 3000)); // the list has taken up the download
		int last = dl.getCount() - 1;
		dl.performItemClick(dl.getChildAt(last), last, dl.getItemIdAtPosition(last));
		Intent view = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(path[0])), view.getData());
	}

	@Test
	public void mapPicksTappedOrSearchedPlaceForTheAskingScreen() throws Exception {
		Device.places.add(place("Tiananmen", "Dongcheng", "Beijing", 39.9042, 116.4074));
		for (int k = 1; k <= 11; k++)
			Device.places.add(place("Cafe " + k, "Haidian", "Beijing", 39.95 + k * 0.001, 116.30));
		alice = app.storeLogin("Alice", "secret");
		Activity tabs = mainTabs();
		tabs.findViewById(R.id.Button_TabActivity_Conference).performClick();
		Activity conf = AppDriver.currentTab((TabActivity) tabs);
		conf.findViewById(R.id.Button_Create_Conference).performClick();
		Activity edit = AppDriver.follow(conf, 3000);

		// 1: no fix yet is refused; then a tap on the map picks the point below the centre.
		edit.findViewById(R.id.RelativeLayout_Address).performClick();
		IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(13, ask.requestCode);
		Activity map = AppDriver.launch(MapViewActivity.class, ask.intent);
		map.findViewById(R.id.Button_Select_Location).performClick();
		assertEquals(map.getString(R.string.map_search_no_location_hint), ShadowToast.getTextOfLatestToast());
		Device.at(39.9042, 116.4074);
		Activity m1 = map;
		AppDriver.waitFor(() -> AppDriver.texts(m1).contains("DongchengBeijing"), 3000);
		View mapView = map.findViewById(R.id.MapView_Map);
		int x = mapView.getWidth() / 2, y = mapView.getHeight() / 2 + 100;
		touch(mapView, MotionEvent.ACTION_DOWN, x, y);
		touch(mapView, MotionEvent.ACTION_UP, x, y);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(m1).contains("DongchengBeijing"), 3000));
		map.findViewById(R.id.Button_Select_Location).performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("DongchengBeijing", result.getStringExtra("address"));
		assertTrue(result.getDoubleExtra("pointy", 0) < 39.9042 && result.getDoubleExtra("pointy", 0) > 39.90);
		assertEquals(116.4074, result.getDoubleExtra("pointx", 0), 0.0001);

		// 2: a word no place matches, in the city and then anywhere, is said so; a search with 11 hits
		// pages 10 + 1; the picked place goes back to the screen that asked.
		edit.findViewById(R.id.RelativeLayout_Address).performClick();
		ask = shadowOf(edit).getNextStartedActivityForResult();
		map = AppDriver.launch(MapViewActivity.class, ask.intent);
		Activity m = map;
		Device.at(39.9042, 116.4074);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(m).contains("DongchengBeijing"), 3000));
		((EditText) map.findViewById(R.id.EditText_Map_Search_Input)).setText("zoo");
		map.findViewById(R.id.ImageButton_Do_Search).performClick();
		assertTrue(AppDriver.waitFor(() -> m.getString(R.string.map_search_err).equals(ShadowToast.getTextOfLatestToast()), 3000));
		((EditText) map.findViewById(R.id.EditText_Map_Search_Input)).setText("cafe");
		map.findViewById(R.id.ImageButton_Do_Search).performClick();
		assertTrue(AppDriver.waitFor(() -> "Page 1 of 2".equals(text(m, R.id.TextView_PageInfo)), 3000));
		map.findViewById(R.id.Button_NextPage).performClick();
		assertTrue(AppDriver.waitFor(() -> "Page 2 of 2".equals(text(m, R.id.TextView_PageInfo)), 3000));
		ListView results = (ListView) map.findViewById(R.id.ListView_Search_Result);
		assertEquals(1, results.getAdapter().getCount() - results.getFooterViewsCount());
		results.performItemClick(results.getChildAt(0), 0, 0);
		map.findViewById(R.id.Button_Select_Location).performClick();
		result = shadowOf(map).getResultIntent();
		assertEquals("Cafe 11", result.getStringExtra("title"));
		assertEquals(39.961, result.getDoubleExtra("pointy", 0), 0.0001);
		shadowOf(edit).receiveResult(ask.intent, shadowOf(map).getResultCode(), result);
		assertEquals("Cafe 11, Haidian, Beijing", text(edit, R.id.TextView_Address));
	}

	@Test
	public void locationIsSentToFriend_receivedLocationIsShownAndNavigated() throws Exception {
		Device.places.add(place("Temple of Heaven", "Dongcheng", "Beijing", 39.8822, 116.4066));
		Activity details = openChatWithBob();
		Activity map = panel(details, R.id.Button_Pannel_Position);
		map.findViewById(R.id.Button_Map_Send).performClick();
		assertEquals(map.getString(R.string.map_location_err), ShadowToast.getTextOfLatestToast());

		Device.at(39.8822, 116.4066);
		AppDriver.waitFor(() -> AppDriver.texts(map).contains("DongchengBeijing"), 3000);
		map.findViewById(R.id.Button_Map_Send).performClick();
		JSONObject sent = new JSONObject(awaitMtype(7, 5000).getBody());
		assertEquals(39.8822, sent.getJSONObject("location").getDouble("latitude"), 1e-6);
		assertEquals("Beijing", sent.getJSONObject("address").getString("city"));
		assertTrue(map.isFinishing());

		bobSays(7, new JSONObject().put("mime_type", "examplesoft/x-map").put("comment", "here").put("forward_lock", 0)
				.put("address", new JSONObject().put("province", "Dongcheng").put("city", "Beijing"))
				.put("location", new JSONObject().put("longitude", 116.3904).put("latitude", 39.9401).put("altitude", 0)
						.put("radioType", 4).put("accuracy", 0).put("altitude_accuracy", 0)));
		ListView dl = (ListView) details.findViewById(R.id.ListView_Details_Recored);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains("here") && lastRow(dl, "transfer_data") != null, 3000));
		int last = dl.getCount() - 1;
		dl.performItemClick(dl.getChildAt(last), last, dl.getItemIdAtPosition(last));
		Activity view = AppDriver.follow(details, 3000);
		assertTrue(AppDriver.texts(view).contains(view.getString(R.string.map_note) + "here"));
		assertEquals(view.getString(R.string.navigator), text(view, R.id.Button_Map_My_Position));
		view.findViewById(R.id.Button_Map_My_Position).performClick();
		String route = shadowOf(view).getNextStartedActivity().getData().toString();
		assertTrue(route, route.contains("saddr=39.8822%20116.4066") && route.contains("daddr=39.9401%20116.3904"));
	}

	@Test
	public void shakingTogetherSendsTheLocation() throws Exception {
		Device.places.add(place("Temple of Heaven", "Dongcheng", "Beijing", 39.8822, 116.4066));
		SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Device.at(39.8822, 116.4066);
		Activity tabs = loginAndMeetBob();
		Activity main = AppDriver.currentTab((TabActivity) tabs);
		// the shake detector listens while the chat connection is up (state 2)
		assertTrue(AppDriver.waitFor(() -> GlobalManager.getInstance().getConnectionState() == 2, 8000));
		main.findViewById(R.id.Button_ControlPanel_Share_Position).performClick();
		Activity map = AppDriver.follow(main, 3000);
		// Android pauses the main screen before the map comes up (else both would start a shake round).
		Instrumentation android = new Instrumentation();
		android.callActivityOnPause(main);
		android.callActivityOnPause(map);
		android.callActivityOnResume(map);
		Device.at(39.8822, 116.4066);
		AppDriver.waitFor(() -> AppDriver.texts(map).contains("DongchengBeijing"), 3000);

		bobSends(-1, "@shakeservice", new JSONObject().put("request_id", 1)
				.put("location", new JSONObject().put("longitude", 116.4066).put("latitude", 39.8822).put("accurancy", 10))
				.put("user_info", new JSONObject().put("name", "Bob").put("phone", "13900000000")));
		assertTrue(AppDriver.waitFor(() -> !((List<?>) AppDriver.serverState(app.server, "chat", "services", "@shakeservice", "waiting")).isEmpty(), 3000));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 18, 12, 3 }).build());
		int matchId = new JSONObject(awaitMtype(-1, 5000).getBody()).getInt("match_id");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppDriver.waitFor(() -> text(popup.getContentView(), R.id.TextView_Name).contains("Bob"), 3000));
		popup.getContentView().findViewById(R.id.Button_Confirm).performClick();
		assertEquals(1, new JSONObject(awaitMtype(-2, 5000).getBody()).getInt("reason"));

		bobSends(-2, "@shakeservice", new JSONObject().put("accept",
				new JSONArray().put(new JSONObject().put("lid", alice).put("match_id", matchId))));
		JSONObject sent = new JSONObject(awaitMtype(7, 5000).getBody());
		assertEquals(116.4066, sent.getJSONObject("location").getDouble("longitude"), 1e-6);
		Activity details = AppDriver.follow(map, 3000);
		assertTrue(AppDriver.texts(details).contains("Bob"));
	}

	// ---- helpers

	private Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private Activity mainTabs() throws Exception {
		return AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
	}

	/** Alice logged in on this phone; Bob registered and online on his. */
	private Activity loginAndMeetBob() throws Exception {
		alice = app.storeLogin("Alice", "secret");
		Activity tabs = mainTabs();
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "Bob");
		params.put("password", AppUtils.md5String("pw"));
		JSONObject reply = new JSONObject(new HttpFetcher(SchedulerManager.getInstance().buildUrl(0,
				"/valronia/manager/account/regist.htm"), params, null, 0).fetchString(1));
		bob = reply.getString("lid");
		otherToken = reply.getString("token");
		other = app.phone(bob, "pw", phone);
		return tabs;
	}

	private Activity historyTab(Activity tabs) throws Exception {
		tabs.findViewById(R.id.Button_TabActivity_History_Record).performClick();
		Activity list = AppDriver.currentTab((TabActivity) tabs);
		ListView lv = (ListView) list.findViewById(R.id.ListView_Message);
		assertTrue(AppDriver.waitFor(() -> lv.getChildCount() > 0, 3000));
		return list;
	}

	/** Bob writes to Alice; she opens the conversation from her history tab. */
	private Activity openChatWithBob() throws Exception {
		Activity tabs = loginAndMeetBob();
		bobSays(2, new JSONObject().put("content", "hello Alice"));
		Activity list = historyTab(tabs);
		ListView lv = (ListView) list.findViewById(R.id.ListView_Message);
		lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
		return AppDriver.follow(list, 3000);
	}

	private void bobSends(int mtype, String to, JSONObject body) {
		AppDriver.send(other, mtype, to, body);
	}

	/** A chat message from Bob, waited for until Alice's app has stored it. */
	private void bobSays(int mtype, JSONObject body) {
		int before = count(MessageColumns.CONTENT_URI);
		bobSends(mtype, alice, body);
		assertTrue(AppDriver.waitFor(() -> count(MessageColumns.CONTENT_URI) > before, 8000));
	}

	/** The first message of that kind Bob has received (waiting up to ms), or null. */
	private Message awaitMtype(int mtype, long ms) {
		Message[] got = new Message[1];
		AppDriver.waitFor(() -> {
			for (Message x : phone.received)
				if (x.getMtype() == mtype)
					return (got[0] = x) != null;
			return false;
		}, ms);
		return got[0];
	}

	/** Bob's phone uploads a file as its app does (upload.htm, multipart) and gets its url. */
	private String upload(byte[] data, String name, String mime) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("token", new StringBody(otherToken));
		entity.addPart("media", new StringBody(new JSONObject().put("media_name", name).put("mime_type", mime).toString()));
		entity.addPart("file", new ByteArrayBody(data, name));
		HttpPost post = new HttpPost(SchedulerManager.getInstance().buildUrl(0, "/valronia/manager/file/upload.htm"));
		post.setEntity(entity);
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
				.getJSONObject("media").getString("url");
	}

	/** What Bob's phone downloads from a message's url. */
	private static byte[] download(String url) throws Exception {
		try (java.io.InputStream in = new URL(SchedulerManager.getInstance().buildUrl(0, url)).openStream()) {
			return in.readAllBytes();
		}
	}

	private String downloadedPath() {
		Cursor c = context().getContentResolver().query(MessageJoinContract.JOIN_ATTACHMENT_URI, null,
				"is_inbox = 1 AND up_down_state = 2 AND share_type = 2", null, null);
		String path = c.moveToFirst() ? c.getString(c.getColumnIndex("media_path")) : null;
		c.close();
		return path;
	}

	private int count(Uri uri) {
		Cursor c = context().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Opens the chat's share panel and taps a button on it; returns the screen it opens. */
	private static Activity panel(Activity details, int button) throws Exception {
		if (!details.findViewById(R.id.LinearLayout_Detail_Pannel).isShown())
			details.findViewById(R.id.ImageButton_Show_Panel).performClick();
		details.findViewById(button).performClick();
		return AppDriver.follow(details, 3000);
	}

	/** Answers the picker the screen started (gallery, contacts, music) with the chosen item. */
	private static void pick(Activity screen, Uri item) {
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(item));
	}

	/** Holds the record button for ms and releases it; returns the clip's path (Device's microphone records it). */
	private static String holdToRecord(View button, long ms) {
		Device.recorded = null;
		touch(button, MotionEvent.ACTION_DOWN);
		String path = Device.recorded;
		if (ms > 0)
			AppDriver.waitFor(() -> false, ms);
		touch(button, MotionEvent.ACTION_UP);
		return path;
	}

	/** A column of the chat's last row, as its list has it. */
	private static String lastRow(ListView list, String column) {
		Cursor row = (Cursor) list.getItemAtPosition(list.getCount() - 1);
		return row == null ? null : row.getString(row.getColumnIndex(column));
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void touch(View v, int action) {
		touch(v, action, 1, 1);
	}

	private static void touch(View v, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown view with that id inside the rows of a list, or null. */
	private static View shownInList(Activity a, int list, int id) {
		ListView lv = (ListView) a.findViewById(list);
		for (int k = 0; k < lv.getChildCount(); k++) {
			View v = lv.getChildAt(k).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	private static File jpeg(File f) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | (f.getName().length() * 20));
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	private static Address place(String name, String district, String city, double lat, double lng) {
		Address a = new Address(Locale.US);
		a.setFeatureName(name);
		a.setSubLocality(district);
		a.setLocality(city);
		a.setAddressLine(0, name + ", " + district + ", " + city);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	@Test
	public void tappedPointAndSearchedPlaceAreSentWithTheirOwnAddress() throws Exception {
		Device.places.add(place("Temple of Heaven", "Dongcheng", "Beijing", 39.8822, 116.4066));
		Device.places.add(place("Noodle House", "Haidian", "Beijing", 39.9600, 116.3000));
		Device.places.add(place("Noodle Bar", "Chaoyang", "Beijing", 39.9200, 116.4600));
		Activity details = openChatWithBob();
		Activity map = panel(details, R.id.Button_Pannel_Position);
		Device.at(39.8822, 116.4066);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(map).contains("DongchengBeijing"), 3000));
		// 1: the point tapped below the own position is a place of its own, with one address line.
		Device.places.add(0, place("Echo Wall", "Tiantan", "Beijing", 39.8817, 116.4066));
		View mapView = map.findViewById(R.id.MapView_Map);
		touch(mapView, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2, mapView.getHeight() / 2 + 100);
		touch(mapView, MotionEvent.ACTION_UP, mapView.getWidth() / 2, mapView.getHeight() / 2 + 100);
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(map).contains("TiantanBeijing"), 3000));
		map.findViewById(R.id.Button_Map_Send).performClick();
		JSONObject tapped = new JSONObject(awaitMtype(7, 5000).getBody()).getJSONObject("address");
		assertEquals("Echo Wall, Tiantan, Beijing", tapped.getString("addr").trim());
		assertEquals("Tiantan", tapped.getString("province"));

		// 2: the 2nd hit of a search goes with its own address, none of the own position's, and the
		// comment as typed (none).
		phone.received.clear();
		Activity search = panel(details, R.id.Button_Pannel_Position);
		((EditText) search.findViewById(R.id.EditText_Map_Search_Input)).setText("noodle");
		search.findViewById(R.id.ImageButton_Do_Search).performClick();
		ListView results = (ListView) search.findViewById(R.id.ListView_Search_Result);
		assertTrue(AppDriver.waitFor(() -> results.getChildCount() > 1, 3000));
		results.performItemClick(results.getChildAt(1), 1, 0);
		search.findViewById(R.id.Button_Map_Send).performClick();
		JSONObject picked = new JSONObject(awaitMtype(7, 5000).getBody());
		assertEquals("", picked.optString("comment"));
		assertEquals(new JSONObject().put("addr", "Noodle Bar, Chaoyang, Beijing").toString(), picked.getJSONObject("address").toString());
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(details).contains("Noodle Bar, Chaoyang, Beijing")
				&& AppDriver.texts(details).contains("TiantanBeijingEcho Wall, Tiantan, Beijing"), 3000));
	}
}
