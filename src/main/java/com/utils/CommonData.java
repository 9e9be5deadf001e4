/*
 * Holds process-wide game and layout state in one lazily created shared instance, and builds the
 * app's two modal dialogs from the same alert layout. initScreen must run first. It fixes
 * baseWidth and baseHeight to a 16:9 area, and every scale method maps a size designed for a
 * 1280-wide (or 720-high) screen onto that area. computeSize writes its result into screenWidth
 * and screenHeight, so the dialog builders call it and read those two fields straight away, before
 * the next call overwrites them. Chip counts are shown with digit grouping below one million and
 * as compact M, B or T values above.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavex.buraco.Help;
import com.jaldavex.buraco.R;
import com.jaldavex.buraco.Store;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This singleton contains all the functions and components which are
 * frequently used by this application.
 *
 */

public class CommonData {

    public boolean showRateUs = false;
    public String version = "1.0";
    public int baseHeight = 0;
    public int baseWidth = 0;
    public long selectedBootValue = 100;
    /**
     * Set by initScreen to the 16:9 area, then reused by computeSize as its output. After any
     * dialog is built, these hold the last computed dialog part size, not the screen size.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * Full long side of the real screen, kept by initScreen before the 16:9 trim, so it can be
     * wider than baseWidth.
     */
    public int displayWidth = 0;
    public boolean isOnline = false;
    public int selectedIndex = -1;
    public String lastMessage = "";
    public String dateSuffix = "_date";
    public String monthSuffix = "_month";
    public String yearSuffix = "_year";
    public String daySuffix = "_day";
    public int bootMultiplier = 3;
    public long[] bootValues = {500, 1000, 2500, 5000, 10000, 25000, 50000, 100000};
    public final String pileLabel = "pile";
    public final String myLabel = "my";
    public final String usLabel = "US";
    public final String themLabel = "THEM";
    public final String noneLabel = "NONE";
    public boolean isTwoPlayer = false;
    public int roundCount = 0;
    public int passCount = 0;
    public int turnCount = 0;
    public ArrayList<Integer> pileCards = new ArrayList<>();
    public ArrayList<Integer> myCards = new ArrayList<>();
    public ArrayList<Integer> theirCards = new ArrayList<>();
    public int currentDayOfYear, currentDayOfMonth, currentMonth, currentYear, bonusStreak;
    public Activity activity;
    public int winStreak = 0;
    public Context context;
    /**
     * Groups digits by three with no fractional part, using the device locale's grouping symbol.
     * DecimalFormat is not thread-safe, so calls that share this instance should stay on one
     * thread.
     */
    private NumberFormat numberFormat = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,###,###,###");
    /**
     * Each of the two dialog fields holds at most one live dialog, because the method that builds
     * it first dismisses and drops the previous one.
     */
    private Dialog outOfChipsDialog;
    private Dialog dialog;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static CommonData instance;

    public CommonData() {
    }

    /**
     * Creates the instance on first use without a context; appContext keeps whatever it held.
     */
    public static CommonData getInstance() {
        if (instance == null) {
            instance = new CommonData();
        }
        return instance;
    }

    /**
     * Same lazy creation, but records ctx first on every call, so the latest caller's context
     * wins.
     */
    public static CommonData getInstance(Context ctx) {
        appContext = ctx;
        if (instance == null) {
            instance = new CommonData();

            Logger.log("CommonData", "Common Data's New Instance Created");
        }
        return instance;
    }

    /**
     * Returns the full physical display size including system bars. From API 17 it uses
     * getRealSize; below that it calls getRawWidth and getRawHeight by reflection, and a
     * reflection failure is swallowed, leaving that axis at 0. With no WindowManager on API 17 and
     * up the result is 0 by 0.
     */
    private static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (display != null) {
                display.getRealSize(size);
            }
        } else {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }
        return size;
    }

    /**
     * Maps a height designed for a 720-high screen to baseHeight, truncating: with baseHeight
     * 1080, 30 becomes 45.
     */
    public int scaleHeight(int size) {
        return (size * baseHeight) / 720;
    }

    /**
     * Rounds to at most two decimals by formatting and parsing back, e.g. 1.256 becomes 1.26 and
     * 2.5 stays 2.5. The point is the decimal separator in any locale, as Double.valueOf reads it.
     */
    private double roundTwo(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(d));
    }

    /**
     * Below one million the full grouped number is shown, e.g. 25000 as 25,000 where the locale
     * groups with commas; from one million up formatCompact shortens it.
     */
    public String formatChips(long chip) {
        return (chip < 1000000) ? numberFormat.format(chip) : formatCompact(chip);
    }

    /**
     * Keeps the first whitespace-separated word, cut to at most 8 characters: "Abcdefghij Klm"
     * gives "Abcdefgh". A name beginning with whitespace yields an empty first piece from split,
     * so the result is empty, and null input throws.
     */
    public String truncateName(String str) {
        String[] split = str.split("\\s+");
        String name = split[0];
        return name.substring(0, Math.min(name.length(), 8));
    }

    /**
     * Scales a width designed for 1280 to baseWidth, then derives the height from the designed
     * aspect ratio. With baseWidth 1920, computeSize(600, 270) gives 900 wide and 900*270/600 =
     * 405 high. The result replaces whatever screenWidth and screenHeight held.
     */
    public void computeSize(int standardWidth, int standardHeight) {
        screenWidth = (standardWidth * baseWidth) / 1280;
        screenHeight = (screenWidth * standardHeight) / standardWidth;
    }

    /**
     * Builds and shows the out-of-chips dialog on the given activity. Buy opens the store, close
     * only dismisses, and the free-chips button stays hidden. Each size read below must follow its
     * own computeSize call, since the next call overwrites the shared fields.
     */
    public void showOutOfChipsDialog(final Activity activity) {
        if (outOfChipsDialog != null) {
            if (outOfChipsDialog.isShowing()) {
                outOfChipsDialog.dismiss();
            }
            outOfChipsDialog = null;
        }
        // A new Dialog is made on each call, so listeners and sizes from an earlier one do not
        // carry over.
        outOfChipsDialog = new Dialog(activity, R.style.Theme_Transparent4);
        outOfChipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outOfChipsDialog.setContentView(R.layout.alert);
        // Dialog frame sized from a 600 by 270 design.
        computeSize(600, 270);
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) outOfChipsDialog.findViewById(R.id.main_frame_dialog).getLayoutParams());
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.topMargin = scaleWidth(20);
        layoutParams.rightMargin = scaleMargin(20);
        TextView tvDialogMessage = (TextView) outOfChipsDialog.findViewById(R.id.tvTitle);
        tvDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(34));
        tvDialogMessage.setTypeface(Fonts.bodyFont);
        tvDialogMessage.setText(R.string.out_of_chips_title);

        Button btnClose = (Button) outOfChipsDialog.findViewById(R.id.btn_close);

        // Close button is square, 85 by 85 in design units.
        computeSize(85, 85);
        FrameLayout.LayoutParams btnCloseParams = ((FrameLayout.LayoutParams) btnClose.getLayoutParams());
        btnCloseParams.width = screenWidth;
        btnCloseParams.height = screenHeight;

        ((RelativeLayout.LayoutParams) tvDialogMessage.getLayoutParams()).topMargin = scaleWidth(10);

        // A divider 570 units wide and 2 units high.
        computeSize(570, 2);
        RelativeLayout.LayoutParams line_lp = ((RelativeLayout.LayoutParams) outOfChipsDialog.findViewById(R.id.line).getLayoutParams());
        line_lp.width = screenWidth;
        line_lp.height = screenHeight;

        TextView tvMessage = (TextView) outOfChipsDialog.findViewById(R.id.tvMessage);
        tvMessage.setTypeface(Fonts.titleFont);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(26));
        tvMessage.setText(R.string.out_of_chips_msg);
        RelativeLayout.LayoutParams tvMessageParams = (RelativeLayout.LayoutParams) tvMessage.getLayoutParams();
        tvMessageParams.leftMargin = tvMessageParams.rightMargin = scaleMargin(25);

        Button btnBuyChips = (Button) outOfChipsDialog.findViewById(R.id.button1);
        btnBuyChips.setTypeface(Fonts.titleFont);
        btnBuyChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
        btnBuyChips.setText(R.string.buy_chips);

        Button btnFreeChips = (Button) outOfChipsDialog.findViewById(R.id.button2);
        btnFreeChips.setTypeface(Fonts.titleFont);
        btnFreeChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
        btnFreeChips.setText(R.string.free_chips);
        // GONE takes no space in the row, so the buy button sits alone.
        btnFreeChips.setVisibility(View.GONE);

        // Both buttons get the 156 by 55 size even though only buy is visible.
        computeSize(156, 55);
        LinearLayout.LayoutParams btnBuy_lp = (LinearLayout.LayoutParams) btnBuyChips.getLayoutParams();
        btnBuy_lp.height = screenHeight;
        btnBuy_lp.width = screenWidth;

        LinearLayout.LayoutParams btnFree_lp = (LinearLayout.LayoutParams) btnFreeChips.getLayoutParams();
        btnFree_lp.height = screenHeight;
        btnFree_lp.width = screenWidth;
        btnFree_lp.leftMargin = scaleMargin(20);

        View buttonLayout = outOfChipsDialog.findViewById(R.id.llButtons);
        ((RelativeLayout.LayoutParams) buttonLayout.getLayoutParams()).bottomMargin = scaleWidth(30);

        btnBuyChips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateClick(view);
                // The 100 ms delay matches animateClick's two 50 ms legs, so the press effect
                // finishes before the dialog closes and the store opens.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        outOfChipsDialog.dismiss();
                        activity.startActivity(new Intent(activity, Store.class));
                    }
                }, 100);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateClick(view);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        outOfChipsDialog.dismiss();
                    }
                }, 100);
            }
        });

        // Showing a dialog on a finishing activity can fail, so nothing is shown in that case.
        if (!activity.isFinishing()) {
            if (outOfChipsDialog.isShowing()) {
                outOfChipsDialog.dismiss();
            }
            // The window is made non-focusable before show so it does not take focus as it
            // appears. After show, the activity's system UI visibility flags are copied onto the
            // dialog's decor view, and then focus is allowed again, so the dialog keeps the
            // activity's system bar state.
            if(outOfChipsDialog.getWindow() != null) {
                outOfChipsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            outOfChipsDialog.show();
            outOfChipsDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            outOfChipsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Shows the shared alert with a title, message and OK button, and type picks the extra buttons
     * and what OK does. Type 1 finishes the calling activity, 4 adds a No button and opens Help,
     * 10 adds a Later button and opens the store listing, 22 may chain a rating prompt, and any
     * other value only dismisses. context must be an Activity: the cast below is inside the try,
     * so a non-Activity context is logged and nothing is shown.
     */
    public void showAlert(final Context context, String title, String message, int type) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

            dialog = new Dialog(context, R.style.Theme_Transparent4);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable and with the close button hidden, the dialog closes only through its
            // buttons or dismissAlert.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.alert);
            computeSize(600, 270);
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) dialog.findViewById(R.id.main_frame_dialog).getLayoutParams());
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;

            TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.tvTitle);
            tvDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(34));
            tvDialogMessage.setTypeface(Fonts.bodyFont);
            // Formatting with "%s" turns a null title into the text "null" rather than passing
            // null to the view.
            tvDialogMessage.setText(String.format("%s", title));
            ((RelativeLayout.LayoutParams) tvDialogMessage.getLayoutParams()).topMargin = scaleWidth(10);
            computeSize(570, 2);
            RelativeLayout.LayoutParams line_lp = ((RelativeLayout.LayoutParams) dialog.findViewById(R.id.line).getLayoutParams());
            line_lp.width = screenWidth;
            line_lp.height = screenHeight;

            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            tvMessage.setTypeface(Fonts.titleFont);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(26));
            tvMessage.setText(String.format("%s", message));
            RelativeLayout.LayoutParams tvMessageParams = (RelativeLayout.LayoutParams) tvMessage.getLayoutParams();
            tvMessageParams.leftMargin = tvMessageParams.rightMargin = scaleMargin(25);

            final Button btnOkay = (Button) dialog.findViewById(R.id.button1);
            btnOkay.setTypeface(Fonts.titleFont);
            btnOkay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
            btnOkay.setText("OK");

            Button btnNo = (Button) dialog.findViewById(R.id.button2);
            btnNo.setTypeface(Fonts.titleFont);
            btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(24));
            btnNo.setVisibility(View.GONE);

            Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
            btnClose.setVisibility(View.GONE);

            // Default single-button size; types 4 and 10 overwrite it with 210 by 70 below.
            computeSize(156, 55);
            LinearLayout.LayoutParams btnOkay_lp = (LinearLayout.LayoutParams) btnOkay.getLayoutParams();
            btnOkay_lp.height = screenHeight;
            btnOkay_lp.width = screenWidth;

            View buttonLayout = dialog.findViewById(R.id.llButtons);
            ((RelativeLayout.LayoutParams) buttonLayout.getLayoutParams()).bottomMargin = scaleWidth(30);

            // Types 4 and 10 widen both buttons to 210 by 70 design units and show the second
            // button 20 units to the right of the first. At baseWidth 1280 that is exactly 210 by
            // 70 pixels.
            if (type == 4) {
                computeSize(210, 70);
                LinearLayout.LayoutParams btnOkay_lpp = (LinearLayout.LayoutParams) btnOkay.getLayoutParams();
                btnOkay_lpp.height = screenHeight;
                btnOkay_lpp.width = screenWidth;

                LinearLayout.LayoutParams btnNo_lpp = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
                btnNo_lpp.height = screenHeight;
                btnNo_lpp.width = screenWidth;
                btnNo_lpp.leftMargin = scaleMargin(20);

                btnOkay.setText("Yes, Sure!");
                btnNo.setText("No, I Am Expert!");
                btnNo.setVisibility(View.VISIBLE);
            } else if (type == 10) {
                computeSize(210, 70);
                LinearLayout.LayoutParams btnOkay_lpp = (LinearLayout.LayoutParams) btnOkay.getLayoutParams();
                btnOkay_lpp.height = screenHeight;
                btnOkay_lpp.width = screenWidth;

                LinearLayout.LayoutParams btnNo_lpp = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
                btnNo_lpp.height = screenHeight;
                btnNo_lpp.width = screenWidth;
                btnNo_lpp.leftMargin = scaleMargin(20);

                // Labels come from string resources here, while type 4 uses fixed English text.
                btnOkay.setText(context.getResources().getString(R.string.RateNow));
                btnNo.setText(context.getResources().getString(R.string.Later));
                btnNo.setVisibility(View.VISIBLE);
            }

            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateClick(view);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before acting, so the type 22 follow-up can build its own
                            // dialog into the same field.
                            dialog.dismiss();
                            if (type == 1) {
                                ((Activity) context).finish();
                            } else if (type == 4) {
                                activity.startActivity(new Intent(appContext, Help.class));
                            } else if (type == 10) {
                                PrefrenceManager.setRate(true);
                                // The market scheme is tried first. When no app handles it,
                                // ActivityNotFoundException switches to the web listing URL for
                                // the same package name.
                                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    activity.startActivity(goToMarket);
                                    activity.overridePendingTransition(R.anim.dialogue_scale_anim_open, R.anim.none);
                                } catch (ActivityNotFoundException e) {
                                    activity.startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + activity.getPackageName())));
                                    activity.overridePendingTransition(R.anim.dialogue_scale_anim_open, R.anim.none);

                                }
                            }
                            else if (type == 22){
                                try{
                                    // Offers the rating prompt only if the app is not rated yet
                                    // and the stored count is exactly 2 or 4. Any PrefrenceManager
                                    // exception is printed and ignored.
                                    if(!PrefrenceManager.isRate() && (PrefrenceManager.getDbCount() == 2||PrefrenceManager.getDbCount() == 4)){
                                        // Calls showAlert again with type 10, whose OK path sets
                                        // the rated flag, so the offer is not repeated after the
                                        // user accepts.
                                        showAlert(context, "Rate Us", "If you love our game, please take a moment to Rate it in the Play Store.", 10);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 100);
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateClick(view);
                    // No dismisses at once, without the delay that OK uses.
                    dialog.dismiss();
                }
            });

            // As in showOutOfChipsDialog, the dialog appears only while the activity is not
            // finishing, using the same non-focusable show sequence.
            if (!((Activity) context).isFinishing()) {
                if(dialog.getWindow() != null) {
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                dialog.show();

                dialog.getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            } else {
                Logger.log("CommonData", "Activity is finishing................!");
            }

        } catch (Exception e) {
            Logger.log("CommonData", "EEEEEEEE " + e);
            e.printStackTrace();
        }
    }

    /**
     * Plays a press effect: the view scales to 95% around its centre over 50 ms, then one repeat
     * in REVERSE mode scales it back over another 50 ms. Any running animation on the view is
     * cleared first.
     */
    public void animateClick(View view) {
        ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.95f, 1.0f,
                0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        if (view.getAnimation() != null) {
            view.clearAnimation();
        }

        anim1.setRepeatCount(1);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setDuration(50);
        view.startAnimation(anim1);
        // The click sound plays when the animation starts. Any exception from it is printed and
        // the animation still runs.
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                try {
                    SoundManager.playButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same 1280-wide design mapping as scaleMargin and scaleText; e.g. 20 at baseWidth 1920
     * becomes 30. Callers also use it for vertical margins, scaling them by width.
     */
    public int scaleWidth(int size) {
        return (size * baseWidth) / 1280;
    }

    /**
     * Divides by the largest matching unit (trillion, billion or million), then keeps whole values
     * with one decimal and rounds others to two. 3000000 gives "3.0M". 2500000 gives 2.5 with mod
     * 25, not a multiple of 10, so roundTwo keeps 2.5 for "2.5M". 1234567 rounds to 1.23 for
     * "1.23M". Under one million it returns grouped digits.
     */
    public String formatCompact(long chip) {
        double d = 0.0;
        String symbol = "";
        if (chip >= 1000000000000L) {
            d = chip / 1.0e12;
            symbol = "T";
        } else if (chip >= 1000000000) {
            d = chip / 1.0e9;
            symbol = "B";
        } else if (chip >= 1000000) {
            d = chip / 1.0e6;
            symbol = "M";
        } else {
            try {
                return numberFormat.format(chip);
            } catch (Exception e) {
                e.printStackTrace();
                return String.valueOf(chip);
            }
        }
        try {
            double mod = d * 10.0;
            // A whole d makes d*10 a multiple of 10, so this branch leaves d whole.
            if (mod % 10 == 0.0) {
                d = mod / 10.0;
            } else {
                d = roundTwo(d);
            }

            // Double concatenation prints whole values with a trailing .0, as in 3.0M.
            return d + symbol;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the compact formatting threw; the raw count is shown instead.
        return String.valueOf(chip);
    }

    /**
     * Dismisses and drops only the showAlert dialog; the out-of-chips dialog is untouched. Does
     * nothing when no alert exists.
     */
    public void dismissAlert() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any scale method or dialog, since all of them read baseWidth or baseHeight,
     * which start at 0. Both axes are swapped when the device reports portrait, so width holds the
     * longer side.
     */
    public void initScreen(Context context) {
        Point size = getScreenSize(context);
        screenWidth = size.x;
        screenHeight = size.y;
        baseWidth = size.x;
        baseHeight = size.y;
        displayWidth = size.x;
        Logger.reset();
        if (screenHeight > screenWidth) {
            screenHeight = size.x;
            screenWidth = size.y;
            baseHeight = size.x;
            baseWidth = size.y;
            displayWidth = size.y;
        }

        // Fit the usable area to a 16:9 ratio
        double scrHeight = 0.5625 * screenWidth;
        // The height for the full width at 16:9 is 0.5625 times the width. On 2340 by 1080 that is
        // 1316, taller than the screen, so width shrinks to 1.777...*1080 = 1920. On 1280 by 1024
        // it is 720, which fits, so height drops to 720 and width stays.
        if ((int) scrHeight > screenHeight) {
            screenWidth = (int) (1.7777777777777777 * screenHeight);
            baseWidth = (int) (1.7777777777777777 * screenHeight);
        } else {
            screenHeight = (int) scrHeight;
            baseHeight = (int) scrHeight;
        }
        Logger.reset();
    }

    public int scaleMargin(int size) {
        return (size * baseWidth) / 1280;
    }

    /**
     * True as soon as any reported network is in the CONNECTED state. No ConnectivityManager or no
     * network info gives false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a float but divides in int first, so the text size is a whole number: 34 at
     * baseWidth 1920 is 51.0.
     */
    public float scaleText(int size) {
        return (size * baseWidth) / 1280;
    }


}
