/*
 * Shows the end-of-game score table for two sides and returns control to the running game.
 * onCreate sizes and styles the views, parses the "windata" intent extra into nine scores per
 * side, fills the list through the inner adapter, and picks a win, lose or draw title from the two
 * totals. The exit, close and play-again buttons post a JSON string message to Playing.gameHandler
 * and then close this screen. A win streak and every view size come from the object returned by
 * CommonData.getInstance(), which onResume also checks.
 */
package com.jaldavex.buraco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Logger;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the score screen. It handles clicks on its own three buttons through onClick.
 */
public class Scoreboard extends BaseActivity implements View.OnClickListener {

    TextView titleText;

    TextView usLabel;

    TextView themLabel;

    TextView timerText;

    Button closeButton;

    Button playAgainButton;

    Button exitButton;

    FrameLayout mainFrame;

    LinearLayout buttonBar;

    ListView resultList;

    LinearLayout classicTotalLayout;

    TextView classicScoreTitle;

    TextView classicScoreUs;

    TextView classicScoreThem;

    ImageView classicLine;

    /**
     * Parsed "windata" extra; it must hold a boolean "err" and, when that is false, data.score as
     * an array of score objects.
     */
    JSONObject resultData;

    /**
     * Shared sizing helper. The layout code calls computeSize and then reads screenWidth and
     * screenHeight, so each block sizes its views from the most recent computeSize call. It also
     * holds selectedIndex and winStreak.
     */
    CommonData screenScaler = CommonData.getInstance();

    Fonts fontHelper;

    SoundManager soundPlayer;

    /**
     * Nine scores for the own side, in the same order as scoreTitles; index 8 is the total.
     */
    ArrayList<Integer> usScores = new ArrayList<>();

    ArrayList<Integer> themScores = new ArrayList<>();

    /**
     * Row labels for the list; their count sets the adapter's row count, so the nine labels line
     * up with the nine scores per side.
     */
    ArrayList<String> scoreTitles = new ArrayList<>();

    /**
     * Set only by the result logic in onCreate and read right after it to update the win streak.
     */
    boolean hasWon = false;

    /**
     * Sets each view's size from a design size given to computeSize, then applies text styles and
     * click listeners. findViews must run first, because setTextStyles and setListeners use the
     * fields it fills.
     */
    private void layoutViews() {
        // The main frame takes the size computed from 850 by 720; the close button then takes 80
        // by 80 with margins scaled on their own.
        this.screenScaler.computeSize(850, 720);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.main_frame).getLayoutParams();
        lp.width = this.screenScaler.screenWidth;
        lp.height = this.screenScaler.screenHeight;
        this.screenScaler.computeSize(80, 80);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        lp.width = this.screenScaler.screenWidth;
        lp.height = this.screenScaler.screenHeight;
        lp.topMargin = this.screenScaler.scaleWidth(160);
        lp.rightMargin = this.screenScaler.scaleMargin(5);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.txt_title).getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = this.screenScaler.scaleHeight(5);
        // The result list is sized from 1000 by 480, and its containing layout is centred in the
        // frame.
        this.screenScaler.computeSize(1000, 480);
        android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.list_result).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.height = this.screenScaler.screenHeight;
        lp = (FrameLayout.LayoutParams) findViewById(R.id.lnr_score_list).getLayoutParams();
        lp.gravity = Gravity.CENTER;
        // Only the width of the classic total row is set here; its height stays as the layout file
        // gives it.
        this.screenScaler.computeSize(500, 335);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.lnr_classic_total).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        // The three classic total cells share the width from 150 by 720 and get a scaled 5-unit
        // top and bottom margin.
        this.screenScaler.computeSize(150, 720);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.txt_classic_score_us).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.topMargin = this.screenScaler.scaleHeight(5);
        llp.bottomMargin = this.screenScaler.scaleHeight(5);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.txt_classic_score_them).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.topMargin = this.screenScaler.scaleHeight(5);
        llp.bottomMargin = this.screenScaler.scaleHeight(5);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.txt_classic_score_title).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.topMargin = this.screenScaler.scaleHeight(5);
        llp.bottomMargin = this.screenScaler.scaleHeight(5);
        // The button bar margin uses scaleWidth, so it follows the width scale rather than the
        // height scale.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.lnr_buttons).getLayoutParams();
        lp.bottomMargin = this.screenScaler.scaleWidth(20);
        this.screenScaler.computeSize(150, 720);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.txt_lbl_us).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.txt_lbl_them).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        // Play again and exit share the size computed from 156 by 55.
        this.screenScaler.computeSize(156, 55);
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.btn_play_again).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.height = this.screenScaler.screenHeight;
        llp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.btn_exit).getLayoutParams();
        llp.width = this.screenScaler.screenWidth;
        llp.height = this.screenScaler.screenHeight;
        // Runs last, after every layout parameter has been changed.
        setTextStyles();
        setListeners();
    }

    /**
     * Gives the title, labels, buttons and classic total cells the shared body font and pixel text
     * sizes scaled from design sizes. The us and them labels only get the font here; onCreate sets
     * their sizes once it knows the player type.
     */
    private void setTextStyles() {
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(50));
        this.titleText.setTypeface(Fonts.bodyFont);
        this.usLabel.setTypeface(Fonts.bodyFont);
        this.themLabel.setTypeface(Fonts.bodyFont);
        this.timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(18));
        this.timerText.setTypeface(Fonts.bodyFont);
        this.playAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(24));
        this.playAgainButton.setTypeface(Fonts.bodyFont);
        this.exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(24));
        this.exitButton.setTypeface(Fonts.bodyFont);
        this.classicScoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(24));
        this.classicScoreUs.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(24));
        this.classicScoreThem.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(24));
        this.classicScoreTitle.setTypeface(Fonts.bodyFont);
        this.classicScoreUs.setTypeface(Fonts.bodyFont);
        this.classicScoreThem.setTypeface(Fonts.bodyFont);
    }

    /**
     * All three buttons route to onClick, which tells them apart by identity.
     */
    private void setListeners() {
        this.closeButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        this.playAgainButton.setOnClickListener(this);
    }

    /**
     * Caches the views of the score_board layout. It must run after setContentView, or the lookups
     * find nothing.
     */
    private void findViews() {
        this.mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        this.buttonBar = (LinearLayout) findViewById(R.id.lnr_buttons);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.usLabel = (TextView) findViewById(R.id.txt_lbl_us);
        this.themLabel = (TextView) findViewById(R.id.txt_lbl_them);
        this.timerText = (TextView) findViewById(R.id.txt_timer);
        this.closeButton = (Button) findViewById(R.id.btn_close);
        this.playAgainButton = (Button) findViewById(R.id.btn_play_again);
        this.exitButton = (Button) findViewById(R.id.btn_exit);
        this.resultList = (ListView) findViewById(R.id.list_result);
        this.classicTotalLayout = (LinearLayout) findViewById(R.id.lnr_classic_total);
        this.classicScoreTitle = (TextView) findViewById(R.id.txt_classic_score_title);
        this.classicScoreUs = (TextView) findViewById(R.id.txt_classic_score_us);
        this.classicScoreThem = (TextView) findViewById(R.id.txt_classic_score_them);
        this.classicLine = (ImageView) findViewById(R.id.img_classic_line);
    }

    /**
     * Sets up the font helper and the sound manager before any view work in onCreate.
     */
    private void initHelpers() {
        this.fontHelper = new Fonts(this);
        this.soundPlayer = SoundManager.getInstance(this);
    }

    /**
     * Adds nothing to the base finish; both button paths in onClick end here.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Left empty, so the back key does nothing and the screen can only be left through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // The exit message is sent by the exit and close buttons, and the screen closed, only when
        // the game handler exists. Without a handler the button only animates.
        if (v == this.exitButton || v == this.closeButton) {
            // The press animation starts whether or not a message is sent.
            animateButton(v);
            try {
                if (Playing.gameHandler != null) {
                    JSONObject object = new JSONObject();
                    // The game handler reads the "en" key of the JSON string in msg.obj; "BL" is
                    // sent on exit or close.
                    object.put("en", "BL");
                    Message msg = new Message();
                    msg.obj = object.toString();
                    Playing.gameHandler.sendMessage(msg);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == this.playAgainButton) {
            // The interstitial is requested only when neither remove-ads purchase flag is set; in
            // that case it is shown before the press animation.
            if (!PrefrenceManager.isRemoveAdPurchased() && !PrefrenceManager.isRemoveAdPurchased1()) {
                Dashboard.showInterstitialAd();
            }
            animateButton(v);
            try {
                // Logger.reset runs before the reset message is sent, even when no game handler
                // exists.
                Logger.reset();
                if (Playing.gameHandler != null) {
                    JSONObject object2 = new JSONObject();
                    // "RESET_ALL" asks the game handler to start over; the screen closes only when
                    // the handler is present.
                    object2.put("en", "RESET_ALL");
                    Message msg2 = new Message();
                    msg2.obj = object2.toString();
                    Playing.gameHandler.sendMessage(msg2);
                    finish();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen in a fixed order: content view, helpers, views, layout, then scores and
     * result. The result code after the extras block reads index 8 of both score lists, so both
     * lists must hold nine entries by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enters with the popup animation and keeps the previous screen still.
        overridePendingTransition(R.anim.popup, R.anim.none);
        int i = 0;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            Logger.reset();
        }
        setContentView(R.layout.score_board);
        // The order matters: the fonts from initHelpers and the views from findViews are used
        // inside layoutViews.
        initHelpers();
        findViews();
        layoutViews();
        // Titles are added only when "windata" is present, so without it the list has no rows.
        if (getIntent().getExtras() != null && getIntent().hasExtra("windata")) {
            // Nine titles, one per score key read below, in the same order: DC, CC, C5, RC, T, GO,
            // CH, pot, TOTAL.
            this.scoreTitles.add("Dirty Canasta");
            this.scoreTitles.add("Clean Canasta");
            this.scoreTitles.add("Canasta 500");
            this.scoreTitles.add("Real Canasta");
            this.scoreTitles.add("Table");
            this.scoreTitles.add("Going Out");
            this.scoreTitles.add("Card Hand");
            this.scoreTitles.add("Pot");
            this.scoreTitles.add("Total");
            try {
                // Any parse failure or missing key jumps to the catch below, which prints the
                // trace and leaves the adapter unset.
                this.resultData = new JSONObject(getIntent().getStringExtra("windata"));
                // When "err" is true no scores are added, but the adapter is still set, with the
                // titles only.
                if (!this.resultData.getBoolean("err")) {
                    JSONArray data = this.resultData.getJSONObject("data").getJSONArray("score");
                    for (i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // PlayType must be present, because equalsIgnoreCase is called on its
                        // value. Online games pick the own entry by selectedIndex, while all other
                        // games treat entry 0 as the own side.
                        if (getIntent().getStringExtra("PlayType").equalsIgnoreCase("Online")) {
                            // The labels are set again for each score entry with the same values.
                            // A true Player extra gives "You" against "Opponent" at scaled size
                            // 30, and false gives team labels at 25.
                            if (getIntent().hasExtra("Player")) {
                                if (getIntent().getExtras().getBoolean("Player")) {
                                    this.usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(30));
                                    this.themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(30));
                                    this.usLabel.setText("You");
                                    this.themLabel.setText("Opponent");
                                } else {
                                    this.usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(25));
                                    this.themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(25));
                                    this.usLabel.setText("Your Team");
                                    this.themLabel.setText("Opponent Team");
                                }
                            }
                            // Outside of indexes 0 and 2 the own score is the second entry
                            if (this.screenScaler.selectedIndex == 0 || this.screenScaler.selectedIndex == 2) {
                                if (i == 0) {
                                    this.usScores.add(Integer.valueOf(object.getInt("DC")));
                                    this.usScores.add(Integer.valueOf(object.getInt("CC")));
                                    this.usScores.add(Integer.valueOf(object.getInt("C5")));
                                    this.usScores.add(Integer.valueOf(object.getInt("RC")));
                                    this.usScores.add(Integer.valueOf(object.getInt("T")));
                                    this.usScores.add(Integer.valueOf(object.getInt("GO")));
                                    this.usScores.add(Integer.valueOf(object.getInt("CH")));
                                    this.usScores.add(Integer.valueOf(object.getInt("pot")));
                                    this.usScores.add(Integer.valueOf(object.getInt("TOTAL")));
                                } else {
                                    this.themScores.add(Integer.valueOf(object.getInt("DC")));
                                    this.themScores.add(Integer.valueOf(object.getInt("CC")));
                                    this.themScores.add(Integer.valueOf(object.getInt("C5")));
                                    this.themScores.add(Integer.valueOf(object.getInt("RC")));
                                    this.themScores.add(Integer.valueOf(object.getInt("T")));
                                    this.themScores.add(Integer.valueOf(object.getInt("GO")));
                                    this.themScores.add(Integer.valueOf(object.getInt("CH")));
                                    this.themScores.add(Integer.valueOf(object.getInt("pot")));
                                    this.themScores.add(Integer.valueOf(object.getInt("TOTAL")));
                                }
                            } else if (i == 1) {
                                this.usScores.add(Integer.valueOf(object.getInt("DC")));
                                this.usScores.add(Integer.valueOf(object.getInt("CC")));
                                this.usScores.add(Integer.valueOf(object.getInt("C5")));
                                this.usScores.add(Integer.valueOf(object.getInt("RC")));
                                this.usScores.add(Integer.valueOf(object.getInt("T")));
                                this.usScores.add(Integer.valueOf(object.getInt("GO")));
                                this.usScores.add(Integer.valueOf(object.getInt("CH")));
                                this.usScores.add(Integer.valueOf(object.getInt("pot")));
                                this.usScores.add(Integer.valueOf(object.getInt("TOTAL")));
                            } else {
                                this.themScores.add(Integer.valueOf(object.getInt("DC")));
                                this.themScores.add(Integer.valueOf(object.getInt("CC")));
                                this.themScores.add(Integer.valueOf(object.getInt("C5")));
                                this.themScores.add(Integer.valueOf(object.getInt("RC")));
                                this.themScores.add(Integer.valueOf(object.getInt("T")));
                                this.themScores.add(Integer.valueOf(object.getInt("GO")));
                                this.themScores.add(Integer.valueOf(object.getInt("CH")));
                                this.themScores.add(Integer.valueOf(object.getInt("pot")));
                                this.themScores.add(Integer.valueOf(object.getInt("TOTAL")));
                            }
                        } else {
                            // Offline: entry 0 goes to usScores and every later entry goes to
                            // themScores.
                            if (i == 0) {
                                this.usScores.add(Integer.valueOf(object.getInt("DC")));
                                this.usScores.add(Integer.valueOf(object.getInt("CC")));
                                this.usScores.add(Integer.valueOf(object.getInt("C5")));
                                this.usScores.add(Integer.valueOf(object.getInt("RC")));
                                this.usScores.add(Integer.valueOf(object.getInt("T")));
                                this.usScores.add(Integer.valueOf(object.getInt("GO")));
                                this.usScores.add(Integer.valueOf(object.getInt("CH")));
                                this.usScores.add(Integer.valueOf(object.getInt("pot")));
                                this.usScores.add(Integer.valueOf(object.getInt("TOTAL")));
                            } else {
                                this.themScores.add(Integer.valueOf(object.getInt("DC")));
                                this.themScores.add(Integer.valueOf(object.getInt("CC")));
                                this.themScores.add(Integer.valueOf(object.getInt("C5")));
                                this.themScores.add(Integer.valueOf(object.getInt("RC")));
                                this.themScores.add(Integer.valueOf(object.getInt("T")));
                                this.themScores.add(Integer.valueOf(object.getInt("GO")));
                                this.themScores.add(Integer.valueOf(object.getInt("CH")));
                                this.themScores.add(Integer.valueOf(object.getInt("pot")));
                                this.themScores.add(Integer.valueOf(object.getInt("TOTAL")));
                            }
                            // As in the online branch, but the team labels use scaled size 20
                            // here, and the single-player opponent label ends with a trailing
                            // space.
                            if (getIntent().hasExtra("Player")) {
                                if (getIntent().getExtras().getBoolean("Player")) {
                                    this.usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(30));
                                    this.themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(30));
                                    this.usLabel.setText("You");
                                    this.themLabel.setText("Opponent ");
                                } else {
                                    this.usLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(20));
                                    this.themLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(20));
                                    this.usLabel.setText("Your Team");
                                    this.themLabel.setText("Opponent Team");
                                }
                            }
                        }
                    }
                }
                // The adapter reads the three lists at draw time, so they must be complete by this
                // point.
                this.resultList.setAdapter(new ScoreAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Index 8 holds TOTAL, the last of the nine keys read per entry.
        this.classicScoreUs.setText(String.valueOf(this.usScores.get(8)));
        this.classicScoreThem.setText(String.valueOf(this.themScores.get(8)));
        // When both totals are negative, the one closer to zero wins. For example, us −100 and
        // them −300 gives abs 100 against 300, which falls to the else branch and shows "You Won",
        // while −300 against −100 shows "You Lose".
        if (this.usScores.get(8).intValue() < 0 && this.themScores.get(8).intValue() < 0) {
            if (Math.abs(this.usScores.get(8).intValue()) > Math.abs(this.themScores.get(8).intValue())) {
                this.titleText.setText("You Lose");
            } else if (Math.abs(this.usScores.get(8).intValue()) >= Math.abs(this.themScores.get(8).intValue())) {
                this.titleText.setText("Draw");
            } else {
                this.titleText.setText("You Won");
                this.hasWon = true;
            }
        } else if (this.usScores.get(8).intValue() > this.themScores.get(8).intValue()) {
            this.titleText.setText("You Won");
            this.hasWon = true;
        } else if (this.usScores.get(8).intValue() < this.themScores.get(8).intValue()) {
            this.titleText.setText("You Lose");
        } else {
            this.titleText.setText("Draw");
        }
        // The timer text is never shown on this screen.
        this.timerText.setVisibility(View.GONE);
        // Counts consecutive wins; a loss or a draw resets it
        if (this.hasWon) {
            this.screenScaler.winStreak++;
        } else {
            this.screenScaler.winStreak = 0;
        }
        // The rate prompt appears when the streak equals exactly 2 and the rate flag is not set,
        // so a third straight win does not show it again.
        if (this.screenScaler.winStreak == 2 && !PrefrenceManager.isRate()) {
            this.screenScaler.showAlert(this, "Rate Us", "If you love our game, please take a moment to Rate it in the Play Store.", 10);
        }
    }

    /**
     * Plays a short press effect on a button. With repeat count 1 and reverse mode, the view
     * shrinks for 50 ms and grows back for 50 ms, and the click sound plays when the animation
     * starts.
     */
    private void animateButton(View v) {
        // The press scales about the view's centre to 95%.
        Animation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Any running animation is cleared so the new press starts from full size.
        if (v.getAnimation() != null) {
            v.clearAnimation();
        }
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(50);
        // The start is posted to the message queue, so it runs after this method returns; by then
        // the listener set below is attached and the start sound plays.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(animation);
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.playButtonClick();
            }
        });
    }

    /**
     * On teardown, image and background resources in the main frame's views are released and then
     * a garbage collection is requested.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews(this.mainFrame);
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this activity the shared helper's current context and activity, so its helpers, such
     * as showAlert, refer to the visible screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.screenScaler.context = this;
        this.screenScaler.activity = this;
        // A non-positive size means the shared sizing state is unusable. The app then returns to
        // Login, and FLAG_ACTIVITY_CLEAR_TOP clears the screens above it.
        if (this.screenScaler.screenHeight <= 0 || this.screenScaler.screenWidth <= 0) {
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Walks the view tree depth first, recursing into nested groups and, for each leaf, clearing
     * the image resource of image views and the background of every view. An exception on one view
     * is printed and the walk continues.
     */
    private void releaseViews(ViewGroup vg) {
        if (vg != null) {
            // Children are visited from the last index down to 0.
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    releaseViews((ViewGroup) child);
                } else if (child != null) {
                    try {
                        if (child instanceof ImageView) {
                            try {
                                ((ImageView) child).setImageResource(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        child.setBackgroundResource(0);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Caches the three text views of one list row in the row's tag, so recycled rows skip the
     * lookups.
     */
    private class ScoreRowHolder {
        TextView titleView;
        TextView themView;
        TextView usView;
    }

    /**
     * Feeds the score list with one row per title. Row i shows scoreTitles, usScores and
     * themScores at the same index i.
     */
    private class ScoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Scoreboard.this.scoreTitles.size();
        }

        /**
         * Items and ids are not used; getView reads the lists by position directly.
         */
        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        /**
         * Inflates a row only when no recycled view is given, and then sizes and styles it once.
         * Every call sets the row text afterwards.
         */
        @Override
        public View getView(int i, View v, ViewGroup vg) {
            ScoreRowHolder holder;
            // New rows get the 150 by 720 width and 5-unit margins for the score cells, the body
            // font, and scaled size 22.
            if (v == null) {
                v = Scoreboard.this.getLayoutInflater().inflate(R.layout.score_list, vg, false);
                holder = new ScoreRowHolder();
                holder.titleView = (TextView) v.findViewById(R.id.txt_score_title);
                holder.usView = (TextView) v.findViewById(R.id.txt_score_us);
                holder.themView = (TextView) v.findViewById(R.id.txt_score_them);
                // computeSize is called again because other code may have changed the shared size
                // since layoutViews.
                Scoreboard.this.screenScaler.computeSize(150, 720);
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.usView.getLayoutParams();
                lp.width = Scoreboard.this.screenScaler.screenWidth;
                lp.topMargin = Scoreboard.this.screenScaler.scaleHeight(5);
                lp.bottomMargin = Scoreboard.this.screenScaler.scaleHeight(5);
                lp = (android.widget.LinearLayout.LayoutParams) holder.themView.getLayoutParams();
                lp.width = Scoreboard.this.screenScaler.screenWidth;
                lp.topMargin = Scoreboard.this.screenScaler.scaleHeight(5);
                lp.bottomMargin = Scoreboard.this.screenScaler.scaleHeight(5);
                holder.usView.setTypeface(Fonts.bodyFont);
                holder.themView.setTypeface(Fonts.bodyFont);
                holder.titleView.setTypeface(Fonts.bodyFont);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(22));
                holder.usView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(22));
                holder.themView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(22));
                v.setTag(holder);
            } else {
                // A recycled row reuses the holder stored by setTag, keeping whatever sizes and
                // colours it was last given.
                holder = (ScoreRowHolder) v.getTag();
            }
            // The last row, the total at index 8 when nine titles are loaded, gets zero margins,
            // scaled size 25, the title colour and the total background on both score cells.
            if (i == getCount() - 1) {
                Scoreboard.this.screenScaler.computeSize(150, 720);
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.usView.getLayoutParams();
                lp.width = Scoreboard.this.screenScaler.screenWidth;
                lp.topMargin = Scoreboard.this.screenScaler.scaleHeight(0);
                lp.bottomMargin = Scoreboard.this.screenScaler.scaleHeight(0);
                lp = (android.widget.LinearLayout.LayoutParams) holder.themView.getLayoutParams();
                lp.width = Scoreboard.this.screenScaler.screenWidth;
                lp.topMargin = Scoreboard.this.screenScaler.scaleHeight(0);
                lp.bottomMargin = Scoreboard.this.screenScaler.scaleHeight(0);
                holder.titleView.setTextColor(Scoreboard.this.getResources().getColor(R.color.colorTitleText));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(25));
                holder.usView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(25));
                holder.themView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Scoreboard.this.screenScaler.scaleText(25));
                holder.usView.setBackgroundResource(R.drawable.bg_total);
                holder.themView.setBackgroundResource(R.drawable.bg_total);
            }
            // Text is set on every call, whether the row is new or recycled.
            holder.titleView.setText(Scoreboard.this.scoreTitles.get(i));
            // Each score is widened to long and passed through formatCompact before display.
            holder.usView.setText(Scoreboard.this.screenScaler.formatCompact((long) Scoreboard.this.usScores.get(i).intValue()));
            holder.themView.setText(Scoreboard.this.screenScaler.formatCompact((long) Scoreboard.this.themScores.get(i).intValue()));
            return v;
        }
    }
}
