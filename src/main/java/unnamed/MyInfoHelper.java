/*
 * Static helpers for the user's own profile card. They read the cached card through
 * GlobalManager's CardRenderer, rebuild it from local storage, fill the profile screen's rows and
 * its career and education lists, and queue the profile for sending as a vCard message. Local data
 * flows from UserPrefs and ContactDbHelper into a UserProfile through fillDeviceInfo, which both
 * refreshProfile and sendVCard use before handing the profile on. Most helpers return quietly when
 * GlobalManager, one of its managers or a needed view is missing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.widget.MyInfoRelativeLayout;

import java.io.ByteArrayInputStream;

public class MyInfoHelper { //个人信息辅助类，静态方法
	
	/**
	 * Maps gender code 1 to the male string and 2 to the female string; any other code, or a null
	 * context, gives null.
	 */
	public static String getSexText(Context context, int gentle)
	{
		if (context == null)
		{
			return null;
		}
		else if (gentle == 1)
		{
			return context.getString(R.string.myinfo_male);
		}
		else if (gentle == 2)
		{
			return context.getString(R.string.myinfo_female);
		}
		else
		{
			return null;
		}
	}
	
	public static String getValueText(View view)
	{
		if (view == null)
		{
			return null;
		}
		else
		{
			return ((TextView)view.findViewById(R.id.TextView_MyInfo_Value)).getText().toString();
		}
	}
	
	/**
	 * Gives null when GlobalManager has no instance; most card helpers below go through this and
	 * skip their work on null.
	 */
	public static CardRenderer getCardRenderer() { //取User管理类引用
		GlobalManager manager = GlobalManager.getInstance();
		return manager == null ? null : manager.getCardRenderer();
	}
	
	/**
	 * Rows missing from the activity's current layout, or lacking a value TextView, are skipped
	 * without error, so a layout may leave out any row.
	 */
	public static void setRowValue(Activity activity, int rowId, String value, View.OnClickListener listener) {
		if ( activity == null ) return;
		MyInfoRelativeLayout row = (MyInfoRelativeLayout)activity.findViewById(rowId);
		if ( row == null ) return;
		TextView textView = (TextView)row.findViewById(R.id.TextView_MyInfo_Value);
		if ( textView != null ) {
			textView.setText(value);
		}
	}
	
	/**
	 * Fills the rows in a fixed order, each value taken from the profile as given, and finishes by
	 * rebuilding the job and education lists.
	 */
	public static void fillProfile(Activity activity, UserProfile profile, View.OnClickListener listener) {
		if ( activity == null || profile == null ) return;
		
		//Myinfo_Valronia_Id, Myinfo_Valronia
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Valronia, profile.getProfileId(), listener);
		
		//Myinfo_Name
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Name, profile.getName(), listener);
		
		//MyinfoRelativeLayout_Myinfo_Company
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Company, profile.getCompany(), listener);
		
		//MyinfoRelativeLayout_Myinfo_Department
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Department, profile.getDepartment(), listener);
		
		//MyinfoRelativeLayout_Myinfo_Duty
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Duty, profile.getDuty(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Address
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Address, profile.getAddress(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Industry
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Industry, profile.getSecondIndustry(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Website
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Website, profile.getWebsite(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Weibo
		ItemRecord weibo = profile.getWeibo(0);
		// Only the first weibo entry, at index 0, is shown.
		if ( weibo != null ) {
			setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Weibo, weibo.name, listener);
		}
		
		//MyInfoRelativeLayout_Myinfo_Mobile
		SyncInfo mobile = profile.getVerifiedPhone(0);
		// With a verified phone at index 0, the bind label gets the bound text and color; without
		// one, the mobile row gets the not-bound prompt only when a listener is supplied.
		if ( mobile != null ) {
			setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Mobile, mobile.name, listener);
			
			TextView textViewIsBind = (TextView)activity.findViewById(R.id.TextView_IsBind_Phone); //是否绑定手机号
			textViewIsBind.setText(R.string.myinfo_mobile_isbind);
			textViewIsBind.setTextColor(activity.getResources().getColor(R.color.is_bind)); //已绑定时的字体颜色
		}else{
			MyInfoRelativeLayout row = (MyInfoRelativeLayout)activity.findViewById(R.id.MyInfoRelativeLayout_Myinfo_Mobile);
			TextView textView = (TextView)row.findViewById(R.id.TextView_MyInfo_Value);
			if ( textView != null && listener != null ) { //添加手机号
				textView.setText(R.string.myinfo_is_not_bind_click);
				textView.setTextColor(activity.getResources().getColor(R.color.is_not_bind)); //未绑定时的字体颜色
			}
		}
		
		//MyinfoRelativeLayout_Myinfo_BusinessPhone
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_BusinessPhone, //公司电话
				profile.getPhoneNumberByType(1), listener);
		
		//MyinfoRelativeLayout_Myinfo_HomePhone
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_HomePhone, //Home Phone
				profile.getPhoneNumberByType(2), listener);
		
		//MyInfoRelativeLayout_Myinfo_Sex
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Sex, getSexText(activity, profile.getGender()), listener);
		
		//MyInfoRelativeLayout_Myinfo_Email
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Email, profile.getFirstEmailAddress(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Birthday
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Birthday, profile.getBirthday(), listener);
		
		//MyInfoRelativeLayout_Myinfo_JobSummary
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_JobSummary, profile.getCareerSummary(), listener);
		
		//MyInfoRelativeLayout_Myinfo_JobSpecialty
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_JobSpecialty, profile.getSkill(), listener);
		
		//MyInfoRelativeLayout_Myinfo_JobHonor
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_JobHonor, profile.getHonour(), listener);
		
		//MyInfoRelativeLayout_Myinfo_Hobby
		setRowValue(activity, R.id.MyInfoRelativeLayout_Myinfo_Hobby, profile.getHobby(), listener);
		
		//add Job Info
		fillJobs(activity, profile, listener);
		
		//add School Info
		fillEducation(activity, profile, listener);
	}
	
	/**
	 * Rebuilds the card from local data and drops the cached avatar bitmap for the profile id,
	 * then stores the self update time as the card key before setting and rendering the card.
	 */
	public static void refreshProfile(Context context) {
		CardRenderer userManager = getCardRenderer();
		if ( userManager == null ) {
			return;
		}
		
		UserProfile profile = new UserProfile(context, false);
		
		MyInfoHelper.fillDeviceInfo(context, profile);
		
		evictCachedImage(profile.getProfileId());
		
		userManager.setCardKey(ContactDbHelper.getSelfUpdateTime(context));
		userManager.setCard(profile);
		userManager.renderCard(profile, false);
	}
	
	/**
	 * Sends the given profile, else the cached card, else one rebuilt from local storage; nothing
	 * is sent when GlobalManager or its upload queue is missing or when buildServerJson returns
	 * null.
	 */
	public static void sendVCard(Context context, UserProfile profile, 
			String label, long timestamp, String barcode, int sourceType)
	{
		GlobalManager globalManager = GlobalManager.getInstance();
		if ( globalManager == null ) return;
		
		UploadQueue uploadQueue = globalManager.getUploadQueue();
		if(null != uploadQueue){
		    UserProfile sendProfile;
		    if (profile == null) 
		    {
		        CardRenderer userManager = getCardRenderer();
		        sendProfile = (userManager != null ? userManager.getCard() : null);
		        if (sendProfile == null) 
		        {
		            sendProfile = new UserProfile(context, false);
		            MyInfoHelper.fillDeviceInfo(context, sendProfile);
		        }
		    }else{
                sendProfile = profile;
            }
            String json = sendProfile.buildServerJson();
            if(null != json)
            {
				Contact contact = new Contact(context);
				// The contact is filled from the JSON and also carries the same JSON as its input
				// stream; String.getBytes() encodes it with the platform default charset.
				contact.fromJson(json);
				contact.setTitle("0"); 
				contact.setDisplayName(sendProfile.getName());
				contact.setInputStream(new ByteArrayInputStream(json.getBytes()));
				
				// The name falls back from the profile name to the preferred phone to the stranger
				// string; a blank name with a phone present uses the phone as both name and
				// display name.
				if (AppUtils.isBlank(sendProfile.getName())) {
				    String tempName = sendProfile.getPreferredPhone();
                    if (AppUtils.isBlank(tempName)) {
                        tempName = context.getString(R.string.stranger);
                    }
                    contact.setName(tempName);
                    contact.setDisplayName(tempName);
                } else {
                    contact.setName(sendProfile.getName());
                    contact.setDisplayName(sendProfile.getName());
                }
				contact.setMimeType("valronia/x-vcard");
				
				// setSessionId copies getId() as read after assignId().
				contact.assignId();
				contact.setMtypeFromServer(1);
				contact.setSessionId(contact.getId());
				// The label goes to setTo, the barcode to setExtra only when it is non-null, and
				// sourceType to setPriority.
				contact.setTo(label);
				contact.setTimestamp(timestamp);
				if (null != barcode) {
				    contact.setExtra(barcode);
				}
				contact.setPriority(sourceType);
				
				uploadQueue.sendMessage(contact, null, null, null);
            }
		}
	}
	
	public static void setValueText(ViewGroup view, String value)
	{
		if (view == null)
		{
			return;
		}
		TextView textView = (TextView) view.findViewById(R.id.TextView_MyInfo_Value);
		if (textView != null)
		{
			textView.setText(value);
		}
	}
	
	/**
	 * Removes the bitmap loader's entry for userId under type 1.
	 */
	public static void evictCachedImage(String userId) {
		GlobalManager globalManager = GlobalManager.getInstance();
		if ( globalManager == null ) return;
		BitmapLoader loader = globalManager.getBitmapLoader();
		if ( loader == null ) return;
		loader.removeEntry(userId, 1);
	}
	
	public static void addUserListener(ImageLoadCallback2 listener) {
		CardRenderer userManager = getCardRenderer();
		if ( userManager != null ) {
			userManager.addListener(listener);
		}
	}
	
	/**
	 * Always sets the profile id from UserPrefs. If a self card JSON exists it is parsed into the
	 * profile; otherwise the name from UserPrefs and any non-blank phone are used. Returns true
	 * only in that fallback case, and false for null arguments.
	 */
	public static boolean fillDeviceInfo(Context context, UserProfile profile) { //本地 查询 ImportSelfInfo
		boolean importSelfInfo = false;
		if (context == null || profile == null)
		{
			return false;
		}
		String gid = UserPrefs.getUserId(context); 
		String contactJson = ContactDbHelper.getSelfCardInfo(context);
		profile.setProfileId(gid); 
		
		if (contactJson != null) {
			profile.parseBody(contactJson);
		}else{
			importSelfInfo = true;
			String name = UserPrefs.getName(context);
			String phoneNumber = UserPrefs.getPhone(context);
			profile.setName(name);
			if ( !AppUtils.isBlank(phoneNumber) ) {
				profile.setPhoneNumber(phoneNumber);
			}
		}
		return importSelfInfo;
	}

	/**
	 * Returns the CardRenderer's card key; refreshProfile stores the self update time there, while
	 * setCurrentUserId stores whatever id it is given.
	 */
	public static String getCurrentUserId() {
		CardRenderer userManager = getCardRenderer();
		return userManager == null ? null : userManager.getCardKey();
	}
	
	/**
	 * Cuts at the last dash, so "2010-09" gives "2010" and "2010-09-01" gives "2010-09"; a string
	 * with no dash is returned unchanged.
	 */
	private static String trimTrailingDate(String input) {
		if (input == null)
		{
			return null;
		}
		int lastDashIndex = input.lastIndexOf('-');
		if (lastDashIndex < 0)
		{
			return input;
		}
		String output = input.substring(0, lastDashIndex);
		return output;
	}
	
	/**
	 * Rebuilds the education list from scratch on each call: all children are removed and one
	 * inflated row is added per entry, in index order.
	 */
	public static void fillEducation(Activity activity, UserProfile profile, View.OnClickListener listener) {
		if (activity == null || profile == null) return;
		LinearLayout linearLayout_educationInfo = (LinearLayout) activity.findViewById(R.id.LinearLayout_Education_Info);
		if (linearLayout_educationInfo == null) return;
		linearLayout_educationInfo.removeAllViews();
		ViewGroup viewGroup_educationInfo;
		int educationCount = profile.getEducationCount(); 
		final String commaString = activity.getString(R.string.setting_comma);
		
		for (int i = 0; i < educationCount; i++) 
		{
			final ShareEntry eduEntry = profile.getEducation(i);
			viewGroup_educationInfo = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.myinfo_schoolinfo, null); 
			
			// compose duration
			StringBuilder firstTextBuilder = new StringBuilder();
			String startDate = AppUtils.nullToEmpty(eduEntry.id); 
		    String endDate = AppUtils.nullToEmpty(eduEntry.nickname);
		    
	        firstTextBuilder.append(trimTrailingDate(startDate));
	        if (!AppUtils.isBlank(eduEntry.id) 
	                || !AppUtils.isBlank(eduEntry.nickname)) {
	            firstTextBuilder.append(" ~ ");
	        }
	        if (AppUtils.equalsNullSafe("now", eduEntry.nickname)) {
	            firstTextBuilder.append(activity.getString(R.string.time_to_today));
	        } else {
	            firstTextBuilder.append(trimTrailingDate(endDate));
	        }
	        
	        //add school
	        if (firstTextBuilder.length() > 0) {
	            firstTextBuilder.append("\n");
	        }
	        firstTextBuilder.append(AppUtils.nullToEmpty(eduEntry.avatar));
	        
	        //add phoneNumber, email and remark
            if ((!AppUtils.isBlank(eduEntry.phone) || !AppUtils.isBlank(eduEntry.email) 
                    || !AppUtils.isBlank(eduEntry.remark))
                    && firstTextBuilder.length() > 0) 
            {
                firstTextBuilder.append(commaString);
            }
            firstTextBuilder.append(AppUtils.nullToEmpty(eduEntry.phone));

            if (!AppUtils.isBlank(eduEntry.phone)) 
            {
                firstTextBuilder.append(commaString);
            }
            firstTextBuilder.append(AppUtils.nullToEmpty(eduEntry.email));

            if (!AppUtils.isBlank(eduEntry.email) 
                    && !AppUtils.isBlank(eduEntry.remark)) 
            {
                firstTextBuilder.append(commaString);
            }
            firstTextBuilder.append(AppUtils.nullToEmpty(eduEntry.remark));
	        
			setValueText(viewGroup_educationInfo, firstTextBuilder.toString());
			
			linearLayout_educationInfo.addView(viewGroup_educationInfo);
			
			// The index is stored as a String tag, so a listener reading it must parse it back to
			// an int.
			viewGroup_educationInfo.setTag(i + ""); // TAG 记录各自的index
			viewGroup_educationInfo.setOnClickListener(listener);
			// With a listener, every row after the first gets the middle background, and the add
			// row below closes the group. Without one, the last row gets the bottom background and
			// a lone row the single background. Apart from a lone row, the first row keeps its
			// layout's default background in both cases.
			if (listener != null) 
		    {
				if (i > 0){
					viewGroup_educationInfo.setBackgroundResource(R.drawable.mycard_bg_mid);
				}
		    }else{
				if (i > 0)
				{
					if (i < educationCount - 1)
					{
						viewGroup_educationInfo.setBackgroundResource(R.drawable.mycard_bg_mid);
					}
					else if (i == educationCount - 1) // 最后一排选项
					{
						viewGroup_educationInfo.setBackgroundResource(R.drawable.mycard_bg_bottom);
					}
				}
				if (educationCount == 1) // 只有一个学校信息
				{
					viewGroup_educationInfo.setBackgroundResource(R.drawable.mycard_bg_single);
				}
			}
		}
		
		//"+添加学校择校"linerLayout
		View layout_addEducation = activity.findViewById(R.id.LinearLayout_Myinfo_Add_Education_Info);
		// The add row is drawn as the bottom of the group when entries exist, or as a standalone
		// item when there are none.
		if(layout_addEducation != null){
			if (educationCount > 0){
				layout_addEducation.setBackgroundResource(R.drawable.mycard_bg_bottom);
			}else{
				layout_addEducation.setBackgroundResource(R.drawable.mycard_bg_single);
			}
		}
	}
	
	/**
	 * Templates are cleared and reloaded first, then the card is rebuilt and rendered.
	 */
	public static void reloadProfile(Context context) {
		reloadTemplates();
		refreshProfile(context);
	}

	/**
	 * Changes only the card key; the cached card itself is left as it is.
	 */
	public static void setCurrentUserId(String userId) {
		CardRenderer userManager = getCardRenderer();
		if ( userManager != null ) {
			userManager.setCardKey(userId);
		}
	}
	
	public static void removeUserListener(ImageLoadCallback2 listener) {
		CardRenderer userManager = getCardRenderer();
		if ( userManager != null ) {
			userManager.removeListener(listener);
		}
	}
	
	public static UserProfile getCurrentProfile() {
		CardRenderer userManager = getCardRenderer();
		return userManager == null ? null : userManager.getCard();
	}
	
	/**
	 * Uses the same rebuild and background pattern as fillEducation, applied to career entries.
	 */
	public static void fillJobs(Activity activity, UserProfile profile, View.OnClickListener listener) {
		if (activity == null || profile == null) return;
		LinearLayout linearLayout_jobInfo = (LinearLayout) activity.findViewById(R.id.LinearLayout_Job_Info);
		if (linearLayout_jobInfo == null) return;
		linearLayout_jobInfo.removeAllViews();
		int jobInfoCount = profile.getCareerCount();
		ViewGroup viewGroup_jobInfo; 
		final String commaString = activity.getString(R.string.setting_comma); 
	    
		for (int i = 0; i < jobInfoCount; i++) 
		{
			final CareerEntry careerEntry = profile.getCareer(i);
			viewGroup_jobInfo = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.myinfo_careerinfo, null);
			
			// duration
			StringBuilder firstTextBuilder = new StringBuilder();
		    String startDate = AppUtils.nullToEmpty(careerEntry.startTime);
	        String endDate = AppUtils.nullToEmpty(careerEntry.endTime);
	          
	        firstTextBuilder.append(trimTrailingDate(startDate));
	        if (!AppUtils.isBlank(careerEntry.startTime) 
	                || !AppUtils.isBlank(careerEntry.endTime)) {
	            firstTextBuilder.append(" ~ ");
	        }
	        if (AppUtils.equalsNullSafe("now", careerEntry.endTime)) {
	            firstTextBuilder.append(activity.getString(R.string.time_to_today));
	        } else {
	            firstTextBuilder.append(trimTrailingDate(endDate));
	        }
	        
	        //add dutyName
	        if (firstTextBuilder.length() > 0) {
	            firstTextBuilder.append("\n");
	        }
	        firstTextBuilder.append(AppUtils.nullToEmpty(careerEntry.duty));
	        firstTextBuilder.append(AppUtils.nullToEmpty(careerEntry.company));
	        
	        //AddCompanyName
            if (!AppUtils.isBlank(careerEntry.company) 
                    && (!AppUtils.isBlank(careerEntry.department) || !AppUtils
                            .isBlank(careerEntry.duty))) {
                firstTextBuilder.append("@");
            }
            firstTextBuilder.append(AppUtils.nullToEmpty(careerEntry.department));

            if (!AppUtils.isBlank(careerEntry.department) 
                    && !AppUtils.isBlank(careerEntry.duty) 
                    && !AppUtils.isBlank(careerEntry.summary)
                    && firstTextBuilder.length() > 0) 
            {
                firstTextBuilder.append(commaString);
            }
            firstTextBuilder.append(AppUtils.nullToEmpty(careerEntry.summary));
	        
			setValueText(viewGroup_jobInfo, firstTextBuilder.toString());
			
			linearLayout_jobInfo.addView(viewGroup_jobInfo);
			
			viewGroup_jobInfo.setTag(i + ""); //Tag 记录各自的index
			viewGroup_jobInfo.setOnClickListener(listener);
			if (listener != null) 
		    {
				if (i > 0){
					viewGroup_jobInfo.setBackgroundResource(R.drawable.mycard_bg_mid);
				}
		    }else{
				if (i > 0){
					if (i < jobInfoCount - 1)
					{
						viewGroup_jobInfo.setBackgroundResource(R.drawable.mycard_bg_mid);
					}
					else if (i == jobInfoCount - 1) // 最后一排选项
					{
						viewGroup_jobInfo.setBackgroundResource(R.drawable.mycard_bg_bottom);
					}
				}
				if (jobInfoCount == 1) // 只有一个职业信息
				{
					viewGroup_jobInfo.setBackgroundResource(R.drawable.mycard_bg_single);
				}
		    }
		}
		
		//工作信息 "+添加职业" layout_addJob
		View layout_addJob = activity.findViewById(R.id.LinearLayout_Myinfo_Add_Job_Info);
		if (jobInfoCount > 0) {
			layout_addJob.setBackgroundResource(R.drawable.mycard_bg_bottom);
		}else{
		    layout_addJob.setBackgroundResource(R.drawable.mycard_bg_single);
		}
	}
	
	/**
	 * A null context shows no toast.
	 */
	public static void showDownloadFailed(Context context) {
		if ( context == null ) return;
		AppUtils.showToastByResId(context, R.string.select_template_download_failed, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Returns the cached card's avatar, or null when there is no cached card.
	 */
	public static Bitmap getCurrentPhoto()
	{
		UserProfile userProfile = getCurrentProfile();
		if ( userProfile == null ) {
			return null;
		}
		return userProfile.getAvatarBitmap();
	}
	
	/**
	 * Returns the cached profile's name when its id is non-blank; otherwise the name from UserPrefs, or
	 * null without a GlobalManager.
	 */
	public static String getCurrentName()
	{
		UserProfile userProfile = getCurrentProfile();
		if (userProfile != null && !AppUtils.isBlank(userProfile.getProfileId()))
		{
			return userProfile.getName();
		}
		else
		{
			GlobalManager globalManager = GlobalManager.getInstance();
			if ( globalManager == null ) {
				return null;
			}
			Context context = globalManager.getContext();
			return UserPrefs.getName(context);
		}
	}
	
	/**
	 * Runs the template steps in a fixed order of clear, default, local scan and reload, stopping
	 * silently when GlobalManager or its template manager is missing.
	 */
	public static void reloadTemplates() {
		GlobalManager globalManager = GlobalManager.getInstance();
		if ( globalManager == null ) return;
		TemplateManager templateManager = globalManager.getTemplateManager();
		if ( templateManager == null ) return;
		templateManager.clearTemplates();
		templateManager.loadDefaultTemplate();
		templateManager.scanLocalTemplates();
		templateManager.reload();
	}
}
