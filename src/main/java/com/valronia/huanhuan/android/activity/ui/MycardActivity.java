/*
 * Shows the user's own card with a drop-in animation and lets the user send it to a recipient. The
 * recipient's name, contact id, account, friend id and phone number come from an intent or from
 * the static setters, which the listener classes call. sendCard passes the recipient and cardInfo
 * to MyInfoHelper.sendVCard and plays a fade-and-fly-up animation whose end goes to
 * animationListener. goToDetails queues a TransferRecord built from the same fields, opens
 * DetailsActivity and finishes. A ShakeMatchPopup on the title bar is created in onCreate, gets
 * titleListener in onResume, is aborted in onPause and is released in onDestroy.
 */
package com.valronia.huanhuan.android.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valronia.huanhuan.android.activity.R;

import java.util.Vector;

import unnamed.CardAnimationListener;
import unnamed.CardClickListener;
import unnamed.CardImageListener;
import unnamed.CardLoadCallback;
import unnamed.CardRenderer;
import unnamed.GlobalManager;
import unnamed.ImageLoadCallback2;
import unnamed.MyInfoHelper;
import unnamed.ResultListener2;
import unnamed.ShakeMatchPopup;
import unnamed.TransferRecord;
import unnamed.UserProfile;

public class MycardActivity extends BaseActivity {

    private String displayName;
    private String contactId;
    private String accountName;
    private int accountType;
    private long friendId;
    private String phoneNumber;

    /**
     * The current profile from MyInfoHelper, read once in onCreate and passed unchanged to every
     * sendVCard call.
     */
    private UserProfile cardInfo;

    /**
     * Null until onCreate ends and again after onDestroy, which is why every use checks it first.
     */
    private ShakeMatchPopup update;

    Animation.AnimationListener animationListener = new CardAnimationListener(this);
    private View.OnClickListener clickListener = new CardClickListener(this);
    ResultListener2 titleListener = new CardLoadCallback(this);
    ImageLoadCallback2 cardListener = new CardImageListener(this);

    /**
     * Overwrites all six recipient fields. A missing account_type defaults to 1 and a missing
     * friend_id to 0; missing strings become null.
     */
    private void readIntentExtras(Intent intent) {
        contactId = intent.getStringExtra("contact_id");
        displayName = intent.getStringExtra("display_name");
        accountName = intent.getStringExtra("account_name");
        accountType = intent.getIntExtra("account_type", 1);
        friendId = intent.getLongExtra("friend_id", 0);
        phoneNumber = intent.getStringExtra("phone_number");
    }

    /**
     * Both parts start after 100 ms and run 700 ms. The rotation pivots on the card's top-right
     * corner (x = 1 and y = 0, relative to itself) and swings from -10 degrees to level while the
     * translate animation brings the card in.
     */
    private void startCardAnimation() {
        View cardLayout = findViewById(R.id.RelativeLayout_CardArea);
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.translate_y_fromp1to0);
        translate.setInterpolator(new AccelerateInterpolator(2));
        translate.setStartOffset(100);
        translate.setDuration(700);

        // 动画：从上砸下,旋转动画效果
        Animation rotate = new RotateAnimation(-10, 0, RotateAnimation.RELATIVE_TO_SELF, 1, RotateAnimation.RELATIVE_TO_SELF, 0);
        rotate.setStartOffset(100);
        rotate.setDuration(700);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(rotate);
        set.addAnimation(translate);
        cardLayout.startAnimation(set);
    }

    private void bindButtons() {
        View sendButton = findViewById(R.id.ImageButton_Send);
        sendButton.setOnClickListener(clickListener);
        ImageView cardContext = (ImageView) findViewById(R.id.ImageView_CardContext);
        cardContext.setOnClickListener(clickListener);
    }

    /**
     * The card is sent before the animation starts, so the send does not wait for the animation.
     * The card moves up by its bottom edge: with top 120 and height 400 it moves 520 px up, which
     * takes it above the top of its parent.
     */
    private void sendCard() {
        MyInfoHelper.sendVCard(MycardActivity.this, cardInfo, accountName, friendId, phoneNumber, accountType);

        View cardLayout = findViewById(R.id.RelativeLayout_CardArea);
        int fromX = cardLayout.getTop();
        int toX = fromX + cardLayout.getHeight();

        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, RotateAnimation.ABSOLUTE, -toX);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(800);
        translateAnimation.setDuration(800);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(animationListener);
        // fillAfter keeps the card at its faded, moved end state after the 800 ms run, instead of
        // snapping back.
        set.setFillAfter(true);
        // Touch stays off while the card flies out, so the card cannot be sent a second time
        // during the animation.
        setTouchEnabled(false);
        cardLayout.startAnimation(set);
    }

    private void goToDetails() {
        Intent intent = new Intent();
        GlobalManager manager = GlobalManager.getInstance();
        if (null != manager) {
            TransferRecord message = new TransferRecord();
            message.path = accountName;
            message.kind = accountType;
            message.name = displayName;
            message.mime = phoneNumber;
            message.id = friendId;
            message.summary = contactId;

            // The pending list is cleared first, so the record queued next is the only one
            // waiting.
            Vector<TransferRecord> messages = manager.getPendingMessages();
            if (null != messages) {
                messages.clear();
            }

            manager.queueMessage(message);
        }
        intent.setClass(MycardActivity.this, DetailsActivity.class);
        startActivity(intent);
        // Finishing means Back from DetailsActivity does not return to this card screen.
        finish();
    }

    @Override
    public void onUserChanged() {
        // The match starts only when the popup exists and the activity is not paused.
        if (update != null && !paused) {
            update.startMatch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // On an OK result for request 9, the recipient is read from the returned intent,
            // overwriting the current fields, and the card is sent and the details opened right
            // away, without the send animation.
            case 9:
                readIntentExtras(data);
                MyInfoHelper.sendVCard(this, cardInfo, accountName, friendId, phoneNumber, accountType);
                goToDetails();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the first of these that is open: the shake popup, then a full-screen card;
        // only then does the activity close.
        if (null != update && update.isShowing()) {
            update.abort();
        } else {
            CardRenderer manager = MyInfoHelper.getCardRenderer();
            if (null != manager && manager.isFullScreenShown()) {
                manager.hideFullScreen();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);

        bindButtons();
        setLocationTracking(true);
        initNetworkHelperWithFlags(144);

        cardInfo = MyInfoHelper.getCurrentProfile();

        MyInfoHelper.addUserListener(cardListener);

        CardRenderer manager = MyInfoHelper.getCardRenderer();
        if (null != manager) {
            manager.setContextCardImage(this, false);
        }

        startCardAnimation();

        View view = findViewById(R.id.TextView_Titlebar_Title);
        // Created last and anchored to the title bar view; onResume gives it titleListener.
        update = new ShakeMatchPopup(this, view);
    }

    @Override
    protected void onDestroy() {
        MyInfoHelper.removeUserListener(cardListener);

        if (null != update) {
            // The listener is cleared before release, and the field is set to null so later
            // callbacks find no popup.
            update.clearListener();
            update.release();
            update = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != update) {
            update.clearListener();
            // Pausing drops the listener and aborts any match in progress; onResume gives the
            // listener back.
            update.abort();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != update) {
            update.setListener(titleListener);
        }
    }

    /**
     * The setters below assign a recipient field and return the value they assigned.
     */
    public static int setAccountType(MycardActivity activity, int accountType) {
        activity.accountType = accountType;
        return accountType;
    }

    public static String setDisplayName(MycardActivity activity, String displayName) {
        activity.displayName = displayName;
        return displayName;
    }

    public static void sendCardOf(MycardActivity activity) {
        activity.sendCard();
    }

    public static void goToDetailsOf(MycardActivity activity) {
        activity.goToDetails();
    }

    public static String setAccountName(MycardActivity activity, String accountName) {
        activity.accountName = accountName;
        return accountName;
    }

    public static String setPhoneNumber(MycardActivity activity, String phoneNumber) {
        activity.phoneNumber = phoneNumber;
        return phoneNumber;
    }

    public static long setFriendId(MycardActivity activity, long friendId) {
        activity.friendId = friendId;
        return friendId;
    }

}
