/*
 * Shows a seven-day login reward ladder and lets the player collect today's reward once before the
 * popup closes. onCreate works out the streak position from the stored collect day and count and
 * picks today's amount from rewardAmounts by that position. refreshDisplay then marks the earlier
 * days as collected, today's day, and the next day. Collecting in onClick advances the shared
 * bonusStreak, wrapping after the seventh day, and writes the count, dates and new chip total to
 * PrefrenceManager. It also passes a DailyBonus message with the amount to Dashboard's handler
 * when one exists.
 */
package com.jaldavex.buraco;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Logger;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyBonus extends BaseActivity implements View.OnClickListener {
	
	CommonData layoutScaler = CommonData.getInstance();
	
	TextView collectView, titleView;
	
	Fonts fontHelper;
	SoundManager soundPlayer;
	Context context;
    public static Handler activeHandler;
	
	/**
	 * Parallel arrays of seven per-day views; index i holds the views whose ids end in i+1, so
	 * Day1 is at index 0.
	 */
	TextView[] dayLabels=new TextView[7];
	TextView[] tomorrowLabels=new TextView[7];
	TextView[] congLabels=new TextView[7];
	TextView[] chipsLabels=new TextView[7];
	FrameLayout[] dayFrames=new FrameLayout[7];
	ImageView[] todayIcons=new ImageView[7];
	ImageView[] chipIcons=new ImageView[7];
	/**
	 * Reward for each streak position as decimal text, parsed as a long when used: position 0 pays
	 * 100 chips and position 6 pays 2500.
	 */
	String[] rewardAmounts={ "100","250","500","1000","1500","2000","2500"};

	/**
	 * savedStreak is the stored count after the streak check and clamp in onCreate. currentDay
	 * copies it and serves as the index into rewardAmounts and the day arrays.
	 */
	int savedStreak, currentDay;
    /**
     * Chips credited on collect, fixed in onCreate as rewardAmounts[currentDay].
     */
    private long rewardAmount;
	private long lastClickTime = 0;
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		collectView = (TextView) findViewById(R.id.collect);
		for(int i=0;i<dayLabels.length;i++){
			// Views are found by building resource names, so the layout must define ids Day1 to
			// Day7, Tomorrow1 to Tomorrow7 and the other sets. getIdentifier returns 0 for a name
			// that does not exist, and the views are used right away without a null check.
			dayLabels[i]=(TextView)findViewById(getResources().getIdentifier("Day"+(i+1),"id",getPackageName()));
			tomorrowLabels[i]=(TextView)findViewById(getResources().getIdentifier("Tomorrow"+(i+1),"id",getPackageName()));
			congLabels[i]=(TextView)findViewById(getResources().getIdentifier("cong"+(i+1),"id",getPackageName()));
			chipsLabels[i]=(TextView)findViewById(getResources().getIdentifier("chips_get"+(i+1),"id",getPackageName()));
			dayFrames[i]=(FrameLayout)findViewById(getResources().getIdentifier("frm_bg"+(i+1),"id",getPackageName()));
			todayIcons[i]=(ImageView)findViewById(getResources().getIdentifier("today"+(i+1),"id",getPackageName()));
			chipIcons[i]=(ImageView)findViewById(getResources().getIdentifier("chips"+(i+1),"id",getPackageName()));
			todayIcons[i].setVisibility(View.GONE);
			congLabels[i].setVisibility(View.INVISIBLE);
			tomorrowLabels[i].setVisibility(View.INVISIBLE);
		}
		
		collectView.setOnClickListener(this);
		// Styles are applied after the loop so every array slot is filled first.
		applyTextStyles();
	}

	private void applyTextStyles() {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(40));
		titleView.setTypeface(Fonts.bodyFont);
		collectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(23));
		collectView.setTypeface(Fonts.bodyFont);
		for(int i=0;i<dayLabels.length;i++){
			dayLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(30));
			tomorrowLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(15));
			congLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(15));
			chipsLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(20));
			dayLabels[i].setTypeface(Fonts.bodyFont);
			tomorrowLabels[i].setTypeface(Fonts.bodyFont);
			congLabels[i].setTypeface(Fonts.bodyFont);
			chipsLabels[i].setTypeface(Fonts.bodyFont);
		}
	}
	
	private void applyLayout() {
		LinearLayout.LayoutParams frmTitle = (LinearLayout.LayoutParams) findViewById(R.id.frm_title).getLayoutParams();
		frmTitle.width = ViewGroup.LayoutParams.MATCH_PARENT;
		frmTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Each computeSize call sets the size shared by all seven views in the loop that follows,
		// so each loop must stay right after its call.
		layoutScaler.computeSize(158, 168);
		for(int i=0;i<dayLabels.length;i++){
		 LinearLayout.LayoutParams dayFrmParams = (LinearLayout.LayoutParams) dayFrames[i].getLayoutParams();
		 dayFrmParams.width = layoutScaler.screenWidth;
		 dayFrmParams.height = layoutScaler.screenHeight;
		}
		
		layoutScaler.computeSize(80, 80);
		for(int i=0;i<dayLabels.length;i++){
		 FrameLayout.LayoutParams chipsFrmParams = (FrameLayout.LayoutParams) chipIcons[i].getLayoutParams();
		 chipsFrmParams.width = layoutScaler.screenWidth;
		 chipsFrmParams.height = layoutScaler.screenHeight;
		 chipsFrmParams.bottomMargin = layoutScaler.scaleWidth(5);
		 chipsFrmParams.rightMargin = layoutScaler.scaleMargin(5);
		 // The seventh day's chip icon sits 10 scaled units above the bottom instead of 5.
		 if(i==6){
			 chipsFrmParams.bottomMargin = layoutScaler.scaleWidth(10);
		 }
		}
		
		layoutScaler.computeSize(120, 40);
		for(int i=0;i<dayLabels.length;i++){
		 FrameLayout.LayoutParams chipsFrmParams = (FrameLayout.LayoutParams) chipsLabels[i].getLayoutParams();
		 chipsFrmParams.width = layoutScaler.screenWidth;
		 chipsFrmParams.height = layoutScaler.screenHeight;
		 // Both branches set the same bottom margin; only days 1 to 6 get the extra left margin of
		 // 12.
		 if(i==6){
			 chipsFrmParams.bottomMargin = layoutScaler.scaleWidth(10);
		 }else{
			 chipsFrmParams.bottomMargin = layoutScaler.scaleWidth(10);
			 chipsFrmParams.leftMargin = layoutScaler.scaleMargin(12);
		 }
		}
		
		layoutScaler.computeSize(62, 62);
		for(int i=0;i<dayLabels.length;i++){
		 FrameLayout.LayoutParams cParams = (FrameLayout.LayoutParams) todayIcons[i].getLayoutParams();
		 cParams.width = layoutScaler.screenWidth;
		 cParams.height = layoutScaler.screenHeight;
		}
		
		for(int i=0;i<dayLabels.length;i++){
		FrameLayout.LayoutParams cgFRMParams = (FrameLayout.LayoutParams) congLabels[i].getLayoutParams();
		cgFRMParams.topMargin = layoutScaler.scaleWidth(10);
		}
		
		for(int i=0;i<dayLabels.length;i++){
		LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) dayLabels[i].getLayoutParams();
		txtParams.rightMargin = layoutScaler.scaleMargin(5);
		
		LinearLayout.LayoutParams tomParams = (LinearLayout.LayoutParams) tomorrowLabels[i].getLayoutParams();
		tomParams.rightMargin = layoutScaler.scaleMargin(5);
		}
		
		layoutScaler.computeSize(200, 75);
		LinearLayout.LayoutParams collectParams = (LinearLayout.LayoutParams) findViewById(R.id.collect).getLayoutParams();
		collectParams.width = layoutScaler.screenWidth;
		collectParams.height = layoutScaler.screenHeight;
		
		LinearLayout.LayoutParams linearrow2 = (LinearLayout.LayoutParams) findViewById(R.id.linrow2).getLayoutParams();
		linearrow2.topMargin = linearrow2.bottomMargin = layoutScaler.scaleWidth(20);
		
		LinearLayout.LayoutParams lin6 = (LinearLayout.LayoutParams) findViewById(R.id.lin6).getLayoutParams();
		lin6.rightMargin = lin6.leftMargin = layoutScaler.scaleMargin(20);
		
		LinearLayout.LayoutParams lin3 = (LinearLayout.LayoutParams) findViewById(R.id.lin3).getLayoutParams();
		lin3.rightMargin = layoutScaler.scaleMargin(20);
		
		LinearLayout.LayoutParams lin2 = (LinearLayout.LayoutParams) findViewById(R.id.lin2).getLayoutParams();
		lin2.rightMargin = lin2.leftMargin = layoutScaler.scaleMargin(20);
	}
	
	private void initHelpers() {
		fontHelper = new Fonts(this);
		soundPlayer = SoundManager.getInstance(this);
		context = this;
		
		bindViews();
		applyLayout();
	}
	
	@Override
	public void finish() {
		super.finish();
        // The static activeHandler is cleared each time the popup closes.
        activeHandler = null;
		overridePendingTransition(R.anim.none, R.anim.popup_close);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View src) {
        // Clicks less than 500 ms after the last accepted one are ignored; lastClickTime changes
        // only when a click is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
		if (src == collectView) {
			layoutScaler.animateClick(src);
			// Removing the listener stops a second collect while the popup is finishing, even
			// after the 500 ms guard has passed.
			collectView.setOnClickListener(null);
			// The streak advances by one and wraps after the last day: from 6 it becomes 7 and is
			// reset to 0, so the next ladder starts at day 1.
			layoutScaler.bonusStreak++;
			if (layoutScaler.bonusStreak > 6)
				layoutScaler.bonusStreak = 0;
			PrefrenceManager.setDbCount(layoutScaler.bonusStreak);
			PrefrenceManager.setCollectDbDate(PrefrenceManager.getDate());
			// The reward is added to the chip total read on the same line, so each collect credits
			// it once.
			PrefrenceManager.setChips(PrefrenceManager.getChips() + rewardAmount);
			PrefrenceManager.setDbCount(layoutScaler.bonusStreak);
			// Stores the day value from currentDayOfYear that onCreate later compares against to decide
			// whether the streak continues.
			PrefrenceManager.setDbCollectDay(layoutScaler.currentDayOfYear);
			PrefrenceManager.setDbCollected(true);
			// Along with the day of year used by the streak check, the day of month and the
			// collected flag are stored, and pending chips are reset to 0.
			PrefrenceManager.setDbDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			PrefrenceManager.setPendingChips(0);
			if (Dashboard.messageHandler != null) {
				try {
					JSONObject request = new JSONObject();
					request.put("en", "DailyBonus");
					request.put("win", rewardAmount);
					Message msg = new Message();
					msg.obj = request.toString();
					// The message keeps its default what of 0 and carries JSON with en set to
					// DailyBonus and win set to the amount. With no handler, the chips are still
					// credited locally.
					Dashboard.messageHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailybonus);
        // Views are bound here because refreshDisplay at the end of onCreate uses them.
        initHelpers();
		// A stored day of 0 skips the check, so the stored count is kept. Example: last collected
		// on day 100 and today is 101 keeps the streak; today 102 resets it to 0; today 1 after
		// day 365 or 366 keeps it.
		int date = PrefrenceManager.getDbCollectDay();
		// Reset the streak unless the last collection was the previous day, also across a year boundary
		if (date != 0 && (layoutScaler.currentDayOfYear - date != 1) && !(layoutScaler.currentDayOfYear == 1 && date == 365)
				&& !(layoutScaler.currentDayOfYear == 1 && date == 366)) {
			layoutScaler.bonusStreak = 0;
			PrefrenceManager.setDbCount(layoutScaler.bonusStreak);
		}
		// The count is read back from preferences, so it reflects the reset above when one
		// happened.
		savedStreak = PrefrenceManager.getDbCount();
		// A stored 7 would index past the seven rewards, so it is clamped to 6, the last day, and
		// bonusStreak follows it.
		if (savedStreak == 7) {
			savedStreak = 6;
			layoutScaler.bonusStreak = savedStreak;
		}
		currentDay = savedStreak;
		// Example: a currentDay of 3 gives a reward of 1000 chips.
		rewardAmount = Long.valueOf(rewardAmounts[currentDay]);
		Logger.reset();
		refreshDisplay();
	}
	
	private void refreshDisplay() {
		try {
			int i;
			for (i = 0; i < dayLabels.length; i++) {
				tomorrowLabels[i].setVisibility(View.INVISIBLE);
				todayIcons[i].setVisibility(View.INVISIBLE);
				congLabels[i].setVisibility(View.INVISIBLE);
			}
			for (i = 0; i < dayLabels.length; i++) {
				chipsLabels[i].setText(layoutScaler.formatChips(Long.parseLong(rewardAmounts[i])) + " Chips");
			}
			// date is the number of days up to and including today. With currentDay 2 it is 3, so
			// days 1 and 2 get the collected tag, day 3 gets the today tag and its congratulation
			// label, and day 4 gets the tomorrow label.
			int date = currentDay;
			date++;
			if (date > 0) {
				for (int k = 0; k < date - 1; k++) {
					todayIcons[k].setBackgroundResource(R.drawable.tag_collected);
					todayIcons[k].setVisibility(View.VISIBLE);
					congLabels[k].setVisibility(View.INVISIBLE);
				}
				todayIcons[date - 1].setBackgroundResource(R.drawable.dailytag_today);
				congLabels[date - 1].setVisibility(View.VISIBLE);
				todayIcons[date - 1].setVisibility(View.VISIBLE);
				// On the last day date is 7, and no tomorrow label is shown because there is no
				// eighth slot.
				if (date < 7)
					tomorrowLabels[date].setVisibility(View.VISIBLE);
			}
			// Every day up to and including today gets the dailybg background; the three branches
			// apply the same drawable.
			for (i = 0; i < date; i++) {
				if (i == 0)
					dayFrames[i].setBackgroundResource(R.drawable.dailybg);
				if (i == 6)
					dayFrames[i].setBackgroundResource(R.drawable.dailybg);
				if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5)
					dayFrames[i].setBackgroundResource(R.drawable.dailybg);
			}
			// The amount is shown inside a colored font tag with Collect on the next line,
			// rendered through Html.fromHtml.
			String s = "<font color=#e4af19>" + layoutScaler.formatChips(rewardAmount) + "</font><br>Collect";
			collectView.setText(Html.fromHtml(s));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		layoutScaler.context = this;
		layoutScaler.activity = this;
		// A non-positive screenWidth or screenHeight sends the user to Login with
		// FLAG_ACTIVITY_CLEAR_TOP; this popup itself is not finished here.
		if (layoutScaler.screenHeight <= 0 || layoutScaler.screenWidth <= 0) {
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
