package com.valronia.huanhuan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;

import com.valronia.huanhuan.android.activity.ui.EditMyInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;

import java.io.File;

import unnamed.MyInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardJobsTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.start();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
	}

	private Activity mainTab(int tab) throws Exception {
		TabActivity tabs = (TabActivity) AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 5000);
		Activity main = AppDriver.currentTab(tabs);
		AppDriver.waitFor(() -> MyInfoHelper.getCurrentUserId() != null, 3000);
		if (tab == 0)
			return main;
		tabs.getTabHost().setCurrentTab(tab);
		return AppDriver.currentTab(tabs);
	}

	@Test
	public void myCard() throws Exception {
		app.storeLogin("Alice", "secret");
		MainActivity main = (MainActivity) mainTab(0);
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("MAIN: " + AppDriver.texts(main));
		main.findViewById(R.id.ImageButton_Main_Share_Card).performClick();
		Activity card = AppDriver.follow(main, 3000);
		assertEquals(MycardActivity.class, card.getClass());
		AppDriver.waitFor(() -> false, 1500);
		System.out.println("CARD: " + AppDriver.texts(card));
		AppDriver.screenshot(card, new File("target-card/screens/mycard.png"));
	}
	@Test
	public void editName() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity info = mainTab(1);
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("INFO: " + info.getClass() + AppDriver.texts(info));
		info.findViewById(R.id.Button_Edit).performClick();
		System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Activity edit = AppDriver.follow(info, 3000);
		System.out.println("EDIT: " + edit + " " + (edit == null ? "" : AppDriver.texts(edit)));
	}
	/** Clicks a row of the editor, starts the sub-editor it asks for and returns it. */
	private static Activity open(Activity parent, int rowId) throws Exception {
		parent.findViewById(rowId).performClick();
		return AppDriver.follow(parent, 2000);
	}

	/** Hands the finished sub-editor's result back to the parent, as Android does. */
	private static void giveBack(Activity parent, Activity child) {
		org.robolectric.shadows.ShadowActivity sc = shadowOf(child);
		assertTrue("finished", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((android.widget.EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void editMyInfo() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity info = mainTab(1);
		info.findViewById(R.id.Button_Edit).performClick();
		EditMyInfoActivity edit = (EditMyInfoActivity) AppDriver.follow(info, 3000);

		Activity basic = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Name);
		type(basic, R.id.EditText_Basic_Info_Edit, "Alice Liddell");
		basic.findViewById(R.id.Button_Basic_Save).performClick();
		giveBack(edit, basic);
		basic = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Company);
		type(basic, R.id.EditText_Basic_Info_Edit, "Wonder Ltd");
		basic.findViewById(R.id.Button_Basic_Save).performClick();
		giveBack(edit, basic);
		basic = open(edit, R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone);
		type(basic, R.id.EditText_Basic_Info_Edit_For_Phone, "0105551234");
		basic.findViewById(R.id.Button_Basic_Save).performClick();
		giveBack(edit, basic);

		edit.findViewById(R.id.MyInfoRelativeLayout_Myinfo_Sex).performClick();
		android.app.AlertDialog sex = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf(sex).clickOnItem(2);
		sex.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

		edit.findViewById(R.id.MyInfoRelativeLayout_Myinfo_Birthday).performClick();
		android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		day.updateDate(1990, 4, 17);
		day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> false, 300);
		System.out.println("EDIT: " + AppDriver.texts(edit));

		edit.findViewById(R.id.Button_Myinfo_Save).performClick();
		System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		com.valronia.stubserver.Backend b = null;
		AppDriver.waitFor(() -> false, 3000);
		System.out.println("EDIT2: " + AppDriver.texts(edit));
		System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("PROFILE: " + MyInfoHelper.getCurrentProfile().buildBody());
		System.out.println("SELF: " + unnamed.ContactDbHelper.getSelfCardInfo(edit));
		AppDriver.screenshot(info, new File("target-card/screens/myinfo.png"));
		MycardActivity card = AppDriver.launch(MycardActivity.class, new android.content.Intent());
		AppDriver.waitFor(() -> false, 1500);
		AppDriver.screenshot(card, new File("target-card/screens/mycard2.png"));
	}

	private static android.app.AlertDialog dialog() {
		return (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Taps a row of an entry editor and types the text into the dialog it opens. */
	private static void entryText(Activity a, int rowId, String text) {
		a.findViewById(rowId).performClick();
		android.app.AlertDialog d = dialog();
		((android.widget.EditText) d.findViewById(R.id.EditText_Dialog)).setText(text);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps a date field of an entry editor and picks the date (or "now" when year is 0). */
	private static void entryDate(Activity a, int fieldId, int year, int month, int day) {
		a.findViewById(fieldId).performClick();
		android.app.AlertDialog d = dialog();
		if (year == 0)
			((android.widget.CheckBox) d.findViewById(R.id.CheckBox_Is_Now)).setChecked(true);
		else
			((android.widget.DatePicker) d.findViewById(R.id.DatePicker_Dialog)).updateDate(year, month, day);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void careerAndEducation() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity info = mainTab(1);
		info.findViewById(R.id.Button_Edit).performClick();
		EditMyInfoActivity edit = (EditMyInfoActivity) AppDriver.follow(info, 3000);

		Activity job = open(edit, R.id.LinearLayout_Myinfo_Add_Job_Info);
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Name, "Wonder Ltd");
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Post, "Research");
		entryText(job, R.id.MyInfoRelativeLayout_Telchar_Degree, "Rabbit holes");
		entryDate(job, R.id.TextView_Telchar_Time_Start, 2008, 8, 1);
		entryDate(job, R.id.TextView_Telchar_Time_End, 0, 0, 0);
		entryText(job, R.id.MyInfoRelativeLayout_Summarize, "Fell in");
		System.out.println("JOB: " + AppDriver.texts(job));
		job.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, job);

		Activity school = open(edit, R.id.LinearLayout_Myinfo_Add_Education_Info);
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Name, "Oxford");
		entryText(school, R.id.MyInfoRelativeLayout_Telchar_Post, "Logic");
		school.findViewById(R.id.MyInfoRelativeLayout_Telchar_Degree).performClick();
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		entryDate(school, R.id.TextView_Telchar_Time_Start, 2004, 8, 1);
		entryDate(school, R.id.TextView_Telchar_Time_End, 2008, 5, 30);
		System.out.println("SCHOOL: " + AppDriver.texts(school));
		school.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, school);

		Activity text = open(edit, R.id.MyInfoRelativeLayout_Myinfo_Hobby);
		type(text, R.id.EditText_Telchar_EditInfo, "Chess");
		text.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, text);
		System.out.println("EDIT: " + AppDriver.texts(edit));

		// edit existing career row
		android.view.ViewGroup jobs = (android.view.ViewGroup) edit.findViewById(R.id.LinearLayout_Job_Info);
		System.out.println("row id " + jobs.getChildAt(0).getId() + " vs " + R.id.MyInfoRelativeLayout_Myinfo_Career);
		jobs.getChildAt(0).performClick();
		Activity job2 = AppDriver.follow(edit, 2000);
		System.out.println("JOB2: " + (job2 == null ? null : AppDriver.texts(job2)));
		entryText(job2, R.id.MyInfoRelativeLayout_Telchar_Post, "Croquet");
		job2.findViewById(R.id.Button_Telchar_Save).performClick();
		giveBack(edit, job2);
		System.out.println("EDIT: " + AppDriver.texts(edit));
		edit.findViewById(R.id.Button_Myinfo_Save).performClick();
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("PROFILE: " + MyInfoHelper.getCurrentProfile().buildBody());
	}
	@Test
	public void template() throws Exception {
		app.storeLogin("Alice", "secret");
		Activity info = mainTab(1);
		info.findViewById(R.id.Button_Edit).performClick();
		EditMyInfoActivity edit = (EditMyInfoActivity) AppDriver.follow(info, 3000);
		edit.findViewById(R.id.Button_Template).performClick();
		AppDriver.waitFor(() -> false, 2000);
		com.valronia.huanhuan.android.activity.widget.HuanHuanGallery g = (com.valronia.huanhuan.android.activity.widget.HuanHuanGallery) edit.findViewById(R.id.Gallery_Template);
		System.out.println("GALLERY count=" + g.getCount() + " children=" + g.getChildCount() + " adapter=" + g.getCurrentAdapter().getCount());
		System.out.println("TEXTS: " + AppDriver.texts(edit));
		unnamed.TemplateManager tm = EditMyInfoActivity.getTemplateManager(edit);
		for (int i = 0; i < tm.getCount(); i++)
			System.out.println("T" + i + " " + tm.getTemplateName(i) + " dl=" + tm.isDownloaded(i));
		AppDriver.screenshot(edit, new File("target-card/screens/gallery.png"));
		int pos = -1;
		for (int i = 0; i < tm.getCount(); i++) if ("orange".equals(tm.getTemplateName(i))) pos = i;
		g.performItemClick(g.getChildAt(pos - g.getFirstVisibleIndex()), pos, pos);
		AppDriver.waitFor(() -> "orange".equals(MyInfoHelper.getCurrentProfile().getTemplateId()), 4000);
		System.out.println("TEMPLATE: " + MyInfoHelper.getCurrentProfile().getTemplateId() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("TEXTS: " + AppDriver.texts(edit));
		AppDriver.screenshot(edit, new File("target-card/screens/template.png"));
		edit.findViewById(R.id.Button_Myinfo_Save).performClick();
		AppDriver.waitFor(() -> false, 2000);
		System.out.println("SELF: " + unnamed.ContactDbHelper.getSelfCardInfo(edit));
	}
}
