/*
 * Holds one user's profile and converts it to and from JSON in one of two layouts, chosen once by
 * the constructor's serverFormat flag. The profile covers a name, lists of phones, emails, weibo
 * accounts, companies, careers and educations, several text fields and an avatar, and most items
 * carry an integer public level. buildBody and parseBody dispatch to a builder and parser for the
 * chosen layout. Parsing clears and refills each list whose key is present, and a public level
 * read for one item becomes the default for later items that lack one. Lookups, per-list equality
 * checks and a completion percentage read the same lists that the serializers write.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list fields hold plain Vectors cast on every read, so each list must contain only its own
 * entry type: SyncInfo for phones, Selection for emails, ItemRecord for weibos, CompanyEntry for
 * companies, CareerEntry for careers and ShareEntry for educations. A wrong element type only
 * fails later, with a ClassCastException in a getter, serializer or equality check. A null list
 * and an empty list are treated differently when building JSON: a null list omits its key, while
 * an empty list writes an empty array.
 */
public class UserProfile extends BaseMessage {
    /**
     * Only setProfileId and getProfileId touch this value, and neither JSON builder nor either
     * parser reads or writes it.
     */
    private String profileId;
    private String name;                  // 姓名
    /**
     * Each SyncInfo stores a phone in reused fields: the number in name, the type in count, the
     * status in total and the public level in retries. The builders, parsers, lookups and
     * isPhonesEqual all rely on this mapping.
     */
    private Vector phones;                // 电话号码
    private Vector emails;                // 邮箱地址
    private Vector careers;               // 工作经历
    private Vector educations;            // 教育经历
    private int gender;                   // 性别
    /**
     * Starts at 10, as do birthdayPublicLevel and phonePublicLevel, while the other levels start
     * at 0. Parsing a "sex" object that has a public_level also copies it into phonePublicLevel.
     */
    private int genderPublicLevel;
    private String birthday;
    private int birthdayPublicLevel;
    private String hobby;
    private int hobbyPublicLevel;
    private String resume;
    private byte[] avatar;
    private int avatarPublicLevel;
    private String templateId;
    private Vector weibos;      	// weibo
    private Vector companies;
    /**
     * Fixed at construction. false selects buildJsonV1 and parseLegacyJson, and true selects
     * buildServerJson and parseServerJson. No setter changes it afterwards.
     */
    private boolean serverFormat = false;
    /**
     * Serves as the fallback public level for phones and emails during legacy parsing, and for the
     * new phone that setPhoneNumber adds. It is overwritten by each public_level read from sex,
     * birthday, phone and email objects, so later entries inherit the last value seen.
     */
    private int phonePublicLevel;
    
    private String careerSummary;		//职业概括
    private int careerSummaryPublicLevel;
    private String skill;				//专长	
    private int skillPublicLevel;
    private String honour;				//荣誉
    private int honourPublicLevel;
    private String signature;           //签名档
    
    //用来给company,weibo,career,education添加public_level默认值用的。
    private int defaultPublicLevel = 0;
    
    /**
     * Set by setAvatar and cleared again by legacy parsing of an "avatar" object. writeAvatar uses
     * it to decide whether an empty avatar object is written when no avatar bytes are held.
     */
    private boolean avatarSet = false;
    /**
     * gender starts at 0, so this flag separates "never set" from "set to 0". Only a set gender is
     * written as a "sex" object by buildJsonV1.
     */
    private boolean genderSet = false;
    
    /**
     * The Context argument is not stored. Every list starts null, so the JSON builders omit list
     * keys until an add, set or parse creates the list. Gender, birthday and phone levels start at
     * 10, and every other level starts at 0.
     */
    public UserProfile(Context context, boolean serverFormat) {
        phones = null;
        emails = null;
        careers = null;
        educations = null;
        weibos = null;
        companies = null;
        gender = 0;
        genderSet = false;
        genderPublicLevel = 10;
        birthday = null;
        birthdayPublicLevel = 10;
        hobby = null;
        hobbyPublicLevel = 0;
        resume = null;
        avatarSet = false;
        avatar = null;
        avatarPublicLevel = 0;
        templateId = null;
        name = null;
        careerSummary = null;
        careerSummaryPublicLevel = 0;
        skill = null;
        skillPublicLevel = 0;
        honour = null;
        honourPublicLevel = 0;
        signature = null;
        defaultPublicLevel = 0;
        phonePublicLevel = 10;
        this.serverFormat = serverFormat;
    }

    /**
     * Builds the legacy body. For each list that is non-null, the key is written even when the
     * list is empty, so an emptied list serializes as [] and a never-created one is left out.
     * Scalar sections are written only when their value is non-null, or, for gender, when
     * genderSet is true. A JSONException stops the remaining steps, but the partly filled object
     * is still returned as text.
     */
    private String buildJsonV1() {
        JSONObject root = new JSONObject();
        try {
            if (name != null) {
                root.put("name", name);
            }
            
            // This version string is written on every legacy body, whatever fields follow.
            root.put("ver", "1.7");
            
            JSONArray phoneArray = new JSONArray();
            // Writes each phone in its list order. The JSON keys map back from the reused SyncInfo
            // fields: status comes from total, type from count and public_level from retries,
            // which matches what parseLegacyJson reads.
            if (phones != null && phones.isEmpty() == false) {
                SyncInfo phone;
                for (int i = 0; i < phones.size(); i ++) {
                    phone = (SyncInfo)(phones.elementAt(i));
                    JSONObject phoneObject = new JSONObject();
                    phoneObject.put("phone", phone.name);
                    phoneObject.put("status", phone.total);
                    phoneObject.put("type", phone.count);
                    phoneObject.put("public_level", phone.retries);
                    phoneArray.put(phoneObject);
                }
            }
            // Written whenever the list exists. For example, after clearPhones on a loaded
            // profile, the body carries "phone": [] rather than leaving the key out.
            if (phones != null) {
               root.put("phone", phoneArray);
            }
            
            JSONArray emailArray = new JSONArray();
            if (emails != null && emails.isEmpty() == false) {
                for (int i = 0; i < emails.size(); i ++) {
                    JSONObject emailObject = new JSONObject();
                    emailObject.put("email",   ((Selection)emails.elementAt(i)).name);
                    emailObject.put("status",  ((Selection)emails.elementAt(i)).type);
                    emailObject.put("public_level",  ((Selection)emails.elementAt(i)).count);
                    emailArray.put(emailObject);
                }
            }
            if (emails != null) {
               root.put("email", emailArray);
            }
            
            JSONArray weiboArray = new JSONArray();
            if (weibos != null && weibos.isEmpty() == false) {
                ItemRecord weibo;
                for (int i = 0; i < weibos.size(); i ++) {
                    weibo = (ItemRecord) weibos.elementAt(i);
                    JSONObject weiboObject = new JSONObject();
                    weiboObject.put("account", weibo.name);
                    weiboObject.put("type", weibo.count);
                    weiboObject.put("public_level", weibo.position);
                    weiboArray.put(weiboObject);
                }
            }
            if (weibos != null) {
               root.put("weibo", weiboArray);
           }
            
            JSONArray companyArray = new JSONArray();
            if (companies != null && companies.isEmpty() == false) {
                CompanyEntry company;
                for (int i = 0; i < companies.size(); i ++) {
                    JSONObject companyObject = new JSONObject();
                    company = (CompanyEntry)(companies.elementAt(i));
                    // For companies and careers, text fields that AppUtils.isBlank reports as
                    // blank are omitted from each entry, but public_level is always written. So an
                    // entry with every text field blank still serializes as an object holding only
                    // public_level.
                    if (!AppUtils.isBlank(company.company)) {
                        companyObject.put("company", company.company);
                    }
                    if (!AppUtils.isBlank(company.duty)) {
                        companyObject.put("duty", company.duty);
                    }
                    if (!AppUtils.isBlank(company.department)) {
                        companyObject.put("department", company.department);
                    }
                    if (!AppUtils.isBlank(company.web)) {
                        companyObject.put("web", company.web);
                    }
                    if (!AppUtils.isBlank(company.address)) {
                        companyObject.put("adr", company.address);
                    }
                    if (!AppUtils.isBlank(company.summary)) {
                        companyObject.put("summary", company.summary);
                    }
                    if (!AppUtils.isBlank(company.firstIndustry)) {
                        companyObject.put("first_industry", company.firstIndustry);
                    }
                    if (!AppUtils.isBlank(company.secondIndustry)) {
                        companyObject.put("second_industry", company.secondIndustry);
                    }
                    // Entries are not filtered here, so every CompanyEntry in the list produces
                    // one array element. Education is different: it drops entries without a
                    // school.
                    companyObject.put("public_level", company.publicLevel);
                    companyArray.put(companyObject);
                }
            }
            if (companies != null) {
                root.put("company", companyArray);
            }
            
            JSONArray careerArray = new JSONArray();
            if (careers != null && careers.isEmpty() == false) {
                CareerEntry career;
                for (int i = 0; i < careers.size(); i ++) {
                    JSONObject careerObject = new JSONObject();
                    career = (CareerEntry)(careers.elementAt(i));
                    if (!AppUtils.isBlank(career.company)) {
                        careerObject.put("company", career.company);
                    }
                    if (!AppUtils.isBlank(career.department)) {
                        careerObject.put("department", career.department);
                    }
                    if (!AppUtils.isBlank(career.duty)) {
                        careerObject.put("duty", career.duty);
                    }
                    if (!AppUtils.isBlank(career.web)) {
                        careerObject.put("web", career.web);
                    }
                    if (!AppUtils.isBlank(career.address)) {
                        careerObject.put("adr", career.address);
                    }
                    if (!AppUtils.isBlank(career.startTime)) {
                        careerObject.put("start_time", career.startTime);
                    }
                    if (!AppUtils.isBlank(career.endTime)) {
                        careerObject.put("end_time", career.endTime);
                    }
                    if (!AppUtils.isBlank(career.summary)) {
                        careerObject.put("summary", career.summary);
                    }
                    careerObject.put("public_level", career.publicLevel);
                    careerArray.put(careerObject);
                }
            }
            if (careers != null) {
                root.put("career", careerArray);
            }
            
            JSONArray educationArray = new JSONArray();
            if (educations != null && educations.isEmpty() == false) {
                ShareEntry education;
                for (int i = 0; i < educations.size(); i ++) {
                    education = (ShareEntry)(educations.elementAt(i));
                    // ShareEntry fields are reused for education data: avatar holds the school,
                    // phone the major, email the degree, id the start time, nickname the end time,
                    // remark the summary and count the public level. The same mapping appears in
                    // addEducation, updateEducation and isEducationsEqual.
                    if (!AppUtils.isBlank( education.avatar)) {
                        // ignore blank school
                        JSONObject educationObj = new JSONObject();
                        if (!AppUtils.isBlank( education.avatar)) {
                            educationObj.put("school", education.avatar);
                        }
                        if (!AppUtils.isBlank( education.phone)) {
                            educationObj.put("major", education.phone);
                        }
                        if (!AppUtils.isBlank(education.email)) {
                            educationObj.put("degree", education.email);
                        }
                        if (!AppUtils.isBlank(education.id)) {
                            educationObj.put("start_time", education.id);
                        }
                        if (!AppUtils.isBlank( education.nickname)) {
                            educationObj.put("end_time", education.nickname);
                        }
                        if (!AppUtils.isBlank(education.remark)) {
                            educationObj.put("summary", education.remark);
                        }
                        educationObj.put("public_level", education.count);
                        educationArray.put(educationObj);
                    }
                }
            }
            if (educations != null) {
                root.put("education", educationArray);
            }
            
            // Keyed on genderSet rather than on the gender value, so setGender(0) still writes
            // {"gender":0,...}. A profile whose gender was never set omits "sex" entirely.
            if (genderSet) {
                JSONObject genderObj = new JSONObject();
                genderObj.put("gender", gender);
                genderObj.put("public_level", genderPublicLevel);
                root.put("sex", genderObj);
            }
            
            if (birthday != null) {
                JSONObject birthdayObj = new JSONObject();
                birthdayObj.put("date", birthday);
                birthdayObj.put("public_level", birthdayPublicLevel);
                root.put("birthday", birthdayObj);
            }
            
            if (hobby != null) {
                JSONObject hobbyObj = new JSONObject();
                hobbyObj.put("content", hobby);
                hobbyObj.put("public_level", hobbyPublicLevel);
                root.put("hobby", hobbyObj);
            }
            
            if(careerSummary != null) {
            	JSONObject careerSummaryObj = new JSONObject();
            	careerSummaryObj.put("content", careerSummary);
            	careerSummaryObj.put("public_level", careerSummaryPublicLevel);
            	root.put("career_summary", careerSummaryObj);
            }
            
            if(skill != null) {
            	JSONObject skillObj = new JSONObject();
            	skillObj.put("content", skill);
            	skillObj.put("public_level", skillPublicLevel);
            	root.put("skill", skillObj);
            }
            
            if(honour != null) {
            	JSONObject honourObj = new JSONObject();
            	honourObj.put("content", honour);
            	honourObj.put("public_level", honourPublicLevel);
            	root.put("honour", honourObj);
            }
            
            if (resume != null) {
                root.put("resume", resume);
            }
            if(signature != null) {
            	root.put("signature", signature);
            }
            if (templateId != null) {
                root.put("template_id", templateId);
            }
            
            // Runs last, so the avatar and, on the resized path, a top-level "public_level" are
            // added after all other keys. A JSONException thrown inside writeAvatar lands in the
            // catch below, like the other steps.
            this.writeAvatar(root);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
    
    /**
     * Returns the first company entry that yields a non-blank title, formatted as "duty - company"
     * when both parts are present and as whichever part exists otherwise. For example,
     * [{"company":""},{"duty":"Engineer"}] skips the first entry and returns "Engineer". Input
     * that is blank, unparsable or has no usable entry gives null.
     */
    public static String parseJobTitle(final String str) {
        if (AppUtils.isBlank(str)) {
            return null;
        }
        
        String title = null;
        try {
            JSONObject root = new JSONObject(str);
            if (root.has("company")) {
                JSONArray companies = root.getJSONArray("company");
                JSONObject company = null;
                for (int i = 0; i < companies.length(); i ++) {
                    company = companies.getJSONObject(i);
                    
                    String companyStr = "";
                    if (company.has("company")) {
                        companyStr = company.getString("company");
                    }
                    
                    String dutyStr = "";
                    if (company.has("duty")) {
                        dutyStr = company.getString("duty");
                    }

                    // Keys that are missing leave the parts as "", and the nullToEmpty calls then
                    // guard the concatenation, so a missing part never shows up as "null" text in
                    // the title.
                    dutyStr = AppUtils.nullToEmpty(dutyStr);
                    if (!AppUtils.isBlank(dutyStr)  && !AppUtils.isBlank(companyStr)) {
                        dutyStr += " - ";
                    }

                    title = dutyStr + AppUtils.nullToEmpty(companyStr);
                    if (!AppUtils.isBlank(title)) {
                        return title;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "profile_info" value as a string, or null for null input, unparsable JSON, a
     * missing key or a JSON null. Parse errors are printed rather than thrown.
     */
    public static String extractProfileInfo(final String str) {
        if (str == null) {
            return null;
        }
        
        try {
            JSONObject root = new JSONObject(str);
            if (!root.isNull("profile_info")) {
                return root.getString("profile_info");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same rules as extractProfileInfo but reads "timestamp". A numeric timestamp is
     * returned as its string form by getString.
     */
    public static String extractTimestamp2(final String str) {
        if (str == null) {
            return null;
        }
        
        try {
            JSONObject root = new JSONObject(str);
            if (!root.isNull("timestamp")) {
                return root.getString("timestamp");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Parses the server layout into this profile, adding to the lists rather than clearing them
     * first. Phones are added as type 0 with status 0 and level 0, emails with status 0 and level
     * 0, and exactly one company entry is built from the first organization, first postal address
     * and a website. Any exception prints and returns false, but fields filled before the failure
     * stay set.
     */
    private boolean parseServerJson(String download) {
        try {
            JSONObject root = new JSONObject(download);
            
            if (root.has("names")) {
                JSONArray names = root.getJSONArray("names");
                JSONObject name;
                JSONObject nameInfo;
                JSONArray array;
                // Iterates from the last entry to the first, and each name object is read through
                // its first key, whatever that key is called. Because later assignments overwrite
                // earlier ones, the lowest-index entry with a non-null given_name wins. This
                // matches the single {"default":{...}} entry that buildServerJson writes.
                for (int i = names.length()-1; i >=0 ; i --) {
                    name = names.getJSONObject(i);
                    array = name.names();
                    if (array != null && array.length() > 0) {
                        nameInfo = name.getJSONObject(array.getString(0));
                        if (!nameInfo.isNull("given_name")) {
                            this.name = nameInfo.getString("given_name");
                        }
                    }
                }
            }
            
            if (root.has("phones")) {
                JSONArray phones = root.getJSONArray("phones");
                JSONObject phone;
                String str;
                for (int i = 0; i < phones.length(); i ++) {
                    phone = phones.getJSONObject(i);
                    if (phone.has("mobile")) {
                        str = phone.getString("mobile");
                        if (!AppUtils.isBlank(str)) {
                            // addPhone rejects blank numbers and a number already stored with the
                            // same type, so repeated "mobile" values add only one entry. Keys
                            // other than "mobile", such as the "work" and "home" that
                            // buildServerJson can write, are not read back.
                            this.addPhone(str, 0, 0, 0);
                        }
                    }
                }
            }
            
            if (root.has("emails")) {
                JSONArray emails = root.getJSONArray("emails");
                JSONObject email;
                String str;
                for (int i = 0; i < emails.length(); i ++) {
                    email = emails.getJSONObject(i);
                    if (email.has("work")) {
                        str = email.getString("work");
                        if (!AppUtils.isBlank(str)) {
                            this.addEmail(str, 0, 0);
                        }
                    }
                }
            }
            
            // Only the street of the first "work" address in the first postal entry is used,
            // although buildServerJson can write several streets.
            String streetStr = "";
            if (root.has("structed_postals")) {
                JSONArray postals = root.getJSONArray("structed_postals");
                if (postals.length() > 0) {
                    JSONObject postalObject = postals.getJSONObject(0);
                    if (postalObject.has("work")) {
                        JSONArray streets = postalObject.getJSONArray("work");
                        if (streets.length() > 0) {
                            JSONObject street = streets.getJSONObject(0);
                            if (!street.isNull("street")) {
                                streetStr = street.getString("street");
                            }
                        }
                    }
                }
            }
            
            String companyStr = "";
            String positionStr = "";
            if (root.has("organizations")) {
                JSONArray orgs = root.getJSONArray("organizations");
                if (orgs.length() > 0) {
                    JSONObject orgObject = orgs.getJSONObject(0);
                    if (orgObject.has("work")) {
                        JSONArray works = orgObject.getJSONArray("work");
                        if (works.length() > 0) {
                            JSONObject work = works.getJSONObject(0);
                            if (!work.isNull("company")) {
                                companyStr = work.getString("company");
                            }
                            if (!work.isNull("position")) {
                                positionStr = work.getString("position");
                            }
                        }
                    }
                }
            }

            String webStr = "";
            if (root.has("websites")) {
                JSONArray webs = root.getJSONArray("websites");
                JSONObject web;
                // Reverse iteration with overwrite makes the lowest-index website that has a
                // "work" key win. For example, [{"work":"a"},{"work":"b"}] yields "a".
                for (int i = webs.length()-1; i >= 0; i --) {
                    web = webs.getJSONObject(i);
                    if (web.has("work")) {
                        webStr = web.getString("work");
                    }
                }
            }
            
            // Called on every successful pass, so a body with no organization, address or website
            // still adds one company whose text fields are "", with a null department and null
            // industries. Repeated parses therefore append further entries, because the list is
            // not cleared here.
            this.addCompany(companyStr, null, 
                    positionStr, webStr, streetStr, null, null, this.defaultPublicLevel);
            // The server avatar replaces the held bytes only when "data" is present and non-null.
            // avatarSet and avatarPublicLevel are left untouched.
            if (root.has("avatar")) {
                JSONObject avatar = root.getJSONObject("avatar");
                if (!avatar.isNull("data")) {
                    this.avatar = Base64Utils.decode(avatar.getString("data"));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Parses the legacy layout, which buildJsonV1 writes. Each list whose key is present is
     * cleared and refilled, while lists whose key is absent keep their entries. Scalar fields
     * change only when their key appears. Public levels that are read are carried forward into
     * defaultPublicLevel or phonePublicLevel, so sections parsed later inherit them. Null input
     * returns false, and any exception prints and returns false, leaving the fields set before the
     * failure in place.
     */
    private boolean parseLegacyJson(String download) {
        if (download == null) {
            return false;
        }

        try {
            JSONObject root = new JSONObject(download);

            if (root.has("name")) {
                this.name = root.getString("name");
                if(!AppUtils.isBlank(this.name)) {
                	this.name = this.name.trim();
                }
            }

            // The flat "bday", "gender" and "school" keys are read only when their object-form
            // counterparts ("birthday", "sex", "education") are absent. When both forms are
            // present, the object form supplies the value.
            if (root.has("bday") && !root.has("birthday")) {
                this.birthday = root.getString("bday");
            }
            if (root.has("gender") && !root.has("sex")) {
                this.gender = root.getInt("gender");
                this.genderSet = true;
            }
            
            if (root.has("school") && !root.has("education")) {
                this.addEducation(
                        root.getString("school"),
                                null,
                                null,
                                null,
                                null,
                                null, this.defaultPublicLevel);
            }

            // A "sex" object sets genderSet even when gender is 0. Its public_level also becomes
            // phonePublicLevel, and the birthday block below may overwrite that again, so the
            // birthday level wins when both are present.
            if (root.has("sex")) {
                JSONObject sexObj = root.getJSONObject("sex");
                if (sexObj.has("gender")) {
                    this.gender = sexObj.getInt("gender");
                    this.genderSet = true;
                }
                if (sexObj.has("public_level")) {
                    this.genderPublicLevel = sexObj.getInt("public_level");
                    this.phonePublicLevel = genderPublicLevel;
                }
            }
            
            if (root.has("birthday")) {
                JSONObject birthdayObj = root.getJSONObject("birthday");
                if (birthdayObj.has("date")) {
                    this.birthday = birthdayObj.getString("date");
                }
                if (birthdayObj.has("public_level")) {
                    this.birthdayPublicLevel = birthdayObj.getInt("public_level");
                    this.phonePublicLevel = birthdayPublicLevel;
                }
            }
            
            // "hobby" may be either an object with content and public_level or a bare string.
            // optJSONObject returns null for the string form, which is then read directly and
            // leaves hobbyPublicLevel unchanged.
            if (root.has("hobby")) {
                if (root.optJSONObject("hobby") != null) {
                    JSONObject hobbyObj = root.getJSONObject("hobby");
                    if (hobbyObj.has("content")) {
                        this.hobby = hobbyObj.getString("content");
                    }
                    if (hobbyObj.has("public_level")) {
                        this.hobbyPublicLevel = hobbyObj.getInt("public_level");
                        this.defaultPublicLevel = hobbyPublicLevel;
                    }
                }
                else {
                    this.hobby = root.getString("hobby");
                }
            }
            
            if (root.has("resume")) {
                this.resume = root.getString("resume");
            }
            
            if(root.has("career_summary")) {
            	JSONObject careerSummaryObj = root.getJSONObject("career_summary");
            	if (careerSummaryObj.has("content")) {
                    this.careerSummary = careerSummaryObj.getString("content");
                }
                if (careerSummaryObj.has("public_level")) {
                    this.careerSummaryPublicLevel = careerSummaryObj.getInt("public_level");
                    this.defaultPublicLevel = careerSummaryPublicLevel;
                }
            }
            
            if(root.has("skill")) {
            	JSONObject skillObj = root.getJSONObject("skill");
            	if (skillObj.has("content")) {
                    this.skill = skillObj.getString("content");
                }
                if (skillObj.has("public_level")) {
                    this.skillPublicLevel = skillObj.getInt("public_level");
                    this.defaultPublicLevel = skillPublicLevel;
                }
            }
            
            if(root.has("honour")) {
            	JSONObject honourObj = root.getJSONObject("honour");
            	if (honourObj.has("content")) {
                    this.honour = honourObj.getString("content");
                }
                if (honourObj.has("public_level")) {
                    this.honourPublicLevel = honourObj.getInt("public_level");
                    this.defaultPublicLevel = honourPublicLevel;
                }
            }
            
            if(root.has("signature")) {
            	this.signature = root.getString("signature");
            }

            if (root.has("template_id")) {
                this.templateId = root.getString("template_id");
            }
            
            // The order of the sections matters for defaultPublicLevel. Hobby, career_summary,
            // skill, honour, weibo, company, career, education and avatar each overwrite it when
            // they carry a public_level, so a section without one inherits the most recent value.
            // For example, if company[0] has public_level 5 and company[1] has none, the second
            // company also gets 5.
            if (root.has("weibo")) {
                this.clearWeibos(); // Clear the entries
                
                JSONArray weiboArray = root.getJSONArray("weibo");
                JSONObject weiboObject = null;
                String accountStr = null;
                // Each weibo entry is added unconditionally, even with a null account, because
                // addWeibo does not check for blanks or duplicates. Type defaults to 0 when
                // absent.
                int publicLevel = this.defaultPublicLevel;
                int type = 0;
                
                for (int i = 0; i < weiboArray.length(); i ++) {
                    weiboObject = weiboArray.getJSONObject(i);
                    accountStr = null;
                    publicLevel = this.defaultPublicLevel;
                    type = 0;
                    if (weiboObject.has("account")) {
                        accountStr = weiboObject.getString("account");
                    }
                    if (weiboObject.has("public_level")) {
                        publicLevel = weiboObject.getInt("public_level");
                        this.defaultPublicLevel = publicLevel;
                    }
                    if (weiboObject.has("type")) {
                        type = weiboObject.getInt("type");
                    }
                    this.addWeibo(accountStr, type, publicLevel);
                }
            }
            
            if (root.has("phone")) {
                this.clearPhones(); // Clear the entries
                JSONArray phoneArray = root.getJSONArray("phone");
                JSONObject phoneObject = null;
                String phone = null;
                int type = 0;   //default type: mobile
                int status = 0;
                int publicLevel = this.phonePublicLevel;

                for (int i = 0; i < phoneArray.length(); i ++) {
                    phoneObject = phoneArray.getJSONObject(i);
                    if (phoneObject.has("phone")) {
                        phone = null;
                        type = 0;
                        status = 0;
                        publicLevel = this.phonePublicLevel;
                        
                        if (phoneObject.has("phone")) {
                            phone = phoneObject.getString("phone");
                        }
                        if (phoneObject.has("type")) {
                            type = phoneObject.getInt("type");
                        }
                        if (phoneObject.has("status")) {
                            status = phoneObject.getInt("status");
                        }
                        if (phoneObject.has("public_level")) {
                            publicLevel = phoneObject.getInt("public_level");
                            this.phonePublicLevel = publicLevel;
                        }

                        // hand each status-0 number on to the current user info
                        if (status == 0) {
                        	// Runs once for each status-0 entry, in array order, and before the
                        	// filter and duplicate check below. It therefore also runs for a
                        	// number that addPhone later rejects as a duplicate. Each null step in
                        	// the manager chain is skipped quietly.
                        	GlobalManager manager = GlobalManager.getInstance();
                        	if(manager != null) {
                        		UserManager userManager = manager.getUserManager();
                        		if(userManager != null) {
                        			ConferenceFormData conferenceFormData = userManager.getUserInfo();
                        			if(conferenceFormData != null) {
                        				conferenceFormData.setEndTime(phone);
                        			}
                        		}
                        	}
                        }
                        
                        // Drops type-0 entries with a non-zero status and keeps everything else.
                        // For example, {type:0,status:1} is dropped, while {type:1,status:1} and
                        // {type:0,status:0} are kept. addPhone may still reject a kept entry as
                        // blank or as a duplicate of the same number and type.
                        if (status == 0 || type != 0) {
                            this.addPhone(phone, type, status, publicLevel);
                        }
                    }
                }
            }

            if (root.has("email")) {
                this.clearEmails(); // Clear the entries
                JSONArray emailArray = root.getJSONArray("email");
                JSONObject emailObject = null;
                String email = null;
                int status = 0;
                int publicLevel = this.phonePublicLevel;

                for (int i = 0; i < emailArray.length(); i ++) {
                    emailObject = emailArray.getJSONObject(i);
                    if (emailObject.has("email")) {
                        email = null;
                        status = 0;
                        publicLevel = this.phonePublicLevel;
                        
                        if (emailObject.has("email")) {
                            email = emailObject.getString("email");
                        }
                        if (emailObject.has("status")) {
                            status = emailObject.getInt("status");
                        }
                        if (emailObject.has("public_level")) {
                            publicLevel = emailObject.getInt("public_level");
                            this.phonePublicLevel = publicLevel;
                        }
                        // Emails share phonePublicLevel as their fallback and also update it, so a
                        // level read from the last phone carries over to emails that lack one.
                        // Blank addresses are skipped, and addEmail drops repeated addresses.
                        if (!AppUtils.isBlank(email)) {
                            this.addEmail(email, status, publicLevel);
                        }
                    }
                }
            }
            // Missing company fields default to "" rather than null, so a parsed entry never holds
            // null text. That matters for isCompaniesEqual, which treats null and "" as different
            // unless AppUtils.equalsNullSafe says otherwise. Entries are not filtered: one
            // CompanyEntry is added per array element.
            if (root.has("company")) {
                this.clearCompanies(); // Clear the entries
                JSONArray companyArray = root.getJSONArray("company");
                
                String companyStr = "";
                String dutyStr = "";
                String addressStr = "";
                String webStr = "";
                String departmentStr = "";
                String firstIndustry = "";
                String secondIndustry = "";
                int publicLevel = this.defaultPublicLevel;
                
                JSONObject company = null;
                for (int i = 0; i < companyArray.length(); i ++ ) {
                    company = companyArray.getJSONObject(i);
                    companyStr = "";
                    dutyStr = "";
                    addressStr = "";
                    webStr = "";
                    departmentStr = "";
                    firstIndustry = "";
                    secondIndustry = "";
                    // The per-entry reset re-reads defaultPublicLevel on every pass, so a level
                    // set by element i applies to element i+1 when that element lacks its own.
                    publicLevel = this.defaultPublicLevel;
                    
                    if (company.has("company")) {
                        companyStr = company.getString("company");
                    }
                    if (company.has("duty")) {
                        dutyStr = company.getString("duty");
                    }
                    if (company.has("web")) {
                        webStr = company.getString("web");
                    }
                    if (company.has("adr")) {
                        addressStr = company.getString("adr");
                    }
                    if (company.has("department")) {
                        departmentStr = company.getString("department");
                    }
                    if (company.has("first_industry")) {
                        firstIndustry = company.getString("first_industry");
                    }
                    if (company.has("second_industry")) {
                        secondIndustry = company.getString("second_industry");
                    }
                    if (company.has("public_level")) {
                        publicLevel = company.getInt("public_level");
                        this.defaultPublicLevel = publicLevel;
                    }
                    
                    this.addCompany(companyStr, departmentStr, dutyStr, webStr, 
                                    addressStr, firstIndustry, secondIndustry, publicLevel);
                }
            }
            
            if (root.has("career")) {
                this.clearCareers(); // Clear the entries
                JSONArray careerArray = root.getJSONArray("career");
                
                String companyStr = "";
                String dutyStr = "";
                String addressStr = "";
                String webStr = "";
                String departmentStr = "";
                String startTime = "";
                String endTime = "";
                String summary = "";
                
                int publicLevel = this.defaultPublicLevel;
                
                JSONObject career = null;
                for (int i = 0; i < careerArray.length(); i ++ ) {
                    career = careerArray.getJSONObject(i);
                    companyStr = "";
                    departmentStr = "";
                    dutyStr = "";
                    webStr = "";
                    addressStr = "";
                    startTime = "";
                    endTime = "";
                    summary = "";
                    publicLevel = this.defaultPublicLevel;
                    
                    if (career.has("company")) {
                        companyStr = career.getString("company");
                    }
                    if (career.has("department")) {
                        departmentStr = career.getString("department");
                    }
                    if (career.has("duty")) {
                        dutyStr = career.getString("duty");
                    }
                    if (career.has("web")) {
                        webStr = career.getString("web");
                    }
                    if (career.has("adr")) {
                        addressStr = career.getString("adr");
                    }
                    if (career.has("start_time")) {
                        startTime = career.getString("start_time");
                    }
                    if (career.has("end_time")) {
                        endTime = career.getString("end_time");
                    }
                    if (career.has("summary")) {
                        summary = career.getString("summary");
                    }
                    
                    if (career.has("public_level")) {
                        publicLevel = career.getInt("public_level");
                        this.defaultPublicLevel = publicLevel;
                    }
                    
                    this.addCareer(companyStr, departmentStr, dutyStr, webStr, addressStr, startTime, endTime, summary,
                                   publicLevel);
                }
            }
            
            if (root.has("education")) {
                this.clearEducations(); // Clear the entries
                JSONArray educationArray = root.getJSONArray("education");
                
                String schoolStr = "";
                String majorStr = "";
                String degreeStr = "";
                String startTime = "";
                String endTime = "";
                String summary = "";
                
                int publicLevel = this.defaultPublicLevel;
                
                JSONObject education = null;
                for (int i = 0; i < educationArray.length(); i ++ ) {
                    education = educationArray.getJSONObject(i);
                    schoolStr = "";
                    majorStr = "";
                    degreeStr = "";
                    startTime = "";
                    endTime = "";
                    summary = "";
                    publicLevel = this.defaultPublicLevel;
                    
                    if (education.has("school")) {
                        schoolStr = education.getString("school");
                    }
                    if (education.has("start_time")) {
                        startTime = education.getString("start_time");
                    }
                    if (education.has("end_time")) {
                        endTime = education.getString("end_time");
                    }
                    if (education.has("major")) {
                        majorStr = education.getString("major");
                    }
                    if (education.has("degree")) {
                        degreeStr = education.getString("degree");
                    }
                    if (education.has("summary")) {
                        summary = education.getString("summary");
                    }
                   
                    if (education.has("public_level")) {
                        publicLevel = education.getInt("public_level");
                        this.defaultPublicLevel = publicLevel;
                    }
                    
                    this.addEducation(schoolStr, startTime, endTime, majorStr, degreeStr, summary, publicLevel);
                }
            }
            
            // An "avatar" object without "data" clears the held avatar bytes. The key being absent
            // altogether leaves them unchanged.
            if (root.has("avatar")) {
                JSONObject avatar2 = root.getJSONObject("avatar");
                if (avatar2.has("data")) {
                    this.avatar = Base64Utils.decode(avatar2.getString("data"));
                }
                else {
                    this.avatar = null;
                }
                if (avatar2.has("public_level")) {
                    this.avatarPublicLevel = avatar2.getInt("public_level");
                    this.defaultPublicLevel = avatarPublicLevel;
                }
                // Marks the avatar as loaded rather than user-set. writeAvatar then writes nothing
                // when no bytes are held, instead of the empty avatar object it writes for an
                // explicit setAvatar.
                this.avatarSet = false;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    
    /**
     * Returns the primary email address
     * @return Primary email address
     */
    public Selection getPrimaryEmail() {
        Selection result = null;
        if (this.emails == null || this.emails.size() == 0) {
            return result;
        }
        else {
            return (Selection) emails.elementAt(0);
        }
    }
    
    public String getCompany() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).company;
    }
    
    public String getDepartment() {
        if (this.companies == null || this.companies.size() == 0)
            return null;
        return ((CompanyEntry)(this.companies.elementAt(0))).department;
    }
    
    public String getDuty() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).duty;
    }
    
    public String getAddress() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).address;
    }
    
    public String getWebsite() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).web;
    }
    
    public String getCompanyTag() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).tag;
    }
    
    public String getFirstIndustry() {
        if (this.companies == null  || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).firstIndustry;
    }
    
    public String getSecondIndustry() {
        if (this.companies == null || this.companies.size() == 0) {
            return null;
        }
        return ((CompanyEntry)(this.companies.elementAt(0))).secondIndustry;
    }
    
    public String getWeiboAccount() {
        if (this.weibos == null || this.weibos.size() == 0) {
            return null;
        }
        return ((ItemRecord)(this.weibos.elementAt(0))).name;
    }
    
    /**
     * The clear methods empty a list only if it exists and never create one. After clearing,
     * buildJsonV1 still writes the key as an empty array, while a list that never existed stays
     * omitted.
     */
    public void clearPhones() {
        if (this.phones != null) {
            this.phones.clear();
        }
    }
    
    public void clearWeibos() {
        if (this.weibos != null) {
            this.weibos.clear();
        }
    }
    
    public void clearEmails() {
        if (this.emails != null) {
            this.emails.clear();
        }
    }
    
    public void clearCompanies() {
        if (this.companies != null) {
            this.companies.clear();
        }
    }
    
    public void clearCareers() {
        if (this.careers != null) {
            this.careers.clear();
        }
    }
    
    public void clearEducations() {
        if (this.educations != null) {
            this.educations.clear();
        }
    }
    
    /**
     * Builds the server layout, which parseServerJson reads. The name is wrapped as
     * names:[{default:{given_name}}]. Phones are keyed by type, emails all go under "work", and
     * company data is split into organizations, websites and structed_postals. Sections are left
     * out when they would be empty. A JSONException stops the remaining steps, and the partial
     * object is returned.
     */
    public String buildServerJson() {
        JSONObject root = new JSONObject();
        try {
            if (!AppUtils.isBlank(this.name)) {
                JSONArray names = new JSONArray();
                JSONObject name = new JSONObject();
                name.put("given_name", this.name);
                JSONObject defaultObj = new JSONObject();
                defaultObj.put("default", name);
                names.put(defaultObj);
                root.put("names", names);
            }
            
            if (this.phones != null && this.phones.isEmpty() == false) {
                SyncInfo phone  = null;
                JSONArray phoneArray = new JSONArray();
                for (int i = 0; i < this.phones.size(); i ++) {
                    phone = (SyncInfo) this.phones.elementAt(i);
                    
                    JSONObject phoneObj = new JSONObject();
                    // Type 0 maps to "mobile", 1 to "work" and 2 to "home". Any other type still
                    // appends an empty object to the array. The server parser reads back only
                    // "mobile" numbers.
                    if(phone.count == 0) {
                        phoneObj.put("mobile", phone.name);
                    }
                    else if(phone.count == 1) {
                        phoneObj.put("work", phone.name);
                    }
                    else if(phone.count == 2) {
                        phoneObj.put("home", phone.name);
                    }
                    phoneArray.put(phoneObj);
                }
                root.put("phones", phoneArray);
            }
            
            if (this.emails != null && this.emails.isEmpty() == false) {
                Selection email;
                JSONArray emailArray = new JSONArray();
                for (int i = 0; i < this.emails.size(); i ++) {
                    email = (Selection) this.emails.elementAt(i);
                    JSONObject emailObj = new JSONObject();
                    emailObj.put("work", email.name);
                    emailArray.put(emailObj);
                }
                root.put("emails", emailArray);
            }
            
            if (this.companies != null && this.companies.isEmpty() == false) {
                JSONArray array = new JSONArray();
                CompanyEntry company = null;
                for (int i = 0; i < this.companies.size(); i ++) {
                    company = (CompanyEntry)this.companies.elementAt(i);
                    // Companies whose name and duty are both blank are skipped. If none remain,
                    // "organizations" is omitted, because work and organizations stay null.
                    if (AppUtils.isBlank(company.company) && AppUtils.isBlank(company.duty)) {
                        continue;
                    }
                    
                    JSONObject contents = new JSONObject();
                    contents.put("company", company.company);    // company
                    contents.put("position", company.duty);      // duty
                    array.put(contents);
                }
                
                // The nesting is organizations:[{work:[{company,position},...]}], with one object
                // per kept company in list order.
                JSONObject work = null;
                if (array.length() > 0) {
                    work = new JSONObject();
                    work.put("work", array);
                }
                
                JSONArray organizations = null;
                if (work != null) {
                    organizations = new JSONArray();
                    organizations.put(work);
                }
                
                if (organizations != null) {
                    root.put("organizations", organizations);
                }
            }
            
            // This pass covers every company, including ones the organizations pass skipped, and
            // collects each non-blank web and address separately. Two companies with websites give
            // two elements in "websites".
            if (this.companies != null && this.companies.isEmpty() == false) {
                JSONArray webArray = new JSONArray();
                JSONArray streetArray = new JSONArray();
                CompanyEntry company = null;
                for (int i = 0; i < this.companies.size(); i ++) {
                    company = (CompanyEntry)this.companies.elementAt(i);
                    if (!AppUtils.isBlank(company.web)) {
                        JSONObject contents = new JSONObject();
                        contents.put("work", company.web);   // website
                        webArray.put(contents);
                    }
                    if (!AppUtils.isBlank(company.address)) {
                        JSONObject contents = new JSONObject();
                        contents.put("street", company.address); // address
                        streetArray.put(contents);
                    }
                }
                
                if (webArray.length() > 0) {
                    root.put("websites", webArray);
                }

                // All streets sit under a single "work" array in one postal object, which gives
                // structed_postals:[{work:[{street},...]}]. Only the first street is read back by
                // parseServerJson.
                JSONArray postalArray = new JSONArray();
                if (streetArray.length() > 0) {
                    
                    JSONObject contents = new JSONObject();
                    contents.put("work", streetArray);
                    
                    postalArray.put(contents);
                }
                if (postalArray.length() > 0) {
                    root.put("structed_postals", postalArray);
                }
            }
            
            writeAvatar(root);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return root.toString();
    }
    
    /**
     * Combines the duty and the company of the first company entry
     * @return Duty and company, joined by " - " when both are present; null if both are blank
     */
    public String getCompanyAndDuty() {
        String str = getCompany();

        String dutyStr = getDuty();
        dutyStr = AppUtils.nullToEmpty(dutyStr);
        if (!AppUtils.isBlank(dutyStr)  && !AppUtils.isBlank(str)) {
            dutyStr += " - ";
        }

        // Mirrors parseJobTitle for the first company entry. For example, duty "Engineer" with a
        // null company gives "Engineer", and both parts blank gives null.
        str = dutyStr + AppUtils.nullToEmpty(str);
        if (AppUtils.isBlank(str)) {
            str = null;
        }
        return str;
    }
    
    @Override
    public String buildBody() {
        // The layout follows the serverFormat flag fixed at construction, so one instance always
        // writes the same format it parses.
        return (!this.serverFormat) ? this.buildJsonV1() : this.buildServerJson();
    }
    
    @Override
    public boolean parseBody(String s) {
        return !this.serverFormat ?
                this.parseLegacyJson(s) : this.parseServerJson(s);
    }
    
    public Bitmap getAvatarBitmap() {
        return AppUtils.decodeBitmapBytes(this.avatar);
    }
    
    /**
     * Returns false without adding when the number is blank or the same number is already stored
     * with the same type. The same number under a different type is accepted, so "123" can be both
     * mobile (type 0) and work (type 1).
     */
    public boolean addPhone(String phone, int type, int status, int publicLevel) {
        if (AppUtils.isBlank(phone)) return false;
        
        if (this.phones == null) {
            this.phones = new Vector();
        }
        
        // Duplicates are checked against existing entries with AppUtils.equalsNullSafe on the
        // number. Status and public level are not compared.
        for (int i = 0; i < this.phones.size(); i ++) {
            SyncInfo si = (SyncInfo) this.phones.elementAt(i);
            if (AppUtils.equalsNullSafe(phone, si.name) &&
                    type == si.count) {
                return false;
            }
        }

        SyncInfo si = new SyncInfo();
        si.name = phone;
        si.count = type;
        si.total = status;
        si.retries = publicLevel;
        this.phones.add(si);
        return true;
    }
    
    public int getDefaultPublicLevel() {
        return this.defaultPublicLevel;
    }

    public int getPhonePublicLevel() {
        return this.phonePublicLevel;
    }
    
    /**
     * Eighteen checks each add 5.5555555: ten profile fields and lists, five fields of the first
     * company, careers, educations and the avatar. A profile with name, phone and email gives
     * 16.67, which rounds to 17. All eighteen give 99.999999, which rounds to 100. Gender counts
     * only when non-zero, unlike genderSet.
     */
    public int getCompletionPercent() {
        float percent = 0.0f;
        
        if (!AppUtils.isBlank(this.name)) {
            percent += 5.5555555f;
        }
        if (!AppUtils.isBlank(this.birthday)) {
            percent += 5.5555555f;
        }
        if (this.gender != 0) {
            percent += 5.5555555f;
        }
        if (!AppUtils.isBlank(this.hobby)) {
            percent += 5.5555555f;
        }
        if(!AppUtils.isBlank(this.careerSummary)) {
        	percent += 5.5555555f;
        }
        if(!AppUtils.isBlank(this.skill)) {
        	percent += 5.5555555f;
        }
        if(!AppUtils.isBlank(this.honour)) {
        	percent += 5.5555555f;
        }
        if (this.getWeiboCount() > 0) {
            percent += 5.5555555f;
        }
        if (getPhoneCount() > 0) {
            percent += 5.5555555f;
        }
        if (getEmailCount() > 0) {
            percent += 5.5555555f;
        }
        if (getCompanyCount() > 0) {
            CompanyEntry entry = this.getCompanyAt(0);
            if (entry != null) {
                if (!AppUtils.isBlank(entry.company)) {
                    percent += 5.5555555f;
                }
                if (!AppUtils.isBlank(entry.department)) {
                    percent += 5.5555555f;
                }
                if (!AppUtils.isBlank(entry.duty)) {
                    percent += 5.5555555f;
                }
                if (!AppUtils.isBlank(entry.address)) {
                    percent += 5.5555555f;
                }
                if (!AppUtils.isBlank(entry.secondIndustry)) {
                    percent += 5.5555555f;
                }
            }
        }
        if (this.getCareerCount() > 0) {
            percent += 5.5555555f;
        }
        if (this.getEducationCount() > 0) {
            percent += 5.5555555f;
        }
        if (this.avatar != null) {
            percent += 5.5555555f;
        }
        // Math.round on a float returns an int, and the cap keeps the result at or below 100.
        int result = Math.round(percent); 
        if (result > 100) {
            result = 100;
        }
       return result;
    }
    
    public Bitmap getScaledAvatar(int maxWidth, int maxHeight) {
        return AppUtils.decodeBitmapFromBytesScaled(this.avatar, maxWidth, maxHeight);
    }

    public String getProfileId() {
        return profileId;
    }


    /**
     * Setting gender through this method also sets genderSet, so buildJsonV1 writes the "sex"
     * object even for gender 0.
     */
    public void setGender(int gender) {
        this.gender = gender;
        this.genderSet = true;
    }

    /**
     * Replaces every field of the career at idx, including with nulls. An out-of-range index or a
     * missing career list is ignored without any signal, unlike updateEducation and updateCompany,
     * which return false.
     */
    public void updateCareer(int idx, String companyStr, String departmentStr, String dutyStr, String webStr, String addressStr, String startTime, String endTime, String summary, int publicLevel) {
        CareerEntry career = getCareer(idx);
        if (career != null) {
            career.company = companyStr;
            career.duty = dutyStr;
            career.department = departmentStr;
            career.web = webStr;
            career.address = addressStr;
            career.startTime = startTime;
            career.endTime = endTime;
            career.summary = summary;
            career.publicLevel = publicLevel;
        }
    }
    
    /**
     * Appends with no blank or duplicate check, creating the list on first use. The account goes
     * in name, the type in count and the level in position.
     */
    public void addWeibo(String account, int type, int publicLevel) {
        ItemRecord weibo = new ItemRecord(this);
        weibo.name = account;
        weibo.count = type;
        weibo.position = publicLevel;
        
        if (this.weibos == null) {
            this.weibos = new Vector();
        }
        this.weibos.add(weibo);
    }
    
    /**
     * A null argument leaves the matching ShareEntry field as its constructor set it, while the
     * public level is always assigned. updateEducation assigns nulls directly instead. The list is
     * created on first use.
     */
    public void addEducation(String school, String startTime, String endTime,
                             String major, String degree, String summary,
                             int publicLevel) {
        ShareEntry education = new ShareEntry(this);
        
        if (school != null) {
            education.avatar = school;
        }
        if (startTime != null) {
            education.id = startTime;
        }
        if (endTime != null) {
            education.nickname = endTime;
        }
        if (major != null) {
            education.phone = major;
        }
        if (degree != null) {
            education.email = degree;
        }
        if (summary != null) {
            education.remark = summary;
        }
        education.count = publicLevel;
        
        if (this.educations == null) {
            this.educations = new Vector();
        }
        this.educations.add(education);
    }
    
    /**
     * Stores every argument as given, nulls included, and appends with no duplicate check. Parsers
     * pass "" for missing fields, while parseServerJson passes null for department and industries.
     */
    public void addCompany(String company, String department, String duty, 
                           String web, String address, String firstIndustry,
                           String secondIndustry, int publicLevel) {
        CompanyEntry companyEntry = new CompanyEntry(this);
        companyEntry.company = company;          // company
        companyEntry.department = department;    // department
        companyEntry.duty = duty;                // position
        companyEntry.web = web;                  // web
        companyEntry.address = address;          // address
        companyEntry.firstIndustry = firstIndustry;
        companyEntry.secondIndustry = secondIndustry;
        companyEntry.publicLevel = publicLevel;
        
        if (this.companies == null) {
            this.companies = new Vector();
        }
        this.companies.add(companyEntry);
    }

    public void addCareer(String companyStr, String departmentStr, String dutyStr, String webStr, String addressStr,
                          String startTime, String endTime, String summary, int publicLevel) {
        CareerEntry career = new CareerEntry(this);
        career.company = companyStr;       // company
        career.duty = dutyStr;             // position
        career.department = departmentStr; // department
        career.web = webStr;               // web
        career.address = addressStr;       // address
        career.startTime = startTime;      // start_time
        career.endTime = endTime;          // end_time
        career.summary = summary;
        career.publicLevel = publicLevel;
        
        if (this.careers == null) {
            this.careers = new Vector();
        }
        this.careers.add(career);
    }

    public void setCareers(Vector careers) {
        this.careers = careers;
    }

    /**
     * Writes the avatar into root. Images whose sides are both at most 160 pixels, and images
     * whose size cannot be read, are sent as their original bytes. Larger ones are subsampled,
     * fitted to 160x160 and re-encoded as JPEG. With no bytes held, an empty avatar object is
     * written only when setAvatar was called. The mime type is always written as image/jpeg.
     */
    protected void writeAvatar(JSONObject root) throws JSONException {
        final int MAX_WIDTH = 160;
        final int MAX_HEIGHT = MAX_WIDTH;
        
        if (this.avatar != null && this.avatar.length != 0) {
            
            JSONObject avatarObj = new JSONObject();
            
            boolean compress = false;
            // set when the original bytes are to be sent unchanged
            boolean sendOriginal;
            try {
                // Get the image size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This decodes only the dimensions and allocates no pixels. For bytes
                // BitmapFactory cannot read, outWidth and outHeight stay at -1, which falls
                // through to sending the original bytes.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(this.avatar, 0, this.avatar.length, 
                    options);
                // A side larger than 160 on either axis triggers resizing. A 160x100 image is sent
                // unchanged, while a 161x100 image is resized.
                if (options.outHeight > MAX_HEIGHT || options.outWidth > MAX_WIDTH) {
                    compress = true;
                }
                else {
                    compress = false;
                }
                
                if (compress) {
                    // The factor is the larger of the two integer ratios. For 800x600, that is
                    // max(5, 3) = 5. For 170x100, it is max(1, 0) = 1, so the image decodes at
                    // full size and is then fitted. The guard against factor 0 keeps inSampleSize
                    // at least 1.
                    int factor = Math.max((int)(options.outWidth /(MAX_WIDTH*1.0f)), 
                            (int)(options.outHeight /(MAX_HEIGHT*1.0f)));
                    if (factor <= 0) {
                        factor = 1;
                    }
                    
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = factor;

                    Bitmap bmp = BitmapFactory.decodeByteArray(this.avatar, 0, 
                            this.avatar.length, options);
                    // If the full decode fails, the method returns without writing any avatar key,
                    // and the original bytes are not sent either.
                    if (bmp == null) {
                        return;
                    }
                    byte[] imgData;

                    Rect dstRect = new Rect(0, 0, MAX_WIDTH, MAX_HEIGHT);
                    Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                    
                    Bitmap bmp2 = AppUtils.fitBitmapToRect(bmp, srcRect, dstRect);
                    if (bmp2 != bmp) {
                        bmp.recycle();
                    }
                    imgData = AppUtils.bitmapToJpegBytes(bmp2);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    if (bmp2 != null) {
                        bmp2.recycle();
                    }
                    
                    String encodedStr = Base64Utils.encode(imgData);
                    avatarObj.put("mime_type", "image/jpeg");
                    avatarObj.put("data", encodedStr);
                    root.put("avatar", avatarObj);
                    root.put("public_level", this.avatarPublicLevel);
                    sendOriginal = false;
                }
                else {
                    sendOriginal = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                sendOriginal = true;
            }
            
            // Reached for small images and after any exception during resizing. In the exception
            // case, the base64 of the unchanged bytes replaces any partly written avatar object.
            if (sendOriginal) {
                String encodedStr = Base64Utils.encode(this.avatar);
                avatarObj.put("mime_type", "image/jpeg");
                avatarObj.put("data", encodedStr);
                root.put("avatar", avatarObj);
            }
        } else if (avatarSet) {
            // An empty object here means an avatar was explicitly set to null or an empty array
            // through setAvatar.
            JSONObject avatarObj = new JSONObject();
            root.put("avatar", avatarObj);
        }
    }
    
    /**
     * Marks the avatar as user-set, so writeAvatar writes an empty avatar object when the bytes
     * are null or empty.
     */
    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
        this.avatarSet = true;
    }

    /**
     * Returns false when idx is out of range or the list is null. Otherwise every field is
     * overwritten, nulls included, using the same ShareEntry field mapping as addEducation.
     */
    public boolean updateEducation(int idx, String school, String startTime, String endTime, String major, String degree, String summary, int publicLevel) {
        ShareEntry education = getEducation(idx);
        if (education == null) {
            return false;
        }
        education.avatar = school;
        education.id = startTime;
        education.nickname = endTime;
        education.phone = major;
        education.email = degree;
        education.remark = summary;
        education.count = publicLevel;
        return true;
    }

    /**
     * Returns false for a bad index. The entry's tag and summary are not changed, although
     * isCompaniesEqual compares summary.
     */
    public boolean updateCompany(int idx, String company, String department, String duty, String web, String address, String firstIndustry, String secondIndustry, int publicLevel) {
        CompanyEntry companyEntry = getCompanyAt(idx);
        if (companyEntry == null) {
            return false;
        }
        companyEntry.company = company;
        companyEntry.department = department;
        companyEntry.duty = duty;
        companyEntry.web = web;
        companyEntry.address = address;
        companyEntry.firstIndustry = firstIndustry;
        companyEntry.secondIndustry = secondIndustry;
        companyEntry.publicLevel = publicLevel;
        return true;
    }

    public String getName() {
        return name;
    }

    public ShareEntry getEducation(int idx) {
        if (educations == null || idx < 0 || idx >= educations.size())
            return null;
        return (ShareEntry)educations.elementAt(idx);
    }

    public void setProfileId(String id) {
        profileId = id;
    }

    /**
     * Returns quietly for a blank address or one already stored. Duplicates are matched on the
     * address alone, ignoring status and level. The list is created before the duplicate scan, so
     * even a rejected duplicate leaves a non-null list.
     */
    public void addEmail(String email, int status, int publicLevel) {
        if (AppUtils.isBlank(email))
            return;
        int i;
        if (emails == null) {
            emails = new Vector();
        }
        for(i = 0; i < emails.size(); i++)
            if (AppUtils.equalsNullSafe(email, ((Selection)emails.elementAt(i)).name))
                return;

        Selection sel = new Selection();
        sel.name = email;
        sel.type = status;
        sel.count = publicLevel;
        emails.add(sel);
    }


    public void setCompanies(Vector companies) {
        this.companies = companies;
    }

    public int getGender() {
        return gender;
    }

    public ItemRecord getWeibo(int idx) {
        if (weibos == null || idx < 0 || idx >= weibos.size())
            return null;
        return (ItemRecord)weibos.elementAt(idx);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmails(Vector emails) {
        this.emails = emails;
    }

    public CompanyEntry getCompanyAt(int idx) {
        if (companies == null || idx < 0 || idx >= companies.size())
            return null;
        return (CompanyEntry)companies.elementAt(idx);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPhones(Vector phones) {
        this.phones = phones;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setEducations(Vector educations) {
        this.educations = educations;
    }

    public CareerEntry getCareer(int idx) {
        if (careers == null || idx < 0 || idx >= careers.size())
            return null;
        return (CareerEntry)careers.elementAt(idx);
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setWeibos(Vector weibos) {
        this.weibos = weibos;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    /**
     * Returns the first phone whose type matches, in list order, or null. setPhoneNumber relies on
     * it to find the mobile (type 0) entry.
     */
    public SyncInfo getPhoneByType(int type) {
        if (phones == null || phones.size() == 0)
            return null;
        for(int i = 0; i < phones.size(); i++)
        {
            SyncInfo si = (SyncInfo) phones.elementAt(i);
            if( si != null && si.count == type )
                return si;
        }

        return null;
    }

    /**
     * A phone counts as verified here when its status, stored in total, is 0. Among phones of the
     * given type, the first such one in list order is returned.
     */
    public SyncInfo getVerifiedPhone(int type) {
        if( phones == null || phones.size() == 0 )
            return null;
        for(int i = 0; i < phones.size(); i++)
        {
            SyncInfo si = (SyncInfo) phones.elementAt(i);
            if( si != null && si.count == type && si.total == 0 )
                return si;
        }

        return null;
    }

    public void setCareerSummary(String summary) {
        careerSummary = summary;
    }

    public boolean isAvatarSet() {
        return avatarSet;
    }

    /**
     * The lists are compared position by position, so the same entries in a different order are
     * unequal. A null list and an empty list compare as equal, because both give a count of 0.
     * Pairs where either element is null are skipped rather than treated as a mismatch.
     */
    public boolean isWeibosEqual(Vector weibos) {
        int count1 = this.weibos != null ? this.weibos.size() :
                 0;
        int count2 = weibos != null ? weibos.size() :
                 0;
        if (weibos == null && this.weibos == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            ItemRecord company1 = (ItemRecord)this.weibos.elementAt(i);
            ItemRecord company2 = (ItemRecord)weibos.elementAt(i);
            if( company1 == null || company2 == null )
                continue;
            if( !AppUtils.equalsNullSafe(company1.name, company2.name) ||
                    company1.count != company2.count ||
                    company1.position != company2.position )
                return false;
        }

        return true;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getVerifiedPhoneNumber(int type) {
        SyncInfo si = getVerifiedPhone(type);
        return si != null ? si.name :
                null;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public boolean isPhonesEqual(Vector phones) {
        int count1 = this.phones != null ? this.phones.size() :
                 0;
        int count2 = phones != null ? phones.size() :
                 0;
        if (phones == null && this.phones == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            SyncInfo telephone1 = (SyncInfo)this.phones.elementAt(i);
            SyncInfo telephone2 = (SyncInfo)phones.elementAt(i);
            if( telephone1 == null || telephone2 == null )
                continue;
            if( !AppUtils.equalsNullSafe(telephone1.name, telephone2.name) ||
                    telephone1.total != telephone2.total ||
                    telephone1.count != telephone2.count ||
                    telephone1.retries != telephone2.retries )
                return false;
        }

        return true;
    }

    public String getCareerSummary() {
        return careerSummary;
    }

    public String getPhoneNumberByType(int type) {
        if (phones == null || phones.size() == 0)
            return null;
        for(int i = 0; i < phones.size(); i++)
        {
            SyncInfo si = (SyncInfo) phones.elementAt(i);
            if( si != null && si.count == type )
                return si.name;
        }

        return null;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isEmailsEqual(Vector emails) {
        int count1 = this.emails != null ? this.emails.size() :
                 0;
        int count2 = emails != null ? emails.size() :
                 0;
        if (emails == null && this.emails == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            Selection email1 = (Selection)this.emails.elementAt(i);
            Selection email2 = (Selection)emails.elementAt(i);
            if (email1 == null || email2 == null)
                continue;
            if (!AppUtils.equalsNullSafe(email1.name, email2.name) ||
                    email1.type != email2.type ||
                    email1.count != email2.count)
                return false;
        }

        return true;
    }

    public String getSkill() {
        return skill;
    }

    /**
     * Applies one level to every scalar field level, to defaultPublicLevel and to each existing
     * entry in all six lists. phonePublicLevel is not changed, so a phone that setPhoneNumber adds
     * later still gets the earlier phone level.
     */
    public void setPublicLevel(int publicLevel) {
        int i;
        genderPublicLevel = publicLevel;
        birthdayPublicLevel = publicLevel;
        hobbyPublicLevel = publicLevel;
        avatarPublicLevel = publicLevel;
        careerSummaryPublicLevel = publicLevel;
        skillPublicLevel = publicLevel;
        honourPublicLevel = publicLevel;
        defaultPublicLevel = publicLevel;
        if(phones != null) {
            for(i = 0; i < phones.size(); i++) {
                SyncInfo telephone = (SyncInfo)phones.elementAt(i);
                if(telephone != null)
                    telephone.retries = publicLevel;
            }
        }
        if(emails != null) {
            for(i = 0; i < emails.size(); i++) {
                Selection email = (Selection)emails.elementAt(i);
                if(email != null)
                    email.count = publicLevel;
            }
        }
        if(weibos != null) {
            for(i = 0; i < weibos.size(); i++) {
                ItemRecord item = (ItemRecord)weibos.elementAt(i);
                if(item != null)
                    item.position = publicLevel;
            }
        }
        if(companies != null) {
            for(i = 0; i < companies.size(); i++) {
                CompanyEntry entry = (CompanyEntry)companies.elementAt(i);
                if(entry != null)
                    entry.publicLevel = publicLevel;
            }
        }
        if(careers != null) {
            for(i = 0; i < careers.size(); i++) {
                CareerEntry career = (CareerEntry)careers.elementAt(i);
                if(career != null)
                    career.publicLevel = publicLevel;
            }
        }
        if(educations != null) {
            for(i = 0; i < educations.size(); i++) {
                ShareEntry share = (ShareEntry)educations.elementAt(i);
                if(share != null)
                    share.count = publicLevel;
            }
        }
    }

    public void setHonour(String honour) {
        this.honour = honour;
    }

    /**
     * Compares careers position by position on the five company fields, the two times, the summary
     * and the public level. Null and empty lists count as equal, and null elements are skipped.
     */
    public boolean isCareersEqual(Vector careers) {
        int count1 = this.careers != null ? this.careers.size() :
                 0;
        int count2 = careers != null ? careers.size() :
                 0;
        if (careers == null && this.careers == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            CareerEntry careerEntry1 = (CareerEntry)this.careers.elementAt(i);
            CareerEntry careerEntry2 = (CareerEntry)careers.elementAt(i);
            if( careerEntry1 == null || careerEntry2 == null )
                continue;
            
            if (!AppUtils.equalsNullSafe(careerEntry1.company, careerEntry2.company) ||
                !AppUtils.equalsNullSafe(careerEntry1.address, careerEntry2.address) ||
                !AppUtils.equalsNullSafe(careerEntry1.duty, careerEntry2.duty) ||
                !AppUtils.equalsNullSafe(careerEntry1.web, careerEntry2.web) ||
                !AppUtils.equalsNullSafe(careerEntry1.department, careerEntry2.department))
                return false;
            
            if(!AppUtils.equalsNullSafe(careerEntry1.startTime, careerEntry2.startTime) ||
               !AppUtils.equalsNullSafe(careerEntry1.endTime, careerEntry2.endTime) ||
               !AppUtils.equalsNullSafe(careerEntry1.summary, careerEntry2.summary) ||
               careerEntry1.publicLevel != careerEntry2.publicLevel )
                return false;
        }
        return true;
    }

    public String getHonour() {
        return honour;
    }

    /**
     * When a type-0 phone already exists, only its number is replaced, and its status and level
     * stay the same. Otherwise a new type-0 phone with status 0 and phonePublicLevel is added.
     * Blank input does nothing.
     */
    public void setPhoneNumber(String phone) {
        if( AppUtils.isBlank(phone))
            return;
        SyncInfo telephone_0 = getPhoneByType(0);
        if( telephone_0 == null )
        {
            this.addPhone(phone, 0, 0, this.phonePublicLevel );
            return;
        }
        telephone_0.name = phone;
    }

    /**
     * Compares companies position by position on text fields, including summary, and on the public
     * level. tag is not compared. Null and empty lists count as equal.
     */
    public boolean isCompaniesEqual(Vector companies) {
        int count1 = this.companies != null ? this.companies.size() :
                 0;
        int count2 = companies != null ? companies.size() :
                 0;
        if (companies == null && this.companies == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            CompanyEntry company1 = (CompanyEntry)this.companies.elementAt(i);
            CompanyEntry company2 = (CompanyEntry)companies.elementAt(i);
            if( company1 == null || company2 == null )
                continue;
            if (!AppUtils.equalsNullSafe(company1.company, company2.company) ||
                !AppUtils.equalsNullSafe(company1.address, company2.address) ||
                !AppUtils.equalsNullSafe(company1.duty, company2.duty) ||
                !AppUtils.equalsNullSafe(company1.web, company2.web) ||
                !AppUtils.equalsNullSafe(company1.department, company2.department) )
                return false;
            
            if(!AppUtils.equalsNullSafe(company1.firstIndustry, company2.firstIndustry) ||
               !AppUtils.equalsNullSafe(company1.secondIndustry, company2.secondIndustry) ||
               !AppUtils.equalsNullSafe(company1.summary, company2.summary))
                return false;
            if( company1.publicLevel != company2.publicLevel )
                return false;
        }
        return true;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Compares education entries through the reused ShareEntry fields (school, major, degree,
     * times, summary) and the level held in count.
     */
    public boolean isEducationsEqual(Vector educations) {
        int count1 = this.educations != null ? this.educations.size() :
                 0;
        int count2 = educations != null ? educations.size() :
                 0;
        if (educations == null && this.educations == null)
            return true;
        if (count1 != count2)
            return false;
        if (count1 == 0)
            return true;
        for (int i = 0; i < count1; i++)
        {
            ShareEntry shareEntry1 = (ShareEntry)this.educations.elementAt(i);
            ShareEntry shareEntry2 = (ShareEntry)educations.elementAt(i);
            if( shareEntry1 == null || shareEntry2 == null )
                continue;
            if (!AppUtils.equalsNullSafe(shareEntry1.avatar, shareEntry2.avatar) ||
                !AppUtils.equalsNullSafe(shareEntry1.phone, shareEntry2.phone) ||
                !AppUtils.equalsNullSafe(shareEntry1.email, shareEntry2.email) )
                return false;
            
            if(!AppUtils.equalsNullSafe(shareEntry1.id, shareEntry2.id) ||
               !AppUtils.equalsNullSafe(shareEntry1.nickname, shareEntry2.nickname) ||
               !AppUtils.equalsNullSafe(shareEntry1.remark, shareEntry2.remark) )
                return false;
            if( shareEntry1.count != shareEntry2.count )
                return false;
        }
        return true;
    }

    /**
     * These getters return the live lists rather than copies, so changes made by callers bypass
     * the duplicate checks in addPhone and addEmail.
     */
    public Vector getCareers() {
        return careers;
    }

    public Vector getCompanies() {
        return companies;
    }

    public Vector getEmails() {
        return emails;
    }

    public Vector getPhones() {
        return phones;
    }

    public Vector getEducations() {
        return educations;
    }

    public Vector getWeibos() {
        return weibos;
    }

    public int getEducationCount() {
        return educations != null ? educations.size() : 0;
    }

    public int getCompanyCount() {
        return companies != null ? companies.size() : 0;
    }

    public int getCareerCount() {
        return careers != null ? careers.size() : 0;
    }
    
    public int getEmailCount() {
        return emails != null ? emails.size() : 0;
    }
    
    public int getPhoneCount() {
        return phones != null ? phones.size() : 0;
    }
    
    public int getWeiboCount() {
        return weibos != null ? weibos.size() : 0;
    }
    
    /**
     * Falls back from type 0 to type 1 to type 2. Each lookup takes the first number of that type,
     * and a blank result moves on to the next type. Returns null when none of the three yields a
     * non-blank number.
     */
    public String getPreferredPhone() {
        String phone = this.getPhoneNumberByType(0);  // Mobile
        if (AppUtils.isBlank(phone)) {
            phone = this.getPhoneNumberByType(1);      // Phone - Work
            if (AppUtils.isBlank(phone)) {
                phone = this.getPhoneNumberByType(2);  // Phone - Home
                if (AppUtils.isBlank(phone)) {
                    phone = null;
                }
            }
        }
        return phone;
    }
    
    public String getFirstEmailAddress() {
        if (this.emails == null || this.emails.size() == 0) return null;
        return ((Selection) this.emails.elementAt(0)).name;
    }
    
}
