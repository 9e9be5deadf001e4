/*
 * Builds a settings screen with five tappable items: three on/off toggles for notification, sound
 * and vibration that are stored through PrefrenceManager, a help entry and a feedback email.
 * bindViews creates the item views in code, places them in two rows and restores each toggle icon
 * from its stored preference. layoutViews then sizes the fixed views from the shared CommonData,
 * where each computeSize call sets the screenWidth and screenHeight that the following lines read.
 * onClick ignores rapid repeat taps, then flips a preference and its icon, opens another screen or
 * closes this one.
 */
package com.jaldavex.buraco;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

/**
 * Acts as its own click listener, so a single onClick tells the close button and the item icons
 * apart by comparing view references.
 */
public class Setting extends BaseActivity implements View.OnClickListener
{

	// View
	TextView titleView;
	LinearLayout rowOne;
	LinearLayout rowTwo;
	LinearLayout rowThree;
	/**
	 * Parallel arrays indexed by item position 0 to 4, in the same order as iconIds and labels.
	 */
	FrameLayout[] itemFrames;
	ImageView[] itemIcons;
	TextView[] itemLabels;
	Button closeButton;

	// Object
	SoundManager soundPlayer;
	Fonts fontManager;
	Context context;

	// Variable
	final int itemCount = 5;
	/**
	 * Starting icons only: bindViews replaces entries 0 to 2 with the on or off icon that matches
	 * the stored preference.
	 */
	int[] iconIds = {
			R.drawable.notification_on_se,
			R.drawable.sound_on_se,
			R.drawable.vibration_on_se,
			R.drawable.how_to_play_se,
			R.drawable.feedback_se
	};
	String[] labels = {
			"Notification",
			"Sound",
			"Vibrate",
			"How to Play",
			"Feedback"
	};
	/**
	 * Shared singleton whose screenWidth and screenHeight are overwritten by every computeSize
	 * call, so each size must be read right after its own computeSize.
	 */
	CommonData screen = CommonData.getInstance();
	/**
	 * Time of the last accepted tap, on the elapsedRealtime clock, used to drop taps that come
	 * within 500 ms.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initialize();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Points the shared CommonData at this activity on every resume, so later calls through it
		// act on this screen.
		screen.context = this;
		screen.activity = this;
		// A zero or negative stored size means the scaling data was never set.
		// FLAG_ACTIVITY_CLEAR_TOP returns to Login and clears any activities above it in the
		// stack.
		if(screen.screenHeight <= 0 || screen.screenWidth <= 0)
		{
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void initialize()
	{
		fontManager = new Fonts(this);
		soundPlayer = SoundManager.getInstance(this);
		context = this;
		// bindViews must run first, because layoutViews reads titleView and closeButton, which it
		// assigns.
		bindViews();
		layoutViews();
	}

	private void bindViews()
	{
		titleView = (TextView) findViewById(R.id.txt_title);
		rowOne = (LinearLayout) findViewById(R.id.lnr1);
		rowTwo = (LinearLayout) findViewById(R.id.lnr2);
		rowThree = (LinearLayout) findViewById(R.id.lnr3);
		closeButton = (Button) findViewById(R.id.btn_close);

		closeButton.setOnClickListener(this);

		itemFrames = new FrameLayout[itemCount];
		itemIcons = new ImageView[itemCount];
		itemLabels = new TextView[itemCount];

		// Indices 0 to 3 go into rowOne and index 4 into rowTwo; rowThree gets no items here.
		for (int i = 0; i < 4; i++) itemFrames[i] = createItem(rowOne);
		for (int i = 4; i < itemCount; i++) itemFrames[i] = createItem(rowTwo);

		for (int i = 0; i < itemFrames.length; i++)
		{
			// createItem adds the icon first and the label second, which is why these child
			// indices are 0 and 1.
			itemIcons[i] = (ImageView) itemFrames[i].getChildAt(0);
			itemLabels[i] = (TextView) itemFrames[i].getChildAt(1);

			itemIcons[i].setBackgroundResource(iconIds[i]);
			itemLabels[i].setText(labels[i]);
			itemLabels[i].setTextColor(getResources().getColor(R.color.colorWhite));
			itemLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(24));
			itemLabels[i].setTypeface(Fonts.titleFont);

			itemIcons[i].setOnClickListener(this);
		}

		// Restore toggle states
		if (PrefrenceManager.isGameNotification())
			itemIcons[0].setBackgroundResource(R.drawable.notification_on_se);
		else
			itemIcons[0].setBackgroundResource(R.drawable.notification_off_se);

		if (PrefrenceManager.isGameSound())
			itemIcons[1].setBackgroundResource(R.drawable.sound_on_se);
		else
			itemIcons[1].setBackgroundResource(R.drawable.sound_off_se);

		if (PrefrenceManager.isGameVibrate())
			itemIcons[2].setBackgroundResource(R.drawable.vibration_on_se);
		else
			itemIcons[2].setBackgroundResource(R.drawable.vibration_off_se);

		// Height 0 with weight 1 splits the parent's height evenly among the weighted rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		params.leftMargin = screen.scaleMargin(20);
		params.rightMargin = screen.scaleMargin(20);
		rowTwo.setLayoutParams(params);

		// rowThree uses twice the side margin of rowTwo, 40 against 20 before scaling.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		p.leftMargin = screen.scaleMargin(40);
		p.rightMargin = screen.scaleMargin(40);
		rowThree.setLayoutParams(p);
	}

	private void layoutViews() {
		styleTitle();

		// Root FrameLayout
		screen.computeSize(-1, -1);
		// Width and height are taken from the values that the computeSize call just before wrote
		// into screen.
		FrameLayout.LayoutParams drawerParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.main_frm1).getLayoutParams();
		drawerParams.width = screen.screenWidth;
		drawerParams.height = screen.screenHeight;
		drawerParams.gravity = Gravity.CENTER;

		// Inner FrameLayout
		screen.computeSize(-1, -1);
		FrameLayout.LayoutParams mainParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.main_frame).getLayoutParams();
		mainParams.width = screen.screenWidth;
		mainParams.height = screen.screenHeight;
		mainParams.gravity = Gravity.CENTER;

		// Close Button
		screen.computeSize(85, 85);
		android.widget.FrameLayout.LayoutParams closeParams = (android.widget.FrameLayout.LayoutParams) closeButton.getLayoutParams();
		closeParams.width = screen.screenWidth;
		closeParams.height = screen.screenHeight;
		// Anchors the 85 by 85 close button to the top right corner, with scaled margins.
		closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
		closeParams.topMargin = screen.scaleWidth(10);
		closeParams.leftMargin = screen.scaleMargin(10);

		// Title TextView
		screen.computeSize(-2, -2);
		FrameLayout.LayoutParams titleParams = (android.widget.FrameLayout.LayoutParams) titleView.getLayoutParams();
		// The title ignores the computeSize result and spans the full width at its text height.
		titleParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		titleParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		titleParams.gravity = Gravity.TOP;

		// Settings Container
		screen.computeSize(1280, 500);
		FrameLayout.LayoutParams containerParams = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.lnr_setting_data).getLayoutParams();
		containerParams.width = screen.screenWidth;
		containerParams.height = screen.screenHeight;
		// Pushes the item container below the title by a scaled 200.
		containerParams.topMargin = screen.scaleWidth(200);
	}


	private void styleTitle() {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(40));
		titleView.setTypeface(Fonts.bodyFont);
	}

	private void sendFeedbackEmail()
	{
		// Stays null if the package lookup fails, and the email subject is then left out.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// ACTION_SENDTO with a mailto URI limits the matching apps to email handlers, and the
		// chooser lets the user pick one of them.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@cardgame.example", null));

		if (info != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Buraco Feedback(Android V" + info.versionName + ")");
		}

		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	/**
	 * Builds one item as a frame with the icon at the top and the label below it, then adds the
	 * frame to the given row. The icon background set here is a placeholder that the caller
	 * replaces. A width of 0 with weight 1 splits the row evenly, so each of rowOne's four items
	 * gets a quarter of its width.
	 */
	private FrameLayout createItem(LinearLayout parent)
	{
		FrameLayout frame = new FrameLayout(this);

		ImageView icon = new ImageView(this);
		icon.setBackgroundResource(R.drawable.vibration_off_se);
		frame.addView(icon);
		screen.computeSize(300, 180);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(screen.screenWidth, screen.screenHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		icon.setLayoutParams(iconParams);

		TextView label = new TextView(this);
		label.setGravity(Gravity.CENTER);
		frame.addView(label);
		// The label shares the icon's width from the same computeSize(300, 180). Its top margin
		// equals the icon height, so the text starts just below the icon.
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(screen.screenWidth, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		labelParams.topMargin = screen.screenHeight;
		label.setLayoutParams(labelParams);

		frame.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
		parent.addView(frame);
		return frame;
	}

	@Override
	public void onClick(View v)
	{
		// A tap within 500 ms of the last accepted tap is dropped. For example, with the last tap
		// at 10000, a tap at 10300 is dropped (300 < 500) and one at 10600 is handled. Dropped
		// taps do not reset the timer.
		if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
			return;
		}

		lastClickTime = SystemClock.elapsedRealtime();

		if (v == closeButton)
		{
			screen.animateClick(v);
			// finish runs 100 ms after animateClick is called, not at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},100);
		}
		else if (v == itemIcons[0])
		{
			screen.animateClick(v);
			// Each toggle reads the stored flag, not the icon, then writes the opposite value and
			// sets the matching icon, so the icon follows the stored value after every tap.
			if (PrefrenceManager.isGameNotification())
			{
				itemIcons[0].setBackgroundResource(R.drawable.notification_off_se);
				PrefrenceManager.setGameNotification(false);
			}
			else
			{
				itemIcons[0].setBackgroundResource(R.drawable.notification_on_se);
				PrefrenceManager.setGameNotification(true);
			}
		}
		else if (v == itemIcons[1])
		{
			screen.animateClick(v);
			if (PrefrenceManager.isGameSound())
			{
				itemIcons[1].setBackgroundResource(R.drawable.sound_off_se);
				PrefrenceManager.setGameSound(false);
			}
			else
			{
				itemIcons[1].setBackgroundResource(R.drawable.sound_on_se);
				PrefrenceManager.setGameSound(true);
			}
		}
		else if (v == itemIcons[2])
		{
			screen.animateClick(v);
			if (PrefrenceManager.isGameVibrate())
			{
				itemIcons[2].setBackgroundResource(R.drawable.vibration_off_se);
				PrefrenceManager.setGameVibrate(false);
			}
			else
			{
				itemIcons[2].setBackgroundResource(R.drawable.vibration_on_se);
				PrefrenceManager.setGameVibrate(true);
			}
		}
		else if (v == itemIcons[3])
		{
			screen.animateClick(v);
			// After 100 ms this opens Help and finishes this activity, so going back from Help
			// does not return to this instance.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent helpIntent = new Intent(Setting.this, Help.class);
					startActivity(helpIntent);
					finish();
				}
			}, 100);
		}
		else if (v == itemIcons[4])
		{
			screen.animateClick(v);
			// Unlike close and help, feedback leaves this screen open behind the email chooser.
			sendFeedbackEmail();
		}
		else if (v == itemIcons[5]) {
			screen.animateClick(v);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 100);
		}
		else if (v == itemIcons[6]) {
			screen.animateClick(v);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 100);
		}
	}

}
