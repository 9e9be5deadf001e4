/*
 * Shows a popup grid of bet amounts taken from the shared CommonData instance and lets the player
 * pick a two- or four-player table. When the player's chips cover a chosen amount, the choice is
 * recorded, a request goes to Dashboard's handler and the popup closes. onCreate binds and sizes
 * the views through layoutScaler, then attaches BetAmountAdapter, whose per-cell Select buttons
 * call selectAmount with the cell position. playerType is the state shared between the click
 * handler that toggles the two option images and selectAmount, which reads it to pick the
 * preference to write and the value to send.
 */
package com.jaldavex.buraco;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Logger;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import org.json.JSONObject;

/**
 * Popup screen listing bet amounts from layoutScaler.bootValues as a grid; picking one stores the
 * choice per player count and sends a SELECTED_BOOT_PLAY request to Dashboard.
 */
public class BetAmountTable extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Shared singleton used here for scaled sizes and text, for the boot values and chip rules,
	 * and as the holder of the current context and activity set in onResume.
	 */
	CommonData layoutScaler = CommonData.getInstance();
	
	TextView titleView, twoPlayersLabel, fourPlayersLabel;
	Button closeButton;
	GridView amountGrid;
	
	Fonts fontHelper;
	SoundManager soundPlayer;
	Context context;
	ImageView firstOptionView, secondOptionView;
	/**
	 * Player count sent with the chosen amount; only 2 or 4 are ever assigned, and it starts at 2
	 * until bindViews sets it from layoutScaler.isTwoPlayer.
	 */
	int playerType=2;

	/**
	 * Time of the last accepted click in elapsedRealtime milliseconds; starting at 0 lets the
	 * first click through.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Needs the content view set first, since every lookup uses findViewById. The option image
	 * matching layoutScaler.isTwoPlayer gets select1 and the other gets select, and playerType is
	 * set to match, so the highlighted option and the value later sent agree.
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		closeButton = (Button) findViewById(R.id.btn_close);
		firstOptionView=(ImageView) findViewById(R.id.select2);
		secondOptionView=(ImageView) findViewById(R.id.select4);
		twoPlayersLabel = (TextView) findViewById(R.id.title2);
		fourPlayersLabel = (TextView) findViewById(R.id.title4);
		amountGrid = (GridView) findViewById(R.id.gridView1);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(40));
		titleView.setTypeface(Fonts.bodyFont);
		twoPlayersLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(24));
		twoPlayersLabel.setTypeface(Fonts.bodyFont);
		fourPlayersLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(24));
		fourPlayersLabel.setTypeface(Fonts.bodyFont);

		if (layoutScaler.isTwoPlayer) {
			firstOptionView.setBackgroundResource(R.drawable.select1);
			secondOptionView.setBackgroundResource(R.drawable.select);
			playerType=2;
		} else {
			secondOptionView.setBackgroundResource(R.drawable.select1);
			firstOptionView.setBackgroundResource(R.drawable.select);
			playerType=4;
		}
		
		// The activity handles the close button and both option images; the grid's Select buttons
		// get their own listeners in the adapter.
		closeButton.setOnClickListener(this);
		firstOptionView.setOnClickListener(this);
		secondOptionView.setOnClickListener(this);
	}
	
	/**
	 * Each block calls computeSize with design dimensions and then copies screenWidth and
	 * screenHeight into one view's layout params. A block must stay right after its own
	 * computeSize call; reordering would give a view another view's size. Margins are scaled
	 * separately through scaleWidth and scaleMargin.
	 */
	private void applyLayout () {
		layoutScaler.computeSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) findViewById(R.id.txt_title).getLayoutParams();
		titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		layoutScaler.computeSize(85, 85);
		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
		closeParams.width = layoutScaler.screenWidth;
		closeParams.height = layoutScaler.screenHeight;
		closeParams.topMargin = layoutScaler.scaleWidth(10);
		closeParams.rightMargin = layoutScaler.scaleMargin(10);

		layoutScaler.computeSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_list).getLayoutParams();
		listParams.width = layoutScaler.screenWidth;
		listParams.height = layoutScaler.screenHeight;
		listParams.gravity = Gravity.CENTER;
		listParams.topMargin = layoutScaler.scaleWidth(80);

		layoutScaler.computeSize(187, 58);
		LinearLayout.LayoutParams secNumParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_2).getLayoutParams();
		secNumParams.width = layoutScaler.screenWidth;
		secNumParams.height = layoutScaler.screenHeight;
		secNumParams.gravity = Gravity.CENTER;
		
		layoutScaler.computeSize(43, 47);
		LinearLayout.LayoutParams select2=(LinearLayout.LayoutParams)findViewById(R.id.select2).getLayoutParams();
		select2.width=layoutScaler.screenWidth;
		select2.height=layoutScaler.screenHeight;
		select2.gravity=Gravity.CENTER;
		
		layoutScaler.computeSize(187, 58);
		LinearLayout.LayoutParams fourParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_4).getLayoutParams();
		fourParams.width = layoutScaler.screenWidth;
		fourParams.height = layoutScaler.screenHeight;
		fourParams.leftMargin = layoutScaler.scaleMargin(40);
		
		layoutScaler.computeSize(43, 47);
		LinearLayout.LayoutParams select4=(LinearLayout.LayoutParams)findViewById(R.id.select4).getLayoutParams();
		select4.width=layoutScaler.screenWidth;
		select4.height=layoutScaler.screenHeight;
		
		layoutScaler.computeSize(800, 4);
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) findViewById(R.id.line).getLayoutParams();
		lineParams.width = layoutScaler.screenWidth;
		lineParams.height = layoutScaler.screenHeight;
		lineParams.topMargin = layoutScaler.scaleWidth(10);

		// The grid gets the largest design size, 1092 by 558, and is centered in the list
		// container.
		layoutScaler.computeSize(1092, 558);
		LinearLayout.LayoutParams gridViewParams = (LinearLayout.LayoutParams) findViewById(R.id.gridView1).getLayoutParams();
		gridViewParams.width = layoutScaler.screenWidth;
		gridViewParams.height = layoutScaler.screenHeight;
		gridViewParams.gravity = Gravity.CENTER;
	}
	
	@Override
	public void finish() {
		// The popup_close exit animation is applied after super.finish so it replaces the default
		// transition for this close. Logger.reset runs on every close path, including the one from
		// selectAmount.
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.popup_close);
		Logger.reset();
	}
	
	/**
	 * The player needs chips covering the amount times bootMultiplier: with an amount of 500 and
	 * bootMultiplier of 3, at least 1500 chips are needed, otherwise the out-of-chips dialog is shown
	 * and nothing is saved or sent.
	 */
	private void selectAmount(int position) {
		try {
			// position comes straight from the adapter and indexes bootValues directly; any
			// exception thrown in this block is caught below, and nothing is saved or sent in that
			// case.
			if (layoutScaler.bootValues[position] * layoutScaler.bootMultiplier > PrefrenceManager.getChips()) {
				layoutScaler.showOutOfChipsDialog(BetAmountTable.this);
				return;
			}
			// Stores the grid index, not the amount, under the preference for the currently chosen
			// player count.
			if(playerType==2){
				PrefrenceManager.setSelectBootValueTwo(position);
			}else{
				PrefrenceManager.setSelectBootValueFour(position);
			}
			// The message carries what 108 and the JSON text as obj, with nor_ent_chips holding
			// the amount, player holding 2 or 4, and en naming the request.
			JSONObject request = new JSONObject();
			Message msg = new Message();
			msg.what = 108;
			request.put("nor_ent_chips", layoutScaler.bootValues[position]);
			request.put("player", playerType);
			request.put("en", "SELECTED_BOOT_PLAY");
			msg.obj = request.toString();
			// selectedBootValue is set to the chosen amount even when Dashboard.messageHandler is
			// null and nothing is sent.
			layoutScaler.selectedBootValue = layoutScaler.bootValues[position];
			if (Dashboard.messageHandler != null)
				Dashboard.messageHandler.sendMessage(msg);
			// The popup closes whether or not a handler received the message.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View src) {
        // Clicks less than 500 ms after the last accepted one are dropped without updating
        // lastClickTime: with a click accepted at 10000 ms, one at 10300 is ignored and one at
        // 10600 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
		if (src == closeButton) {
			layoutScaler.animateClick(src);
			// finish is delayed by 100 ms so the animateClick effect starts before the popup
			// closes; the Handler is created on the UI thread, so run executes there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
		}else if(src==firstOptionView){
			// Choosing an option only changes the highlight and playerType; nothing is saved or
			// sent until an amount is selected.
			SoundManager.playButtonClick();
			firstOptionView.setBackgroundResource(R.drawable.select1);
			secondOptionView.setBackgroundResource(R.drawable.select);
			playerType=2;
		}else if(src==secondOptionView){
			SoundManager.playButtonClick();
			secondOptionView.setBackgroundResource(R.drawable.select1);
			firstOptionView.setBackgroundResource(R.drawable.select);
			playerType=4;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initialize, whose lookups need it. The adapter is
		// attached afterwards because amountGrid is assigned inside initialize.
		setContentView(R.layout.bet_amount_table);

		 //===================Initialization
		 initialize();
		 
		 BetAmountAdapter adapter=new BetAmountAdapter();
		 amountGrid.setAdapter(adapter);
	}

	/**
	 * Views are bound before they are sized, and bindViews also sets playerType from isTwoPlayer.
	 */
	private void initialize() {
		fontHelper = new Fonts(this);
		soundPlayer = SoundManager.getInstance(this);
		context = this;
		
		bindViews();
		applyLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared instance at this activity on every resume, so code using the shared
		// context and activity works against the screen now in front.
		layoutScaler.context = this;
		layoutScaler.activity = this;
		// A non-positive screenWidth or screenHeight sends the user to Login with
		// FLAG_ACTIVITY_CLEAR_TOP. That flag closes the activities above Login if Login is already
		// in the task; this popup is not finished here.
		if (layoutScaler.screenHeight <= 0 || layoutScaler.screenWidth <= 0) {
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * One cell per entry in bootValues; the position is used directly as the index into it.
	 */
	private class BetAmountAdapter extends BaseAdapter {
		/**
		 * Caches a cell's child views on its tag, so rebinding a recycled cell skips findViewById.
		 */
		class ViewHolder {
			ImageView chipsImage;
			TextView amountText;
			FrameLayout packFrame;
			Button selectButton;
		}

		@Override
		public int getCount() {
			return layoutScaler.bootValues.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View src, ViewGroup parent) {
			ViewHolder holder;
			// Inflation, font setup and sizing happen only when no recycled view is supplied. A
			// recycled view keeps its sizes and only has its content rebound below.
			if (src == null) {
				src = getLayoutInflater().inflate(R.layout.store_adpter, parent, false);
				holder = new ViewHolder();

				holder.amountText = (TextView) src.findViewById(R.id.txt_chips);
				holder.packFrame = (FrameLayout) src.findViewById(R.id.frm_pack);
				holder.chipsImage = (ImageView) src.findViewById(R.id.img_chips);
				holder.selectButton = (Button) src.findViewById(R.id.btn_price);
				holder.selectButton.setBackgroundResource(R.drawable.btn_select);

				holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(30));
				holder.selectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutScaler.scaleText(26));
				holder.amountText.setTypeface(Fonts.bodyFont);
				holder.selectButton.setTypeface(Fonts.bodyFont);

				// The 190 by 220 size goes to both the outer frame and packFrame, since both read
				// screenWidth and screenHeight before the next computeSize call.
				layoutScaler.computeSize(190, 220);
				FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) src.findViewById(R.id.main_frm)
						.getLayoutParams();
				fParams.width = layoutScaler.screenWidth;
				fParams.height = layoutScaler.screenHeight;
				fParams.topMargin = layoutScaler.scaleWidth(5);

				FrameLayout.LayoutParams frmParams = (FrameLayout.LayoutParams) holder.packFrame.getLayoutParams();
				frmParams.width = layoutScaler.screenWidth;
				frmParams.height = layoutScaler.screenHeight;

				layoutScaler.computeSize(60, 60);
				LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) holder.chipsImage.getLayoutParams();
				iParams.width = layoutScaler.screenWidth;
				iParams.height = layoutScaler.screenHeight;
				iParams.topMargin = iParams.bottomMargin = layoutScaler.scaleWidth(35);

				layoutScaler.computeSize(138, 44);
				LinearLayout.LayoutParams tBtnParams = (LinearLayout.LayoutParams) holder.selectButton.getLayoutParams();
				tBtnParams.width = layoutScaler.screenWidth;
				tBtnParams.height = layoutScaler.screenHeight;
				src.setTag(holder);
			} else {
				holder = (ViewHolder) src.getTag();
			}
			// Content is set on every bind because a recycled cell still shows the previous
			// position's amount; formatCompact turns the raw amount into its display text.
			holder.packFrame.setBackgroundResource(R.drawable.bootamount);
			holder.chipsImage.setBackgroundResource(R.drawable.chip);
			holder.amountText.setText(layoutScaler.formatCompact(layoutScaler.bootValues[position]));
			holder.selectButton.setText("Select");
			// A new listener is attached on each bind, so a recycled button selects the current
			// position rather than the one it was first created for. This listener does not go
			// through the activity's 500 ms click guard.
			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						layoutScaler.animateClick(v);
						selectAmount(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return src;
		}
	}
}
