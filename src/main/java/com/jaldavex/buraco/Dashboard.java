/*
 * Main menu screen of the card game. It lays out and scales its views, routes every tap through
 * one onClick, and starts the game, table, settings, help, profile, store, share, rate and
 * remove-ads flows. onCreate creates and loads the interstitial ad, then calls initServices, which
 * binds views, sizes them, creates the static messageHandler and starts async billing setup. It
 * then writes today's date into appData and decides whether to open DailyBonus. State is shared
 * with other screens through the CommonData singleton (appData), mainly isTwoPlayer and the
 * current-date fields, and through PrefrenceManager, which stores chips, the selected table
 * indices and saved dates. Billing goes setup, then inventory query, then purchase flow, and
 * purchase results come back through onActivityResult.
 */
package com.jaldavex.buraco;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billing.util.BillingHelper;
import com.billing.util.BillingResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Keys;
import com.utils.Logger;
import com.utils.NotifyUser;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class Dashboard extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the listener interface's simple name, so every log line from this screen,
     * ad-related or not, carries the tag "InterstitialAdListener".
     */
    public final static String logTag = InterstitialAdListener.class
            .getSimpleName();
    /**
     * onDestroy resets this flag to false.
     */
    public static boolean isRunning = false;
    /**
     * Static so showInterstitialAd can be called without an instance. onCreate replaces it with a
     * new ad bound to the newest Dashboard instance.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Created by initMessageHandler and set to null in finish and onDestroy, so any code posting
     * to it must check for null first.
     */
    public static Handler messageHandler;
    /**
     * Static and assigned in bindViews; updateProfileInfo sets its bitmap or its default resource
     * on every resume.
     */
    static CircleImageView profileImage;
    ImageView videoTextImage;
    ImageView settingButton;
    ImageView helpButton;
    AlarmManager alarmManager;
    SoundManager soundPlayer;
    RelativeLayout dashboardLayout;
    RelativeLayout headerLayout;
    TextView usernameText;
    TextView chipsText;
    TextView versionText;
    TextView bootValueText;
    TextView bootValue1Text;
    RelativeLayout profileButton;
    RelativeLayout chipsButton;
    FrameLayout bootValueFrame;
    FrameLayout bootValueFrame1;
    ImageView playerTwoImage;
    ImageView playerFourImage;
    ImageView rateImage;
    ImageView shareImage;
    ImageView removeAdsImage;
    CommonData appData;
    Fonts fontHelper;
    Context activityContext;
    /**
     * Cleared when the exit dialog's No button is pressed.
     */
    public boolean isExitPending = false;
    /**
     * Each map holds numeric strings under appData's day, month, year and date suffix keys;
     * isBetLocked parses all four per entry.
     */
    ArrayList<HashMap<String, String>> savedEntries = new ArrayList<HashMap<String, String>>();
    boolean isEnabled = true;
    private Dialog exitDialog;
    /* ******* Remove ads setup ************* */
    private BillingHelper billingHelper;
    /**
     * Passed to launchPurchaseFlow, and the billing helper matches it when onActivityResult hands
     * the result over.
     */
    final int purchaseRequestCode = 10001;
    /**
     * Matched against the owned items in inventoryListener and, ignoring case, against the
     * purchased SKU in purchaseListener.
     */
    String[] productIds = {"buracoremoveads"};
    /* ******* Remove ads setup ************* */
    private long lastClickTime = 0;

    /**
     * Must run after interstitialAd is assigned, as onCreate does, or the first line throws a
     * NullPointerException. It attaches logging callbacks and starts the first load; after each
     * dismissal a new load begins, so a later showInterstitialAd call can find a fresh ad.
     */
    public static void setupInterstitialAd() {
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
                // Reload right away, because an ad that has been shown cannot be shown again.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: "
                        + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        });
        // Loading is async; until onAdLoaded fires, isAdLoaded stays false and showInterstitialAd
        // does nothing.
        interstitialAd.loadAd();
    }

    /**
     * Mode 1 passes the stored pending chips to DailyBonus as "PendingChips"; any other mode
     * passes 0. onCreate uses mode 0 for a new day and mode 1 for a bonus from today that was not
     * collected.
     */
    private void openDailyBonus(int mode) {
        int value = 0;
        if (mode == 1)
            value = PrefrenceManager.getPendingChips();

        Logger.reset();

        Intent intent = new Intent(this, DailyBonus.class);
        intent.putExtra("PendingChips", value);
        startActivity(intent);
        // Slides DailyBonus in from the right while this screen stays still.
        overridePendingTransition(R.anim.from_righttoleft, R.anim.none);
    }

    /* ****************************** */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs after billing setup succeeds. A reported failure shows an alert and stops. Otherwise
     * the first owned product id sets the remove-ads flag and ends the loop. A null result skips
     * the failure check, and a null inventory throws inside the try, where the exception is only
     * printed.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {

            if (result != null && result.isFailure()) {
                appData.showAlert(Dashboard.this, "Alert", "Failed to query inventory: "
                        + result, 0);
                return;
            }

            try {
                for (String id : productIds) {
                    if (inv.hasPurchase(id)) {
                        PrefrenceManager.setRemoveAdPurchased(true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs when the purchase flow returns through onActivityResult. The only failure handled is
     * response 7 (item already owned); every other failure returns with no message.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {

            if (result.isFailure()) {
                // 7: item already owned
                if (result.getResponse() == 7) {
                    String title = "";
                    String msg = "";
                    // The already-owned case shows one of two texts, depending on whether a
                    // restore has already been recorded.
                    if (!PrefrenceManager.isRestored()) {
                        title = "Already Purchased";
                        msg = "You have Already Purchased this package. Please Press Restore button.";
                    } else {
                        title = "Restore";
                        msg = "Remove Ads Successfully";
                    }
                    appData.showAlert(Dashboard.this, title, msg, 0);
                }
            } else {
                // On success, checks the purchased SKU against every product id without case. With
                // the one id in productIds, at most one alert is shown.
                for (int i = 0; i < productIds.length; i++) {
                    String productId = productIds[i];
                    if (info.getSku().equalsIgnoreCase(productId)) {
                        PrefrenceManager.setRemoveAdPurchased1(true);
                        PrefrenceManager.setRemoveAdPurchased(true);
                        appData.showAlert(Dashboard.this, "Remove Ads", "Remove Ads Successfully", 0);
                        System.out.println("value not consume  if ... " + i);
                    }
                }
            }

        }
    };

    /**
     * Press feedback: the view shrinks to 95% around its center for 50 ms, then reverses for
     * another 50 ms (repeat count 1, REVERSE mode), about 100 ms in all. The click sound plays
     * when the animation starts. onClick's 100 ms postDelayed calls wait for this to finish.
     */
    private void animateClick(View view) {
        final ScaleAnimation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f,
                0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (view.getAnimation() != null)
            view.clearAnimation();
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(50);
        // Posting defers the start to a later pass of the main loop, after clearAnimation has
        // taken effect.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animation);
            }
        });
        // The listener is attached after the post but before the posted runnable runs (when called
        // on the main thread), so onAnimationStart and the click sound still fire.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                SoundManager.playButtonClick();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    /**
     * Walks the tree depth first, last child first. For each leaf it clears the ImageView image,
     * then the background of every non-group view. ViewGroups keep their own backgrounds. A null
     * root returns at once. An exception on one child is printed and the walk goes on.
     */
    private void clearViewImages(ViewGroup mainLayout) {

        if (mainLayout == null)
            return;

        for (int i = mainLayout.getChildCount() - 1; i >= 0; --i) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearViewImages((ViewGroup) child);
            } else {
                if (child != null) {
                    try {
                        if (child instanceof ImageView) {
                            try {
                                ((ImageView) child).setImageResource(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        child.setBackgroundResource(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the ad only when it exists, has finished loading and is not invalidated; in every
     * other case the call does nothing.
     */
    public static void showInterstitialAd() {
        if (interstitialAd != null) {
            // Do not show an expired or invalidated ad
            if (interstitialAd.isAdLoaded()) {
                if (!interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Returns true when today is before the stored lock date (year first, then day of year), or
     * when today matches a saved entry. Depends on today's date being set first in appData's
     * current date fields, as onCreate does before calling it.
     */
    private boolean isBetLocked() {
        if (appData.currentYear < PrefrenceManager.getInstallYear()) {
            return true;
        } else if (appData.currentYear == PrefrenceManager.getInstallYear()) {
            if (appData.currentDayOfYear < PrefrenceManager.getInstallDay())
                return true;
        }

        if (savedEntries.size() > 0) {
            for (int i = 0; i < savedEntries.size(); i++) {
                // A missing or non-numeric field makes Integer.valueOf throw
                // NumberFormatException, and this method does not catch it.
                int day = Integer.valueOf(savedEntries.get(i).get(appData.daySuffix));
                int month = Integer
                        .valueOf(savedEntries.get(i).get(appData.monthSuffix));
                int year = Integer.valueOf(savedEntries.get(i).get(appData.yearSuffix));
                int days = Integer.valueOf(savedEntries.get(i).get(appData.dateSuffix));

                // An entry locks only when all four of its values equal today's values in appData.
                if (appData.currentDayOfMonth == day && appData.currentMonth == month
                        && appData.currentYear == year && appData.currentDayOfYear == days) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The casts must match the view types in the dashboard layout. All twelve clickable views
     * share this activity's onClick, which tells them apart by identity. setupLayouts runs last
     * because it reads the fields bound here.
     */
    private void bindViews() {
        dashboardLayout = (RelativeLayout) findViewById(R.id.dashboard);
        headerLayout = (RelativeLayout) findViewById(R.id.frm_header);

        playerTwoImage = (ImageView) findViewById(R.id.player_two);
        playerFourImage = (ImageView) findViewById(R.id.player_four);

        usernameText = (TextView) findViewById(R.id.txt_username);
        chipsText = (TextView) findViewById(R.id.txt_chips);
        profileImage = (CircleImageView) findViewById(R.id.img_user);
        settingButton = (ImageView) findViewById(R.id.btn_setting);
        helpButton = (ImageView) findViewById(R.id.btn_help);
        profileButton = (RelativeLayout) findViewById(R.id.btn_profile);
        chipsButton = (RelativeLayout) findViewById(R.id.btn_chips);
        bootValueFrame = (FrameLayout) findViewById(R.id.frm_boot_value);
        bootValueFrame1 = (FrameLayout) findViewById(R.id.frm_boot_value1);
        versionText = (TextView) findViewById(R.id.txt_version_no);
        bootValueText = (TextView) findViewById(R.id.boot_value);
        bootValue1Text = (TextView) findViewById(R.id.boot_value1);

        rateImage = (ImageView) findViewById(R.id.rate_bg);
        shareImage = (ImageView) findViewById(R.id.share_bg);
        removeAdsImage = (ImageView) findViewById(R.id.removead_bg);
        videoTextImage = (ImageView) findViewById(R.id.video_text);

        rateImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        removeAdsImage.setOnClickListener(this);
        videoTextImage.setOnClickListener(this);

        playerTwoImage.setOnClickListener(this);
        playerFourImage.setOnClickListener(this);
        bootValueFrame.setOnClickListener(this);
        bootValueFrame1.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        chipsButton.setOnClickListener(this);

        // Layout sizing needs every view bound first.
        setupLayouts();
    }

    /**
     * appData.computeSize(w, h) sets screenWidth/screenHeight, which the following lines read. Each
     * block must come after its own computeSize call. Reordering them applies the wrong size.
     */
    private void setupLayouts() {
        // The selected state lets a marquee ellipsize scroll, if the layout sets one, so a long
        // user name can scroll.
        usernameText.setSelected(true);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) findViewById(
                R.id.btn_setting).getLayoutParams();
        // The setting and help buttons use a fixed 180 px square that is not passed through any
        // scale helper.
        l.width = 180;
        l.height = 180;
        l.rightMargin = appData.scaleWidth(40);
        l.gravity = Gravity.BOTTOM;

        l = (LinearLayout.LayoutParams) findViewById(R.id.btn_help)
                .getLayoutParams();
        l.width = 180;
        l.height = 180;
        l.gravity = Gravity.BOTTOM;

        // The scale* helpers take values in the same design units as computeSize. For example,
        // scaleWidth(40) is the 40-unit margin at design size.
        appData.computeSize(320, 120);
        // Profile area is 320 by 120 design units, offset 24 from the left and 22 from the bottom.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(
                R.id.btn_profile).getLayoutParams();
        rl.width = appData.screenWidth;
        rl.height = appData.screenHeight;
        rl.bottomMargin = appData.scaleHeight(22);
        rl.leftMargin = appData.scaleWidth(24);

        rl = (RelativeLayout.LayoutParams) findViewById(R.id.btn_chips)
                .getLayoutParams();
        // The chips button sizes itself to its content instead of a design size.
        rl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Only the header's height is set from the 1280 by 130 design; its width stays as the
        // layout declares.
        appData.computeSize(1280, 130);
        rl = (RelativeLayout.LayoutParams) findViewById(R.id.frm_header)
                .getLayoutParams();
        rl.height = appData.screenHeight;

        appData.computeSize(270, 69);
        // Both table-value frames use the same 270 by 69 design size; only the first gets a top
        // margin.
        l = (LinearLayout.LayoutParams) findViewById(R.id.frm_boot_value)
                .getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;
        l.topMargin = appData.scaleWidth(15);

        l = (LinearLayout.LayoutParams) findViewById(R.id.frm_boot_value1)
                .getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;

        // Both play buttons are 329 by 329 design-unit squares.
        appData.computeSize(329, 329);
        l = (LinearLayout.LayoutParams) playerTwoImage.getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;
        l = (LinearLayout.LayoutParams) playerFourImage.getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;

        // Filter icons are 39 by 37 with a right margin of 20. The two value texts get a left
        // margin of 30 in the same block.
        appData.computeSize(39, 37);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(
                R.id.ic_filter).getLayoutParams();
        fl.width = appData.screenWidth;
        fl.height = appData.screenHeight;
        fl.rightMargin = appData.scaleWidth(20);

        fl = (FrameLayout.LayoutParams) findViewById(R.id.ic_filter1)
                .getLayoutParams();
        fl.width = appData.screenWidth;
        fl.height = appData.screenHeight;
        fl.rightMargin = appData.scaleWidth(20);

        fl = (FrameLayout.LayoutParams) findViewById(R.id.boot_value)
                .getLayoutParams();
        fl.leftMargin = appData.scaleWidth(30);

        fl = (FrameLayout.LayoutParams) findViewById(R.id.boot_value1)
                .getLayoutParams();
        fl.leftMargin = appData.scaleWidth(30);

        // The user picture is a 120 square. The version text margins are also set in this block.
        appData.computeSize(120, 120);
        rl = (RelativeLayout.LayoutParams) findViewById(R.id.img_user)
                .getLayoutParams();
        rl.width = appData.screenWidth;
        rl.height = appData.screenHeight;
        rl.leftMargin = appData.scaleWidth(5);

        rl = (RelativeLayout.LayoutParams) findViewById(R.id.txt_version_no)
                .getLayoutParams();
        rl.rightMargin = appData.scaleWidth(10);
        rl.bottomMargin = appData.scaleHeight(4);

        // The remove-ads and rate images use 100 squares, while share and video use 120. Each
        // block sets its own size right before it reads it.
        appData.computeSize(100, 100);
        rl = (RelativeLayout.LayoutParams) findViewById(R.id.removead_bg).getLayoutParams();
        rl.width = appData.screenWidth;
        rl.height = appData.screenHeight;

        appData.computeSize(120, 120);
        l = (LinearLayout.LayoutParams) findViewById(R.id.share_bg).getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;

        appData.computeSize(100, 100);
        fl = (FrameLayout.LayoutParams) findViewById(R.id.rate_bg).getLayoutParams();
        fl.width = appData.screenWidth;
        fl.height = appData.screenHeight;

        appData.computeSize(120, 120);
        l = (LinearLayout.LayoutParams) findViewById(R.id.video_text).getLayoutParams();
        l.width = appData.screenWidth;
        l.height = appData.screenHeight;


        // Text sizing needs the views bound and runs last.
        setupTextStyles();
    }

    /**
     * Text sizes are passed in pixels (COMPLEX_UNIT_PX), because scaleText already returns a
     * screen-scaled pixel value.
     */
    private void setupTextStyles() {
        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(34));
        usernameText.setTypeface(Fonts.titleFont);
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(26));
        chipsText.setTypeface(Fonts.titleFont);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(22));
        versionText.setTypeface(Fonts.titleFont);
        bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(30));
        bootValueText.setTypeface(Fonts.titleFont);
        bootValue1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(30));
        bootValue1Text.setTypeface(Fonts.titleFont);
    }

    /**
     * Order matters: appData is set before bindViews because setupLayouts reads it, and Fonts is
     * built before bindViews, which ends in setupTextStyles reading Fonts' static typefaces.
     */
    private void initServices() {
        soundPlayer = SoundManager.getInstance(this);
        activityContext = this;
        appData = CommonData.getInstance(getApplicationContext());
        fontHelper = new Fonts(this);
        bindViews();
        // The handler is created after views and appData exist, because its messages use appData
        // and start activities.
        initMessageHandler();

        // Billing setup is async, so its result comes later, after onCreate returns.
        setupBilling();
    }

    /**
     * Sets two separate daily alarms. Both target NotifyUser and differ only by request code.
     */
    private void scheduleNotifications() {
        scheduleNoonNotification();
        scheduleEveningNotification();
    }

    private void scheduleNoonNotification() {
        // Today's date with hour and minute replaced, or tomorrow's once that time has passed.
        // Seconds and milliseconds are kept from the current time.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // set time to 1:00 PM
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 0);
        // Example: at 14:30 the 13:00 time today is already past, so the alarm first fires at
        // 13:00 tomorrow. At 09:00 it fires at 13:00 today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent alarmIntent = new Intent(this, NotifyUser.class);
        // Request code 13 keeps this PendingIntent apart from the evening one (code 21), even
        // though both wrap the same Intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 13,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel current alarm manager
        boolean alarmUp = (PendingIntent.getBroadcast(this, 13, alarmIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp) {
            // Cancelling first removes any alarm already set for this PendingIntent before the new
            // schedule is set.
            alarmManager.cancel(pendingIntent);
        }

        // set fresh alarm manager
        pendingIntent = PendingIntent.getBroadcast(this, 13, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats it every day
        // from the first trigger time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same steps as scheduleNoonNotification, set for 21:00 and with request code 21.
     */
    private void scheduleEveningNotification() {
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // set time to 9:00 PM
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent alarmIntent = new Intent(this, NotifyUser.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 21,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel current alarm manager
        boolean alarmUp = (PendingIntent.getBroadcast(this, 21, alarmIntent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp) {
            alarmManager.cancel(pendingIntent);
        }

        // set fresh alarm manager
        pendingIntent = PendingIntent.getBroadcast(this, 21, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * The Handler takes the looper of the thread that creates it, which is the main thread here,
     * since onCreate calls it through initServices. Each message's obj is parsed as JSON, and its
     * "en" field picks the action. Unknown events are ignored. A null obj or bad JSON throws
     * inside the outer try and is only printed. Returning false lets the Handler's own
     * handleMessage run too.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String eventName = jsonObject.getString("en");
                    if (eventName.equalsIgnoreCase("SELECTED_BOOT_PLAY")) {
                        try {
                            // player == 2 marks a two-player game (isTwoPlayer true). Any other
                            // value starts the four-player flow, matching the play buttons in
                            // onClick.
                            if (jsonObject.getInt("player") == 2)
                                appData.isTwoPlayer = true;
                            else
                                appData.isTwoPlayer = false;
                            // Starts the game right away, using the player mode just stored in
                            // appData.
                            startActivity(new Intent(Dashboard.this,
                                    Playing.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (eventName.equalsIgnoreCase("DailyBonus")) {
                        try {

                            Logger.reset();
                            // Shows the "win" amount formatted as chips. The final argument, 22,
                            // is the alert type passed to showAlert.
                            appData.showAlert(Dashboard.this, "Daily Rewards",
                                    "You have collected "
                                            + appData
                                            .formatChips(jsonObject.getInt("win"))
                                            + " Chips. Come Back Tomorrow for More..!", 22);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (eventName.equalsIgnoreCase("ChipsNot")) {
                        try {
                            // Out-of-chips event: shows the shared dialog from CommonData.
                            appData.showOutOfChipsDialog(Dashboard.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false means the message is not marked as consumed.
                return false;
            }
        });
    }

    /**
     * The stored table index for each mode selects an entry in appData.bootValues, so an index
     * outside the array throws. onCreate wraps this call in a try, but updateProfileInfo does not.
     * The img tag is resolved by DrawableGetter, which looks up a drawable named coin_icon, and
     * the two non-breaking spaces put a gap between icon and amount.
     */
    private void updateChipsDisplay() {
        chipsText.setText(appData.formatChips(PrefrenceManager
                .getChips()));
        String html = "<img src='coin_icon'/>&nbsp;&nbsp;"
                + appData.formatChips(appData.bootValues[PrefrenceManager.getSelectBootValueTwo()]);
        bootValueText.setText(Html.fromHtml(html, new DrawableGetter(), null));

        html = "<img src='coin_icon'/>&nbsp;&nbsp;"
                + appData.formatChips(appData.bootValues[PrefrenceManager.getSelectBootValueFour()]);
        bootValue1Text.setText(Html.fromHtml(html, new DrawableGetter(), null));
    }

    /**
     * Refreshes name, chips, version and picture, then the two table values. A stored picture path
     * is decoded as ARGB_8888. If the file is gone, the stored path is cleared and the default
     * picture resource is used. An empty path goes straight to the default. A file that decodes to
     * null leaves the current image as it is.
     */
    private void updateProfileInfo() {
        usernameText.setText(PrefrenceManager.getUserName());
        chipsText.setText(appData.formatChips(PrefrenceManager
                .getChips()));
        versionText.setText(appData.version);
        if (!PrefrenceManager.getUserPicture().equals("")) {
            String path = PrefrenceManager.getUserPicture();
            File f = new File(path);
            if (f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = null;
                // try-with-resources closes the stream even when decoding throws.
                try (FileInputStream in = new FileInputStream(f)) {
                    bitmap = BitmapFactory.decodeStream(in,
                            null, options);
                    if (bitmap != null) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                256, 256, false);
                        profileImage.setImageBitmap(scaledBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                PrefrenceManager.setUserPicture("");
                profileImage.setImageResource(PrefrenceManager.getProfilePic());
            }
        } else
            profileImage.setImageResource(PrefrenceManager.getProfilePic());
        // Also refreshes the chips text, which is set just above as well.
        updateChipsDisplay();
    }

    /**
     * Sends a plain-text invite that includes the store link. Request code 1 sends any result to
     * onActivityResult, which offers it to the billing helper first. If no app can handle the
     * share, an alert is shown instead of a crash.
     */
    private void shareApp() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(
                android.content.Intent.EXTRA_TEXT,
                "Join me on Buraco https://play.google.com/store/apps/details?id=com.jaldavex.buraco");
        try {
            startActivityForResult(share, 1);
        } catch (ActivityNotFoundException e) {
            appData.showAlert(this, "Alert!",
                    "No app found on your phone which can perform this action.", 0);
        }
    }

    /**
     * Builds a new dialog on each call, after dismissing and dropping any earlier one, so at most
     * one is held. Yes closes the screen and ends the process; No only dismisses the dialog.
     */
    private void showExitDialog() {
        if (exitDialog != null) {
            if (exitDialog.isShowing())
                exitDialog.dismiss();
            exitDialog = null;
        }

        exitDialog = new Dialog(Dashboard.this, R.style.Theme_Transparent4);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.alert);

        // Same computeSize-before-read rule as setupLayouts: each block reads the size set just above
        // it.
        appData.computeSize(582, 257);
        // The dialog frame is 582 by 257 design units. The title text and its top margin use the
        // same block.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) exitDialog
                .findViewById(R.id.main_frame_dialog).getLayoutParams();
        fl.width = appData.screenWidth;
        fl.height = appData.screenHeight;

        TextView tvTitle = (TextView) exitDialog.findViewById(R.id.tvTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(34));
        tvTitle.setTypeface(Fonts.titleFont);
        tvTitle.setText("Exit");
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tvTitle
                .getLayoutParams();
        rl.topMargin = appData.scaleHeight(10);

        // The divider line is 570 by 2.
        appData.computeSize(570, 2);
        rl = (RelativeLayout.LayoutParams) exitDialog.findViewById(R.id.line)
                .getLayoutParams();
        rl.width = appData.screenWidth;
        rl.height = appData.screenHeight;

        TextView tvMessage = (TextView) exitDialog
                .findViewById(R.id.tvMessage);
        tvMessage.setTypeface(Fonts.bodyFont);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(26));
        tvMessage.setText("Are you sure?\nYou want to exit?");
        rl = (RelativeLayout.LayoutParams) tvMessage.getLayoutParams();
        // One value is assigned to both side margins of the message.
        rl.leftMargin = rl.rightMargin = appData.scaleWidth(25);

        Button btnYes = (Button) exitDialog.findViewById(R.id.button1);
        btnYes.setTypeface(Fonts.bodyFont);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(24));
        btnYes.setText("Yes");

        Button btnNo = (Button) exitDialog.findViewById(R.id.button2);
        btnNo.setTypeface(Fonts.bodyFont);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                appData.scaleText(24));
        btnNo.setText("No");

        Button btnClose = (Button) exitDialog.findViewById(R.id.btn_close);
        // The shared alert layout has a close button that this dialog hides.
        btnClose.setVisibility(View.GONE);

        // Yes and No share the 156 by 55 size; only No gets a left margin, to space the pair.
        appData.computeSize(156, 55);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) btnYes
                .getLayoutParams();
        l.height = appData.screenHeight;
        l.width = appData.screenWidth;

        l = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
        l.height = appData.screenHeight;
        l.width = appData.screenWidth;
        l.leftMargin = appData.scaleWidth(20);

        rl = (RelativeLayout.LayoutParams) exitDialog
                .findViewById(R.id.llButtons).getLayoutParams();
        rl.bottomMargin = appData.scaleHeight(30);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                animateClick(v);
                // The 100 ms delay lets the two 50 ms phases of the press animation finish before
                // the screen closes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exitDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.none,
                                R.anim.from_lefttoright);
                        // Ends the app's process after the activity finishes and its exit
                        // transition is set.
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                        System.exit(0);
                    }
                }, 100);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                animateClick(v);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Resets the flag before dismissing, so the screen is back to its normal
                        // state.
                        isExitPending = false;
                        exitDialog.dismiss();
                    }
                }, 100);
            }
        });

        // Showing a dialog for a finishing activity can fail with a bad window token, so it is
        // skipped then. The window is shown unfocusable, given the activity's system UI visibility
        // flags, and then made focusable again, so it takes the same system bar state as the
        // screen behind it.
        if (!isFinishing()) {
            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                exitDialog.show();
                exitDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * Reads the public key from resources, creates the helper and starts async setup. Only a
     * successful setup goes on to the inventory query. A failed setup, or an exception from the
     * query call, shows an alert.
     */
    private void setupBilling() {
        Logger.reset();

        String base64EncodedPublicKey = this.getResources().getString(R.string.inapp_key);

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(true);

        // start setup. This is asynchronous and the specified listener
        // will be called once setup completes.

        Logger.reset();

        billingHelper
                .startSetup(new BillingHelper.OnSetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {

                        if (!result.isSuccess()) {
                            appData.showAlert(Dashboard.this, "Alert",
                                    "Problem setting up in-app billing: " + result, 0);
                            return;
                        }

                        try {
                            billingHelper.queryInventoryAsync(inventoryListener);
                        } catch (Exception e) {
                            appData.showAlert(Dashboard.this, "Alert",
                                    "Problem setting up In-App Billing", 0);
                        }
                    }
                });
    }

    /**
     * Drops the static handler when the screen finishes, so later messages posted through it
     * cannot reach this instance.
     */
    public void finish() {

        super.finish();
        if (messageHandler != null) {
            messageHandler = null;
        }
    }

    /**
     * Back shows the exit confirmation instead of finishing the activity at once.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Debounce uses elapsedRealtime, which wall-clock changes do not affect. Example: a tap at
     * 1000 ms sets lastClickTime; a tap at 1300 ms is 300 ms later, under 500, and is dropped; a
     * tap at 1600 ms is accepted. Only accepted taps update lastClickTime.
     */
    public void onClick(View v) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent;
        // Four-player play: after the press animation, checks whether the chips cover the chosen
        // table.
        if (v == playerFourImage) {
            animateClick(v);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    playerFourImage.setOnClickListener(Dashboard.this);
                    appData.isTwoPlayer = false;
                    // The stake is the selected table value times bootMultiplier. Example: value
                    // 100 with multiplier 5 needs 500; a balance of 400 opens the out-of-chips
                    // dialog instead of the game.
                    if (appData.bootValues[PrefrenceManager.getSelectBootValueFour()]
                            * appData.bootMultiplier > PrefrenceManager
                            .getChips())
                        appData.showOutOfChipsDialog(Dashboard.this);
                    else
                        startActivity(new Intent(Dashboard.this, Playing.class));
                }
            }, 100);
        } else if (v == playerTwoImage) {
            // Two-player play: same check as above, using the two-player table selection.
            animateClick(v);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    playerTwoImage.setOnClickListener(Dashboard.this);
                    appData.isTwoPlayer = true;
                    if (appData.bootValues[PrefrenceManager.getSelectBootValueTwo()]
                            * appData.bootMultiplier > PrefrenceManager
                            .getChips())
                        appData.showOutOfChipsDialog(Dashboard.this);
                    else
                        startActivity(new Intent(Dashboard.this, Playing.class));
                }
            }, 100);
        } else if (v == bootValueFrame) {
            // Opens the table picker at once, with no delay after the animation.
            animateClick(v);
            // isTwoPlayer tells BetAmountTable which table to edit: true for two-player, false for
            // four-player.
            appData.isTwoPlayer = true;
            intent = new Intent(this, BetAmountTable.class);
            startActivity(intent);
        } else if (v == bootValueFrame1) {
            animateClick(v);
            appData.isTwoPlayer = false;
            intent = new Intent(this, BetAmountTable.class);
            startActivity(intent);
        } else if (v == settingButton) {
            animateClick(v);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Dashboard.this,
                            Setting.class));
                }
            }, 100);
        } else if (v == helpButton) {
            animateClick(v);
            // The "DATA" extra is false when opened from this screen.
            Intent intent1 = new Intent(getApplicationContext(), Help.class);
            intent1.putExtra("DATA", false);
            startActivity(intent1);
            overridePendingTransition(R.anim.from_righttoleft, R.anim.none);
        } else if (v == rateImage) {
            animateClick(v);
            try {
                // The store page address is built from this app's package name. If no activity can
                // open it, the exception is only printed.
                String url = "https://play.google.com/store/apps/details?id="
                        + getApplicationContext().getPackageName();
                Intent intent2 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == shareImage) {
            animateClick(v);
            // Sharing is offered only when a network connection is reported.
            if (appData.isNetworkConnected(this))
                shareApp();
            else
                appData
                        .showAlert(this, "No Internet Available",
                                "No network is available. Please check your network connections.", 0);
        } else if (v == profileButton) {
            animateClick(v);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(Dashboard.this,
                            Profile.class);
                    // The extras tell Profile that it was opened from the dashboard and is showing
                    // the user's own profile.
                    intent.putExtra(Keys.fromKey, Keys.dashboardKey);
                    intent.putExtra("MyProfile", true);
                    startActivity(intent);
                }
            }, 100);
        } else if (v == chipsButton) {
            animateClick(v);
            // Opens the chip store.
            intent = new Intent(this, Store.class);
            startActivity(intent);
        } else if (v == removeAdsImage) {
            // Needs a network and a billing helper. A null helper, after onDestroy or before
            // setup, returns quietly. Exceptions from launching the flow are swallowed, and the
            // result comes back through onActivityResult to purchaseListener.
            animateClick(v);
            if (appData.isNetworkConnected(this)) {
                try {
                    if (billingHelper == null)
                        return;
                    Logger.reset();
                    billingHelper.launchPurchaseFlow(this,
                            "buracoremoveads", purchaseRequestCode, purchaseListener);
                } catch (Exception e) {

                }
            } else if (!appData.isNetworkConnected(this)) {
                appData
                        .showAlert(this, "No Internet Available",
                                "No network is available. Please check your network connections.", 0);
            } else {
                try {
                    if (billingHelper == null)
                        return;
                    Logger.reset();
                    billingHelper.launchPurchaseFlow(this,
                            "buracoremoveads", purchaseRequestCode, purchaseListener);
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Order matters: the ad is created before setupInterstitialAd uses it, initServices runs
     * before any appData use, and the date fields are filled in before isBetLocked and the
     * daily-bonus check.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        setupInterstitialAd();

        initServices();
        // The flag is cleared before the alert, so the tutorial offer appears only on the first
        // launch. Alert type 4 is passed to showAlert.
        if (PrefrenceManager.isFirstLaunch()) {
            PrefrenceManager.setFirstLaunch(false);
            appData.showAlert(Dashboard.this, "Tutorial",
                    "Would you like to check How to Play?", 4);
        }
        try {
            // Wrapped because a bad stored table index would otherwise throw out of onCreate.
            updateChipsDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // appData's current date fields must be filled in before isBetLocked, which compares
        // against these values.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        appData.bonusStreak = PrefrenceManager.getDbCount();
        appData.currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12 for comparison with the
        // saved entries.
        appData.currentMonth = calendar.get(Calendar.MONTH) + 1;
        appData.currentYear = calendar.get(Calendar.YEAR);
        appData.currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // A stored install day of 0 means it is not set yet. It is then set to today's day of
        // month, along with the install year and the collect day.
        if (PrefrenceManager.getInstallDay() == 0) {
            PrefrenceManager.setInstallDay(day);
            PrefrenceManager.setInstallYear(year);
            PrefrenceManager.setDbCollectDay(day);
        }

        // The lock is computed before the stored dates below change.
        boolean lock = isBetLocked();
        // Only the day of month is compared. Example: stored 15, today 16, so the notifications
        // are rescheduled and 16 is stored; the same day number in a later month does not trigger
        // this.
        if (appData.currentDayOfMonth != PrefrenceManager.getDate()) {
            PrefrenceManager.setDate(appData.currentDayOfMonth);
            scheduleNotifications();
        }

        // A stored value of 0 means not set: today's day is stored and marked not collected.
        if (PrefrenceManager.getDbDate() == 0) {
            PrefrenceManager.setDbDate(day);
            PrefrenceManager.setDbCollected(false);
        }

        // Example: stored 15, today 16 and not locked, so DailyBonus opens in mode 0. If the
        // stored day is today and it is not yet collected, mode 1 passes the pending chips.
        // Otherwise no screen opens.
        if (appData.currentDayOfMonth != PrefrenceManager.getDbDate() && !lock)
            openDailyBonus(0);
        else if (!PrefrenceManager.isDbCollected())
            openDailyBonus(1);

        if (PrefrenceManager.isSetRestore()) {
            PrefrenceManager.placeholder();
        }
    }

    /**
     * Clears the online and running flags and the static handler. Then it disposes of billing and
     * sets billingHelper to null, so a later remove-ads tap returns early. Last, it clears images
     * and backgrounds under the root layout.
     */
    protected void onDestroy() {
        super.onDestroy();

        Logger.reset();
        appData.isOnline = false;
        isRunning = false;
        PrefrenceManager.placeholder();
        if (messageHandler != null)
            messageHandler = null;
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            billingHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears every image and background under the root, from the leaves up.
        clearViewImages(dashboardLayout);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * A screen size of 0 or less in appData sends the user to Login with CLEAR_TOP; the rest of
     * onResume still runs after that.
     */
    protected void onResume() {
        super.onResume();
        Logger.reset();
        if (appData.screenHeight <= 0 || appData.screenWidth <= 0) {
            Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Points the shared appData at this screen, so later dialogs and actions use it while it
        // is in front.
        appData.context = this;
        appData.activity = this;
        // The flag is cleared before showing, so the rate prompt appears once per request. Alert
        // type 10 is passed to showAlert.
        if (appData.showRateUs) {
            appData.showRateUs = false;
            appData.showAlert(this, getResources().getString(R.string.RateUs),
                    getResources().getString(R.string.RateUsMsg), 10);
        }
        // Runs on every resume, so chips or name changed in other screens show when the user comes
        // back.
        updateProfileInfo();
    }

    /**
     * Resolves img tag names for Html.fromHtml. It looks in this app's drawables first, then in
     * the platform's, and returns null when neither has the name. A found drawable is sized to a
     * square whose side is 30 passed through scaleHeight.
     */
    private class DrawableGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int id;

            id = getResources().getIdentifier(source, "drawable",
                    getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            if (id == 0) {
                // prevent a crash if the resource still can't be found
                return null;
            } else {
                // The bounds must be set, or the span has no size to draw with.
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, appData.scaleHeight(30),
                        appData.scaleHeight(30));
                return d;
            }
        }

    }
}
