/*
 * Runs the chip shop screen: a grid of six packs whose icons, chip counts, prices and store ids
 * come from parallel arrays indexed by grid position. When the network is up, setup binds the Play
 * billing service, whose connection callback asks for store prices and rewrites the price labels,
 * and starts a BillingHelper whose inventory query consumes one leftover owned pack. Tapping a
 * price starts a purchase flow; the purchase listener matches the returned SKU back to an array
 * index, credits chips through PrefrenceManager and consumes every pack except remove-ads. Restore
 * never queries the store; it only reads a locally stored flag.
 */
package com.jaldavex.buraco;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.BillingHelper;
import com.billing.util.BillingResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Logger;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity that also handles the close button's clicks; screenHelper is a shared singleton, so
 * this screen repoints its context and activity on every resume.
 */
public class Store extends BaseActivity implements View.OnClickListener {
	TextView titleView;
	Button closeButton;
	CommonData screenHelper = CommonData.getInstance();

	GridView gridView;
	IInAppBillingService billingService;
	BillingHelper billingHelper;
	Fonts fontHelper;
	SoundManager soundPlayer;

	Context context;
	public static Handler handler;

	ServiceConnection serviceConnection;
	RotateAnimation rotateAnimation;



	/**
	 * packIcons, chipAmounts, priceLabels, productIds and consumableFlags are parallel: index i in
	 * each describes grid cell i, so reordering one array without the others breaks both the
	 * display and the crediting. In chipAmounts, 0 and 1 are markers for the Remove Ads and
	 * Restore cells, not chip counts.
	 */
	int[] packIcons = { R.drawable.chips, R.drawable.chips,
			R.drawable.chips, R.drawable.chips, R.drawable.icnremoveads, R.drawable.icn_restore };
	int[] chipAmounts = { 750000, 250000, 100000, 25000, 0, 1 };
	/**
	 * Fallback labels shown until querySkuDetails replaces an entry with the store's price string
	 * for the matching product id.
	 */
	String[] priceLabels = { "$9.99", "$4.99", "$2.99", "$0.99", "$2.99",
			"Restore" };

	/**
	 * Sent lowercased in the price query and matched case-insensitively against returned details
	 * and purchases; the Restore entry is never sent to launchPurchaseFlow because its chipAmounts
	 * value 1 routes the tap to restorePurchases.
	 */
	String[] productIds = { "buracospack4", "buracopack3",
			"buracopack2", "buracopack1", "buracoremoveads", "Restore" };

	// 1 marks packs whose purchase also removes ads
	int[] consumableFlags = { 1, 1, 0, 0, 1, 0 };

	/**
	 * Filled in bindViews with five entries, one per buyable pack at positions 0 to 4; indexes[i]
	 * is passed to recordPurchase as its packAmount argument.
	 */
	String indexes[];
	String basePrices[];

	/**
	 * Overwritten on every tap with the tapped cell's chipAmounts value, widened to long.
	 */
	long pendingChips = 100l;

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
		setup();
	}

	@Override
	public void onDestroy() {
		// The helper is disposed before unbinding; unbind runs only while billingService is set,
		// which happens in onServiceConnected and is undone in onServiceDisconnected. Any
		// exception is caught so teardown cannot crash the activity.
		super.onDestroy();
		try {
			if (billingHelper != null) {
				billingHelper.dispose();
				billingHelper = null;
			}

			if (billingService != null) {
				unbindService(serviceConnection);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repoints the shared helper so alerts it shows attach to this activity. A non-positive
		// screen size means the shared metrics are missing and every scaled layout size would be
		// wrong, so the user is sent back to Login with CLEAR_TOP.
		screenHelper.context = this;
		screenHelper.activity = this;
		if (screenHelper.screenHeight <= 0 || screenHelper.screenWidth <= 0) {
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the static handler so nothing keeps referring to this closed screen, then plays
		// the popup-close transition.
		this.handler = null;
		overridePendingTransition(R.anim.none, R.anim.popup_close);
	}

	private void setup() {
		fontHelper = new Fonts(this);
		soundPlayer = SoundManager.getInstance(this);
		context = this;

		// bindViews must come before resizeViews, which reads gridView. The adapter is set first
		// with the fallback prices so the grid shows even offline. createServiceConnection must
		// run before initBilling because bindService needs serviceConnection.
		bindViews();

		resizeViews();


		try {
			gridView.setAdapter(new StoreGridAdapter());
			if (screenHelper.isNetworkConnected(this)) {
				createServiceConnection();
				initBilling();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}





	/**
	 * Grants user purchased chips
	 * 
	 * 
	 */
	private void grantChips(int packIndex) {
		// Adds the pack's chips to the stored balance; packs flagged in consumableFlags (positions
		// 0, 1 and 4) also set both remove-ad flags. Example: index 1 adds 250000 chips to the
		// balance and sets both flags.
		int isConsumable = consumableFlags[packIndex];
		int chipCount = chipAmounts[packIndex];
		System.out.println("puchase    sku ..... chips ... "+chipCount+"... "+ PrefrenceManager.getChips());
		PrefrenceManager.setChips(PrefrenceManager.getChips() + chipCount);
		if (isConsumable == 1) {
			PrefrenceManager.setRemoveAdPurchased(true);
			PrefrenceManager.setRemoveAdPurchased1(true);
		}
		if (packIndex == 1) {
			if (PrefrenceManager.isRemoveAdPurchased1())
				PrefrenceManager.setRemoveAdPurchased(true);
		} else if (packIndex == 0) {
			if (PrefrenceManager.isRemoveAdPurchased1())
				PrefrenceManager.setRemoveAdPurchased(true);

		}
		// Posted to the UI thread because this runs from billing callbacks; the Remove Ads pack
		// (index 4) adds 0 chips, so it gets no chips alert.
		runOnUiThread(new Runnable() {
			public void run() {
				if (packIndex != 4)
					screenHelper.showAlert(
							Store.this,
							"Purchase Chips",
							"Purchase Chips Credited in your account", 0);
			}
		});
	}

	/**
	 * Records the purchased pack index and grants its chips
	 * 
	 * 
	 */
	private void recordPurchase(int packIndex, final String productData,
			final String packAmount, int indexPurchase, Purchase purchase) {
		// Keeps the index in purchasedIndex; the grant depends only on indexPurchase.
		purchasedIndex = indexPurchase;
		grantChips(purchasedIndex);
	}

	/**
	 * Queries the store prices of the packs and refreshes the grid
	 * 
	 * @param extras
	 */
	private void querySkuDetails(final Bundle extras) {
		// The price request runs through runOnUiThread with API version 3 and type inapp; a
		// RESPONSE_CODE of 0 means success. Each detail's productId is matched case-insensitively
		// and the first matching label is replaced, e.g. a detail for buracopack1 overwrites
		// priceLabels[3].
		Logger.reset();
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					skuDetails = billingService.getSkuDetails(3, getPackageName(),
							"inapp", extras);
					int response = skuDetails.getInt("RESPONSE_CODE");
					Logger.reset();
					if (response == 0) {
						ArrayList<String> skuDetailJsonData = skuDetails
								.getStringArrayList("DETAILS_LIST");
						Logger.reset();

						if (skuDetailJsonData != null
								&& skuDetailJsonData.size() > 0) {
							for (int xx = 0; xx < skuDetailJsonData.size(); xx++) {
								JSONObject object = new JSONObject(
										skuDetailJsonData.get(xx));
								System.out.println("SKU DETAIL:::"
										+ object.toString());
								String price = object.getString("price");
								String productId = object
										.getString("productId");


								for (int i = 0; i < productIds.length; i++) {
									if (productId
											.equalsIgnoreCase(productIds[i])) {
										priceLabels[i] = price;
										System.out.println("price val ..... " + priceLabels[i]);

										break;
									}
								}

							}

							// A fresh adapter rebinds every cell so the new labels appear; this
							// only happens when at least one detail came back.
							gridView.setAdapter(new StoreGridAdapter());

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Assigns necessary listeners to init play store billing service
	 */
	private void initBilling() {
		// The bind intent is limited to the Play Store package. Its connection callback starts the
		// price query, separately from the BillingHelper set up below with the public key from
		// resources.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Initializing IABUtil for possible access later
		Log.d("SERVICES", "Creating IAB helper.");
		billingHelper = new BillingHelper(this,
				getResources().getString(R.string.inapp_key));
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// A failed setup shows an alert but still falls through; the inventory query runs
				// only when setup is done and no other async helper operation is running.
				if (!result.isSuccess()) {
					screenHelper.showAlert(Store.this, "Alert",
							"Transaction Cancelled", 0);
				}

				try {
					if (billingHelper.isSetupDone()
							&& !billingHelper.isAsyncInProgress()) {
						billingHelper.queryInventoryAsync(inventoryListener);
					}
				} catch (Exception x) {
					screenHelper.showAlert(
							Store.this,
							"Alert",
							getString(R.string.Problem_setting_up_inapp_billing),
							0);
				}
			}
		});
	}

	/**
	 * Shows a generic gui alert for error handling
	 * 
	 * @param message
	 */
	void showError(String message) {
		// Adds the Error prefix and shows the result in the shared dialog.
		showDialog("Error: " + message);
	}

	/**
	 * Shows a generic gui dialog
	 * 
	 * @param message
	 */
	private void showDialog(final String message) {
		// Posted to the UI thread because billing callbacks call it; it is skipped while finishing
		// so no dialog is attached to a window that is going away.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					AlertDialog.Builder bld = new AlertDialog.Builder(Store.this);
					bld.setMessage(message);
					bld.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					bld.create().show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (billingHelper == null)
			return;
		// Purchase flows started with request code 10001 come back here; the helper must see the
		// result for purchaseListener to fire. A null helper means billing was never set up, so
		// there is nothing to route.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("SERVICES", "onActivityResult handled by IABUtil.");
		}
	}

	/*
	 * Consumes the first owned pack found in the inventory, except the remove ads pack
	 */
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		// Scans productIds in order and stops at the first owned one, consuming it unless it is
		// the remove-ads pack, so at most one pack is consumed per query. Example: owning
		// buracopack2 and buracopack1 consumes only buracopack2. No chips are credited here, and
		// exceptions are swallowed.
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

			// Is it a failure?
			if (result!= null && result.isFailure()) {
				showError("Failed to query inventory: " + result);
				return;
			}

			// Do we have the chip pack?
			BillingHelper helper = billingHelper;
			Logger.reset();
			Logger.reset();
			try {
				for (String productId : productIds) {
					Logger.reset();
					if (inventory != null && inventory.hasPurchase(productId)) {
						Log.d("TAG",
								">>>>>>>>>>>>     We have gas. Consuming it.");
						Logger.reset();
						if(!productId.equals(productIds[4])){
							billingHelper.consumeAsync(inventory.getPurchase(productId),
						consumeListener);}
						break;

					}
				}
			} catch (Exception e) {
				Logger.reset();
				Logger.reset();
			}
		}
	};

	/**
	 * Most recent response Bundle from getSkuDetails.
	 */
	Bundle skuDetails = new Bundle();


	/**
	 * When true and the stored remove-ad flag is set, a failed purchase is reported as a completed
	 * restore instead of a failure.
	 */
	boolean removeAdsPending = false;

	/**
	 * Index of the last credited pack, -1 until a purchase is recorded.
	 */
	int purchasedIndex = -1;

	// Listener that's called when a purchase flow finishes
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		int counter;

		@Override
		public void onPurchaseFinished(BillingResult result, Purchase info) {

			System.out.println("puchase    sku  succeessssss..... chips ... 2222  gfkgnfjgnfjgnfjngfj "+result);
			System.out.println("puchase    sku  succeessssss..... chips ... 2222  ifififfi11111111111    "+counter);
			if (result.isFailure()) {
				
				// Response 7 is the billing code for an item already owned.
				if (result.getResponse() == 7) { // ALREADY EXISTS
					
					screenHelper.showAlert(Store.this,
							"Already Purchase",
							getString(R.string.already_purchased_msg),
							0);
				}

				else {
					System.out.println("puchase    sku  succeessssss..... chips ... 2222  ifififfi"+removeAdsPending+" . . . "+PrefrenceManager.isRemoveAdPurchased());
					
					// A failure alert shows unless both removeAdsPending and the stored remove-ad
					// flag hold; in that case the remove-ad flag is set, the restore message shown
					// and the pending mark cleared.
					if (!removeAdsPending
							|| !PrefrenceManager.isRemoveAdPurchased1()) {
						System.out.println("puchase    sku  succeessssss..... chips ... 2222  ifififfi vfvnfjnvfjnvfjvnfjnvjf");
						// NOTIFY THAT PURCHASE FAILED
						screenHelper
								.showAlert(Store.this,
										"Purchase Failed",
										"Your chips could not be added.\nPlease try again",
										0);
					} else {
						System.out.println("puchase    sku  succeessssss..... chips ... 2222  ifififfi"+removeAdsPending+" . . . "+PrefrenceManager.isRemoveAdPurchased());
						// OUR RESTORATION PROCESS IS COMPLETE
						try {
							PrefrenceManager.setRemoveAdPurchased(true);
							
							screenHelper
									.showAlert(Store.this,
											"Restore",
											"Remove Ads Successfully"
													,
											0);
						} catch (Exception x) {
							System.out.println("puchase    sku  succeessssss..... chips ... 2222  ifififfi"+x);
						}
						removeAdsPending = false;
					}
				}
			} else {
				System.out.println("puchase    sku  succeessssss..... chips ... 2222  else    " );
				Logger.reset();
				// Success path: the returned SKU is compared case-insensitively with every product
				// id and the matching index is credited. Example: SKU buracopack2 matches i = 2,
				// adds 100000 chips and is consumed. Index 4 is not consumed, so remove-ads stays
				// owned.
				for (int i = 0; i < productIds.length; i++) {
					String pack = productIds[i];

					if (info.getSku().equalsIgnoreCase(pack)) {
						Logger.reset();
						recordPurchase(chipAmounts[i], info.getOriginalJson(), indexes[i], i,
								info);	
					    if(i != 4) {
					    	System.out.println("value not consume  if ... "+i);
							billingHelper.consumeAsync(info, consumeListener);
						}
						else{
							System.out.println("value not consume  else ... "+i);
						}
					}
				}

			}

		}

	};

	/*
	 * Called when consuming a purchase has finished
	 */
	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase info, BillingResult result) {

            if(result != null)
            {
                Logger.reset();
            }
			// A null result does nothing; only a failed consume shows an error dialog.
			if (result != null) {

				if (result.isSuccess()) {
					System.out.println("consume success");
				} else {
					// handle error
					showError("Error while consuming: " + result);
				}
                Logger.reset();
			}
		}
	};

	private void resizeViews() {

		// Each computeSize call is followed by reads of screenWidth and screenHeight as the size
		// for the next view, so a call must stay directly before the params it feeds.
		FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) findViewById(R.id.lnr_title)
				.getLayoutParams();
		screenHelper.computeSize(348, 79);

		LinearLayout.LayoutParams titleParms = (LinearLayout.LayoutParams) findViewById(
				R.id.frm_title).getLayoutParams();
		titleParms.width = LinearLayout.LayoutParams.MATCH_PARENT;
		titleParms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		screenHelper.computeSize(90, 90);

		parms = (FrameLayout.LayoutParams) findViewById(
				R.id.btn_close).getLayoutParams();

		// The close button gets the 90 by 90 size computed just above, with margins scaled from 10
		// units.
		parms.width = screenHelper.screenWidth;
		parms.height = screenHelper.screenHeight;
		parms.topMargin = screenHelper.scaleHeight(10);
		parms.rightMargin = screenHelper.scaleWidth(10);



		// The grid gets a 1000 by 600 size and a top margin scaled from 40 units.
		screenHelper.computeSize(1000, 600);


		parms = (FrameLayout.LayoutParams) gridView.getLayoutParams();

		parms.width = screenHelper.screenWidth;
		parms.height = screenHelper.screenHeight;
		parms.topMargin =  screenHelper.scaleHeight(40);


	}


	private void bindViews() {
		// Must run before resizeViews and before the adapter is set, since both use the views
		// bound here.
		titleView = (TextView) findViewById(R.id.txt_title);
		closeButton = (Button) findViewById(R.id.btn_close);
		
		gridView = (GridView) findViewById(R.id.griddata);


		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenHelper.scaleText(40));

		titleView.setTypeface(Fonts.bodyFont);


		// indexes holds the positions 0 to 4 as strings; basePrices holds fixed numbers that match
		// the default price labels.
		indexes = new String[5];
		basePrices = new String[5];

		indexes[0] = "0";
		indexes[1] = "1";
		indexes[2] = "2";
		indexes[3] = "3";
		indexes[4] = "4";


		basePrices[0] = "9.99";
		basePrices[1] = "4.99";
		basePrices[2] = "2.99";
		basePrices[3] = "0.99";
		basePrices[4] = "2.99";


		closeButton.setOnClickListener(this);

	}

	private void createServiceConnection() {
		// Initializing the service connection now
		Logger.reset();
		// On connect, the binder interface is stored and the lowercased product ids are sent to
		// querySkuDetails; on disconnect billingService is nulled, which also makes onDestroy skip
		// the unbind.
		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				billingService = IInAppBillingService.Stub.asInterface(service);
				ArrayList<String> skuList = new ArrayList<String>();
				for (String product : productIds)
					skuList.add(product.toLowerCase());

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				querySkuDetails(querySkus);
			}

			public void onServiceDisconnected(ComponentName name) {
				Logger.reset();
				billingService = null;
			}
		};
	}

	private void restorePurchases() {

		// Restore reads only the locally stored remove-ad flag; when it is set, the restored and
		// remove-ad flags are both set.
		if (screenHelper.isNetworkConnected(this)) {
			if (PrefrenceManager.isRemoveAdPurchased1()) {
				screenHelper.showAlert(Store.this, "Restore",
								"Remove Ads Successfully",
								0);
				PrefrenceManager.setRestored(true);
				PrefrenceManager.setRemoveAdPurchased(true);

			} else {

				screenHelper.showAlert(Store.this, "Restore",
						"You have not purchased any Pack", 0);
			}
		} else {
			screenHelper.showAlert(Store.this, "No Internet Available",
					"No network is available. Please check your network connections.", 0);
		}

	}

	@Override
	public void onClick(View v) {

		// The 100 ms delay lets the click animation play before the screen closes.
		if (v == closeButton) {
			screenHelper.animateClick(v);
			(new Handler()).postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 100);
		}


	}

	/**
	 * One cell per packIcons entry, six in all; getItem and getItemId simply return the position.
	 */
	private class StoreGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return packIcons.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflation and sizing run only for new cells; recycled views keep their sizes and
			// reuse the ViewHolder stored with setTag.
			if (convertView == null) {
				View v1 = convertView;
				LayoutInflater li = getLayoutInflater();
				v1 = li.inflate(R.layout.store_adpter, parent, false);

				holder = new ViewHolder();
				holder.chipCount = (TextView) v1.findViewById(R.id.txt_chips);
				holder.packFrame = (FrameLayout) v1.findViewById(R.id.frm_pack);
				holder.chipIcon = (ImageView) v1.findViewById(R.id.img_chips);
				holder.priceButton = (Button) v1.findViewById(R.id.btn_price);

				holder.priceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						screenHelper.scaleText(28));

				holder.chipCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						screenHelper.scaleText(25));

				holder.chipCount.setTypeface(Fonts.bodyFont);


				holder.priceButton.setTypeface(Fonts.bodyFont);
				
				screenHelper.computeSize(275, 250);
				FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) v1
						.findViewById(R.id.main_frm).getLayoutParams();

				parms.width = screenHelper.screenWidth;
				parms.height = screenHelper.screenHeight;
				parms.topMargin = screenHelper.scaleHeight(30);


				screenHelper.computeSize(275, 243);
				parms = (FrameLayout.LayoutParams) holder.packFrame
						.getLayoutParams();

				parms.width = screenHelper.screenWidth;
				parms.height = screenHelper.screenHeight;


				screenHelper.computeSize(124, 106);
				LinearLayout.LayoutParams lparms = (LinearLayout.LayoutParams) holder.chipIcon
						.getLayoutParams();

				lparms.width = screenHelper.screenWidth;
				lparms.height = screenHelper.screenHeight;
				lparms.topMargin = screenHelper.scaleHeight(2);
				lparms.bottomMargin = screenHelper.scaleHeight(10);


				screenHelper.computeSize(138, 40);
				lparms = (LinearLayout.LayoutParams) holder.priceButton
						.getLayoutParams();

				lparms.width = screenHelper.screenWidth;
				lparms.height = screenHelper.screenHeight;


				rotateAnimation = new RotateAnimation(-360, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation
						.setInterpolator(new android.view.animation.LinearInterpolator());
				rotateAnimation.setDuration(15000);
				v1.setTag(holder);
				convertView = v1;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Data binding runs for both new and recycled cells so a reused view never shows
			// another pack's data.
			holder.chipIcon.setBackgroundResource(packIcons[position]);
			holder.priceButton.setText(priceLabels[position]);

			holder.chipCount.setText(screenHelper.formatChips(chipAmounts[position]));
			// The Restore (1) and Remove Ads (0) markers replace the formatted count with a label.
			if (chipAmounts[position] == 1) {
				holder.chipCount.setVisibility(View.VISIBLE);
				holder.chipCount.setText("Restore");
			}
			if (chipAmounts[position] == 0) {
				holder.chipCount.setVisibility(View.VISIBLE);
				holder.chipCount.setText("Remove Ads");
			}

			// A new listener is set on every bind and captures the current position, so a recycled
			// button acts for its present cell.
			holder.priceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					screenHelper.animateClick(v);
					try {
						// The Restore cell checks the network here, and restorePurchases checks it
						// again.
						if (chipAmounts[position] == 1) {
							if (screenHelper.isNetworkConnected(Store.this)) {
								restorePurchases();
							} else {
								screenHelper.showAlert(Store.this,
										"No Internet Available",
										"No network is available. Please check your network connections.",
										0);
							}
						} else {
							String productId = productIds[position];
							pendingChips = Long
									.parseLong(String.valueOf(chipAmounts[position]));
							if (screenHelper.isNetworkConnected(Store.this)) {
								// billingHelper is null when setup ran offline, so a tap then does
								// nothing.
								if (billingHelper != null) {
									{

										if (productId
												.equals("buracoremoveads")&&chipAmounts[position]==5)
											removeAdsPending = true;

										System.out.println("puchase    sku  succeessssss..... chips ... 2222 10001");
										// Request code 10001 returns through onActivityResult,
										// which hands it to the helper and so to purchaseListener.
										billingHelper
												.launchPurchaseFlow(Store.this,
														productId,
														10001,
														purchaseListener);
									}
								}
							} else {
								if (screenHelper.isNetworkConnected(Store.this)) {
									if (productIds[position].equals("buracoremoveads")
											&& PrefrenceManager
													.isRemoveAdPurchased()) {
										screenHelper
												                .showAlert(Store.this,
														"Restore",
														"Remove Ads Successfully",
														0);
									}
								} else {

									screenHelper.showAlert(
													Store.this,
													"No Internet Available",
													"No network is available. Please check your network connections.",
													0);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		/**
		 * Cached views of one inflated cell, stored on it with setTag.
		 */
		class ViewHolder {
			public TextView chipCount;
			ImageView chipIcon;
			FrameLayout packFrame;
			Button priceButton;
		}
	}







}
