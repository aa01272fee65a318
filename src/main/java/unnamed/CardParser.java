/*
 * Parses a JSON card template into metadata and a layout of rectangles, image areas and text
 * items. parseBody fills meta from the top-level keys. Unless the parser was built header-only, it
 * also fills the layout from the "layout" object through parseImage and parseText, which rely on
 * parseTextBlock, parseFont and parseRect. The getters hand back what parseBody stored, so they
 * are meant to be read after it. The helpers swallow their own exceptions and return partly filled
 * objects, while a JSONException at the top level makes parseBody return false.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

public class CardParser extends BaseMessage {

	private float scale = 0;
	private boolean headerOnly = false;

	private TemplateMeta meta = new TemplateMeta();
	private ViewRefs layout = new ViewRefs(this);

	public CardParser(boolean headerOnly) {
		this.headerOnly = headerOnly;
	}

	// Maps the card's alignment flags to an Android gravity
	public static int toGravity(int align) {
		int gravity = 0;
		// The horizontal bits are tested in the order 0x0001, 0x0002, 0x0004, and the first set
		// bit wins.
		if ((align & 0x0001) > 0) {
			gravity |= Gravity.LEFT;
		} else if ((align & 0x0002) > 0) {
			gravity |= Gravity.RIGHT;
		} else if ((align & 0x0004) > 0) {
			gravity |= Gravity.CENTER_HORIZONTAL;
		}
		gravity |= Gravity.CENTER_HORIZONTAL;

		// Vertically, 0x0020 wins over 0x0040, and with neither bit set the result gets TOP.
		if ((align & 0x0020) > 0) {
			gravity |= Gravity.BOTTOM;
		} else if ((align & 0x0040) > 0) {
			gravity |= Gravity.CENTER_VERTICAL;
		} else {
			gravity |= Gravity.TOP;
		}

		return gravity;
	}

	private Rect parseRect(JSONObject obj) {

		Rect rect = new Rect();

		// A missing or null key counts as 0. If a read throws, the values read before it stay, the
		// rest stay 0, and a Rect is still returned.
		int x = 0, y = 0, w = 0, h = 0;
		try {
			x = !obj.isNull("x") ? obj.getInt("x") : 0;
			y = !obj.isNull("y") ? obj.getInt("y") : 0;

			w = !obj.isNull("w") ? obj.getInt("w") : 0;
			h = !obj.isNull("h") ? obj.getInt("h") : 0;

		} catch (Exception e) {
		}

		// Rect takes right and bottom edges, not a size: x=10, y=20, w=100, h=50 gives (10, 20,
		// 110, 70).
		rect.set(x, y, x + w, y + h);
		return rect;
	}

	private ViewBounds parseImage(JSONObject obj) {
		// A ViewBounds is returned even when area is absent or cannot be read, and in that case
		// its bounds are not set here.
		ViewBounds image = new ViewBounds(this);
		try {
			if (!obj.isNull("area")) {
				JSONObject area = obj.getJSONObject("area");
				image.bounds = parseRect(area);
			}
		} catch (Exception e) {
		}
		return image;
	}

	/**
	 * The caption's area, font and alignment fill captionStyle. Those keys on the outer object
	 * fill valueStyle.
	 */
	private ItemHolder parseText(JSONObject obj) {
		ItemHolder label = new ItemHolder(this);
		try {
			if (!obj.isNull("caption")) {
				JSONObject caption = obj.getJSONObject("caption");
				if (!caption.isNull("content")) {
					label.caption = caption.getString("content");
				}
				label.captionStyle = parseTextBlock(caption);
			}

			// The value style is read from the outer object itself, separately from the caption
			// object.
			label.valueStyle = parseTextBlock(obj);

		} catch (Exception e) {
		}

		return label;
	}

	private BoundsHolder parseTextBlock(JSONObject obj) {
		BoundsHolder block = new BoundsHolder(this);
		// Each key is optional. If one read throws, the keys after it in this order are left
		// unset.
		try {
			if (!obj.isNull("area")) {
				block.bounds = parseRect(obj.getJSONObject("area"));
			}
			if (!obj.isNull("font")) {
				block.font = parseFont(obj.getJSONObject("font"));
			}
			if (!obj.isNull("alignment")) {
				block.align= obj.getInt("alignment");
			}
		} catch (Exception e) {
		}

		return block;
	}

	/**
	 * Reads the font's size, bold and italic flags (1 = on) and color.
	 */
	private ScreenRegion parseFont(JSONObject obj) {
		ScreenRegion font = new ScreenRegion(this);
		try {

			if (!obj.isNull("size")) {
				font.size = obj.getInt("size");
			}
			if (!obj.isNull("bold")) {
				font.bold= obj.getInt("bold");
			}
			if (!obj.isNull("italic")) {
				font.italic = obj.getInt("italic");
			}
			if (!obj.isNull("color")) {
				// The color is hex text. It must fit a signed int, so eight digits starting at 8
				// or above throw and leave color unset.
				font.color = Integer.parseInt(obj.getString("color"), 16);
			}

		} catch (Exception e) {
		}

		return font;
	}

	public TemplateMeta getMeta() {
		return meta;
	}

	@Override
	public boolean parseBody(String body) {
		if (body == null)
			return false;
		// Any text before the first '{' is dropped. When the body starts with '{' or has no brace,
		// it is parsed whole.
		int pos = body.indexOf('{');
		String data = (pos > 0) ? body.substring(pos) : body;
		JSONObject root;
		try {
			root = new JSONObject(data);
			if (!root.isNull("ver")) {
				meta.version = root.getString("ver");
			}
			if (!root.isNull("id")) {
				meta.id = root.getString("id");
			}
			if (!root.isNull("name")) {
				meta.name = root.getString("name");
			}
			if (!root.isNull("author")) {
				meta.author = root.getString("author");
			}
			if (!root.isNull("create_time")) {
				meta.createTime = root.getString("create_time");
			}

			// Header-only parsing stops here and leaves the layout untouched.
			if (headerOnly) {
				return true;
			}

			// Each layout key is optional, and an absent key leaves that layout field as it was. A
			// present value that is not an object makes getJSONObject throw, which ends the parse
			// with false.
			if (!root.isNull("layout")) {
				JSONObject view = root.getJSONObject("layout");
				if (view == null) {
					return true;
				}
				if (!view.isNull("size")) {
					layout.size = parseRect(view.getJSONObject("size"));
				}
				
				if (!view.isNull("logo")) {
					layout.logo = parseImage(view.getJSONObject("logo"));
				}
			
				if (!view.isNull("avatar")) {
					layout.avatar = parseImage(view.getJSONObject("avatar"));
				}
				
				
				if (!view.isNull("logo_frame")) {
					layout.logoFrame = parseImage(view.getJSONObject("logo_frame"));
				}
				
				if (!view.isNull("avatar_frame")) {
					layout.avatarFrame = parseImage(view.getJSONObject("avatar_frame"));
				}
				
				if (!view.isNull("name")) {
					layout.name = parseText(view.getJSONObject("name"));
				}
				if (!view.isNull("company_name")) {
					layout.companyName = parseText(view.getJSONObject("company_name"));
				}
				if (!view.isNull("company_adr")) {
					layout.companyAddress = parseText(view.getJSONObject("company_adr"));
				}
				if (!view.isNull("company_department")) {
					layout.companyDepartment = parseText(view.getJSONObject("company_department"));
				}
				if (!view.isNull("company_duty")) {
					layout.companyDuty = parseText(view.getJSONObject("company_duty"));
				}
				if (!view.isNull("phone")) {
					layout.phone = parseText(view.getJSONObject("phone"));
				}

				if (!view.isNull("fax")) {
					layout.fax = parseText(view.getJSONObject("fax"));
				}

				if (!view.isNull("email")) {
					layout.email = parseText(view.getJSONObject("email"));
				}
				if (!view.isNull("weibo")) {
					layout.weibo = parseText(view.getJSONObject("weibo"));
				}
				if (!view.isNull("web")) {
					layout.web = parseText(view.getJSONObject("web"));
				}

				if(!view.isNull("signature")) {
					layout.signature = parseText(view.getJSONObject("signature"));
				}

			}

		} catch (JSONException e) {
			// Metadata and layout fields set before the exception stay set.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Each getter returns what parseBody stored. Before parsing, in header-only mode or when the
	 * key was absent, the field holds whatever ViewRefs starts with.
	 */
	public Rect getCardBounds() {
		return layout.size;
	}

	public ItemHolder getNameItem() {
		return layout.name;
	}

	public ItemHolder getCompanyItem() {
		return layout.companyName;
	}

	public ItemHolder getAddressItem() {
		return layout.companyAddress;
	}

	public ItemHolder getDutyItem() {
		return layout.companyDuty;
	}

	public ItemHolder getDepartmentItem() {
		return layout.companyDepartment;
	}

	public ItemHolder getPhoneItem() {
		return layout.phone;
	}

	public ItemHolder getFaxItem() {
		return layout.fax;
	}

	public ItemHolder getEmailItem() {
		return layout.email;
	}

	public ItemHolder getWeiboItem() {
		return layout.weibo;
	}

	public ItemHolder getWebItem() {
		return layout.web;
	}

	public ItemHolder getSignatureItem() {
		return layout.signature;
	}

	public ViewBounds getAvatarBounds() {
		return layout.avatar;
	}
	public ViewBounds getAvatarFrameBounds() {
		return layout.avatarFrame;
	}
	public ViewBounds getLogoFrameBounds() {
		return layout.logoFrame;
	}
	
	public ViewBounds getLogoBounds() {
		return layout.logo;
	}
}
