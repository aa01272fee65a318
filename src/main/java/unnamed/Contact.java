/*
 * Holds one address-book contact as vectors of names, phones, emails, IMs, postal addresses,
 * organizations, notes, nicknames, websites and events, plus photo bytes, and converts it to and
 * from a JSON object. toJson runs one writer per category in a fixed order and caches the
 * resulting string. When asked to, each writer drops entries whose PreferenceUtil key is reported
 * disabled. fromJson parses that shape back through static reader helpers that map JSON keys onto
 * ContactsContract type constants and append to this instance's vectors. The Context given at
 * construction serves both the preference checks and the resource lookups for type labels, so
 * fromJson refuses to run without it. appendToJson and parseExtra carry only the display name
 * through the MediaMessage hooks.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone, email, IM, website and event entries reuse AvatarInfo: width holds the type constant,
 * avatarUrl the value and avatarPath the label or custom key. For IMs, height holds the protocol
 * constant.
 */
public class Contact extends MediaMessage{

	

	// Name
	private String displayName;	
	/**
	 * Set and read only through setTitle/getTitle; no writer puts it into the JSON.
	 */
	private String title;
	/**
	 * PersonName entries; the first one feeds getDisplayName when no display name has been set.
	 */
	private Vector names;
	private String sourceKey;	
	/**
	 * Cache for getPrimaryPhone; stays null until it is set or the first phone is looked up.
	 */
	private String primaryPhone;
	/**
	 * Used by the preference filters in the writers and by the resource lookups in the readers;
	 * null makes fromJson return false.
	 */
	private Context context = null;
	
	// Phones
	private Vector phones;
	
	// Emails
	private Vector emails;
	
	// Imps
	private Vector ims;
	
	// Addresses
	private Vector addresses;
	
	// Organization
	private Vector organizations;
		
	// Notes
	private Vector notes;
	
	/**
	 * Plain strings, written as {"default": value} objects.
	 */
	private Vector nicknames;
	/**
	 * AvatarInfo entries whose width is a Website type constant.
	 */
	private Vector websites;
	/**
	 * AvatarInfo entries whose width is an Event type constant and whose avatarUrl is the date or
	 * other text.
	 */
	private Vector events;
	
	/**
	 * Last string produced by toJson; starts empty, so it is non-null before the first
	 * serialization.
	 */
	private String jsonString;
	
	/**
	 * Backs the setWidth/getWidth overrides of MediaMessage.
	 */
	private int dataVersion;
	/**
	 * Backs the setHeight/getHeight overrides of MediaMessage.
	 */
	private int revision;
	
	// Photo Data
	private byte[] photoData;
	private Uri photoUri;
	/**
	 * Filled from the avatar's "mime_type" by fromJson; writePhoto does not consult it.
	 */
	private String photoMimeType;
	/**
	 * Constructor
	 * @param context Context used for resources and preferences.
	 */
	public Contact(Context context) {
		// Every vector starts empty and is never replaced, so the writers and getters can call
		// size() and iterate without null checks.
		names = new Vector();
		phones = new Vector();
		emails = new Vector();
		ims = new Vector();
		addresses = new Vector();
		organizations = new Vector();
		notes = new Vector();
		nicknames = new Vector();
		websites = new Vector();
		events = new Vector();		
		jsonString = ""; //$NON-NLS-1$
		this.context = context;
	}
	
	/**
	 * Set the title text.
	 * @param title Title text to set.
	 */
	public void setTitle(String title) { 
		this.title = title; 
	}
	
	/**
	 * Get the title text.
	 * @return title text.
	 */
	public String getTitle() { 
		return this.title; 
	}
	
	/**
	 * Set photo uri.
	 * @param uri Uri associated with this contact.
	 */
	public void setPhotoUri(Uri uri) {
		photoUri = uri;
	}
	
	/**
	 * Set the width.
	 * @param width Width to set.
	 */
	@Override
	public void setWidth(int width) {
		// Width is stored in dataVersion, so getWidth returns exactly what was set here.
		dataVersion = width;
	}
	
	/**
	 * Get the width.
	 * @return the width.
	 */
	@Override
	public int getWidth() {
		return dataVersion;
	}
	
	/**
	 * Set the height.
	 * @param height Height to set.
	 */
	@Override
	public void setHeight(int height) {
		revision = height;
	}
	
	/**
	 * Get the height.
	 * @return the height.
	 */
	@Override
	public int getHeight() {
		return revision;
	}
	
	/**
	 * Add a phone to this contact.
	 * @param phone Phone to add.
	 */
	public void addPhone(AvatarInfo phone) {
		// Entries keep insertion order and are not checked for duplicates, so the same number
		// added twice is written twice. The getters return these live vectors, so callers that
		// modify them change what toJson writes.
		phones.addElement(phone);
	}
	
	/**
	 * Get the phones for this contact.
	 * @return Vector of phone numbers for this contact.
	 */
	public Vector getPhones() { return this.phones; }
	
	/**
	 * Add an im to this contact.
	 * @param im Im to add.
	 */
	public void addIm(AvatarInfo im) {		
		// The caller sets width to the group (1 home, 2 work, anything else other) and height to
		// the protocol before adding; writeIms relies on both.
		ims.addElement(im);
	}
	
	/**
	 * Get the ims for this contact.
	 * @return Vector of ims for this contact.
	 */
	public Vector getIms() { return this.ims; }
	
	/**
	 * Add an email to this contact.
	 * @param email Email to add.
	 */
	public void addEmail(AvatarInfo email) {
		emails.addElement(email);
	}
	
	/**
	 * Get the emails for this contact.
	 * @return Vector of emails for this contact.
	 */
	public Vector getEmails() { return this.emails; }

	/**
	 * Add an address to this contact.
	 * @param address ContactAddress to add.
	 */
	public void addAddress(ContactAddress address) {
		// writePostals builds each address's filter key from its formatted text, which
		// readAddressEntries fills in before adding.
		addresses.addElement(address);
	}
	
	/**
	 * Get the addresses for this contact.
	 * @return Vector of addresses for this contact.
	 */
	public Vector getAddresses() { return this.addresses; }

	/**
	 * Add an organization to this contact.
	 * @param o Organization to add.
	 */
	public void addOrganization(ContentBlock o) {
		// A ContentBlock's body, title and url carry company, position and department; kind
		// carries the Organization type constant.
		organizations.addElement(o);
	}
	
	/**
	 * Get the organizations for this contact.
	 * @return Vector of organizations for this contact.
	 */
	public Vector getOrganizations() { return this.organizations; }

	/**
	 * Add a note to this contact.
	 * @param note Note to add to this contact.
	 */
	public void addNote(String note) {
		notes.addElement(note);	
	}
	
	/**
	 * Get the notes for this contact.
	 * @return Vector of notes for this contact.
	 */
	public Vector getNotes() { return this.notes; }
	
	/**
	 * Add a nickname to this contact.
	 * @param nickname Nickname to add to this contact.
	 */
	public void addNickname(String nickname) {
		nicknames.addElement(nickname);	
	}
	
	/**
	 * Get the nicknames for this contact.
	 * @return Vector of nicknames for this contact.
	 */
	public Vector getNicknames() { return this.nicknames; }
	
	/**
	 * Add an website to this contact.
	 * @param webpage Website to add to this contact.
	 */
	public void addWebsite(AvatarInfo webpage) {
		websites.addElement(webpage);	
	}
	
	/**
	 * Get the Websites for this contact.
	 * @return Vector of Websites for this contact.
	 */
	public Vector getWebsites() { return this.websites; }

	/**
	 * Add an event to this contact.
	 * @param event Event to add to this contact.
	 */
	public void addEvent(AvatarInfo event) {
		events.addElement(event);	
	}
	
	/**
	 * Get the events for this contact.
	 * @return Vector of events for this contact.
	 */
	public Vector getEvents() { return this.events; }
	
	/**
	 * Add a name to this contact.
	 * @param name Name to add to this contact.
	 */
	public void addName(PersonName name) {
		names.addElement(name);
	}
	
	/**
	 * Get the names for this contact.
	 * @return Vector of names for this contact.
	 */
	public Vector getNames() { return this.names; }
	
	/**
	 * @param sourceKey the sourceKey to set
	 */
	public void setSourceKey(String sourceKey) 
	{
		this.sourceKey = sourceKey;
	}

	/**
	 * Set the display name.
	 * @param s Display name to set.
	 */
	public void setDisplayName(String s) { 
		this.displayName = s; 
	}
	
	/**
	 * Get the display name for this contact.
	 * @return Display name for this contact.
	 */
	public String getDisplayName() {
		// Fallback order is: explicit display name, then the first PersonName, then the first
		// nickname. The computed value is cached in displayName, so names or nicknames added later
		// do not change it.
		if ((null == this.displayName) && !names.isEmpty()) {
			PersonName name = (PersonName)names.elementAt(0);
			// Family, middle and given names are joined with no separator and empty parts skipped:
			// family "Doe", no middle, given "Jan" gives "DoeJan".
			StringBuffer nameString = new StringBuffer();
			nameString.append(
				TextUtils.isEmpty(name.familyName) ? 
				"" : //$NON-NLS-1$
				name.familyName
			);
			nameString.append(
					TextUtils.isEmpty(name.middleName) ? 
					"" : //$NON-NLS-1$
					name.middleName
				);
			nameString.append(
					TextUtils.isEmpty(name.givenName) ? 
					"" : //$NON-NLS-1$
					name.givenName
				);
			this.displayName = nameString.toString();
		}
		// Reached only when there were no names. A first name whose parts are all empty yields ""
		// rather than null, and that blocks this nickname fallback.
		if ((null == this.displayName) && !nicknames.isEmpty()) {
			this.displayName = (String)nicknames.elementAt(0);
		}
		return this.displayName;
	}

	/**
	 * Get the primary number for display
	 * @return primary number
	 */
	public String getPrimaryPhone() {
		// The first phone's number is cached on the first call, and later changes to phones do not
		// replace it; setPrimaryPhone is the only other way to set it. With no phones the result
		// stays null.
		if (null == primaryPhone) {
			if (!phones.isEmpty()) {
				primaryPhone = ((AvatarInfo)phones.elementAt(0)).avatarUrl;
			}
		}
		return primaryPhone;
	}

	/**
	 * Set the primaryPhone text.
	 * @param primaryPhone PrimaryPhone text to set.
	 */
	public void setPrimaryPhone(String primaryPhone) { 
		this.primaryPhone = primaryPhone; 
	}
	
	/**
	 * Adds the display name to the json object.
	 */
	@Override
	protected void appendToJson(JSONObject item) {
		// With a null displayName, put removes any "name" key instead of storing null. A
		// JSONException is printed and super.appendToJson still runs.
		if(item != null)
			try {
				item.put("name", this.displayName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		super.appendToJson(item);
	}

	/**
	 * Serialize this contact to a json string.
	 * @param bCheckBlocked Whether entries disabled in the preferences are left out.
	 * @return Json string for this contact.
	 */
	public String toJson(boolean bCheckBlocked) {
		// Sections are written in a fixed order inside one try block. An exception in any writer
		// skips every later section, yet the partial object is still serialized, cached in
		// jsonString and returned.
		JSONObject contact_obj = new JSONObject();
		try {
			writeNames(contact_obj);
			writePhones(contact_obj, bCheckBlocked);
			writeEmails(contact_obj, bCheckBlocked);
			writeIms(contact_obj, bCheckBlocked);
			writePostals(contact_obj, bCheckBlocked);
			writeOrganizations(contact_obj, bCheckBlocked);
			writeNotes(contact_obj, bCheckBlocked);
			writeNicknames(contact_obj, bCheckBlocked);
			writeWebsites(contact_obj, bCheckBlocked);
			writeEvents(contact_obj, bCheckBlocked);
			writePhoto(contact_obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonString = contact_obj.toString();
		return jsonString;
	}

	protected void writeNames(JSONObject item) throws JSONException {
		// Names are never filtered. Each becomes {"default": {...}}, and readNames accepts any
		// wrapper key. Null name parts are left out, because put with a null value drops the key.
		if(names.size() > 0) {
			JSONArray parent_arr = new JSONArray();
			
			for(Iterator<PersonName> iter = names.iterator(); iter.hasNext();) {
				PersonName name = iter.next();
				
				JSONObject name_obj = new JSONObject();
				name_obj.put("prefix", name.prefix);
				name_obj.put("given_name", name.givenName);
				name_obj.put("phonetic_given_name", name.phoneticGivenName);
				name_obj.put("middle_name", name.middleName);
				name_obj.put("phonetic_middle_name", name.phoneticMiddleName);
				name_obj.put("family_name", name.familyName);
				name_obj.put("phonetic_family_name", name.phoneticFamilyName);
				name_obj.put("suffix", name.suffix);
				
				JSONObject wrapper = new JSONObject();
				wrapper.put("default", name_obj);
				
				parent_arr.put(wrapper);
			}
			
			item.put("names", parent_arr);
		}
	}
	
	
	protected void writePhones(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {
		// No "phones" key is written when the vector is empty. When every phone is filtered out,
		// an empty array is still written.
		if(phones.size() > 0) {
			JSONArray parent_arr = new JSONArray();

			for(Iterator<AvatarInfo> iter = phones.iterator(); iter.hasNext();) {
        
				AvatarInfo phone = iter.next();
				if(bCheckBlocked)
				{
					// Each number is checked against its own preference key, built from the number
					// and category code 4; a disabled key skips only that entry.
					String key = PreferenceUtil.buildPrefKey(null, phone.avatarUrl, 4);
					if( !PreferenceUtil.isPrefEnabled(context, key))
					{
						continue;
					}
				}
				
				JSONObject phone_obj = new JSONObject();
				
				// Each phone becomes a one-key object named by its type: TYPE_MOBILE with
				// "5550100" gives {"mobile": "5550100"}.
				switch (phone.width)
				{
				case CommonDataKinds.Phone.TYPE_HOME:
					phone_obj.put("home", phone.avatarUrl); 
					break;
				case CommonDataKinds.Phone.TYPE_FAX_HOME:
					phone_obj.put("fax_home", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_PAGER:
					phone_obj.put("pager", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_CALLBACK:
					phone_obj.put("callback", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_MOBILE:
					phone_obj.put("mobile", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_WORK: 
					phone_obj.put("work", phone.avatarUrl); 
					break;
				case CommonDataKinds.Phone.TYPE_FAX_WORK:
					phone_obj.put("fax_work", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_WORK_PAGER:
					phone_obj.put("work_pager", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_MAIN:
					phone_obj.put("main", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_ASSISTANT:
					phone_obj.put("assistant", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_TELEX:
					phone_obj.put("telex", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_TTY_TDD:
					phone_obj.put("tty_tdd", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
					phone_obj.put("work_mobile", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
					phone_obj.put("company_main", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_ISDN:
					phone_obj.put("isdn", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_RADIO:
					phone_obj.put("radio", phone.avatarUrl);
					break;
				case CommonDataKinds.Phone.TYPE_MMS:
					phone_obj.put("mms", phone.avatarUrl);
					break;
				default:
					// Custom and unlisted types are keyed by their stored label. readPhones'
					// fallback reads that key back as TYPE_CUSTOM with the same label.
					phone_obj.put(phone.avatarPath, phone.avatarUrl);
				}
				
				parent_arr.put(phone_obj);
			}
			
			contact_obj.put("phones", parent_arr);
		}
	}
	
	

	protected void writeEmails(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {
		// Same shape as phones, but only home, work and mobile are mapped by name; the filter key
		// is built from the address with code 5.
		if(emails.size() > 0) {
			JSONArray parent_arr = new JSONArray();

			for(Iterator<AvatarInfo> iter = emails.iterator(); iter.hasNext();) {
				AvatarInfo email = iter.next();
				if(bCheckBlocked)
				{
					
					String keyEmail = PreferenceUtil.buildPrefKey(null, email.avatarUrl, 5);
					if( !PreferenceUtil.isPrefEnabled(context, keyEmail))
					{
						continue;
					}
				}
				JSONObject email_obj = new JSONObject();
				
				switch (email.width)
				{
				case CommonDataKinds.Email.TYPE_HOME:  
					
					email_obj.put("home", email.avatarUrl); 
					break;
				case CommonDataKinds.Email.TYPE_WORK:
					email_obj.put("work", email.avatarUrl); 
					break;
				case CommonDataKinds.Email.TYPE_MOBILE:
					email_obj.put("mobile", email.avatarUrl); 
					break;
				default:
					// Other types are keyed by their label, which readEmails maps back to
					// TYPE_CUSTOM with that key as label.
					email_obj.put(email.avatarPath, email.avatarUrl);
				}
				
				parent_arr.put(email_obj);
			}
			
			contact_obj.put("emails", parent_arr);
		}

		return;
	}
	
	/**
	 * Ims are grouped into "home", "work" and "other" arrays.
	 */
	protected void writeIms(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {

		// Group arrays are created only when a first entry needs them, so only non-empty groups
		// appear, always in home, work, other order: e.g.
		// [{"home":[{"skype":"x"}]},{"other":[...]}].
		if (ims.size() > 0) {
			JSONArray home_arr = null;
			JSONArray current_arr = null;
			JSONArray work_arr = null;
			JSONArray other_arr = null;
			
			for (Iterator<AvatarInfo> iter = ims.iterator(); iter.hasNext();) {
				AvatarInfo im = iter.next();

				if(bCheckBlocked)
				{
					// Unlike the other filters, this key includes the IM label (avatarPath) as
					// well as the handle, with code 7.
					String keyIm = PreferenceUtil.buildPrefKey(im.avatarPath, im.avatarUrl, 7);
					if( !PreferenceUtil.isPrefEnabled(context, keyIm))
					{
						continue;
					}
				}

				// The literals 1 and 2 match Im.TYPE_HOME and Im.TYPE_WORK, which readIms assigns,
				// so those groups round-trip; any other type falls into "other".
				switch (im.width) {
				case 1:					
					if(home_arr == null)
					{
						home_arr = new JSONArray();
					}
					current_arr = home_arr;
					break;
				case 2:
					if(work_arr == null)
					{
						work_arr = new JSONArray();
					}						
					current_arr = work_arr;					
					break;
				default:
					if(other_arr == null)
					{
						other_arr = new JSONArray();
					}					
					current_arr = other_arr;
					break;
				}	
				
				JSONObject im_obj = new JSONObject();
								
				// height holds the protocol constant. A custom protocol, which readImEntries
				// stores as -1, is keyed by its label instead.
				switch (im.height) {
				case CommonDataKinds.Im.PROTOCOL_AIM:
					im_obj.put("aim", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_MSN:					
					im_obj.put("msn", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_YAHOO:
					im_obj.put("yahoo", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_SKYPE:
					im_obj.put("skype", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_QQ:
					im_obj.put("qq", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
					im_obj.put("gtalk", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_ICQ:
					im_obj.put("icq", im.avatarUrl);
					break;
				case CommonDataKinds.Im.PROTOCOL_JABBER:
					im_obj.put("jabber", im.avatarUrl);
					break;
				default: 
					im_obj.put(im.avatarPath, im.avatarUrl);
					break;
				}
								
				current_arr.put(im_obj);
				
			}
			
			JSONArray group_arr = new JSONArray();
			
			if(home_arr != null)
			{
				JSONObject home = new JSONObject();
				home.put("home", home_arr);
				group_arr.put(home);				
			}
			
			if(work_arr != null)
			{
				JSONObject work = new JSONObject();
				work.put("work", work_arr);
				group_arr.put(work);				
			}
			
			if(other_arr != null)
			{
				JSONObject others = new JSONObject();
				others.put("other", other_arr);
				group_arr.put(others);				
			}
			
		    // Written even when every IM was filtered out, in which case the value is an empty
		    // array.
		    contact_obj.put("ims", group_arr);
		}
	}

	protected void writePostals(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {

		// Addresses are bucketed by type and empty buckets are omitted. One work address gives
		// {"structed_postals":[{"work":[{...}]}]}.
		if (addresses.size() > 0) {

			JSONArray address_group = new JSONArray();
			JSONArray home_arr = new JSONArray();
			JSONArray other_arr = new JSONArray();
			JSONArray work_arr = new JSONArray();

			for (Iterator<ContactAddress> iter = addresses.iterator(); iter
					.hasNext();) {
				ContactAddress address = iter.next();
				if(bCheckBlocked)
				{
					// The filter checks the formatted text that readAddressEntries assembles, not
					// the individual fields, with code 6.
					String key = PreferenceUtil.buildPrefKey(null, address.formatted, 6);
					if( !PreferenceUtil.isPrefEnabled(context, key))
					{
						continue;
					}
				}
				JSONObject address_obj = new JSONObject();
				
				// Null parts are dropped by put, so only present fields appear in the object.
				address_obj.put("street", address.street);
				address_obj.put("pobox", address.pobox);
				address_obj.put("neighborhood", address.neighborhood);
				address_obj.put("city", address.city);
				address_obj.put("region", address.region);
				address_obj.put("postcode", address.postcode);
				address_obj.put("country", address.country);

				switch (address.type) {
				case CommonDataKinds.StructuredPostal.TYPE_HOME:
					home_arr.put(address_obj);
					break;
				case CommonDataKinds.StructuredPostal.TYPE_WORK:
					work_arr.put(address_obj);
					break;
				// Every type other than home and work, TYPE_OTHER and TYPE_CUSTOM included, goes
				// to "other". readPostals reads that group back as TYPE_CUSTOM.
				default:
					other_arr.put(address_obj);
				}
			}

			// home
			if (home_arr.length() > 0) {
				JSONObject home = new JSONObject();
				home.put("home", home_arr);
				address_group.put(home);
			}

			// work
			if (work_arr.length() > 0) {
				JSONObject work = new JSONObject();
				work.put("work", work_arr);
				address_group.put(work);
			}

			// other
			if (other_arr.length() > 0) {
				JSONObject other = new JSONObject();
				other.put("other", other_arr);
				address_group.put(other);
			}

			// The key is spelled "structed_postals" here and in fromJson, so both must change
			// together.
			contact_obj.put("structed_postals", address_group);
		}
	}

	protected void writeOrganizations(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {
		// Fields are filtered one by one: a blocked company, position or department is left out of
		// the object while the rest of the entry is kept.
		if (organizations.size() > 0) {
			JSONArray organizations_group = new JSONArray();
			JSONArray work_arr = new JSONArray();
			JSONArray other_arr = new JSONArray();
			
			for (Iterator<ContentBlock> iter = organizations.iterator(); iter.hasNext();) {				
				ContentBlock organizatio = iter.next();
				JSONObject organizatio_obj = new JSONObject();
				
				// Counts blocked fields; the whole entry is dropped only when all three are
				// blocked. Without filtering it stays 0.
				int iFilterHit = 0;
				if(bCheckBlocked)
				{
					// Company, position and department are checked under codes 2, 1 and 3, each
					// with its own text.
					String key = PreferenceUtil.buildPrefKey(null, organizatio.body, 2);
					if( PreferenceUtil.isPrefEnabled(context, key))
					{
						organizatio_obj.put("company", organizatio.body);
					}
					else
					{
						iFilterHit++;
					}
				}
				else
				{
					organizatio_obj.put("company", organizatio.body);
				}
				if(bCheckBlocked)
				{
					String key = PreferenceUtil.buildPrefKey(null, organizatio.title, 1);
					if( PreferenceUtil.isPrefEnabled(context, key))
					{
						organizatio_obj.put("position", organizatio.title);
					}
					else
					{
						iFilterHit++;
					}
				}
				else
				{
					organizatio_obj.put("position", organizatio.title);
				}
				if(bCheckBlocked)
				{
					String key = PreferenceUtil.buildPrefKey(null, organizatio.url, 3);
					if( PreferenceUtil.isPrefEnabled(context, key))
					{
						organizatio_obj.put("department", organizatio.url);
					}
					else
					{
						iFilterHit++;
					}
				}
				else
				{
					organizatio_obj.put("department", organizatio.url);
				}
									
				// every field was filtered out
				if(3 == iFilterHit)
				{
					continue;
				}
				
				// Only TYPE_WORK gets its own group; any other kind is written under "other",
				// which readOrganizations reads back as TYPE_CUSTOM.
				switch (organizatio.kind) 
				{
				case CommonDataKinds.Organization.TYPE_WORK:
					work_arr.put(organizatio_obj);
					break;
				default:
					other_arr.put(organizatio_obj);
				}
			}
			
			if (work_arr.length() > 0) {
				JSONObject work_obj = new JSONObject();
				work_obj.put("work", work_arr);
				organizations_group.put(work_obj);
			}

			if (other_arr.length() > 0) {
				JSONObject other_obj = new JSONObject();
				other_obj.put("other", other_arr);
				organizations_group.put(other_obj);
			}
			
			// Unlike the other writers, the key is omitted when filtering leaves nothing.
			if(organizations_group.length() > 0)
			{
				contact_obj.put("organizations", organizations_group);
			}			
		}
	}

	protected void writeNotes(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {
				
		// Each note becomes {"default": text}. The filter key, code 11, is built from the note
		// text, so two identical notes share one preference.
		if (notes.size() > 0) {
			JSONArray parent_arr = new JSONArray();

			for(Iterator<String> iter = notes.iterator(); iter.hasNext();) {
				String note = iter.next();
				if(bCheckBlocked)
				{
					String key = PreferenceUtil.buildPrefKey(null, note, 11);
					if( !PreferenceUtil.isPrefEnabled(context, key))
					{
						continue;
					}
				}
				
				JSONObject note_obj = new JSONObject();
				
				note_obj.put("default", note);
				parent_arr.put(note_obj);
			}
			
			contact_obj.put("notes", parent_arr);
		}
	}
	
	protected void writeNicknames(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {

		// Same shape and filtering as notes, with code 10.
		if (nicknames.size() > 0) {
			JSONArray parent_arr = new JSONArray();

			for(Iterator<String> iter = nicknames.iterator(); iter.hasNext();) {
				String myNickname = iter.next();
				if(bCheckBlocked)
				{
					String key = PreferenceUtil.buildPrefKey(null, myNickname, 10);
					if( !PreferenceUtil.isPrefEnabled(context, key))
					{
						continue;
					}
				}
				
				JSONObject current_obj = new JSONObject();
				
				current_obj.put("default", myNickname);
				parent_arr.put(current_obj);
			}
			
			contact_obj.put("nicknames", parent_arr);
		}
	}
	
	protected void writeWebsites(JSONObject contact_obj, boolean bCheckBlocked) throws JSONException {

		// Unlike phones and emails, unknown types are keyed "default" rather than by a label;
		// readWebsites reads any unmapped key as TYPE_CUSTOM.
		if (websites.size() > 0) {
			JSONArray parent_arr = new JSONArray();

			for(Iterator<AvatarInfo> iter = websites.iterator(); iter.hasNext();) {
				AvatarInfo website = iter.next();
				if(bCheckBlocked)
				{
					// The filter key is built from the URL with code 8.
					String key = PreferenceUtil.buildPrefKey(null, website.avatarUrl, 8);
					if( !PreferenceUtil.isPrefEnabled(context, key))
					{
						continue;
					}
				}
				
				JSONObject current_obj = new JSONObject();
								
				switch (website.width) 
				{
				case CommonDataKinds.Website.TYPE_BLOG:
					current_obj.put("blog", website.avatarUrl);
					break;
				case CommonDataKinds.Website.TYPE_HOMEPAGE:
					current_obj.put("homepage", website.avatarUrl);
					break;
				case CommonDataKinds.Website.TYPE_FTP:
					current_obj.put("ftp", website.avatarUrl);					
					break;
				case CommonDataKinds.Website.TYPE_HOME:
					current_obj.put("home", website.avatarUrl);					
					break;
				case CommonDataKinds.Website.TYPE_PROFILE:
					current_obj.put("profile", website.avatarUrl);					
					break;
				case CommonDataKinds.Website.TYPE_WORK:
					current_obj.put("work", website.avatarUrl);					
					break;
				default:
					current_obj.put("default", website.avatarUrl);					
				}
				
				parent_arr.put(current_obj);
			}
			
			contact_obj.put("websites", parent_arr);
		}
	}
	
	/**
	 * Event dates in "yyyy-MM-dd" form are written as milliseconds.
	 */
	protected void writeEvents(JSONObject contact_obj, boolean bCheckBlocked)
			throws JSONException {

		if (events.size() > 0) {
			JSONArray parent_arr = new JSONArray();
			// sEventContent is reloaded from each event's avatarUrl at the top of the loop, so
			// truncating or converting one event never carries into the next.
			String sEventContent = null;
			SimpleDateFormat formatter = null;
			for (Iterator<AvatarInfo> iter = events.iterator(); iter.hasNext();) {
				AvatarInfo event = iter.next();
				sEventContent = event.avatarUrl;
				// Events with a null value are skipped entirely, even when no filtering is
				// requested.
				if(null != sEventContent)
				{
					if(bCheckBlocked)
					{
						// Only when filtering, the value is cut to its first 10 characters, the
						// length of "yyyy-MM-dd". The key is built from the type and that text
						// with code 9, and the cut value is also what gets written: "1990-05-17
						// 08:00" becomes "1990-05-17".
						if (sEventContent.length() > 10) {
							sEventContent = sEventContent.substring(0, 10);
						}
						String key = PreferenceUtil.buildPrefKey(event.width + "", sEventContent, 9);
						if( !PreferenceUtil.isPrefEnabled(context, key))
						{
							continue;
						}
					}
					// Text containing '-' is parsed as yyyy-MM-dd in the default time zone and
					// replaced by epoch milliseconds as a decimal string. parse ignores trailing
					// text after the date, and a failure is printed and leaves the text unchanged.
					if(-1 != sEventContent.indexOf("-"))
					{
						// Created once, on the first dated event, and reused for the rest of the
						// loop.
						if (formatter == null) {
				 			formatter = new SimpleDateFormat("yyyy-MM-dd");
				 		}
						try {
							Calendar c = Calendar.getInstance();
							c.setTime(formatter.parse(sEventContent));
							sEventContent = c.getTimeInMillis() + "";
						} catch (Exception e) {					
							e.printStackTrace();
						}
					}
					JSONObject current_obj = new JSONObject();
								
					// Custom types are keyed by their label; readEvents reads an unknown key back
					// as TYPE_CUSTOM with that key as label.
					switch (event.width) {
					case CommonDataKinds.Event.TYPE_ANNIVERSARY:
						current_obj.put("anniversary", sEventContent);
						break;
					case CommonDataKinds.Event.TYPE_BIRTHDAY:
						current_obj.put("birthday", sEventContent);
						break;
					default:
						current_obj.put(event.avatarPath, sEventContent);
						break;
					}

					parent_arr.put(current_obj);
				}
			}

			// Written even if all events were skipped, as an empty array.
			contact_obj.put("events", parent_arr);
		}
	}
	
	/*
	 * photo json object
	 * { "avatar" : {
	 * 					"data" : "",
	 * 					"mime_type":"image/jpeg" }
	 * }
	 * Photos larger than 160x160 are scaled down before encoding.
	 */
	protected void writePhoto(JSONObject contact_obj) throws JSONException {
		// A photo is scaled and re-encoded only when a side exceeds 160 pixels. Smaller photos,
		// and any that throw in the scaling path, are Base64-encoded as stored, always labelled
		// image/jpeg.
		if ((null != photoData) &&  (photoData.length != 0)) {
			JSONObject avatar_obj = new JSONObject();
			boolean bNeedCompression = true; 
			try {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				// This first decode reads only the bounds, without allocating pixels. If the bytes
				// cannot be decoded the bounds are -1, so the resize is skipped and the raw bytes
				// are sent.
				decodeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(photoData, 0, photoData.length, decodeOptions);
				int iWidth = decodeOptions.outHeight;
				int iHeight = decodeOptions.outWidth;
				if((iWidth > 160) || (iHeight > 160))
				{
					// The sample size is the larger whole-number ratio to 160. A 640x480 photo
					// gives 4 and 3, so scale 4 and a decode of about 160x120; a 200x100 photo
					// gives 1 and 0, so scale 1.
					int scaleW = (int)(decodeOptions.outWidth / 160.0f);
		        	int scaleH = (int)(decodeOptions.outHeight / 160.0f);
		        	
		        	int scale = scaleW > scaleH ? scaleW : scaleH;
		        	if (scale <= 0) {
		        		scale = 1;
		        	}
		        	
		        	decodeOptions.inJustDecodeBounds = false;
		        	decodeOptions.inSampleSize = scale;
		        	Bitmap  photo  = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, decodeOptions);
		    		
		    		// If the sampled decode fails, the method returns with no avatar at all,
		    		// skipping the raw-bytes fallback below.
		    		if (photo == null) 
		    		{
		    			return;
		    		}
		    				    		
		    		Rect toSize = new Rect(0, 0, 160, 160);
		    		Rect realSize = new Rect(0, 0, photo.getWidth(), photo.getHeight());
		    		Bitmap newPhoto = AppUtils.fitBitmapToRect(photo, realSize, toSize);
		    		if (newPhoto != photo) {
		    			photo.recycle();
		    		}
		    		// This local array holds the re-encoded bytes; the photoData field keeps the
		    		// original.
		    		byte[] photoData = AppUtils.bitmapToJpegBytes(newPhoto);
		    		
		    		if(null != photo)
		    		{
						photo.recycle();
		    		}
		    		
		    		if(null != newPhoto)
		    		{
		    			newPhoto.recycle();
		    		}
		    			            		
		    		String sc = Base64Utils.encode(photoData);				
					avatar_obj.put("mime_type", "image/jpeg");
					avatar_obj.put("data", sc);
					contact_obj.put("avatar", avatar_obj);
					// Clearing the flag keeps the raw-bytes fallback below from overwriting the
					// scaled avatar.
					bNeedCompression = false;			
				}	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Reached for small photos, undecodable bytes and exceptions in the scaling path; the
			// stored bytes are sent unchanged.
			if(bNeedCompression)
			{
				String sc = Base64Utils.encode(photoData);				
				avatar_obj.put("mime_type", "image/jpeg");
				avatar_obj.put("data", sc);
				contact_obj.put("avatar", avatar_obj);
			}  			
		}
	}
	
	/**
	 * Set photo data.
	 * @param data Byte data for this contacts photo.
	 */
	public void setPhotoData(byte[] data) {
		// The array reference is stored as given, so later changes to it by the caller show up in
		// writePhoto and getPhotoBitmap.
		photoData = data;
	}

	/**
	 * Get photo data for this contact.
	 * @return Photo data for this contact.
	 */
	public byte[] getPhotoData() { 
		return photoData;
	}


	/**
	 * Return a photo bitmap for this contact.
	 * @param size Not used.
	 * @return Bitmap for this contact photo.
	 */
	public Bitmap getPhotoBitmap(int size) {
		// Returns null when there are no photo bytes, when GlobalManager or its BitmapLoader is
		// unavailable, or when decoding throws. size is ignored, and the other arguments to
		// decodeBitmap are fixed.
		Bitmap photo = null;
		if ((null != photoData) &&  (photoData.length != 0)) {			
			
			try {
				
				GlobalManager cm = GlobalManager.getInstance();
				
				// Get the storage cache from the global manager
				BitmapLoader sc = (null != cm ? cm.getBitmapLoader() : null);
				
				photo = (null != sc ? sc.decodeBitmap(photoData, 2, 1) : null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return photo;
	}
	
	@Override
	protected void parseExtra(JSONObject json) {
		// getString throws when "name" is absent. The exception is printed, displayName is left
		// unchanged and super.parseExtra runs either way.
		if(json != null)
			try {
				this.displayName = json.getString("name");
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		
		super.parseExtra(json);
	}

	/**
	 * Load this contact with the data from the json string.
	 * @return false if there is no context or parsing failed.
	 */
	public boolean fromJson(String json) {
		// Returns false without touching anything when there is no Context, because the readers
		// need its resources for type labels.
		if (context == null)
			return false;
		
		// Parsed entries are appended to whatever the vectors already hold and nothing is cleared,
		// so loading the same JSON twice duplicates entries.
		try {
			JSONObject contact = new JSONObject(json);

			// isNull is true for both missing keys and JSON null, so absent sections are skipped
			// rather than failing.
			if(!contact.isNull("names"))
			{
				readNames( contact, this );
			}
			
			if(!contact.isNull("phones"))
			{
				readPhones(context, contact, this );
			}
			
			if(!contact.isNull("emails"))
			{
				readEmails( context, contact,this );
			}
			
			if(!contact.isNull("ims"))
			{
				readIms( context, contact, this );
			}
						
			if(!contact.isNull("structed_postals"))
			{
				readPostals( context, contact, this );
			}
			if(!contact.isNull("organizations"))
			{
				readOrganizations( context, contact, this );
			}	
			if(!contact.isNull("notes"))
			{
				readNotes( contact, this );
			}
			if(!contact.isNull("nicknames"))
			{
				readNicknames( contact, this );
			}
			if(!contact.isNull("websites"))
			{
				readWebsites( contact, this );
			}
			if(!contact.isNull("events"))
			{
				readEvents( context, contact, this );
			}	
			
			
			// The photo bytes are Base64-decoded without resizing, and the mime type is stored as
			// given.
			if(!contact.isNull("avatar"))
			{
				JSONObject avatar = contact.getJSONObject("avatar");
				if(!avatar.isNull("data"))
				{
					setPhotoData( Base64Utils.decode(avatar.getString("data")) );
				}
				if(!avatar.isNull("mime_type"))
				{
					setPhotoMimeType( avatar.getString("mime_type") );
				}
			}									

		}
		catch (Exception e) {
			// A failure partway through leaves the sections read before it in place and returns
			// false.
			e.printStackTrace();
			return false;
		} 

		return true;
	}
	
	/**
	 * Set the mime type.
	 * @param a_sType mime type.
	 */
	public void setPhotoMimeType(String a_sType) {
		photoMimeType = a_sType;
	}

    /****************************************************PARSE FUNC************************************************************/
    private static void readOrganizations(Context context,
			JSONObject contact, Contact target) throws JSONException {

		// Groups are read last to first, and so are the entries in each group, so the vector ends
		// up reversed from the JSON. A single group [A, B] is added as B, A.
		JSONArray organizations_group = contact.getJSONArray("organizations");
		
		Resources resources = context.getResources();
		for(int i = organizations_group.length()-1; i >=0 ; i--)
		{			
			JSONObject organizations = organizations_group.getJSONObject(i);
			// A group with a "work" key becomes TYPE_WORK with the localized work label. Any other
			// group, "other" included, is read from its first key as TYPE_CUSTOM labelled
			// "default".
			if(organizations.has("work")){
				 
				//Construct the name and corespond Type
				String mName = (String) CommonDataKinds.Organization.getTypeLabel(resources, CommonDataKinds.Organization.TYPE_WORK,"default");
				
				//Add it to the vector
				readOrganizationEntries(resources, organizations.getJSONArray("work"), CommonDataKinds.Organization.TYPE_WORK, mName, target );
			}
			else
			{
				//find whether other tag exists
				JSONArray tagList = organizations.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);
					readOrganizationEntries(resources, organizations.getJSONArray(nameTag), CommonDataKinds.Organization.TYPE_CUSTOM, "default", target );
				}
			}
		}
		return;

	}
	
	private static void readOrganizationEntries(Resources resources,
			JSONArray organizations, int nType, String mName,
			Contact target) throws JSONException {

		 // Entries are read last to first. Missing or null fields are left unset, and body, url
		 // and title receive company, department and position, mirroring writeOrganizations.
		 for (int i = organizations.length() - 1; i >= 0; i--) 
		 {
		 
			JSONObject organization = organizations.getJSONObject(i);
			
			ContentBlock oOrganiztion = new ContentBlock();
			//Construct the organization Object
			if(!organization.isNull("company")){
				String sCompany = organization.getString("company");
		        oOrganiztion.body = sCompany;
			}
			
			if(!organization.isNull("department")){
				String sDepartment = organization.getString("department");
		        oOrganiztion.url = sDepartment;
		        
			}
			
			if(!organization.isNull("position")){
				String sPosition = organization.getString("position");
		        oOrganiztion.title = sPosition;
			}
			oOrganiztion.kind = nType;
			oOrganiztion.label = mName;
			target.addOrganization(oOrganiztion);
		}
		return;
	}

  	private static void readNicknames(JSONObject contact,
			Contact target) throws JSONException {
  		// Each element is an object whose first key's value is the nickname, whatever the key is.
  		// Objects with no keys are skipped, and elements are read last to first.
  		JSONArray nicknames_group = contact.getJSONArray("nicknames");		
	
		for(int i = nicknames_group.length()-1; i >=0 ; i--)
		{
			JSONObject current_group = nicknames_group.getJSONObject(i);
			JSONArray tagList = current_group.names();
			if(tagList != null && tagList.length() > 0)
			{
				String nameTag = tagList.getString(0);
				String sNickname = current_group.getString(nameTag);			
				target.addNickname(sNickname);
			}
		}
	}
  	
  	private static void readWebsites(JSONObject contact, Contact target) throws JSONException {
		JSONArray websites_group = contact.getJSONArray("websites");			
		
		// Known keys are tested in a fixed priority, so an object holding both "home" and "work"
		// reads as home. An unknown key gives TYPE_CUSTOM with no label, and the entry is added
		// only when avatarUrl is non-null afterwards.
		for (int i = websites_group.length() - 1; i >= 0; i--) {
			JSONObject current_group = websites_group.getJSONObject(i);
			AvatarInfo website = new AvatarInfo();
			if(current_group.has("homepage")) {
				website.width = CommonDataKinds.Website.TYPE_HOMEPAGE;
				website.avatarUrl = current_group.getString("homepage");				
			}
			else if(current_group.has("home")) {
				website.width = CommonDataKinds.Website.TYPE_HOME;
				website.avatarUrl = current_group.getString("home");				
			}
			else if(current_group.has("work")) {
				website.width = CommonDataKinds.Website.TYPE_WORK;
				website.avatarUrl = current_group.getString("work");
			}
			else if(current_group.has("blog")) {
				website.width = CommonDataKinds.Website.TYPE_BLOG;
				website.avatarUrl = current_group.getString("blog");				
			}
			else if(current_group.has("profile")) {
				website.width = CommonDataKinds.Website.TYPE_PROFILE;
				website.avatarUrl = current_group.getString("profile");				
			}
			else if(current_group.has("ftp")) {
				website.width = CommonDataKinds.Website.TYPE_FTP;
				website.avatarUrl = current_group.getString("ftp");				
			}
			else
			{
				JSONArray tagList = current_group.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);
					String sWeb = current_group.getString(nameTag);					
					website.width = CommonDataKinds.Website.TYPE_CUSTOM;
					website.avatarUrl = sWeb;
				}
			}	
			
			if(null != website.avatarUrl)
			{
				target.addWebsite(website);
			}
		}
			
		return;
		
	}

	private static void readNotes(JSONObject contact, Contact target)
			throws JSONException {

		JSONArray notes_group = contact.getJSONArray("notes");
		
		// Same layout as nicknames: the first key's value of each object is taken as the note
		// text, reading elements last to first.
		for (int i = notes_group.length()-1; i >= 0; i--) {
			JSONObject current_obj = notes_group.getJSONObject(i);
			JSONArray tagList  = current_obj.names();
			
			if(tagList != null && tagList.length() > 0)
			{
				String nameTag = tagList.getString(0);	
				String sNote = current_obj.getString(nameTag);
				target.addNote(sNote);
			}
		}
	}
  	
  	private static void readEvents(Context context, JSONObject contact,
			Contact target) throws JSONException {
		
  		JSONArray event_array = contact.getJSONArray("events");
		// Elements are read last to first, like the other readers.
		for (int i = event_array.length()-1; i >= 0; i--) {
			JSONObject item = event_array.getJSONObject(i);
			AvatarInfo event = new AvatarInfo();
			// anniversary and birthday take their localized type labels from resources. Any other
			// first key becomes the label of a TYPE_CUSTOM event.
			if (item.has("anniversary")) {
				event.width = CommonDataKinds.Event.TYPE_ANNIVERSARY;
				event.avatarPath = context.getResources()
						.getString(
								CommonDataKinds.Event.getTypeResource(event.width));
				event.avatarUrl = item.getString("anniversary");

			} else if (item.has("birthday")) {
				event.width = CommonDataKinds.Event.TYPE_BIRTHDAY;
				event.avatarPath = context.getResources()
						.getString(
								CommonDataKinds.Event.getTypeResource(event.width));
				event.avatarUrl = item.getString("birthday");
			}
			else
			{
				event.width = CommonDataKinds.Event.TYPE_CUSTOM;
				JSONArray tagList  = item.names();
				if(tagList != null && tagList.length() > 0)
				{
					event.avatarPath  = tagList.getString(0);	
					event.avatarUrl = item.getString(event.avatarPath);
				}				
			}
			
			if(null == event.avatarUrl || null == event.avatarPath)
			{
				break;
			}
			
			// Dates arrive as milliseconds; store them as "yyyy-MM-dd"
			try {
				// A value that is not a decimal number, such as "1990-05-17", makes Long.valueOf
				// throw; the exception is printed and the text is kept. Numbers are formatted in
				// the default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(event.avatarUrl));
				event.avatarUrl = (formatter.format(calendar.getTime()));
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
			
			if(null != event.avatarPath)
			{
				target.addEvent(event);
			}
		}
	}
	
	private static void readPostals(Context context, JSONObject cObj, Contact target) throws JSONException {

		JSONArray address_group = cObj.getJSONArray("structed_postals");				

		Resources resources = context.getResources();
		// Groups and their entries are read last to first, reversing the JSON order.
		for(int i = address_group.length()-1; i >=0 ; i--)
		{			
			JSONObject address_obj = address_group.getJSONObject(i);
			// home and work groups get their localized labels. Any other group, including "other"
			// from writePostals, is read from its first key as TYPE_CUSTOM labelled "default".
			if(address_obj.has("home")) {
				String mName = (String) CommonDataKinds.StructuredPostal.getTypeLabel(resources, CommonDataKinds.StructuredPostal.TYPE_HOME,"default");
				readAddressEntries(resources, address_obj.getJSONArray("home"), CommonDataKinds.StructuredPostal.TYPE_HOME, 
						mName, target);
			}
			else if(address_obj.has("work"))
			{
				String mName = (String) CommonDataKinds.StructuredPostal.getTypeLabel(resources, CommonDataKinds.StructuredPostal.TYPE_WORK,"default");
				readAddressEntries(resources, address_obj.getJSONArray("work"), CommonDataKinds.StructuredPostal.TYPE_WORK, 
						mName, target);
			}
			else
			{
				JSONArray tagList = address_obj.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);
					readAddressEntries(resources, address_obj.getJSONArray
					(nameTag), CommonDataKinds.StructuredPostal.TYPE_CUSTOM, "default", target);
				}
			}
		}
		return;
	}
	
	private static void readIms(Context context, JSONObject contact,
			Contact target) throws JSONException {

		JSONArray ims_array = contact.getJSONArray("ims");			

		Resources resources = context.getResources();
		for(int i = ims_array.length()-1; i >=0 ; i--)
		{			
			JSONObject im_array = ims_array.getJSONObject(i);
			// The group key picks the IM type passed to every entry of that group: home, work, or
			// else TYPE_CUSTOM for the first key of any other group, which writeIms puts back
			// under "other".
			if(im_array.has("home")) {
				readImEntries(resources, im_array.getJSONArray("home"), CommonDataKinds.Im.TYPE_HOME,
						target);
			}
			else if(im_array.has("work"))
			{
				readImEntries(resources, im_array.getJSONArray("work"), CommonDataKinds.Im.TYPE_WORK,
						target);
			}
			else
			{
				JSONArray tagList = im_array.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);					
					readImEntries(resources, im_array.getJSONArray(nameTag), CommonDataKinds.Im.TYPE_CUSTOM,
						target);
				}
			}
		}
		return;
	}	
	
	private static void readEmails(Context context, JSONObject cObj,
			Contact target) throws JSONException {

		JSONArray email_group = cObj.getJSONArray("emails");
		
		Resources resources = context.getResources();		
		for(int i = email_group.length()-1; i >=0 ; i--)
		{			
			JSONObject current_obj = email_group.getJSONObject(i);
			
			AvatarInfo email = new AvatarInfo();
			
			// Known keys are tested in home, work, mobile order. A fallback entry keeps its JSON
			// key as label, and an entry is added only if avatarPath is non-null.
			if(current_obj.has("home")) {
	
				email.width = CommonDataKinds.Email.TYPE_HOME;
				email.avatarPath = (String) CommonDataKinds.Email.getTypeLabel(resources, CommonDataKinds.Email.TYPE_HOME, "default");
				email.avatarUrl = current_obj.getString("home");
			} 
			
			else if(current_obj.has("work")) {	
				
				email.width = CommonDataKinds.Email.TYPE_WORK;
				email.avatarPath = (String) CommonDataKinds.Email.getTypeLabel(resources, email.width, "default");
				email.avatarUrl = current_obj.getString("work");
			}
			else if(current_obj.has("mobile")) {
				
				email.width = CommonDataKinds.Email.TYPE_MOBILE;
				email.avatarPath = (String) CommonDataKinds.Email.getTypeLabel(resources, email.width, "default");				
				email.avatarUrl = current_obj.getString("mobile");
			}

			else								
			{
				email.width = CommonDataKinds.Email.TYPE_CUSTOM;
				JSONArray tagList = current_obj.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);					
					
					email.avatarPath = nameTag;
					email.avatarUrl = current_obj.getString(nameTag);
				}
			}
			if(email.avatarPath != null)
				target.addEmail(email);
			
		}
		
		return;

	}

	private static void readPhones(Context context, JSONObject contact,
			Contact target) throws JSONException {
		JSONArray phones_group = contact.getJSONArray("phones");
		
		Resources resources = context.getResources();
		for (int i = phones_group.length() - 1; i >= 0; i--) {
			JSONObject current_obj = phones_group.getJSONObject(i);
			AvatarInfo phone = new AvatarInfo();
			// Keys are tested in a fixed order starting with mobile, so an object with several
			// keys yields only the first match. Each match sets the type constant, its localized
			// label and the number.
			if (current_obj.has("mobile")) {
				phone.width = CommonDataKinds.Phone.TYPE_MOBILE;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, CommonDataKinds.Phone.TYPE_MOBILE,
						"default");
				
				phone.avatarUrl = current_obj.getString("mobile");

			} else if (current_obj.has("home")) {
				phone.width = CommonDataKinds.Phone.TYPE_HOME;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, CommonDataKinds.Phone.TYPE_HOME,
						"default");

				phone.avatarUrl = (current_obj.getString("home"));

			} else if (current_obj.has("work")) {
				phone.width = CommonDataKinds.Phone.TYPE_WORK;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("work"));

			} else if (current_obj.has("fax_work")) {
				phone.width = CommonDataKinds.Phone.TYPE_FAX_WORK;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("fax_work"));

			} else if (current_obj.has("fax_home")) {
				phone.width = CommonDataKinds.Phone.TYPE_FAX_HOME;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("fax_home"));

			} else if (current_obj.has("pager")) {
				phone.width = CommonDataKinds.Phone.TYPE_PAGER;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("pager"));

			} else if (current_obj.has("callback")) {
				phone.width = CommonDataKinds.Phone.TYPE_CALLBACK;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("callback"));

			} else if (current_obj.has("company_main")) {
				phone.width = CommonDataKinds.Phone.TYPE_COMPANY_MAIN;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");
				phone.avatarUrl = (current_obj.getString("company_main"));

			} else if (current_obj.has("isdn")) {
				phone.width = CommonDataKinds.Phone.TYPE_ISDN;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("isdn"));
			} else if (current_obj.has("main")) {
				phone.width = CommonDataKinds.Phone.TYPE_MAIN;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("main"));
			} else if (current_obj.has("radio")) {
				phone.width = CommonDataKinds.Phone.TYPE_RADIO;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("radio"));
			} else if (current_obj.has("telex")) {
				phone.width = CommonDataKinds.Phone.TYPE_TELEX;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("telex"));

			} else if (current_obj.has("tty_tdd")) {
				phone.width = CommonDataKinds.Phone.TYPE_TTY_TDD;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");
				phone.avatarUrl = (current_obj.getString("tty_tdd"));

			} else if (current_obj.has("work_mobile")) {
				phone.width = CommonDataKinds.Phone.TYPE_WORK_MOBILE;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");
				phone.avatarUrl = (current_obj.getString("work_mobile"));

			} else if (current_obj.has("work_pager")) {
				phone.width = CommonDataKinds.Phone.TYPE_WORK_PAGER;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");
				phone.avatarUrl = (current_obj.getString("work_pager"));

			} else if (current_obj.has("assistant")) {
				phone.width = CommonDataKinds.Phone.TYPE_ASSISTANT;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("assistant"));
			} else if (current_obj.has("mms")) {
				phone.width = CommonDataKinds.Phone.TYPE_MMS;
				phone.avatarPath = (String) CommonDataKinds.Phone.getTypeLabel(
						resources, phone.width, "default");

				phone.avatarUrl = (current_obj.getString("mms"));
			} else { 

				// Unknown keys bring back the custom labels that writePhones' default branch
				// wrote, keeping the JSON key as the label.
				phone.width = CommonDataKinds.Phone.TYPE_CUSTOM;
				JSONArray tagList = current_obj.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);
					phone.avatarPath = nameTag;
					phone.avatarUrl = current_obj.getString(nameTag);
				}
			}
			
			if(null != phone.avatarPath)
			{
				target.addPhone(phone);
			}
		}
		return;
	}
	
	
	
	private static void readImEntries(Resources resources, JSONArray im_array, int type,
			Contact target) throws JSONException {
		
		for (int i = im_array.length() - 1; i >= 0; i--) 
		{
			JSONObject current_obj = im_array.getJSONObject(i);
			
			AvatarInfo im = new AvatarInfo();

			// Protocol keys are tested in a fixed order. The group type from readIms goes into
			// width and the protocol constant into height, the layout writeIms expects.
			if(current_obj.has("aim")) {
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_AIM, "default");
				im.avatarUrl = current_obj.getString("aim");
				im.height = CommonDataKinds.Im.PROTOCOL_AIM;
				im.width = type;
			}
			else if(current_obj.has("msn"))
			{
				im.avatarPath  = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_MSN, "default");
				im.avatarUrl = current_obj.getString("msn");
				im.height = CommonDataKinds.Im.PROTOCOL_MSN;
				im.width = type;
			}
			else if(current_obj.has("yahoo"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_YAHOO, "default");
				im.avatarUrl = current_obj.getString("yahoo");
				im.height = CommonDataKinds.Im.PROTOCOL_YAHOO;
				im.width = type;
			}
			else if(current_obj.has("skype"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_SKYPE, "default");
				im.avatarUrl = current_obj.getString("skype");
				im.height = CommonDataKinds.Im.PROTOCOL_SKYPE;
				im.width = type;
			}
			else if(current_obj.has("qq"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_QQ, "default");
				im.avatarUrl = current_obj.getString("qq");
				im.height = CommonDataKinds.Im.PROTOCOL_QQ;
				im.width = type;
			}
			else if(current_obj.has("gtalk"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK, "default");
				im.avatarUrl = current_obj.getString("gtalk");
				im.height = CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
				im.width = type;
			}
			else if(current_obj.has("icq"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_ICQ, "default");
				im.avatarUrl = current_obj.getString("icq");
				im.height = CommonDataKinds.Im.PROTOCOL_ICQ;
				im.width = type;
			}
			else if(current_obj.has("jabber"))
			{
				im.avatarPath = (String) CommonDataKinds.Im.getProtocolLabel(resources, CommonDataKinds.Im.PROTOCOL_JABBER, "default");
				im.avatarUrl = current_obj.getString("jabber");
				im.height = CommonDataKinds.Im.PROTOCOL_JABBER;
				im.width = type;
			}
			else
			{
				JSONArray tagList = current_obj.names();
				if(tagList != null && tagList.length() > 0)
				{
					String nameTag = tagList.getString(0);				
										
					im.avatarPath = nameTag;
					im.avatarUrl = current_obj.getString(nameTag);
					im.height = -1;  // custom protocol
					im.width = type;
				}
			}
			
			if(im.avatarPath != null)
				target.addIm(im);
			
		}
		
		return;
		
	}
	
	private static void readAddressEntries(Resources resources, JSONArray address_group, int type, String mName,  Contact target) throws JSONException {
		
		for(int i = address_group.length()-1; i >=0 ; i--)
		{			
			JSONObject current_obj = address_group.getJSONObject(i);
			
			ContactAddress address = new ContactAddress();
			// formatted is assembled from the parts and later becomes the basis of writePostals'
			// preference key.
			StringBuilder sbAddress = new StringBuilder();
			
			if(!current_obj.isNull("country"))
			{
				address.country = current_obj.getString("country");
			}
			if(!current_obj.isNull("region"))
			{
				address.region = current_obj.getString("region");
			}
			if(!current_obj.isNull("city"))
			{
				address.city = current_obj.getString("city");
			}
			if(!current_obj.isNull("neighborhood"))
			{
				address.neighborhood = current_obj.getString("neighborhood");
			}
			if(!current_obj.isNull("street"))
			{
				address.street = current_obj.getString("street");
			}
			if(!current_obj.isNull("postcode"))
			{
				address.postcode = current_obj.getString("postcode");
			}
			if(!current_obj.isNull("pobox"))
			{
				address.pobox = current_obj.getString("pobox");
			}
			
			// Country, region, city, neighborhood and street are joined with no separators, then
			// postcode and pobox each get a leading comma. Country "X", city "Y", street "Z" and
			// postcode "100" give "XYZ,100".
			sbAddress.append(AppUtils.isBlank(address.country) ? "" : address.country);
			sbAddress.append(AppUtils.isBlank(address.region) ? "" : address.region);
			sbAddress.append(AppUtils.isBlank(address.city) ? "" : address.city);
			sbAddress.append(AppUtils.isBlank(address.neighborhood) ? "" : address.neighborhood);
			sbAddress.append(AppUtils.isBlank(address.street) ? "" : address.street);
	        if(!TextUtils.isEmpty(address.postcode))
	        {
	        	sbAddress.append(",").append(address.postcode);
	        }
	        if(!TextUtils.isEmpty(address.pobox))
	        {
	        	sbAddress.append(",").append(address.pobox);
	        }
	        
	        // Every entry in the group gets the group's type and label.
	        address.type = type;
	        address.label = mName;  
	        address.formatted = sbAddress.toString();
	        
			target.addAddress(address);
		}
        
	}


	private static void  readNames( JSONObject contact, Contact target) throws JSONException {

		JSONArray names_group = contact.getJSONArray("names");	
		for (int i = names_group.length() - 1; i >= 0; i--) {

			JSONObject current_obj = names_group.getJSONObject(i);

			// Each element wraps the name fields in one object under any key (writeNames uses
			// "default"); only the first key is read, and elements are read last to first.
			JSONArray  tagList = current_obj.names();
			
			if(tagList != null && tagList.length() > 0) {
				
				String nameTag = tagList.getString(0);				
				current_obj = current_obj.getJSONObject(nameTag);
				PersonName name = new PersonName();
				
				// Missing or JSON-null fields leave the matching PersonName field unset.
				if(!current_obj.isNull("prefix"))
				{
					name.prefix = current_obj.getString("prefix");
				}
				
				if(!current_obj.isNull("given_name"))
				{
					name.givenName = current_obj.getString("given_name");
				}
				if(!current_obj.isNull("phonetic_given_name"))
				{
					name.phoneticGivenName = current_obj.getString("phonetic_given_name");
				}
				
				if(!current_obj.isNull("middle_name"))
				{
					name.middleName = current_obj.getString("middle_name");
				}
				if(!current_obj.isNull("phonetic_middle_name"))
				{
					name.phoneticMiddleName = current_obj.getString("phonetic_middle_name");
				}
				if(!current_obj.isNull("family_name"))
				{
					name.familyName = current_obj.getString("family_name");
				}
				if(!current_obj.isNull("phonetic_family_name"))
				{
					name.phoneticFamilyName = current_obj.getString("phonetic_family_name");
				}
				
				if(!current_obj.isNull("suffix"))
				{
					name.suffix = current_obj.getString("suffix");
				}
				
				target.addName(name);
				
			}
			
		}	
		
		return;

	}

}
