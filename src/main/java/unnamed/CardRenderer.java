/*
 * Turns a user profile into a business-card bitmap and can show that bitmap in a full-screen
 * overlay. renderCard drives the process: it picks a template directory, parses its descriptor
 * with CardParser, and calls bindTemplate to place and style every child of an inflated card
 * layout. It then calls updateCard to fill in profile values and images, measures and lays out the
 * layout off-screen, draws it into a cached bitmap (one for the own card, one for a friend's) and
 * passes that bitmap to registered listeners. Template bitmaps survive across renders of the same
 * template, but the masked avatar is recycled after every draw. showFullScreen adds a panel window
 * that animates from the anchor view's rect, and hideFullScreen fades its background.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.BaseActivity;
import com.valronia.huanhuan.android.activity.ui.ConferenceInfoActivity;
import com.valronia.huanhuan.android.activity.ui.FriendsInfoActivity;
import com.valronia.huanhuan.android.activity.ui.MainActivity;
import com.valronia.huanhuan.android.activity.ui.MainTabActivity;
import com.valronia.huanhuan.android.activity.ui.MycardActivity;
import com.valronia.huanhuan.android.activity.ui.SplashActivity;
import com.valronia.huanhuan.android.activity.widget.CardTempateImageView;

import java.util.ArrayList;

public class CardRenderer {
	
	private String cardKey = null;
	
	/**
	 * Profile last given to setCard; getCard asks MyInfoHelper to reload when this is null, and
	 * onCardKeyChanged re-renders it.
	 */
	private UserProfile card = null;
	
	Context context = null;
	
	/**
	 * Own-card render target, reused by renderCard while its size matches the template's card
	 * bounds and replaced when it does not.
	 */
	private Bitmap cardBitmap = null;
	
	private Bitmap friendCardBitmap = null;
	
	private final String pendingKey = null;
	
	/**
	 * Template key of the last successful render; renderCard compares it with the new key to
	 * decide whether template bitmaps must be released.
	 */
	private String lastRenderedKey = null;
	
	/**
	 * Set when a non-default template's directory or descriptor is missing and the directory has
	 * been deleted.
	 */
	private boolean needsReload = false;
	
	/**
	 * Card view tree inflated once; it is not attached to any window here, so renderCard measures,
	 * lays out and draws it by hand.
	 */
	private View cardLayout = null;
	
	/**
	 * Overlay content that showFullScreen adds to the WindowManager as a panel.
	 */
	View fullScreenView = null;
	
	/**
	 * Template background loaded by updateCard; once non-null it is reused without re-reading the
	 * file until recycleBitmaps(false) recycles it and clears the field.
	 */
	private Bitmap backgroundBitmap = null;
	
	/**
	 * Avatar mask loaded by loadAvatar and reused by later renders until recycleBitmaps(false)
	 * clears it.
	 */
	private Bitmap avatarMaskBitmap = null;
	
	private Bitmap avatarFrameBitmap = null;
	
	private Bitmap logoMaskBitmap = null;
	
	private Bitmap logoFrameBitmap = null;
	
	/**
	 * Masked avatar produced in each render; recycleBitmaps(true) frees it right after the card is
	 * drawn, because the card bitmap already holds its pixels.
	 */
	private Bitmap avatarBitmap = null;
	
	/**
	 * Anchor view passed to the most recent full-screen request.
	 */
	View sourceView = null;
	
	View fullScreenBackground = null;
	
	/**
	 * Collapse animation built by showFullScreen and kept here; showFullScreen itself does not
	 * start it.
	 */
	Animation currentAnimation = null;
	
	Activity activity = null;
	
	/**
	 * Set just before the overlay window is added; while true, both show methods return at once,
	 * which keeps the window from being added twice.
	 */
	boolean fullScreenShown = false;
	
	/**
	 * While false, hideFullScreen does nothing.
	 */
	boolean dismissEnabled = true;
	
	/**
	 * Reset to 0 on each show; set to 500 ms only when the image is not rotated.
	 */
	int animationDelay = 0;

	/**
	 * Raw list of ImageLoadCallback2; addListener and removeListener lock on it, while
	 * notifyListeners walks it without locking.
	 */
	private final ArrayList listeners = new ArrayList();
	
	/**
	 * Attached to the full-screen image in showFullScreen.
	 */
	private final View.OnClickListener fullScreenClickListener = new CardClickListener2(
			this);
	
	/**
	 * Attached to the expand animation set built by showFullScreen.
	 */
	Animation.AnimationListener showAnimationListener = new CardFadeInListener(
			this);
	
	/**
	 * Attached to the background fade-out started by hideFullScreen.
	 */
	Animation.AnimationListener hideAnimationListener = new CardRotateAnimationListener(
			this);
	
	Animation.AnimationListener resetAnimationListener = new CardFlipEndListener(
			this);
	
	/**
	 * Inflates both layouts up front, so the context must be able to resolve the layout resources;
	 * the full-screen background view is looked up once and then kept.
	 */
	public CardRenderer(Context context) {
		this.context = context;
		cardLayout = View.inflate(context, R.layout.mycard_area, null);
		fullScreenView = View.inflate(context, R.layout.mycard_fullscreen, null);
		fullScreenBackground = fullScreenView
				.findViewById(R.id.ImageView_Mycard_FullScreen_BG);
	}
	
	/**
	 * Draws the mask drawable within its own bounds onto a transparent ARGB bitmap the size of the
	 * source, then draws the source over it with SRC_IN, so source pixels survive only where the
	 * mask is opaque, scaled by the mask's alpha. For example, a round mask set to 0..100 over a
	 * 100x100 photo leaves a round avatar with transparent corners. Returns null for a missing or
	 * recycled source or a missing mask. The caller owns the new bitmap.
	 */
	private Bitmap applyMask(Bitmap bitmap, BitmapDrawable maskDrawable) {
		if (null == bitmap || bitmap.isRecycled() || null == maskDrawable) {
			return null;
		}
		// The result must be ARGB_8888 so the areas outside the mask stay transparent.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			Canvas c = new Canvas(result);
			c.save();
			c.translate(0, 0);
			maskDrawable.draw(c);
			c.restore();
			Paint paint = new Paint();
			PorterDuffXfermode xfermode = new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN);
			paint.setXfermode(xfermode);
			// Under SRC_IN, the destination alpha that the mask leaves behind decides which source
			// pixels are kept.
			c.drawBitmap(bitmap, 0, 0, paint);
			c.save(Canvas.ALL_SAVE_FLAG);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Hides the caption when the value is blank. It makes the caption visible only when the
	 * template gives both caption text and a caption style; otherwise it leaves whatever
	 * visibility bindTemplate set.
	 */
	private void setLabelVisibility(int resourceId, String content,
			ItemHolder itemHolder) {
		if (null == cardLayout) {
			return;
		}
		View target = cardLayout.findViewById(resourceId);
		if (null == target) {
			return;
		}
		if (AppUtils.isBlank(content)) {
			target.setVisibility(View.INVISIBLE);
		} else {
			if (itemHolder != null && itemHolder.caption != null
					&& itemHolder.captionStyle != null) {
				target.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Applies template geometry and styles to the card layout. For each of the eleven text fields,
	 * the caption is either styled with the template's caption text or hidden. The value view is
	 * styled with no text, because updateCard supplies the text later. A field the template omits
	 * hides both views. Image views are then placed at the template's rects or hidden. Hidden
	 * views are made INVISIBLE, which is enough because each child is placed at absolute
	 * coordinates.
	 */
	private void bindTemplate(CardParser parser) {
		if (parser == null || context == null) {
			return;
		}
		ViewGroup root = (ViewGroup) cardLayout;
		// The root is made visible on every bind.
		root.setVisibility(View.VISIBLE);
		ItemHolder item = parser.getNameItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Name_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Name_Caption);
			}
			// If the item exists but has no value style, the value view keeps its previous style
			// and visibility.
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Name,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Name_Caption);
			hideChild(root, R.id.TextView_Mycard_Name);
		}
		item = parser.getCompanyItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Company_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Company_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Company,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Company_Caption);
			hideChild(root, R.id.TextView_Mycard_Company);
		}
		item = parser.getAddressItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Address_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Address_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Address,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Address_Caption);
			hideChild(root, R.id.TextView_Mycard_Address);
		}
		item = parser.getDutyItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Duty_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Duty_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Duty,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Duty_Caption);
			hideChild(root, R.id.TextView_Mycard_Duty);
		}
		item = parser.getDepartmentItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Department_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Department_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Department,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Department_Caption);
			hideChild(root, R.id.TextView_Mycard_Department);
		}
		item = parser.getPhoneItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Phone_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Phone_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Phone,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Phone_Caption);
			hideChild(root, R.id.TextView_Mycard_Phone);
		}
		item = parser.getEmailItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Email_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Email_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Email,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Email_Caption);
			hideChild(root, R.id.TextView_Mycard_Email);
		}
		item = parser.getFaxItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Fax_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Fax_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Fax,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Fax_Caption);
			hideChild(root, R.id.TextView_Mycard_Fax);
		}
		item = parser.getWebItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Web_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Web_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Web,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Web_Caption);
			hideChild(root, R.id.TextView_Mycard_Web);
		}
		item = parser.getWeiboItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Weibo_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Weibo_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Weibo,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Weibo_Caption);
			hideChild(root, R.id.TextView_Mycard_Weibo);
		}
		item = parser.getSignatureItem();
		if (item != null) {
			if (item.caption != null && item.captionStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Signature_Caption,
						item.captionStyle, item.caption);
			} else {
				hideChild(root, R.id.TextView_Mycard_Signature_Caption);
			}
			if (item.valueStyle != null) {
				setStyledText(root, R.id.TextView_Mycard_Signature,
						item.valueStyle, null);
			}
		} else {
			hideChild(root, R.id.TextView_Mycard_Signature_Caption);
			hideChild(root, R.id.TextView_Mycard_Signature);
		}
		// If the parser returns no card bounds, setChildRect returns early and the background
		// keeps its previous placement.
		setChildRect(root, R.id.ImageView_Mycard_Background,
				parser.getCardBounds());
		ViewBounds viewBounds = parser.getAvatarBounds();
		if (viewBounds != null) {
			setChildRect(root, R.id.ImageView_Mycard_Avatar, viewBounds.bounds);
		} else {
			hideChild(root, R.id.ImageView_Mycard_Avatar);
		}
		viewBounds = parser.getAvatarFrameBounds();
		if (viewBounds != null) {
			setChildRect(root, R.id.ImageView_Mycard_Avatar_Frame,
					viewBounds.bounds);
		} else {
			hideChild(root, R.id.ImageView_Mycard_Avatar_Frame);
		}
		viewBounds = parser.getLogoBounds();
		if (viewBounds != null) {
			setChildRect(root, R.id.ImageView_Mycard_Logo, viewBounds.bounds);
		} else {
			hideChild(root, R.id.ImageView_Mycard_Logo);
		}
		viewBounds = parser.getLogoFrameBounds();
		if (viewBounds != null) {
			setChildRect(root, R.id.ImageView_Mycard_Logo_Frame,
					viewBounds.bounds);
		} else {
			hideChild(root, R.id.ImageView_Mycard_Logo_Frame);
		}
	}
	
	/**
	 * Builds two animation sets. The expand set moves the image from the anchor's rect to a rect
	 * fitted and centred on screen; the collapse set reverses that and is stored in
	 * currentAnimation. When the image is rotated, width and height are swapped before fitting.
	 * For example, if the fitted rect is 480x800 on a 480x800 screen and the anchor is at (20,100)
	 * with size 300x180: startX is 20, startY is 100+180=280, and both start scales are 0.375. The
	 * scaled 180x300 image, turned by -90 degrees about its top-left, then covers the anchor
	 * exactly. The overlay is then added as a translucent, non-focusable panel tied to the
	 * anchor's window token.
	 */
	private void showFullScreen(View targetView, WindowManager windowManager,
			Bitmap bitmap, int expectedRotateDegree) {
		animationDelay = 0;
		CardTempateImageView fullScreenImageView = (CardTempateImageView) fullScreenView
				.findViewById(R.id.ImageView_Mycard_FullScreen);
		fullScreenImageView.setRotationAngle(expectedRotateDegree);
		fullScreenImageView.setOnClickListener(fullScreenClickListener);
		fullScreenImageView.setImageBitmap(bitmap);
		int[] location = new int[2];
		targetView.getLocationInWindow(location);
		int targetViewWidth = targetView.getWidth();
		int targetViewHeight = targetView.getHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// When the laid-out size differs from the measured size, the start point moves by half the
		// difference and the measured size is used. For example, a width of 320 with a measured
		// width of 300 shifts x by 10.
		if (targetView.getMeasuredWidth() != targetViewWidth) {
			location[0] += (targetViewWidth - targetView.getMeasuredWidth()) / 2;
			targetViewWidth = targetView.getMeasuredWidth();
		}
		if (targetView.getMeasuredHeight() != targetViewHeight) {
			location[1] += (targetViewHeight - targetView.getMeasuredHeight()) / 2;
			targetViewHeight = targetView.getMeasuredHeight();
		}
		// Rotated images are fitted with width and height swapped, because they are displayed
		// turned a quarter turn.
		Rect screen = new Rect(0, 0, screenWidth, screenHeight);
		Rect bitmapRect = null;
		if (expectedRotateDegree == 0) {
			bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		} else {
			bitmapRect = new Rect(0, 0, bitmap.getHeight(), bitmap.getWidth());
		}
		Rect target = AppUtils.fitRectInside(bitmapRect, screen);
		int targetWidth = target.width();
		int targetHeight = target.height();
		int centerTop = (screenHeight - targetHeight) / 2;
		int centerLeft = (screenWidth - targetWidth) / 2;
		AnimationSet set1 = new AnimationSet(true);
		RotateAnimation rotateAnimation = null;
		// The rotation pivots at the view's top-left corner, so at -90 degrees the image extends
		// upward from its origin.
		if (expectedRotateDegree == 90) {
			rotateAnimation = new RotateAnimation(-1 * expectedRotateDegree, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0);
			rotateAnimation.setDuration(500);
		}
		float startX = location[0] - centerLeft;
		float startY = location[1] - centerTop;
		// Moving the start down by the anchor's height puts the pivot at the anchor's bottom-left
		// corner, so the upward-rotated image lies over the anchor.
		if (expectedRotateDegree == 90) {
			startY += targetViewHeight;
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,
				0, startY, 0);
		translateAnimation.setDuration(500);
		float startScaleX = 0;
		float startScaleY = 0;
		// When rotated, the view's unrotated width maps onto the anchor's height and its height
		// onto the anchor's width, so each axis is divided by the other target dimension.
		// ScaleAnimation takes the x factor first, which here is startScaleY.
		if (expectedRotateDegree == 90) {
			startScaleX = (float) targetViewHeight / (float) targetWidth;
			startScaleY = (float) targetViewWidth / (float) targetHeight;
		} else {
			startScaleX = (float) targetViewHeight / (float) targetHeight;
			startScaleY = (float) targetViewWidth / (float) targetWidth;
		}
		// Both pivots are at the top-left, matching the rotation pivot, so the scaled, rotated
		// view stays anchored at the translated point.
		ScaleAnimation scaleAnimation = new ScaleAnimation(startScaleY, 1,
				startScaleX, 1, ScaleAnimation.RELATIVE_TO_SELF, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		scaleAnimation.setDuration(500);
		if (expectedRotateDegree == 90) {
			set1.addAnimation(rotateAnimation);
		}
		set1.addAnimation(scaleAnimation);
		set1.addAnimation(translateAnimation);
		set1.setAnimationListener(showAnimationListener);
		fullScreenImageView.setAnimation(set1);
		AnimationSet set2 = new AnimationSet(true);
		if (expectedRotateDegree == 90) {
			// The two-argument RotateAnimation pivots at (0,0), the same corner as in the expand
			// set.
			rotateAnimation = new RotateAnimation(0, -1 * expectedRotateDegree);
			rotateAnimation.setDuration(500);
		}
		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, startScaleY, 1,
				startScaleX, ScaleAnimation.RELATIVE_TO_SELF, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 0);
		scaleAnimation2.setDuration(500);
		float toXDelta = location[0] - centerLeft;
		float toYDelta = location[1] - centerTop;
		if (expectedRotateDegree == 90) {
			toYDelta += targetViewHeight;
		} else {
			animationDelay = 500;
		}
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0,
				toXDelta, 0, toYDelta);
		translateAnimation2.setDuration(500);
		if (expectedRotateDegree == 90) {
			set2.addAnimation(rotateAnimation);
		}
		set2.addAnimation(scaleAnimation2);
		set2.addAnimation(translateAnimation2);
		// fillAfter keeps the image at the anchor's rect once the collapse ends.
		set2.setFillAfter(true);
		currentAnimation = set2;
		WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
		wParams.gravity = Gravity.LEFT | Gravity.TOP;
		wParams.x = 0;
		wParams.y = 0;
		wParams.height = WindowManager.LayoutParams.FILL_PARENT;
		wParams.width = WindowManager.LayoutParams.FILL_PARENT;
		applyWindowFlag(wParams, WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		applyWindowFlag(wParams, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		applyWindowFlag(wParams, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		wParams.format = PixelFormat.TRANSLUCENT;
		wParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		wParams.windowAnimations = 0;
		wParams.token = targetView.getWindowToken();
		// The flag is set and the host notified before addView, so a second show request made
		// during the add is rejected.
		fullScreenShown = true;
		notifyHostActivity(false);
		windowManager.addView(fullScreenView, wParams);
	}
	
	/**
	 * Uses INVISIBLE rather than GONE; a missing parent or child is ignored.
	 */
	private void hideChild(ViewGroup parent, int childId) {
		if (null == parent) {
			return;
		}
		View child = parent.findViewById(childId);
		if (child == null) {
			return;
		}
		child.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The child's layout params must be AbsoluteLayout params, or the cast throws. The child is
	 * made visible and given the rect's size and its top-left corner as position.
	 */
	private void setChildRect(ViewGroup parent, int childId, Rect rect) {
		if (parent == null || rect == null) {
			return;
		}
		ImageView child = (ImageView) parent.findViewById(childId);
		if (null == child) {
			return;
		}
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) child
				.getLayoutParams();
		if (null == param) {
			return;
		}
		child.setVisibility(View.VISIBLE);
		param.width = rect.width();
		param.height = rect.height();
		param.x = rect.left;
		param.y = rect.top;
		child.setLayoutParams(param);
	}
	
	/**
	 * When the paint has a negative skew, which is the faux-italic slant, a trailing space is
	 * added to non-blank text so the right-leaning last glyph has room inside the view.
	 */
	private void setChildText(ViewGroup parent, int resourceId, String text) {
		if (parent == null) {
			return;
		}
		TextView tv = (TextView) parent.findViewById(resourceId);
		if (null == tv) {
			return;
		}
		if (tv.getPaint().getTextSkewX() < 0 && !AppUtils.isBlank(text)) {
			tv.setText(text + " ");
		} else {
			tv.setText(text);
		}
	}
	
	/**
	 * Positions the view at the style's bounds if it has any, then sets alignment, pixel text
	 * size, an opaque colour and the bold/italic typeface. Line mode comes from height divided by
	 * size. For example, height 40 and size 24 give 1 line, so the view is single-line with an end
	 * ellipsis; height 50 gives 2 lines and multi-line text. Without bounds the height is 0, so
	 * the view is multi-line. styledText.font must be non-null.
	 */
	private void setStyledText(ViewGroup parent, int resourceId,
			BoundsHolder styledText, String value) {
		if (null == parent || styledText == null) {
			return;
		}
		TextView target = (TextView) parent.findViewById(resourceId);
		if (null == target) {
			return;
		}
		target.setVisibility(View.VISIBLE);
		Rect bounds = null;
		int height = 0;
		if (styledText.bounds != null) {
			AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) target
					.getLayoutParams();
			// Returning here leaves the view visible but unstyled.
			if (null == param) {
				return;
			}
			bounds = styledText.bounds;
			param.width = bounds.width();
			param.height = bounds.height();
			param.x = bounds.left;
			param.y = bounds.top;
			height = bounds.height();
			target.setLayoutParams(param);
		}
		target.setGravity(CardParser.toGravity(styledText.align));
		int textSize = styledText.font.size;
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// OR-ing in the alpha byte forces the colour opaque. For example, 0x336699 becomes
		// 0xff336699.
		target.setTextColor(styledText.font.color | 0xff000000);
		if (styledText.font.bold == 1 || styledText.font.italic == 1) {
			int style = Typeface.NORMAL;
			if (styledText.font.bold == 1) {
				style |= Typeface.BOLD;
			}
			if (styledText.font.italic == 1) {
				style |= Typeface.ITALIC;
			}
			target.setTypeface(null, style);
		} else {
			target.setTypeface(null, Typeface.NORMAL);
		}
		if (value != null) {
			target.setText(value);
		}
		if (textSize > 0) {
			int lines = height / textSize;
			if (1 == lines) {
				target.setSingleLine(true);
				target.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				target.setSingleLine(false);
				target.setEllipsize(null);
			}
		}
	}
	
	/**
	 * With hard false, detaches the background and avatar-frame drawables and recycles all five
	 * template bitmaps. It also clears their fields so the next updateCard and loadAvatar reload
	 * them from the template. In both modes the avatar view is cleared and the masked avatar is
	 * recycled. Views are detached before recycling so a later draw never touches a recycled
	 * bitmap.
	 */
	private void recycleBitmaps(boolean hard) {
		if (cardLayout == null) {
			return;
		}
		ViewGroup root = (ViewGroup) cardLayout;
		if (!hard) {
			ImageView imageView = (ImageView) root
					.findViewById(R.id.ImageView_Mycard_Background);
			if (null != imageView) {
				imageView.setBackgroundDrawable(null);
			}
			imageView = (ImageView) root
					.findViewById(R.id.ImageView_Mycard_Avatar_Frame);
			if (null != imageView) {
				imageView.setBackgroundDrawable(null);
			}
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
			}
			if (avatarMaskBitmap != null && !avatarMaskBitmap.isRecycled()) {
				avatarMaskBitmap.recycle();
			}
			if (avatarFrameBitmap != null && !avatarFrameBitmap.isRecycled()) {
				avatarFrameBitmap.recycle();
			}
			if (logoMaskBitmap != null && !logoMaskBitmap.isRecycled()) {
				logoMaskBitmap.recycle();
			}
			if (logoFrameBitmap != null && !logoFrameBitmap.isRecycled()) {
				logoFrameBitmap.recycle();
			}
			backgroundBitmap = null;
			avatarMaskBitmap = null;
			avatarFrameBitmap = null;
			logoMaskBitmap = null;
			logoFrameBitmap = null;
		}
		ImageView imageView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Avatar);
		if (null != imageView) {
			imageView.setImageDrawable(null);
		}
		if (null != avatarBitmap && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
		avatarBitmap = null;
	}
	
	/**
	 * Calls each registered callback with this renderer, the friend flag and the freshly drawn
	 * bitmap, skipping null entries.
	 */
	private void notifyListeners(boolean friend, Bitmap response) {
		if (null == listeners) {
			return;
		}
		for (int i = 0, size = listeners.size(); i < size; ++i) {
			ImageLoadCallback2 l = (ImageLoadCallback2) listeners.get(i);
			if (null == l) {
				continue;
			}
			l.onImageLoaded(this, friend, response);
		}
	}
	
	/**
	 * Each key helper appends a fixed suffix to its argument. renderCard passes a template
	 * directory ending in "/", so for example "t1/" becomes "t1/bk", and null stays null.
	 */
	public static String getBackgroundKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "bk";
	}
	
	/**
	 * Loads the profile's photo through BitmapLoader and scales it to the template's avatar size
	 * when the sizes differ. It then masks the photo and shows it in the avatar view, or hides the
	 * view when no usable photo exists. Once loaded, the mask bitmap is cached in avatarMaskBitmap
	 * for later renders of the same template.
	 */
	private void loadAvatar(CardParser parser, UserProfile card,
			String templateKey) {
		if (parser == null || cardLayout == null || card == null) {
			return;
		}
		ViewGroup root = (ViewGroup) cardLayout;
		Bitmap bitmap = null;
		GlobalManager globalManager = GlobalManager.getInstance();
		if (globalManager != null) {
			BitmapLoader helper = globalManager.getBitmapLoader();
			if (helper != null) {
				bitmap = helper.loadSelfPhoto(card.getProfileId(), 2);
			}
		}
		ImageView avatarView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Avatar);
		BitmapDrawable mask = null;
		if (avatarView != null) {
			if (bitmap == null || bitmap.isRecycled()) {
				avatarView.setVisibility(View.INVISIBLE);
			} else {
				avatarView.setVisibility(View.VISIBLE);
				Rect bounds = null;
				int width = 0;
				int height = 0;
				ViewBounds avatarRect = parser.getAvatarBounds();
				if (avatarRect != null && avatarRect.bounds != null) {
					bounds = avatarRect.bounds;
					width = bounds.width();
					height = bounds.height();
					if ((bitmap != null && bitmap.getWidth() != width)
							|| bitmap.getHeight() != height) {
						bitmap = AppUtils.scaleBitmap(bitmap, width, height,
								false);
					}
				}
				if (avatarMaskBitmap != null
						|| !FileUtils.fileExists(getAvatarMaskKey(templateKey))
						|| FileUtils.getFileSize(getAvatarMaskKey(templateKey)) <= 0) {
					mask = new BitmapDrawable(avatarMaskBitmap);
				} else {
					Bitmap temp = AppUtils.loadBitmapFile(
							getAvatarMaskKey(templateKey),
							avatarView.getContext());
					if (temp != null && !temp.isRecycled()) {
						avatarMaskBitmap = temp;
						mask = new BitmapDrawable(temp);
					} else {
						mask = null;
					}
				}
				// The mask is stretched to the avatar rect, which is also the size the photo was
				// scaled to, so the two line up at (0,0) in applyMask.
				if (null != mask) {
					mask.setBounds(0, 0, width, height);
					avatarBitmap = applyMask(bitmap, mask);
					avatarView.setImageBitmap(avatarBitmap);
				}
			}
		}
		avatarView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Avatar_Frame);
		// The frame view is handled only while no frame bitmap is cached.
		if (null != avatarView) {
			if (avatarFrameBitmap == null) {
				BitmapDrawable frame = null;
				// The avatar frame is never drawn; it is always cleared and hidden.
				if (false && parser.getAvatarFrameBounds() != null) {
					if (!FileUtils.fileExists(getAvatarFrameKey(templateKey))
							|| FileUtils.getFileSize(getAvatarFrameKey(templateKey)) <= 0) {
						frame = null;
					} else {
						Bitmap temp = AppUtils.loadBitmapFile(
								getAvatarFrameKey(templateKey),
								avatarView.getContext());
						if (temp != null && !temp.isRecycled()) {
							avatarFrameBitmap = temp;
							frame = new BitmapDrawable(temp);
						} else {
							frame = null;
						}
					}
					avatarView.setVisibility(View.VISIBLE);
					avatarView.setBackgroundDrawable(frame);
				} else {
					avatarView.setBackgroundDrawable(null);
					avatarView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Forwards the flag unchanged to setTouchEnabled on the activity's parent, when that parent is
	 * a MainTabActivity or a BaseActivity. An activity with no parent, or with another kind of
	 * parent, is left untouched.
	 */
	void notifyHostActivity(boolean disenabled) {
		if (null == activity) {
			return;
		}
		Activity target = activity;
		Activity parent = activity.getParent();
		if (parent != null && parent instanceof MainTabActivity) {
			MainTabActivity host = (MainTabActivity) parent;
			host.setTouchEnabled(disenabled);
		} else if (parent != null && parent instanceof BaseActivity) {
			BaseActivity host = (BaseActivity) parent;
			host.setTouchEnabled(disenabled);
		}
	}
	
	public static String getAvatarMaskKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "avatar_mask";
	}
	
	/**
	 * Works on the tab host's window when the activity is embedded in a MainTabActivity, because
	 * that window owns the screen. Passing true sets FLAG_FULLSCREEN through the attributes and
	 * adds FLAG_LAYOUT_NO_LIMITS; passing false clears both.
	 */
	void setFullScreenWindowFlag(boolean fullScreen) {
		if (null == activity) {
			return;
		}
		Activity target = activity;
		Activity parent = activity.getParent();
		if (parent != null && parent instanceof MainTabActivity) {
			target = parent;
		}
		if (fullScreen) {
			WindowManager.LayoutParams lp = target.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			target.getWindow().setAttributes(lp);
			target.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = target.getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			target.getWindow().setAttributes(lp);
			target.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	public static String getAvatarFrameKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "avatar_frame";
	}
	
	public static String getLogoMaskKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "logo_mask";
	}
	
	public static String getLogoFrameKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "logo_frame";
	}
	
	/**
	 * Calls onPreDraw on every direct TextView child, because the off-screen layout never gets the
	 * pre-draw pass that a window would send before drawing. Nested text views are not reached.
	 */
	private void notifyTextsPreDraw() {
		if (null == cardLayout) {
			return;
		}
		ViewGroup root = (ViewGroup) cardLayout;
		for (int i = 0, size = root.getChildCount(); i < size; ++i) {
			if (null == root.getChildAt(i)) {
				continue;
			}
			if (root.getChildAt(i) instanceof TextView) {
				((TextView) root.getChildAt(i)).onPreDraw();
			}
		}
		return;
	}
	
	public static String getDescriptorKey(String templateName) {
		if (null == templateName) {
			return null;
		}
		return templateName + "desc.json";
	}
	
	/**
	 * Recycles the bitmap currently shown in the avatar view. The view's drawable must be a
	 * BitmapDrawable, or the cast throws. The frame and background drawables are only detached,
	 * because their bitmaps belong to the fields freed by recycleBitmaps.
	 */
	private void clearAvatar() {
		ViewGroup root = (ViewGroup) cardLayout;
		if (null == root) {
			return;
		}
		ImageView imageView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Avatar);
		if (null != imageView) {
			BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
			if (null != drawable) {
				Bitmap bitmap = drawable.getBitmap();
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			imageView.setImageDrawable(null);
		}
		imageView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Avatar_Frame);
		if (null != imageView) {
			imageView.setBackgroundDrawable(null);
		}
		imageView = (ImageView) root.findViewById(R.id.ImageView_Mycard_Background);
		if (null != imageView) {
			imageView.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Only for the default template: wipes the stored templates and copies the bundled asset files
	 * again, so renderCard can re-read the default descriptor.
	 */
	private void redirectToSplash(String templateKey) {
		if (TemplateManager.isDefaultName(templateKey)) {
			AppUtils.clearCardTemplates();
			SplashActivity.copyAssetFiles(context);
		}
	}
	
	public String getCardKey() {
		return this.cardKey;
	}
	
	/**
	 * Fills each value view from the profile and adjusts its caption, using phone type 0 for the
	 * phone view and type 1 for the fax view. It loads the background only while none is cached; a
	 * missing or empty file hides the background view. It finishes by loading the avatar.
	 * templateKey here is the template directory, which the key helpers extend into file paths.
	 */
	public void updateCard(CardParser parser, UserProfile card,
			String templateKey) {
		if (parser == null || card == null || cardLayout == null) {
			return;
		}
		ViewGroup root = (ViewGroup) cardLayout;
		setChildText(root, R.id.TextView_Mycard_Name, card.getName());
		setLabelVisibility(R.id.TextView_Mycard_Name_Caption, card.getName(),
				parser.getNameItem());
		setChildText(root, R.id.TextView_Mycard_Company, card.getCompany());
		setLabelVisibility(R.id.TextView_Mycard_Company_Caption, card.getCompany(),
				parser.getCompanyItem());
		setChildText(root, R.id.TextView_Mycard_Address, card.getAddress());
		setLabelVisibility(R.id.TextView_Mycard_Address_Caption, card.getAddress(),
				parser.getAddressItem());
		setChildText(root, R.id.TextView_Mycard_Duty, card.getDuty());
		setLabelVisibility(R.id.TextView_Mycard_Duty_Caption, card.getDuty(),
				parser.getDutyItem());
		setChildText(root, R.id.TextView_Mycard_Department, card.getDepartment());
		setLabelVisibility(R.id.TextView_Mycard_Department_Caption, card.getDepartment(),
				parser.getDepartmentItem());
		setChildText(root, R.id.TextView_Mycard_Phone, card.getPhoneNumberByType(0));
		setLabelVisibility(R.id.TextView_Mycard_Phone_Caption, card.getPhoneNumberByType(0),
				parser.getPhoneItem());
		setChildText(root, R.id.TextView_Mycard_Email, card.getFirstEmailAddress());
		setLabelVisibility(R.id.TextView_Mycard_Email_Caption, card.getFirstEmailAddress(),
				parser.getEmailItem());
		setChildText(root, R.id.TextView_Mycard_Fax, card.getPhoneNumberByType(1));
		setLabelVisibility(R.id.TextView_Mycard_Fax_Caption, card.getPhoneNumberByType(1),
				parser.getFaxItem());
		setChildText(root, R.id.TextView_Mycard_Web, card.getWebsite());
		setLabelVisibility(R.id.TextView_Mycard_Web_Caption, card.getWebsite(),
				parser.getWebItem());
		setChildText(root, R.id.TextView_Mycard_Weibo, card.getWeiboAccount());
		setLabelVisibility(R.id.TextView_Mycard_Weibo_Caption, card.getWeiboAccount(),
				parser.getWeiboItem());
		setChildText(root, R.id.TextView_Mycard_Signature, card.getSignature());
		setLabelVisibility(R.id.TextView_Mycard_Signature_Caption, card.getSignature(),
				parser.getSignatureItem());
		ImageView imageView = (ImageView) root
				.findViewById(R.id.ImageView_Mycard_Background);
		if (null != imageView && backgroundBitmap == null) {
			BitmapDrawable drawable = null;
			Bitmap temp = null;
			if (!FileUtils.fileExists(getBackgroundKey(templateKey))
					|| FileUtils.getFileSize(getBackgroundKey(templateKey)) <= 0) {
				temp = null;
			} else {
				temp = AppUtils.loadBitmapFile(
						getBackgroundKey(templateKey),
						imageView.getContext());
			}
			if (temp != null && !temp.isRecycled()) {
				drawable = new BitmapDrawable(temp);
				backgroundBitmap = temp;
			} else {
				drawable = null;
			}
			if (drawable != null) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundDrawable(drawable);
			} else {
				imageView.setBackgroundDrawable(null);
				imageView.setVisibility(View.INVISIBLE);
			}
		}
		loadAvatar(parser, card, templateKey);
	}
	
	/**
	 * A null bitmap clears the context image view.
	 */
	public void setContextImage(Activity parent, Bitmap b) {
		if (parent == null) {
			return;
		}
		ImageView imageView = (ImageView) parent
				.findViewById(R.id.ImageView_CardContext);
		if (imageView == null) {
			return;
		}
		imageView.setImageBitmap(b);
	}
	
	/**
	 * Rotates landscape bitmaps by 90 degrees; a 600x400 bitmap rotates, while square and portrait
	 * ones do not. A null bitmap still records the anchor and activity but shows nothing.
	 */
	public void showFullScreenBitmap(Activity parent, View anchor, Bitmap r) {
		if (parent == null || anchor == null || fullScreenShown) {
			return;
		}
		sourceView = anchor;
		activity = parent;
		if (r != null) {
			WindowManager windowManager = (WindowManager) parent
					.getSystemService(Context.WINDOW_SERVICE);
			int expectedRotateDegree = 0;
			if (r.getWidth() > r.getHeight()) {
				expectedRotateDegree = 90;
			}
			showFullScreen(anchor, windowManager, r, expectedRotateDegree);
		}
	}
	
	/**
	 * Always uses the 90-degree layout. When the host is MainActivity or MycardActivity, shake
	 * detection is stopped once the overlay is shown. Nothing happens until renderCard has
	 * produced the requested bitmap.
	 */
	public void showFullScreenCard(Activity parent, View anchor, boolean friend) {
		if (parent == null || anchor == null || fullScreenShown) {
			return;
		}
		sourceView = anchor;
		activity = parent;
		Bitmap target = null;
		if (friend) {
			target = friendCardBitmap;
		} else {
			target = cardBitmap;
		}
		if (target != null) {
			WindowManager windowManager = (WindowManager) parent
					.getSystemService(Context.WINDOW_SERVICE);
			showFullScreen(anchor, windowManager, target, 90);
			if (parent instanceof MainActivity
					|| parent instanceof MycardActivity) {
				GlobalManager gm = GlobalManager.getInstance();
				if (gm != null) {
					gm.stopShakeDetection();
				}
			}
		}
	}
	
	public void setContextCardImage(Activity parent, boolean friend) {
		if (null == parent) {
			return;
		}
		ImageView imageView = (ImageView) parent
				.findViewById(R.id.ImageView_CardContext);
		if (null == imageView) {
			return;
		}
		Bitmap target = null;
		if (friend) {
			target = friendCardBitmap;
		} else {
			target = cardBitmap;
		}
		// After asking MyInfoHelper to reload, the field is read again. If it is still null,
		// setImageBitmap clears the view.
		if (target == null) {
			MyInfoHelper.reloadProfile(context);
			if (friend) {
				target = friendCardBitmap;
			} else {
				target = cardBitmap;
			}
		}
		imageView.setImageBitmap(target);
		// The "friend" tag is only set here and never cleared.
		if (friend) {
			imageView.setTag("friend");
		}
	}
	
	/**
	 * Replaces only the bits in mask with those from windowFlag. For example, flags 0101,
	 * windowFlag 0010 and mask 0011 give 0100 | 0010 = 0110.
	 */
	public void applyWindowFlag(WindowManager.LayoutParams wParams,
			int windowFlag, int mask) {
		wParams.flags = (wParams.flags & ~mask) | (windowFlag & mask);
	}
	
	public void setCard(UserProfile card) {
		this.card = card;
	}
	
	public void setCardKey(String cardKey) {
		this.cardKey = cardKey;
	}
	
	/**
	 * Duplicates are detected by identity, so a listener already in the list is not added again.
	 */
	public void addListener(ImageLoadCallback2 l) {
		if (null == l || null == listeners) {
			return;
		}
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); ++i) {
				if ((ImageLoadCallback2) listeners.get(i) == l) {
					return;
				}
			}
			listeners.add(l);
		}
	}
	
	/**
	 * Renders the card with the profile's template, or with "default" when the template id is
	 * blank. card must be non-null. A non-default template whose directory or descriptor is
	 * missing is deleted, its cached thumbnail is dropped, and the default is used instead. If
	 * parsing fails, a non-default template falls back to the default, while the default restores
	 * its assets and re-reads the same file. Returns false if parsing fails twice or the card
	 * bounds are not positive. Otherwise it draws the card into a bitmap exactly the size of the
	 * card bounds and returns true.
	 */
	public boolean renderCard(UserProfile card, boolean friend) {
		String templateKey = card.getTemplateId();
		if (AppUtils.isBlank(templateKey)) {
			templateKey = "default";
		}
		String templateDir = null;
		// 当前要使用的是默认模板
		if (TemplateManager.isDefaultName(templateKey)) {
			templateDir = "/data/data/com.valronia.huanhuan.android.activity/cardtemplate/";
		} else {
			// 当前要使用的不是默认模板，检查当前的模板是否可用
			templateDir = StoragePaths.cardTemplateDir + templateKey + "/";
			if (!FileUtils.fileExists(templateDir)
					|| !FileUtils.fileExists(getDescriptorKey(templateDir))) {
				FileUtils.deleteDirectory(templateDir);
				needsReload = true;
				GlobalManager gm = GlobalManager.getInstance();
				if (gm != null) {
					// The template's cached thumbnail goes too, as for a modified template.
					FileUtils.deleteFile(StoragePaths.cardCacheDir + templateKey);
					gm.getTemplateManager().thumbCache.remove(templateKey);
				}
				templateKey = "default";
				templateDir = "/data/data/com.valronia.huanhuan.android.activity/cardtemplate/";
			}
		}
		// descFile keeps the first directory's descriptor path; the default branch below re-reads
		// that same path after its assets are restored.
		String descFile = getDescriptorKey(templateDir);
		String content = FileUtils.readFileAsString(descFile);
		CardParser parser = new CardParser(false);
		if (!parser.parseBody(content)) {
			if (!TemplateManager.isDefaultName(templateKey)) {
				templateDir = "/data/data/com.valronia.huanhuan.android.activity/cardtemplate/";
				String desc = getDescriptorKey(templateDir);
				templateKey = "default";
				if (!parser.parseBody(FileUtils.readFileAsString(desc))) {
					return false;
				}
			} else {
				redirectToSplash(templateKey);
				if (!parser.parseBody(FileUtils.readFileAsString(descFile))) {
					return false;
				}
			}
		}
		Rect bounds = null;
		boolean success = false;
		bounds = parser.getCardBounds();
		int width = 0;
		int height = 0;
		if (bounds != null) {
			width = bounds.width();
			height = bounds.height();
		}
		// Release the previous template's bitmaps when the template changed.
		if (lastRenderedKey != null
				&& !TemplateManager
						.isSameTemplate(lastRenderedKey, templateKey)) {
			recycleBitmaps(false);
		}
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.EXACTLY);
		// This check comes after a template change has already freed the previous template's
		// bitmaps.
		if (width <= 0 || height <= 0) {
			return false;
		}
		bindTemplate(parser);
		updateCard(parser, card, templateDir);
		// EXACTLY specs force the root to the card size, so the absolute positions from
		// bindTemplate map one-to-one onto bitmap pixels.
		cardLayout.measure(measuredWidth, measuredHeight);
		cardLayout.layout(0, 0, width, height);
		Bitmap bitmap = null;
		if (friend) {
			bitmap = friendCardBitmap;
		} else {
			bitmap = cardBitmap;
		}
		// The cached bitmap is reused when the size matches, for example 600x360 again; otherwise
		// the old one is recycled and a new one is allocated.
		if (bitmap == null || bitmap.getWidth() != width
				|| bitmap.getHeight() != height) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		}
		if (friend) {
			friendCardBitmap = bitmap;
		} else {
			cardBitmap = bitmap;
		}
		// Clearing to transparent keeps a reused bitmap from keeping pixels of the previous
		// render.
		bitmap.eraseColor(0);
		notifyTextsPreDraw();
		Canvas canvas = new Canvas(bitmap);
		cardLayout.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// The avatar pixels are now in the card bitmap, so only the masked avatar is freed;
		// template bitmaps stay for the next render.
		recycleBitmaps(true);
		notifyListeners(friend, bitmap);
		lastRenderedKey = templateKey;
		// If the overlay is open, it switches to the new bitmap, except on ConferenceInfoActivity.
		// It uses the friend bitmap only for a friend render on FriendsInfoActivity.
		if (fullScreenShown && activity != null) {
			if (!(activity instanceof ConferenceInfoActivity)) {
				CardTempateImageView imageView = (CardTempateImageView) fullScreenView
						.findViewById(R.id.ImageView_Mycard_FullScreen);
				if (friend && activity instanceof FriendsInfoActivity) {
					imageView.setImageBitmap(friendCardBitmap);
				} else {
					imageView.setImageBitmap(cardBitmap);
				}
			}
		}
		success = true;
		return success;
	}
	
	/**
	 * May still return null if the reload does not call setCard.
	 */
	public UserProfile getCard() {
		if (card == null) {
			MyInfoHelper.reloadProfile(context);
		}
		return card;
	}
	
	/**
	 * Removes only the first entry identical to l.
	 */
	public void removeListener(ImageLoadCallback2 l) {
		if (null == l || null == listeners) {
			return;
		}
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); ++i) {
				if ((ImageLoadCallback2) listeners.get(i) == l) {
					listeners.remove(i);
					return;
				}
			}
		}
	}
	
	public boolean isFullScreenShown() {
		return fullScreenShown;
	}
	
	/**
	 * Restores the host window's flags and re-enables its touch state. It then fades the overlay
	 * background over 300 ms; hideAnimationListener takes over when the fade ends.
	 */
	public void hideFullScreen() {
		if (!fullScreenShown || !dismissEnabled) {
			return;
		}
		setFullScreenWindowFlag(false);
		notifyHostActivity(false);
		Animation alphaAnimation = AnimationUtils.loadAnimation(context,
				R.anim.alpha1to0);
		alphaAnimation.setAnimationListener(hideAnimationListener);
		alphaAnimation.setDuration(300);
		fullScreenBackground.setAnimation(alphaAnimation);
		fullScreenBackground.setVisibility(View.INVISIBLE);
		return;
	}
	
	/**
	 * Frees template bitmaps, then the avatar shown in the view, then both card bitmaps, and
	 * clears every view, context and profile reference. renderCard must not run after this,
	 * because bindTemplate dereferences the cleared layout.
	 */
	public void release() {
		recycleBitmaps(false);
		clearAvatar();
		if (cardBitmap != null && !cardBitmap.isRecycled()) {
			cardBitmap.recycle();
			cardBitmap = null;
		}
		if (friendCardBitmap != null && !friendCardBitmap.isRecycled()) {
			friendCardBitmap.recycle();
			friendCardBitmap = null;
		}
		context = null;
		sourceView = null;
		activity = null;
		cardLayout = null;
		fullScreenView = null;
		currentAnimation = null;
		card = null;
		fullScreenBackground = null;
		return;
	}
	
	/**
	 * Re-renders the own card (friend false) only when the stored profile's template matches the
	 * new key.
	 */
	public void onCardKeyChanged(String cardKey) {
		if (card != null && TemplateManager.isSameTemplate(card.getTemplateId(), cardKey)) {
			renderCard(card, false);
		}
	}
}
