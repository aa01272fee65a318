package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.EditAddressActivity;
import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ContactDbHelper;
import unnamed.GlobalManager;
import unnamed.MyInfoHelper;
import unnamed.PreferenceUtil;
import unnamed.StoragePaths;
import unnamed.TemplateManager;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * My card, editing my profile with its sub-editors, card templates and the
 * signature, driven through the app's screens against the replacement servers. The device's
 * geocoder service (Device) answers from the places the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

	@Rule
	public final AppDriver app = new AppDriver();
	private String lid;

	// ---- helpers


	/** Alice's profile as the server hands it to the other phones. */
	private JSONObject serverProfile() throws Exception {
		JSONObject bob = AppDriver.post("/valronia/manager/account/regist.htm", "name", "Bob", "password", AppUtils.md5String("pw"));
		JSONObject r = AppDriver.post("/valronia/manager/vcard/get_profile.htm", "token", bob.getString("token"), "lid", lid, "ver", "1.7", "timestamp", "0");
		assertEquals("0", r.getString("rc"));
		return new JSONObject(r.getString("profile_info"));
	}

	/** The app from its launcher with Alice's stored login, up to the main tabs, settled. */
	private TabActivity mainTabs() throws Exception {
		lid = app.storeLogin("Alice", "secret");
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		AppDriver.currentTab(tabs);
		// Settled: the own profile is fetched and the chat is connected.
		assertTrue(AppDriver.waitFor(() -> MyInfoHelper.getCurrentUserId() != null && GlobalManager.getInstance().getConnectionState() == 2, 10000));
		return tabs;
	}

	private static Activity tab(TabActivity tabs, int buttonId) throws Exception {
		tabs.findViewById(buttonId).performClick();
		return AppDriver.currentTab(tabs);
	}

	private EditMyInfoActivity editor(TabActivity tabs) throws Exception {
		Activity info = tab(tabs, R.id.Button_TabActivity_Edit_Card);
		info.findViewById(R.id.Button_Edit).performClick();
		return (EditMyInfoActivity) AppDriver.follow(info, 3000);
	}

	/** Taps a row of the editor and starts the sub-editor it opens. */
	private static Activity open(Activity parent, int rowId) throws Exception {
		parent.findViewById(rowId).performClick();
		return AppDriver.follow(parent, 2000);
	}

	/** Hands the finished sub-editor's result back to the screen that started it, as Android does. */
	private static void giveBack(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens a basic-info row, types the value, saves, and hands the result back. */
	private static void basic(Activity edit, int rowId, int fieldId, String value) throws Exception {
		Activity basic = open(edit, rowId);
		((EditText) basic.findViewById(fieldId)).setText(value);
		basic.findViewById(R.id.Button_Basic_Save).performClick();
		giveBack(edit, basic);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog delivers the click through the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of an entry editor and types the text into the dialog it opens. */
	private static void entryText(Activity a, int rowId, String text) {
		a.findViewById(rowId).performClick();
		((EditText) dialog().findViewById(R.id.EditText_Dialog)).setText(text);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps a date field of an entry editor and picks the date, or "now" when year is 0. */
	private static void entryDate(Activity a, int fieldId, int year, int month, int day) {
		a.findViewById(fieldId).performClick();
		AlertDialog d = dialog();
		if (year == 0)
			((CheckBox) d.findViewById(R.id.CheckBox_Is_Now)).setChecked(true);
		else
			((DatePicker) d.findViewById(R.id.DatePicker_Dialog)).updateDate(year, month, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves the profile and waits for the upload's answer. */
	private static void save(EditMyInfoActivity edit) {
		ShadowToast.reset();
		edit.findViewById(R.id.Button_Myinfo_Save).performClick();
		assertTrue(AppDriver.waitFor(() -> toast() != null, 5000));
	}

	/** The card image a screen shows. */
	private static Bitmap card(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ImageView_CardContext)).getDrawable()).getBitmap();
	}

	// ---- jobs

	/** MycardActivity shows my card drawn from the default template and my profile. */
	@Test
	public void myCardShowsTheProfileOnTheTemplate() throws Exception {
		TabActivity tabs = mainTabs();
		MainActivity main = (MainActivity) AppDriver.currentTab(tabs);
		main.findViewById(R.id.ImageButton_Main_Share_Card).performClick();
		MycardActivity mycard = (MycardActivity) AppDriver.follow(main, 3000);
		assertEquals("Alice", MyInfoHelper.getCurrentProfile().getName());
		Bitmap card = card(mycard);
		// desc.json: 480 x 288, the background image "bk" behind the text.
		assertEquals(480, card.getWidth());
		assertEquals(288, card.getHeight());
		Bitmap bk = BitmapFactory.decodeStream(mycard.getAssets().open("bk"));
		assertEquals(bk.getPixel(470, 10), card.getPixel(470, 10));
	}

	/** Typed fields, gender, birthday and avatar saved, uploaded and shown on the card screens. */
	@Test
	public void editedProfileIsUploadedAndShown() throws Exception {
		TabActivity tabs = mainTabs();
		EditMyInfoActivity edit = editor(tabs);
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Name, R.id.EditText_Basic_Info_Edit, " Alice Liddell ");
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Company, R.id.EditText_Basic_Info_Edit, "Wonderland Ltd");
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Duty, R.id.EditText_Basic_Info_Edit, "Explorer");
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone, R.id.EditText_Basic_Info_Edit_For_Phone, "010-5551234");
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Email, R.id.EditText_Basic_Info_Edit, "alice@wonder.example");
		edit.findViewById(R.id.MyInfoRelativeLayout_Myinfo_Sex).performClick();
		pick(dialog(), 2);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		edit.findViewById(R.id.MyInfoRelativeLayout_Myinfo_Birthday).performClick();
		DatePickerDialog day = (DatePickerDialog) dialog();
		day.updateDate(1990, 4, 17);
		press(day, DialogInterface.BUTTON_POSITIVE);
		// The avatar: picked and cropped by the gallery app, which hands back the bitmap.
		edit.findViewById(R.id.ImageView_Myinfo_Avatar).performClick();
		pick(dialog(), 1);
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(160, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(AppDriver.texts(edit).containsAll(Arrays.asList("Alice Liddell", "Wonderland Ltd", "Explorer",
				"010-5551234", "alice@wonder.example", "Female", "1990-05-17")));

		save(edit);
		assertEquals(edit.getString(R.string.myinfo_msg_uploading_myinfo_success), toast());
		assertFalse(edit.findViewById(R.id.Button_Myinfo_Save).isEnabled());
		JSONObject p = serverProfile();
		assertEquals("Alice Liddell", p.getString("name"));
		assertEquals("Wonderland Ltd", p.getJSONArray("company").getJSONObject(0).getString("company"));
		assertEquals("Explorer", p.getJSONArray("company").getJSONObject(0).getString("duty"));
		assertEquals("010-5551234", p.getJSONArray("phone").getJSONObject(0).getString("phone"));
		assertEquals("alice@wonder.example", p.getJSONArray("email").getJSONObject(0).getString("email"));
		assertEquals(2, p.getJSONObject("sex").getInt("gender"));
		assertEquals("1990-05-17", p.getJSONObject("birthday").getString("date"));
		assertEquals("image/jpeg", p.getJSONObject("avatar").getString("mime_type"));
		// Saved on the phone too, and drawn again on the card screens.
		assertEquals("Alice Liddell", new JSONObject(ContactDbHelper.getSelfCardInfo(edit)).getString("name"));
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
		MyInfoActivity info = (MyInfoActivity) tab(tabs, R.id.Button_TabActivity_Edit_Card);
		Activity main = tab(tabs, R.id.Button_TabActivity_Share);
		main.findViewById(R.id.ImageButton_Main_Share_Card).performClick();
		MycardActivity mycard = (MycardActivity) AppDriver.follow(main, 3000);
		UserProfile shown = MyInfoHelper.getCurrentProfile();
		assertEquals("Alice Liddell", shown.getName());
		assertEquals("Explorer", shown.getDuty());
		assertEquals("Wonderland Ltd", shown.getCompany());
		assertTrue(shown.isAvatarSet());
		assertSame(card(info), card(mycard));
		int avatar = card(mycard).getPixel(70, 70);
		assertTrue(Integer.toHexString(avatar), Color.blue(avatar) > 0xf0 && Color.red(avatar) < 0x10 && Color.green(avatar) < 0x10);
	}

	/** Work and education entries with their dates, and a free-text detail. */
	@Test
	public void careerAndEducationEntriesWithDates() throws Exception {
		EditMyInfoActivity edit = editor(mainTabs());
		Activity job = open(edit, R.id.LinearLayout_Myinfo_Add_Job_Info);
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Name, "Wonderland Ltd");
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Post, "Research");
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Degree, "Rabbit holes");
		entryDate(job, R.id.TextView_Telchar_Time_Start, 2008, 8, 1);
		entryDate(job, R.id.TextView_Telchar_Time_End, 0, 0, 0);
		entryText(job, R.id.MyInfoRelativeLayout_Summarize, "Fell in");
		job.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, job);

		Activity school = open(edit, R.id.LinearLayout_Myinfo_Add_Education_Info);
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Name, "Oxford");
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Post, "Logic");
		school.findViewById(R.id.MyInfoRelativeLayout_Telchar_Degree).performClick();
		pick(dialog(), 2);
		entryDate(school, R.id.TextView_Telchar_Time_Start, 2004, 8, 1);
		entryDate(school, R.id.TextView_Telchar_Time_End, 2008, 5, 30);
		school.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, school);

		Activity hobby = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Hobby);
		((EditText) hobby.findViewById(R.id.EditText_Telchar_EditInfo)).setText("Chess");
		hobby.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, hobby);

		// The work entry edited again from its row: the editor opens with its values.
		ViewGroup jobs = (ViewGroup) edit.findViewById(R.id.LinearLayout_Job_Info);
		jobs.getChildAt(0).performClick();
		Activity again = AppDriver.follow(edit, 2000);
		assertEquals("Research", text(again, R.id.TextView_Telchar_Post_Value));
		assertEquals("2008-09-01", text(again, R.id.TextView_Telchar_Time_Start));
		entryText(again, R.id.MyInfoRelativeLayout_Telchar_Post, "Croquet");
		again.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, again);
		List<String> shown = AppDriver.texts(edit);
		assertTrue(shown.toString(), shown.contains("2008-09 ~ " + edit.getString(R.string.time_to_today) + "\nRabbit holesWonderland Ltd@Croquet, Fell in"));
		assertTrue(shown.toString(), shown.contains("2004-09 ~ 2008-06\nOxford, Logic, Bachelor"));

		save(edit);
		JSONObject p = serverProfile();
		JSONObject career = p.getJSONArray("career").getJSONObject(0);
		assertEquals("Wonderland Ltd|Croquet|Rabbit holes|2008-09-01|now|Fell in", career.getString("company") + "|" + career.getString("department")
				+ "|" + career.getString("duty") + "|" + career.getString("start_time") + "|" + career.getString("end_time") + "|" + career.getString("summary"));
		JSONObject education = p.getJSONArray("education").getJSONObject(0);
		assertEquals("Oxford|Logic|Bachelor|2004-09-01|2008-06-30", education.getString("school") + "|" + education.getString("major")
				+ "|" + education.getString("degree") + "|" + education.getString("start_time") + "|" + education.getString("end_time"));
		assertEquals("Chess", p.getJSONObject("hobby").getString("content"));
	}

	/** The address from the city database, from the location or typed; the industry; the privacy level. */
	@Test
	public void addressIndustryAndPrivacy() throws Exception {
		EditMyInfoActivity edit = editor(mainTabs());
		EditAddressActivity address = (EditAddressActivity) open(edit, R.id.MyInfoRelativeLayout_Myinfo_Address);
		address.findViewById(R.id.Button_Address_Select).performClick();
		pick(dialog(), 3);
		address.findViewById(R.id.Button_Address_Select_City).performClick();
		pick(dialog(), 1);
		address.findViewById(R.id.Button_Address_Select_Area).performClick();
		pick(dialog(), 0);
		assertEquals("广东省-深圳市-福田区", text(address, R.id.EditText_Address));
		// Located: the device's position, named by the geocoder.
		Address here = new Address(Locale.CHINA);
		here.setAdminArea("北京市");
		here.setLocality("北京");
		here.setSubLocality("海淀区");
		here.setLatitude(39.96);
		here.setLongitude(116.30);
		Device.places.add(here);
		Device.at(39.96, 116.30);
		address.findViewById(R.id.Button_Gps).performClick();
		assertTrue(AppDriver.waitFor(() -> "北京市-北京-海淀区".equals(text(address, R.id.EditText_Address)), 5000));
		// Typed over: what is in the box is what is saved.
		((EditText) address.findViewById(R.id.EditText_Address)).setText(" 北京市-北京-海淀区 Zhongguancun 1 ");
		address.findViewById(R.id.Button_Address_Save).performClick();
		giveBack(edit, address);

		Activity industry = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Industry);
		industry.findViewById(R.id.Button_Vocation_Item_Classify).performClick();
		assertEquals(industry.getString(R.string.vocation_classify_none_prompt), toast());
		industry.findViewById(R.id.Button_Vocation_Classify).performClick();
		pick(dialog(), 0);
		industry.findViewById(R.id.Button_Vocation_Save).performClick();
		assertEquals(industry.getString(R.string.vocation_item_classify), toast());
		industry.findViewById(R.id.Button_Vocation_Item_Classify).performClick();
		pick(dialog(), 1);
		String[] classes = industry.getResources().getStringArray(R.array.vocation);
		String[] items = industry.getResources().getStringArray(R.array.high_tech);
		industry.findViewById(R.id.Button_Vocation_Save).performClick();
		giveBack(edit, industry);

		Activity privacy = open(edit, R.id.Button_Myinfo_Privacy_Set);
		privacy.findViewById(R.id.RelativeLayout_Privacy_Two).performClick();
		assertEquals(View.VISIBLE, privacy.findViewById(R.id.ImageView_Privacy_Two).getVisibility());
		privacy.onBackPressed();
		giveBack(edit, privacy);
		assertEquals(2, EditMyInfoActivity.getMyInfo(edit).getDefaultPublicLevel());

		save(edit);
		JSONObject company = serverProfile().getJSONArray("company").getJSONObject(0);
		assertEquals("北京市-北京-海淀区 Zhongguancun 1", company.getString("adr"));
		assertEquals(classes[0], company.getString("first_industry"));
		assertEquals(items[1], company.getString("second_industry"));
		assertEquals(2, company.getInt("public_level"));
	}

	/**
	 * The server's templates in the gallery; the card keeps its template until one is
	 * tapped, and the tapped one is downloaded, draws the card and is saved.
	 */
	@Test
	public void chosenTemplateDrawsTheCard() throws Exception {
		TabActivity tabs = mainTabs();
		EditMyInfoActivity edit = editor(tabs);
		edit.findViewById(R.id.Button_Template).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.RelativeLayout_Select_Template).getVisibility());
		HuanHuanGallery gallery = (HuanHuanGallery) edit.findViewById(R.id.Gallery_Template);
		TemplateManager templates = EditMyInfoActivity.getTemplateManager(edit);
		// Opened right after the start: the list comes in, and nothing changes the card until a tap.
		String template = text(edit, R.id.TextView_Template_Name);
		int pixel = card(edit).getPixel(470, 10);
		assertTrue(AppDriver.waitFor(() -> templates.getCount() == 4, 10000));
		assertFalse(AppDriver.waitFor(() -> !template.equals(text(edit, R.id.TextView_Template_Name))
				|| edit.findViewById(R.id.Button_Myinfo_Save).isEnabled() || card(edit).getPixel(470, 10) != pixel, 5000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gallery.getCurrentAdapter().getCount(); i++)
			names.add(templates.getTemplateName(i));
		assertEquals(Arrays.asList("default", "blue", "green", "orange"), names);
		assertTrue(AppDriver.texts(edit).containsAll(Arrays.asList("default", "blue", "green")));

		// Tapped: the template is downloaded and applied.
		gallery.performItemClick(null, 3, 3);
		assertTrue(AppDriver.waitFor(() -> "orange".equals(text(edit, R.id.TextView_Template_Name)), 10000));
		assertTrue(edit.findViewById(R.id.Button_Myinfo_Save).isEnabled());
		Bitmap bk = BitmapFactory.decodeFile(StoragePaths.cardTemplateDir + "orange/bk");
		assertEquals(bk.getPixel(470, 10), card(edit).getPixel(470, 10));
		save(edit);
		assertEquals("orange", serverProfile().getString("template_id"));
		// The editor closed and opened again: the gallery is still there, and back to the default
		// template the card is drawn on its background again.
		edit.onBackPressed();
		new android.app.Instrumentation().callActivityOnDestroy(edit);
		EditMyInfoActivity again = editor(tabs);
		again.findViewById(R.id.Button_Template).performClick();
		assertEquals("orange", text(again, R.id.TextView_Template_Name));
		gallery = (HuanHuanGallery) again.findViewById(R.id.Gallery_Template);
		assertEquals(4, gallery.getCurrentAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		bk = BitmapFactory.decodeStream(again.getAssets().open("bk"));
		assertEquals(bk.getPixel(470, 10), card(again).getPixel(470, 10));
		// The app ended and its main screen started again fetches the whole list anew: the stored
		// template, unchanged on the server, is not downloaded again.
		File desc = new File(StoragePaths.cardTemplateDir + "orange/desc.json");
		assertTrue(desc.setLastModified(1000));
		PreferenceUtil.putString(app.context(), "SettingInformation", "template_updatetime", "0");
		GlobalManager.getInstance().destroy();
		AppDriver.launch(MainActivity.class, new Intent());
		assertTrue(AppDriver.waitFor(() -> !"0".equals(PreferenceUtil.getString(app.context(), "SettingInformation", "template_updatetime", "0")), 10000));
		assertFalse(AppDriver.waitFor(() -> desc.lastModified() != 1000, 3000));
	}

	/** The signature edited on MyInfoActivity, uploaded and shown; the server keeps what an earlier save sent. */
	@Test
	public void signatureIsUploadedAndShown() throws Exception {
		TabActivity tabs = mainTabs();
		EditMyInfoActivity edit = editor(tabs);
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Company, R.id.EditText_Basic_Info_Edit, "Wonderland Ltd");
		save(edit);
		edit.onBackPressed();
		MyInfoActivity info = (MyInfoActivity) tab(tabs, R.id.Button_TabActivity_Edit_Card);
		info.findViewById(R.id.MyInfoRelativeLayout_Sign).performClick();
		((EditText) dialog().findViewById(R.id.EditText_Dialog)).setText("  Curiouser and curiouser ");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.waitFor(() -> "Curiouser and curiouser".equals(text(info, R.id.TextView_MyInfo_Sign_Value)), 5000));
		assertEquals(info.getString(R.string.myinfo_msg_uploading_myinfo_success), toast());
		JSONObject p = serverProfile();
		assertEquals("Alice|Wonderland Ltd|Curiouser and curiouser", p.getString("name") + "|"
				+ p.getJSONArray("company").getJSONObject(0).getString("company") + "|" + p.getString("signature"));
		assertEquals("Curiouser and curiouser", new JSONObject(ContactDbHelper.getSelfCardInfo(info)).getString("signature"));
		// The editor opens with it pre-filled.
		info.findViewById(R.id.MyInfoRelativeLayout_Sign).performClick();
		assertEquals("Curiouser and curiouser", ((EditText) dialog().findViewById(R.id.EditText_Dialog)).getText().toString());
	}

	// ---- rules and error paths

	/** The sub-editors refuse empty required fields and impossible dates, each with its message. */
	@Test
	public void editorsRefuseMissingFieldsAndWrongDates() throws Exception {
		EditMyInfoActivity edit = editor(mainTabs());
		Activity basic = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Name);
		((EditText) basic.findViewById(R.id.EditText_Basic_Info_Edit)).setText("   ");
		basic.findViewById(R.id.Button_Basic_Save).performClick();
		assertEquals(basic.getString(R.string.none_name), toast());
		assertFalse(basic.isFinishing());

		Activity job = open(edit, R.id.LinearLayout_Myinfo_Add_Job_Info);
		job.findViewById(R.id.Button_Telchar_Save).performClick();
		assertEquals(job.getString(R.string.company_name_none_prompt), toast());
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Name, "Wonderland Ltd");
		job.findViewById(R.id.Button_Telchar_Save).performClick();
		assertEquals(job.getString(R.string.company_department_none_prompt), toast());
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Post, "Research");
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Degree, "Rabbit holes");
		job.findViewById(R.id.Button_Telchar_Save).performClick();
		assertEquals(job.getString(R.string.company_time_none_prompt), toast());
		entryDate(job, R.id.TextView_Telchar_Time_Start, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals(job.getString(R.string.time_err), toast());
		entryDate(job, R.id.TextView_Telchar_Time_End, 2010, 0, 1);
		entryDate(job, R.id.TextView_Telchar_Time_Start, 2011, 0, 1);
		assertEquals(job.getString(R.string.start_time_err), toast());
		entryDate(job, R.id.TextView_Telchar_Time_Start, 2009, 0, 1);
		entryDate(job, R.id.TextView_Telchar_Time_End, 2008, 0, 1);
		assertEquals(job.getString(R.string.end_time_err), toast());
		assertEquals("2009-01-01 ~ 2010-01-01", text(job, R.id.TextView_Telchar_Time_Start) + " ~ " + text(job, R.id.TextView_Telchar_Time_End));
		assertFalse(job.isFinishing());

		Activity school = open(edit, R.id.LinearLayout_Myinfo_Add_Education_Info);
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Name, "Oxford");
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Post, "Logic");
		school.findViewById(R.id.Button_Telchar_Save).performClick();
		assertEquals(school.getString(R.string.school_degree_none_prompt), toast());
	}

	/** A refused upload keeps the edits and the save button; leaving then asks, and giving up drops them. */
	@Test
	public void refusedUploadKeepsTheEditsUntilGivenUp() throws Exception {
		EditMyInfoActivity edit = editor(mainTabs());
		basic(edit, R.id.MyInfoRelativeLayout_Myinfo_Name, R.id.EditText_Basic_Info_Edit, "Alice Liddell");
		assertTrue(edit.findViewById(R.id.Button_Myinfo_Save).isEnabled());
		// The session ran out: the server no longer knows the stored token.
		UserPrefs.saveUser(edit, lid, lid, AppUtils.md5String("secret"), "expired", "Alice", "");
		save(edit);
		assertEquals(edit.getString(R.string.myinfo_msg_uploading_myinfo_fail), toast());
		assertTrue(edit.findViewById(R.id.Button_Myinfo_Save).isEnabled());
		assertEquals("Alice", serverProfile().getString("name"));

		edit.onBackPressed();
		assertFalse(edit.isFinishing());
		AlertDialog ask = dialog();
		assertEquals(edit.getString(R.string.myinfo_msg_upload_toserver), shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(edit.isFinishing());
		assertEquals("Alice", new JSONObject(ContactDbHelper.getSelfCardInfo(edit)).getString("name"));
	}
}
