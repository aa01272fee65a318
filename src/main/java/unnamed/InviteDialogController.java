/*
 * Shows and hides an activity's invite panel with animations that grow it out of, and shrink it
 * back into, the view that was tapped. showInviteDialog makes the background and description
 * visible, fills in the invite button, starts the show animations and builds the matching exit
 * animations. hideInviteDialog later plays those exit animations and then drops them, so a hide
 * does nothing unless a show came first. The show and hide listeners are attached to the panel's
 * grow set and to the background fade-out.
 */
package unnamed;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

/**
 * 邀请动画控制类。
 */
public class InviteDialogController {
	/**
	 * Exit animations built by showInviteDialog from the tapped view's position and size;
	 * hideInviteDialog uses them and then nulls them.
	 */
	private Animation panelExitAnimation = null;
	private Animation descriptionExitAnimation = null;
	Activity activity = null;
	/**
	 * Window height minus root-layout height, measured on the first show and then reused; 0 means
	 * not yet measured.
	 */
	private int layoutOffset = 0;
	Animation.AnimationListener showListener = 
		new DescriptionAnimationListener(this);
		
	Animation.AnimationListener hideListener = 
		new InviteAnimationListener(this);
	
	private final View.OnClickListener bgClickListener = 
		new InviteDialogClickListener(this);
	
	public InviteDialogController(Activity activity) {
		this.activity = activity;
		
		// The background view must already exist when the controller is built, because its clicks
		// are routed to bgClickListener here.
		activity.findViewById(R.id.ImageButton_Invite_Dlg_Bg).setOnClickListener(bgClickListener);
	}
		
	/**
	 * 设置间接邀请按钮的文字和它的padding。
	 */
	public void setIndirectInvitePadding(int padding, int textId) {
		if (activity != null) {
			Button btnIndirectInvite = (Button)activity.findViewById(R.id.Button_Indirect_Invite);
			btnIndirectInvite.setText(textId);
			btnIndirectInvite.setPadding(padding, 0, padding, 0);
		}
	}
		
	/**
	 * 显示发送邀请文字的说明界面，包含精确的位移特效。
	 * 
	 * @param source 源view，动画将从此view开始。
	 */
	public void showInviteDialog(View source, int key, String name) {
		if (activity != null) {
			View viewBg = activity.findViewById(R.id.ImageButton_Invite_Dlg_Bg);
			viewBg.setVisibility(View.VISIBLE);
			
			View viewDescription = activity.findViewById(R.id.RelativeLayout_Invite_Description);
			viewDescription.setVisibility(View.VISIBLE);
			
			TextView button = (TextView)activity.findViewById(R.id.Button_Invite);
			// The key is kept on the button as a string tag, so 7 becomes "7".
			button.setTag("" + key);
			
			final EditText etDescription = 
				(EditText)activity.findViewById(R.id.EditText_Invite_Description);
			etDescription.setText("");
			
			button.setText(activity.getString(R.string.friendinfo_invite_someone, name));
			
			/// 窗口高度与根布局高度之差，用来换算源view的位置。
			if (layoutOffset == 0) {
				View viewLayout = activity.findViewById(R.id.Layout_Activiy_Root);
				int layoutHeight = viewLayout.getHeight();
				
				WindowManager wm = activity.getWindowManager();
				Display display = wm.getDefaultDisplay();
				layoutOffset = (display.getHeight() - layoutHeight);
			}
			
			int[] location = new int[2];
			source.getLocationInWindow(location);
	
			location[1] -= layoutOffset;
			
			int top = viewDescription.getTop();
			
			View directInvite = activity.findViewById(R.id.Button_Indirect_Invite);
			View panelInvite = activity.findViewById(R.id.RelativeLayout_Invite_Panel);
			
			final int DURATION_SHOW_PANEL = 500;
			final int DURATION_SMALL_PANEL = 400;
			
			// The description starts at the source's offset from its own top and slides to its
			// laid-out position. Example: source x 40, mapped y 262 and top 100 start it 40 px
			// right and 162 px down.
			TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, location[0], Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, location[1] - top, Animation.ABSOLUTE, 0);
			translateAnimation.setDuration(DURATION_SHOW_PANEL);
			viewDescription.startAnimation(translateAnimation);
			
			AlphaAnimation alphaAnimation = 
				new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(150);
			directInvite.startAnimation(alphaAnimation);
	
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
			
			// The panel grows from the source's size to its own, anchored at its top-left corner;
			// an 80 by 40 source over a 320 by 160 panel starts at 0.25 in both axes.
			float ratioX = (float)source.getWidth() / (float)panelInvite.getWidth();
			float ratioY = (float)source.getHeight() / (float)panelInvite.getHeight();
			ScaleAnimation scaleAnimation = new ScaleAnimation(ratioX, 1.0f, ratioY, 1.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
			scaleAnimation.setDuration(DURATION_SMALL_PANEL);
			
			alphaAnimation2.setDuration(DURATION_SMALL_PANEL);
			
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation2);
			// Delays the 400 ms grow by 100 ms so that it ends together with the 500 ms slide.
			animationSet.setStartOffset(DURATION_SHOW_PANEL - DURATION_SMALL_PANEL);
			
			panelInvite.startAnimation(animationSet);
			
			AlphaAnimation alphaAnimation3 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation3.setDuration(DURATION_SHOW_PANEL);
			/// 面板动画结束后通知监听者。
			animationSet.setAnimationListener(showListener);
			viewBg.startAnimation(alphaAnimation3);
			
			descriptionExitAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, location[0],
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, location[1] - top);
			descriptionExitAnimation.setDuration(DURATION_SHOW_PANEL);
	
			AnimationSet animationSet2 = new AnimationSet(true);
			AlphaAnimation alphaAnimation4 = new AlphaAnimation(1.0f, 0.0f);
			
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, ratioX, 1.0f, ratioY,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
			scaleAnimation2.setDuration(DURATION_SMALL_PANEL);
			
			alphaAnimation4.setDuration(DURATION_SMALL_PANEL);
			
			animationSet2.addAnimation(scaleAnimation2);
			animationSet2.addAnimation(alphaAnimation4);
			// Leaves the panel in its shrunk, transparent end state after the exit animation
			// finishes.
			animationSet2.setFillAfter(true);
			
			panelExitAnimation = animationSet2;
		}
	}
	
	public boolean isInviteShowing() {
		if (activity == null) {
			return false;
		}
		
		int visible = activity.findViewById(R.id.RelativeLayout_Invite_Description).getVisibility();
		return (visible == View.VISIBLE);
	}
	
	public void hideInviteDialog() {
		// Only runs after a show. Nulling the exit animations below makes a repeated hide, or a
		// hide after release, do nothing.
		if (descriptionExitAnimation != null) {
			final View viewBg = activity.findViewById(R.id.ImageButton_Invite_Dlg_Bg);
			final View viewDescription = activity.findViewById(R.id.RelativeLayout_Invite_Description);
			viewDescription.startAnimation(descriptionExitAnimation);
			/// 隐藏软键盘。
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(viewBg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			descriptionExitAnimation = null;
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(500);
			viewBg.startAnimation(alphaAnimation);
			
			alphaAnimation.setAnimationListener(hideListener);
			
			View directInvite = activity.findViewById(R.id.Button_Indirect_Invite);
			final int DURATION_FADE_IN = 150;
			View panelInvite = activity.findViewById(R.id.RelativeLayout_Invite_Panel);
	
			panelInvite.startAnimation(panelExitAnimation);
			panelExitAnimation = null;
			
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 0.4f);
	
			alphaAnimation2.setDuration(DURATION_FADE_IN);
			// The indirect-invite button fades up to 0.4 alpha during the last 150 ms, from 350 ms
			// to 500 ms.
			alphaAnimation2.setStartOffset(500 - DURATION_FADE_IN);
	
			directInvite.startAnimation(alphaAnimation2);
		}
	}
	
	public void release() {
		panelExitAnimation = null;
		descriptionExitAnimation = null;
		activity = null;
	}
}
