/*
 * Shows a five-page, swipeable help screen of Buraco Aberto rules, with a close button and
 * previous/next arrows. onCreate runs setup to find and size the views, then attaches
 * HelpPagerAdapter, which inflates one layout per page and fills it with HTML-formatted text whose
 * inline dot images come from HtmlDrawableGetter. The visible page index is kept in currentPage,
 * which both the arrow clicks and the pager's page-change listener write, and updateNavArrows
 * hides whichever arrow would leave the 0 to 4 range. All sizes come from the shared CommonData
 * singleton, where each computeSize call loads the width and height that the following layout code
 * reads.
 */
package com.jaldavex.buraco;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Logger;
import com.utils.SoundManager;

/**
 * Acts as its own click listener for the three navigation controls; onClick tells them apart by
 * comparing the clicked view with the stored fields.
 */
public class Help extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared singleton that holds the sizing helpers and the current context and activity; its
	 * screenWidth and screenHeight hold whatever the most recent computeSize call produced.
	 */
	CommonData screen = CommonData.getInstance();
	FrameLayout mainFrame;
	Button closeButton;
	ImageView nextButton, prevButton;
	private ViewPager pager;

	TextView titleText;
	Fonts fonts;
	SoundManager soundManager;
	Context activity;
	Animation pulseAnimation;
	String introText, dealText, playText, batidaText;

	/**
	 * Index of the visible page, 0 to 4; written both by the arrow clicks and by onPageSelected,
	 * so taps and swipes agree.
	 */
	int currentPage = 0;

	/**
	 * Static, so the field outlives this activity instance; finish sets it back to null.
	 */
	public static Handler sharedHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		// setup must run before the adapter is attached, because it fills pager and the arrow
		// fields used here and in onPageSelected.
		setup();
		
		// The application context is stored by the adapter, but instantiateItem inflates pages
		// with the container's own context.
		PagerAdapter adapter = new HelpPagerAdapter(getApplicationContext());
		pager.setAdapter(adapter);
		// onPageSelected receives the newly selected page after a swipe or setCurrentItem,
		// keeping currentPage and the arrows in sync with swiping as well as with the arrow
		// buttons.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				currentPage = page;
				updateNavArrows();
			}
			
			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Scales the view from 100% to 120% around its centre; with REVERSE and INFINITE repeats,
		// each 500 ms grow is followed by a 500 ms shrink, giving a 1 s cycle that never stops.
		pulseAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
											Animation.RELATIVE_TO_SELF, 0.5f);
		pulseAnimation.setDuration(500);
		pulseAnimation.setRepeatMode(Animation.REVERSE);
		pulseAnimation.setRepeatCount(Animation.INFINITE);
	}

	/**
	 * Page 0 hides only prev and page 4 hides only next; every middle page shows both, so stepping
	 * back from an end page restores the hidden arrow. The bounds 0 and 4 follow from getCount
	 * returning 5.
	 */
	private void updateNavArrows() {
		// Show/hide arrows
		if (currentPage == 0) {
			prevButton.setVisibility(View.GONE);
		} else if (currentPage == 4) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Points the shared CommonData at this activity on every resume, so code reading
		// screen.context or screen.activity reaches the screen now in front.
		screen.context = this;
		screen.activity = this;

		// A non-positive stored screen size means the shared sizing data is not usable here, so
		// Login is started with CLEAR_TOP to measure the screen again, as on every other screen.
		if (screen.screenHeight <= 0 || screen.screenWidth <= 0) {
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void finish()
	{
		super.finish();

		// Cleared after super.finish, so the static field no longer refers to a handler belonging
		// to this screen once it closes.
		sharedHandler = null;
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		int idx;
		// Each branch plays the press animation first; a click on any other view does nothing.
		if (v == closeButton) {
			animatePress(v);
			// The 100 ms delay equals the press animation's 50 ms shrink plus its 50 ms reverse,
			// so the button springs back before the screen closes.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					finish();
					// Must follow finish to apply to this close: R.anim.none for the screen
					// beneath and popup_close for this one.
					overridePendingTransition(R.anim.none, R.anim.popup_close);
				}
			}, 100);
		} else if (v == nextButton) {
			animatePress(v);
			// Guards the last index, 4; without it currentPage could run past the pager's last
			// page.
			if (currentPage >= 4) {
				return;
			}
			// currentPage is updated at once instead of waiting for onPageSelected; the smooth
			// scroll then animates the pager to idx.
			idx = currentPage+1;
			currentPage = idx;
			pager.setCurrentItem(idx, true);
		} else if (v == prevButton) {
			animatePress(v);
			// Page 0 has no previous page.
			if (currentPage == 0) {
				return;
			}
			idx = currentPage-1;
			currentPage = idx;
			pager.setCurrentItem(idx, true);
		}
	}

	/**
	 * Shrinks the view to 95% around its centre for 50 ms and back for another 50 ms (one REVERSE
	 * repeat). While it runs, the view's click listener is removed and then restored, so taps
	 * during those 100 ms are ignored and cannot start a second action.
	 */
	private void animatePress(final View v)
	{
		Animation clickAnim = new ScaleAnimation(1, 0.95f, 1, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Clears a press animation still running, so a new tap restarts from full size.
		if (v.getAnimation() != null) {
			v.clearAnimation();
		}
		clickAnim.setRepeatCount(1);
		clickAnim.setRepeatMode(Animation.REVERSE);
		clickAnim.setDuration(50);
		v.startAnimation(clickAnim);
		clickAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The click sound plays when the animation starts, not on the tap itself.
				SoundManager.playButtonClick();
				v.setOnClickListener(null);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view's listener becomes this activity whatever it was before the press.
				v.setOnClickListener(Help.this);
			}
		});
	}

	/**
	 * Order matters: findViews fills the fields that layoutViews (through updateNavArrows),
	 * setupTitle and setListeners then use.
	 */
	private void setup()
	{
		fonts = new Fonts(getApplicationContext());
		soundManager = SoundManager.getInstance(Help.this);
		activity = this;

		findViews();
		layoutViews();
		setupTitle();
		setListeners();
	}

	private void setListeners()
	{
		closeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
	}

	private void setupTitle()
	{
		// COMPLEX_UNIT_PX treats the scaled value as raw pixels, so Android adds no sp scaling on
		// top of scaleText's result.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(40));
		titleText.setTypeface(Fonts.bodyFont);
	}

	/**
	 * screen.computeSize(w, h) loads scaled sizes into screen.screenWidth/screenHeight, which each
	 * block then reads. A computeSize call must therefore come right before the params that use
	 * it; the arrows are WRAP_CONTENT and call none.
	 */
	private void layoutViews()
	{
		// The title only needs MATCH_PARENT width and WRAP_CONTENT height, so the sizes this call
		// loads are not read by this block.
		screen.computeSize(1042, 82);
		LayoutParams params = (LayoutParams) findViewById(R.id.txt_title).getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;

		// Close button is a square of 85 by 85 scaled units, offset by a top and a right margin of
		// 10 scaled units.
		screen.computeSize(85, 85);
		params = (LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
		params.width = screen.screenWidth;
		params.height = screen.screenHeight;
		params.topMargin = screen.scaleWidth(10);
		params.rightMargin = screen.scaleMargin(10);

		// The frame around the pager is 1115 by 600 scaled units, larger than the pager's 1000 by
		// 560 below.
		screen.computeSize(1115, 600);
		params = (LayoutParams) findViewById(R.id.frm_ViewPager).getLayoutParams();
		params.width = screen.screenWidth;
		params.height = screen.screenHeight;
		params.topMargin = screen.scaleWidth(50);

		// The pager gets 1000 by 560, the same size every page root is given in instantiateItem,
		// so each page fills the pager.
		screen.computeSize(1000, 560);
		params = (LayoutParams) findViewById(R.id.mPager).getLayoutParams();
		params.width = screen.screenWidth;
		params.height = screen.screenHeight;

		// Both arrows keep their own size; computeSize is not called for a WRAP_CONTENT size, as
		// its negative result would stay as the shared size that onResume checks.
		params = (LayoutParams) findViewById(R.id.img_prev).getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = screen.scaleWidth(40);
		params.leftMargin = screen.scaleMargin(25);

		params = (LayoutParams) findViewById(R.id.img_next).getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.topMargin = screen.scaleWidth(40);
		params.rightMargin = screen.scaleMargin(25);

		// Sets the arrow state for the first page; needs prevButton and nextButton from findViews.
		updateNavArrows();
	}

	private void findViews()
	{
		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		pager = (ViewPager) findViewById(R.id.mPager);

		titleText = (TextView) findViewById(R.id.txt_title);
		closeButton = (Button) findViewById(R.id.btn_close);
		nextButton = (ImageView) findViewById(R.id.img_next);
		prevButton = (ImageView) findViewById(R.id.img_prev);
	}

	/**
	 * Supplies five pages built on demand; the ViewPager calls instantiateItem as a page nears the
	 * screen and destroyItem as it moves away. A page can therefore be built more than once, and
	 * its text and sizes are set afresh each time.
	 */
	public class HelpPagerAdapter extends PagerAdapter {
		private Context context;

		HelpPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Must stay in step with the last index, 4, used by updateNavArrows and onClick.
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// matches a view to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			int mainId;
			int rId;
			LayoutParams params;
			TextView text;
			// Positions 1 to 4 map to help2 to help5; position 0, and any other value, falls to
			// default and gets help1.
			switch (position) {
			case 1:
				Logger.reset();
				rId = R.layout.help2;
				break;
			case 2:
				Logger.reset();
				rId = R.layout.help3;
				break;
			case 3:
				Logger.reset();
				rId = R.layout.help4;
				break;
			case 4:
				Logger.reset();
				rId = R.layout.help5;
				break;
			default:
				Logger.reset();
				rId = R.layout.help1;
				break;
			}
			// Inflated without a parent; the page is attached by addView below.
			view = inflater.inflate(rId, null);

			// Branching on the chosen layout id gives each layout its own text view id (txt1 to
			// txt4) and root id (main1 to main5).
			if (rId == R.layout.help1) {
				introText = "<br><font color=#e4af19>Intro</font><br>Buraco Aberto is a four-player partnership game related to\u00a0" +
				"Canasta, and in some ways similar to\u00a0Samba, in that the aim is to meld combinations of seven or more cards that can be of\u00a0<font color=#e4af19>Sequences</font>\u00a0in a suit. " +
				"As in several of the newer games of this family each team is dealt an extra hand of cards which is picked up by the first member the team who plays all the cards from their initial hand." +
				"<br><br><br><font color=#e4af19>Players and Cards:</font><br>There are normally 4 players in two fixed partnerships. The deal and play are clockwise. A 108-card pack is used, consisting of two standard 52-card packs with four wild jokers, known as\u00a0curing\u00e3o. The twos, known as\u00a0curinga\u00a0can be used either as wild cards or as natural twos in sequences. The card values are:<br><br><br>" +
				"\t\t\t\t\t\t<img src='dot'/>&nbsp;Each joker: <font color=#e4af19>20 points</font><br>" +
				"\t\t\t\t\t\t<img src='dot'/>&nbsp;Each two: <font color=#e4af19>10 points</font><br>" +
				"\t\t\t\t\t\t<img src='dot'/>&nbsp;Each ace: <font color=#e4af19>15 points</font><br>" +
				"\t\t\t\t\t\t<img src='dot'/>&nbsp;Each K, Q, J, 10, 9 or 8: <font color=#e4af19>10 points</font><br>" +
				"\t\t\t\t\t\t<img src='dot'/>&nbsp;Each 7, 6, 5, 4 or 3: <font color=#e4af19>5 points.</font>" +
				"";
				text = (TextView) view.findViewById(R.id.txt1);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(22));
				text.setTypeface(Fonts.bodyFont);
				text.setText(Html.fromHtml(introText, new HtmlDrawableGetter(), null));
				// The page root gets the same 1000 by 560 scaled size as mPager.
				screen.computeSize(1000, 560);
				mainId = R.id.main1;
				params = (LayoutParams) view.findViewById(mainId).getLayoutParams();
				params.width = screen.screenWidth;
				params.height = screen.screenHeight;
			} else if (rId == R.layout.help2) {
				dealText = "<br><font color=#e4af19>Deal:</font><br>Dealer is selected randomly. The player to dealer's right cuts the cards and forms two 11-card piles (mortos) from the cut portion: these are put aside to be taken by the first player of each team who runs out of cards.<br>" +
				"The dealer deals the cards one at a time from the remainder of the pack: 11 to each player. The remaining 42 cards are stacked face down to form the draw pile (monte). The game begins with the discard pile (lixo\u00a0or\u00a0baga\u00e7o) empty.<br><br>" +
				"<font color=#e4af19>Melds:</font><br>" +
				"The aim of the game is to score points by putting down melds. " +
				"Each team keeps its melds together. Players can add cards to their own team's melds but not to melds put down by their opponents.<br>" +
				"A meld consists of a\u00a0<font color=#e4af19>sequence</font>\u00a0(seguida)\u00a0of three or more consecutive cards of a suit. For this purpose the cards rank A-2-3-4-5-6-7-8-9-10-J-Q-K-A. " +
				"It is possible to have a 14-card sequence with an ace at each end. A meld can contain at most one wild card (a joker or a two) as a substitute for a missing card. " +
				"A two of the correct suit can alternatively be used as a natural card, immediately below the three, and it is possible for a sequence to contain a wild two or joker in addition to a natural two.<br><br>" +
				"A sequence that contains a wild card is\u00a0<font color=#e4af19>dirty</font>\u00a0(suja): a sequence consisting entirely of natural cards is\u00a0<font color=#e4af19>clean</font>\u00a0(limpa). " +
				"A sequence of seven or more cards is called a\u00a0canastra, and the team scores a bonus for this.<br>" +
				"In Buraco Aberto there are\u00a0<font color=#e4af19>no sets of equal cards,</font> only sequences.";
				text = (TextView) view.findViewById(R.id.txt2);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(20));
				text.setTypeface(Fonts.bodyFont);
				// This text has no img tags, so fromHtml is called without an image getter.
				text.setText(Html.fromHtml(dealText));
				screen.computeSize(1000, 560);
				mainId = R.id.main2;
				params = (LayoutParams) view.findViewById(mainId).getLayoutParams();
				params.width = screen.screenWidth;
				params.height = screen.screenHeight;
			} else if (rId == R.layout.help3) {
				playText = "<br><font color=#e4af19>Play:</font><br>" +
				"The first player, to the right of the dealer, takes the top card of the draw pile, looks at it, and decides whether or not to keep it. The options for the first player are:<br><br>" +
				"\t\t\t\t<img src='dot'/>&nbsp;Keep the first card; possibly put down one or more melds; discard one card from hand<br>" +
				"\t\t\t\t\tface up to end the first player's turn.<br><br>" +
				"\t\t\t\t<img src='dot'/>&nbsp;Discard the first card face up; take a second card from the draw pile; possibly put down<br>" +
				"\t\t\t\t\tone or more melds; discard a second card face up on top of the first to end turn.<br><br>" +
				"Thereafter, the turn to play passes counter-clockwise and each turn consists of:<br><br>" +
				"\t\t\t\t<img src='dot'/>&nbsp;Taking either the top card of the face-down draw pile or the\u00a0<font color=#e4af19>whole</font>\u00a0of the face-up discard<br>" +
				"\t\t\t\t\tpile.<br><br>" +
				"\t\t\t\t<img src='dot'/>&nbsp;Optionally putting down melds or adding cards to melds already put down by the player's<br>" +
				"\t\t\t\t\tteam.<br><br>" +
				"\t\t\t\t<img src='dot'/>&nbsp;Discarding one card face up on the discard pile.<br><br>" +
				"In this open game, the cards of the discard pile are overlapped, so that all their values can be seen.";
				text = (TextView) view.findViewById(R.id.txt3);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(20));
				text.setTypeface(Fonts.bodyFont);
				text.setText(Html.fromHtml(playText, new HtmlDrawableGetter(), null));
				screen.computeSize(1000, 560);
				mainId = R.id.main3;
				params = (LayoutParams) view.findViewById(mainId).getLayoutParams();
				params.width = screen.screenWidth;
				params.height = screen.screenHeight;
			} else if (rId == R.layout.help4) {
				batidaText = "<br><font color=#e4af19>Play:</font><br>The first player who gets rid of the last card from his or her hand picks up takes the first\u00a0morto\u00a0of 11 cards to use as a new hand. The second\u00a0morto\u00a0is taken by the first player of the other team who runs out of cards. " +
				"Running out of cards is known as a\u00a0batida\u00a0and there are two types:<br>" +
				"\t\t<img src='dot'/>&nbsp;<font color=#e4af19>batida direta\u00a0(or\u00a0batida seco) </font>in which all the player's cards are melded. The player picks<br>" +
				"\t\t\tup the\u00a0morto\u00a0and carries on melding, until the turn is ended by discarding from the new hand.<br><br>" +
				"\t\t<img src='dot'/>&nbsp;<font color=#e4af19>batida indireta: </font>when a player discards his or her last card to claim a\u00a0morto, the new 11-card<br>" +
				"\t\t\thand cannot be used until the player's next turn.<br><br>" +
				"When a team has taken its\u00a0morto, either player of that team can end the play with a second\u00a0batida\u00a0if the following conditions are fulfilled:<br>" +
				"\t\t<img src='dot'/>&nbsp;The player melds all but one card from hand, and discards this last card.<br><br>" +
				"\t\t<img src='dot'/>&nbsp;The team has melded at least one\u00a0canastra limpa\u00a0- a clean sequence of seven or more cards<br>" +
				"\t\t\t<font color=#e4af19>without a wild card.</font><br><br>" +
				"If the draw pile runs out before both the\u00a0mortos\u00a0have been taken, then a\u00a0morto\u00a0is converted into a new draw pile of 11 cards, and play continues. " +
				"If the draw pile becomes empty and both\u00a0mortos\u00a0have been used, the play ends. The turn of the player who took the last card from the draw pile is completed, and the points are then counted." +
				"";
				text = (TextView) view.findViewById(R.id.txt4);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(20));
				text.setTypeface(Fonts.bodyFont);
				text.setText(Html.fromHtml(batidaText, new HtmlDrawableGetter(), null));
				screen.computeSize(1000, 560);
				mainId = R.id.main4;
				params = (LayoutParams) view.findViewById(mainId).getLayoutParams();
				params.width = screen.screenWidth;
				params.height = screen.screenHeight;
			} else if (rId == R.layout.help5) {
				// pageTexts holds the text views of the last page; the array is refilled every
				// time this page is built, so its entries refer to the most recently inflated
				// copy.
				TextView[] texts = pageTexts;
				for (int i=0; i<texts.length; i++) {
					// Ids are looked up by name at run time: i from 0 to 18 gives txt1 to txt19.
					texts[i] = (TextView) view.findViewById(getResources().getIdentifier("txt"+(i+1), "id", getPackageName()));
					text = texts[i];
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleText(20));
					text.setTypeface(Fonts.bodyFont);
				}

				screen.computeSize(1000, 560);
				mainId = R.id.main5;
				params = (LayoutParams) view.findViewById(mainId).getLayoutParams();
				params.width = screen.screenWidth;
				params.height = screen.screenHeight;

				// Only the width of this 700 by 720 size is used, for the middle column, whose top
				// and bottom margins are both 20 scaled units.
				screen.computeSize(700, 720);
				LinearLayout.LayoutParams midParams = (LinearLayout.LayoutParams) view.findViewById(R.id.lin_middle).getLayoutParams();
				midParams.width = screen.screenWidth;
				midParams.topMargin = midParams.bottomMargin = screen.scaleWidth(20);

				LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) view.findViewById(R.id.lin1).getLayoutParams();
				topParams.rightMargin = screen.scaleWidth(40);

				LinearLayout.LayoutParams p;
				// Indexes 3 to 9 are txt4 to txt10, and indexes 11 to 17 are txt12 to txt18; these
				// get a 20-unit bottom margin, while txt1 to txt3, txt11 and txt19 keep their
				// layout values. The cast requires each of these views to sit in a LinearLayout.
				for (int i=3; i<10; i++) {
					p = (LinearLayout.LayoutParams) texts[i].getLayoutParams();
					p.bottomMargin = screen.scaleWidth(20);
				}

				for (int i=11; i<18; i++) {
					p = (LinearLayout.LayoutParams) texts[i].getLayoutParams();
					p.bottomMargin = screen.scaleWidth(20);
				}
			}

			// The view must be added to the container before it is returned as the page key.
			container.addView(view, 0);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned as the key.
			container.removeView((View) object);
		}
	}

	/**
	 * Resolves img src names to drawables, first in this app's resources and then in the
	 * platform's android package; a name found in neither, or any error during lookup, yields
	 * null.
	 */
	private class HtmlDrawableGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String name) {

			Drawable d;

			try {
				int resourceId = getResources().getIdentifier(name, "drawable", getPackageName());
				if (resourceId == 0) {
					resourceId = getResources().getIdentifier(name, "drawable", "android");
				}
				if (resourceId == 0) {
					return null;
				} else {
					d = getResources().getDrawable(resourceId);
					// Bounds must be set for the image to show; both sides use scaleWidth(20), so
					// the dot is square and scales with screen width.
					d.setBounds(0, 0, screen.scaleWidth(20), screen.scaleWidth(20));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return d;
		}
	}

	/**
	 * Sized 19 to match txt1 to txt19 on the last page; it is filled only in instantiateItem.
	 */
	TextView[] pageTexts = new TextView[19];
}
