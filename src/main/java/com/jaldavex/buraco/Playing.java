package com.jaldavex.buraco;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cards.Card;
import com.cards.Meld;
import com.jaldavex.rules.MeldChecker;
import com.utils.CircularProgress;
import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The game table. The user sits in seat 0 against one bot (appData.isTwoPlayer) or, with a partner
 * bot in seat 2, against bots in seats 1 and 3. Even seats are side 0, the user's side, and odd
 * seats side 1. The turn passes seat by seat, starting with the user.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    /**
     * Takes Scoreboard's JSON messages and runs the bots' turns and the user's timer. It is null
     * once the table is finished, so senders must check for null.
     */
    public static Handler gameHandler;

    /**
     * Seconds the user has for a turn; when they run out the turn is played out for the user.
     */
    final int turnSeconds = 30;
    /**
     * Milliseconds before a bot plays, so its turn can be seen.
     */
    final int botDelay = 1000;
    /**
     * Background of selected cards, an opaque ARGB colour.
     */
    final int selectedColor = 0xFFFFE082;

    CommonData appData = CommonData.getInstance();
    MeldChecker checker = new MeldChecker();
    Fonts fonts;
    SoundManager soundManager;

    LinearLayout handLayout, usMeldsLayout, themMeldsLayout;
    LinearLayout[] botFrames = new LinearLayout[3];
    ImageView[] botImages = new ImageView[3];
    TextView[] botTexts = new TextView[3];
    TextView drawText, discardText, turnText, statusText;
    CircularProgress timer;
    Button meldButton, discardButton;

    /**
     * Indexed by seat. Its size, 2 or 4, is how the rest of the class tells the modes apart.
     */
    ArrayList<ArrayList<Card>> hands = new ArrayList<ArrayList<Card>>();
    /**
     * Two mortos per game, taken from the front. An empty list means both have been used.
     */
    ArrayList<ArrayList<Card>> mortos = new ArrayList<ArrayList<Card>>();
    /**
     * One list of melds per side.
     */
    ArrayList<ArrayList<Meld>> melds = new ArrayList<ArrayList<Meld>>();
    ArrayList<Card> drawPile = new ArrayList<Card>();
    ArrayList<Card> discardPile = new ArrayList<Card>();
    ArrayList<Card> selected = new ArrayList<Card>();
    /**
     * Shuffled indexes into checker.botNames and botAvatars; seat n's bot is bots.get(n).
     */
    ArrayList<Integer> bots = new ArrayList<Integer>();
    /**
     * Per side: whether the side has picked up its morto.
     */
    boolean[] tookMorto = new boolean[2];
    /**
     * turn is a seat, not a side; the side is turn % 2. wentOut stays -1 until a side goes out.
     */
    int turn, elapsed, wentOut;
    boolean drawn, gameOver;
    long bet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing);
        fonts = new Fonts(this);
        soundManager = SoundManager.getInstance(this);
        findViews();
        layoutViews();

        // One entry per bot name. Seat 0's entry is never read.
        for (int i = 0; i < checker.botNames.length; i++) {
            bots.add(i);
        }
        Collections.shuffle(bots);

        // Messages carry JSON text in msg.obj with the event name under "en"; the turns are posted
        // as Runnables, which the Handler runs without calling this callback.
        gameHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // msg.obj must be JSON text with an "en" key. Bad input is printed and
                    // ignored.
                    String eventName = new JSONObject(msg.obj.toString()).getString("en");
                    if (eventName.equalsIgnoreCase("BL")) {
                        finish();
                    } else if (eventName.equalsIgnoreCase("RESET_ALL")) {
                        // As on the Dashboard, the table needs its bet times bootMultiplier in chips.
                        if (bet * appData.bootMultiplier > PrefrenceManager.getChips()) {
                            appData.showOutOfChipsDialog(Playing.this);
                        } else {
                            // A new deal keeps the same shuffled bots.
                            deal();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false also passes the message to the Handler's own handleMessage.
                return false;
            }
        });
        // Must follow the Handler's creation, because startTurn posts to gameHandler.
        deal();
    }

    private void findViews() {
        handLayout = (LinearLayout) findViewById(R.id.lnr_hand);
        usMeldsLayout = (LinearLayout) findViewById(R.id.lnr_us_melds);
        themMeldsLayout = (LinearLayout) findViewById(R.id.lnr_them_melds);
        drawText = (TextView) findViewById(R.id.txt_draw);
        discardText = (TextView) findViewById(R.id.txt_discard);
        turnText = (TextView) findViewById(R.id.txt_turn);
        statusText = (TextView) findViewById(R.id.txt_status);
        timer = (CircularProgress) findViewById(R.id.timer);
        meldButton = (Button) findViewById(R.id.btn_meld);
        discardButton = (Button) findViewById(R.id.btn_discard);

        // Frame 0 is the left seat, 1 the top seat and 2 the right seat.
        int[] frameIds = {R.id.lnr_bot1, R.id.lnr_bot2, R.id.lnr_bot3};
        int[] imageIds = {R.id.img_bot1, R.id.img_bot2, R.id.img_bot3};
        int[] textIds = {R.id.txt_bot1, R.id.txt_bot2, R.id.txt_bot3};
        for (int i = 0; i < 3; i++) {
            botFrames[i] = (LinearLayout) findViewById(frameIds[i]);
            botImages[i] = (ImageView) findViewById(imageIds[i]);
            botTexts[i] = (TextView) findViewById(textIds[i]);
        }

        drawText.setOnClickListener(this);
        discardText.setOnClickListener(this);
        meldButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);
    }

    /**
     * Each computeSize call sets screenWidth and screenHeight for the lines that follow it.
     */
    private void layoutViews() {
        // The screenWidth and screenHeight fields are shared and overwritten by each call, so read
        // them before the next call.
        appData.computeSize(90, 90);
        for (ImageView image : botImages) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.width = appData.screenWidth;
            params.height = appData.screenHeight;
        }

        appData.computeSize(70, 100);
        for (TextView pile : new TextView[]{drawText, discardText}) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pile.getLayoutParams();
            params.width = appData.screenWidth;
            params.height = appData.screenHeight;
            params.leftMargin = appData.scaleWidth(10);
            pile.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.scaleText(24));
            pile.setTypeface(Fonts.bodyFont);
        }

        appData.computeSize(60, 60);
        LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) timer.getLayoutParams();
        timerParams.width = appData.screenWidth;
        timerParams.height = appData.screenHeight;
        timerParams.leftMargin = timerParams.rightMargin = appData.scaleWidth(15);

        appData.computeSize(156, 55);
        for (Button button : new Button[]{meldButton, discardButton}) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = appData.screenWidth;
            params.height = appData.screenHeight;
            params.bottomMargin = appData.scaleWidth(5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.scaleText(24));
            button.setTypeface(Fonts.titleFont);
        }

        for (TextView text : new TextView[]{turnText, statusText, botTexts[0], botTexts[1], botTexts[2]}) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.scaleText(24));
            text.setTypeface(Fonts.bodyFont);
        }
    }

    /**
     * Deals a new game from a 108-card pack (two 52-card packs and four jokers): 11 cards to each
     * player, two mortos of 11, the rest as the draw pile, and an empty discard pile.
     */
    void deal() {
        ArrayList<Card> pack = new ArrayList<Card>();
        // Two packs, each with two jokers: 2 × (52 + 2) = 108 cards.
        for (int i = 0; i < 2; i++) {
            for (String suit : new String[]{"S", "H", "D", "C"}) {
                for (int kind = 1; kind <= 13; kind++) {
                    pack.add(new Card(suit, kind));
                }
            }
            pack.add(new Card("J", 0));
            pack.add(new Card("J", 0));
        }
        Collections.shuffle(pack);

        hands.clear();
        mortos.clear();
        melds.clear();
        discardPile.clear();
        // Four players take 44 cards and the mortos 22, leaving 42 to draw. With two players the
        // draw pile keeps 64.
        for (int seat = 0; seat < (appData.isTwoPlayer ? 2 : 4); seat++) {
            hands.add(take(pack, 11));
        }
        mortos.add(take(pack, 11));
        mortos.add(take(pack, 11));
        // The rest of the pack becomes the draw pile itself; its last element is the top.
        drawPile = pack;
        melds.add(new ArrayList<Meld>());
        melds.add(new ArrayList<Meld>());
        // Morto and out state are reset for every deal.
        tookMorto = new boolean[2];
        wentOut = -1;
        turn = 0;
        gameOver = false;

        // The bet is the stored bet index of this table, as Dashboard checks it.
        bet = appData.bootValues[appData.isTwoPlayer ? PrefrenceManager.getSelectBootValueTwo()
                : PrefrenceManager.getSelectBootValueFour()];
        statusText.setText("Bet: " + appData.formatChips(bet));

        for (LinearLayout frame : botFrames) {
            frame.setVisibility(View.GONE);
        }
        // Seat 0 is the user and has no frame.
        for (int seat = 1; seat < hands.size(); seat++) {
            botFrames[frame(seat)].setVisibility(View.VISIBLE);
            botImages[frame(seat)].setImageResource(checker.botAvatars[bots.get(seat)]);
        }
        startTurn();
    }

    private ArrayList<Card> take(ArrayList<Card> pack, int count) {
        ArrayList<Card> cards = new ArrayList<Card>(pack.subList(0, count));
        // Clearing the sublist removes the cards from the pack, so the next take starts after
        // them.
        pack.subList(0, count).clear();
        return cards;
    }

    /**
     * The one bot of a 2-player game sits at the top; in a 4-player game seat 1 is left, the
     * partner (seat 2) top and seat 3 right.
     */
    private int frame(int seat) {
        // Two players: seat 1 maps to frame 1. Four players: seats 1, 2 and 3 map to frames 0, 1
        // and 2.
        return hands.size() == 2 ? 1 : seat - 1;
    }

    private void startTurn() {
        drawn = false;
        elapsed = 0;
        selected.clear();
        timer.setValue(0);
        showTable();
        if (turn == 0) {
            SoundManager.playUserTurn();
            gameHandler.postDelayed(tick, 1000);
        } else {
            gameHandler.postDelayed(botTurn, botDelay);
        }
    }

    private void nextTurn() {
        // Drops the user's pending tick, so it cannot fire during a bot's turn.
        gameHandler.removeCallbacks(tick);
        // With the draw pile out and both mortos used, the play ends.
        if (drawPile.isEmpty() && mortos.isEmpty()) {
            endGame();
            return;
        }
        // Wraps to the user, e.g. seat 3 of 4 goes to 0.
        turn = (turn + 1) % hands.size();
        startTurn();
    }

    /**
     * Counts the user's turn down once a second; when it runs out the user draws (if not yet)
     * and discards the card pickDiscardCard picks.
     */
    Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed++;
            // Progress from 0 to 1, e.g. 15 of 30 seconds gives 0.5.
            timer.setValue((float) elapsed / turnSeconds);
            if (elapsed < turnSeconds) {
                gameHandler.postDelayed(this, 1000);
                return;
            }
            if (!drawn) {
                draw();
            }
            // discard ends the turn, so the tick is not posted again.
            discard(checker.pickDiscardCard(hands.get(0), melds.get(1), melds.get(0)));
        }
    };

    /**
     * A bot takes the discard pile when canPlayCards says its cards can be played, else draws; it
     * lays the runs that findAllMelds finds, extends its side's melds with getPickableCards and
     * discards the card pickDiscardCard picks.
     */
    Runnable botTurn = new Runnable() {
        @Override
        public void run() {
            ArrayList<Card> hand = hands.get(turn);
            ArrayList<Meld> own = melds.get(turn % 2);
            // The whole pile is taken only when the checker says the hand can use it.
            if (!discardPile.isEmpty() && checker.canPlayCards(hand, discardPile, own)) {
                takeDiscards();
            } else {
                draw();
            }
            // The runs are found once, after taking. A play that empties the hand can end the
            // game, so each play checks gameOver.
            for (ArrayList<Card> run : checker.findAllMelds(hand)) {
                if (!gameOver) {
                    play(new Meld(new ArrayList<Card>()), run);
                }
            }
            // own is handed to the checker before it picks cards, and the meld extended is
            // own.get(checker.lastMeldIndex).
            checker.playerMelds = own;
            ArrayList<Card> cards = checker.getPickableCards(checker.kindNatural, hand, true);
            // Keeps extending while plays succeed and cards remain. The first refused play stops
            // the loop.
            while (!gameOver && !cards.isEmpty() && play(own.get(checker.lastMeldIndex), cards) == null) {
                cards = checker.getPickableCards(checker.kindNatural, hand, true);
            }
            if (!gameOver) {
                discard(checker.pickDiscardCard(hand, melds.get(1 - turn % 2), own));
            }
        }
    };

    /**
     * An empty draw pile is first replaced by a morto.
     */
    private void draw() {
        if (drawPile.isEmpty()) {
            // nextTurn ends the game before a turn starts with both the pile and the mortos empty.
            // So when this pile is empty a morto remains.
            drawPile.addAll(mortos.remove(0));
        }
        // Takes the top card, the list's last element.
        hands.get(turn).add(drawPile.remove(drawPile.size() - 1));
        drawn = true;
        SoundManager.playCardPick();
    }

    private void takeDiscards() {
        hands.get(turn).addAll(discardPile);
        discardPile.clear();
        drawn = true;
        SoundManager.playCardPick();
    }

    private void discard(Card card) {
        // Card has no equals, so this removes that exact card object.
        hands.get(turn).remove(card);
        discardPile.add(card);
        SoundManager.playCardPick();
        // When emptied gives the side a morto it returns false and the turn still passes. It is
        // true only after endGame has run.
        if (!emptied()) {
            nextTurn();
        }
    }

    /**
     * Lays the cards as a new meld (pass an empty one) or adds them to one of the side's melds,
     * if canMeld accepts the result. The hand must keep a card after its discard unless the side
     * may empty it (canEmpty). Returns why the play is refused, or null once it is played.
     */
    String play(Meld meld, ArrayList<Card> cards) {
        ArrayList<Card> hand = hands.get(turn);
        // At least two cards must stay, one to discard and one to keep. E.g. a hand of 5 cannot
        // lay 4. With canEmpty the hand may reach 0.
        if (hand.size() - cards.size() < (canEmpty(turn % 2) ? 0 : 2)) {
            return "Keep a card after your discard";
        }
        // canMeld rewrites kinds and wild flags as it checks, so it checks copies: a refused
        // play changes nothing.
        ArrayList<Card> joined = new ArrayList<Card>();
        ArrayList<Card> all = new ArrayList<Card>(meld.getCards());
        all.addAll(cards);
        for (Card card : all) {
            // The constructor resets wild from the kind, so the original's flag is copied back.
            Card copy = new Card(card.getSuit(), card.getKind());
            copy.setWild(card.isWild());
            joined.add(copy);
        }
        if (!checker.canMeld(joined)) {
            return joined.size() < 3 ? "A meld needs three or more cards"
                    : "Not a sequence of one suit with at most one wild card";
        }
        // Removes the played card objects themselves; copies already stand in the meld.
        hand.removeAll(cards);
        checker.sortByRank(joined);
        meld.getCards().clear();
        meld.getCards().addAll(joined);
        // Meld has no equals, so an extended meld is found by identity and not added twice.
        if (!melds.get(turn % 2).contains(meld)) {
            melds.get(turn % 2).add(meld);
        }
        SoundManager.playSpread();
        // A play that empties the hand takes a morto or ends the game here. Callers check
        // gameOver.
        emptied();
        return null;
    }

    /**
     * A hand may empty when its side can still take a morto, or when the side has taken one and
     * holds a clean canastra (seven or more cards, see isClean), which goes out.
     */
    private boolean canEmpty(int side) {
        if (!tookMorto[side]) {
            // Before its morto, a side may empty only while a morto is left to take.
            return !mortos.isEmpty();
        }
        for (Meld meld : melds.get(side)) {
            if (meld.getCards().size() >= 7 && isClean(meld.getCards())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A meld is clean when no card stands for another: it has no wild, or it is one suit in rank
     * order with no gap, so that a two of its suit stands in its own place between the ace and
     * the three.
     */
    private boolean isClean(ArrayList<Card> cards) {
        // && binds first: no wild, or (same suit and consecutive).
        return checker.countWild(cards) == 0 || checker.isSameSuit(cards) && checker.isConsecutive(cards);
    }

    /**
     * An emptied hand takes a morto if its side has none yet; otherwise the side goes out and the
     * game ends. Returns true when the game ended.
     */
    private boolean emptied() {
        int side = turn % 2;
        if (!hands.get(turn).isEmpty()) {
            return false;
        }
        if (!tookMorto[side]) {
            // The morto becomes the hand and the turn goes on, so a discard is still due.
            hands.get(turn).addAll(mortos.remove(0));
            tookMorto[side] = true;
            return false;
        }
        wentOut = side;
        endGame();
        return true;
    }

    /**
     * Scores both sides, settles the bet and the stats, and shows the Scoreboard. A win adds the
     * bet to the chips, a loss takes it and a draw leaves them.
     */
    private void endGame() {
        gameOver = true;
        // The null token drops every pending tick, bot turn and message.
        gameHandler.removeCallbacksAndMessages(null);
        showTable();
        try {
            JSONObject us = score(0);
            JSONObject them = score(1);
            // The result is -1, 0 or 1, and also the chip multiplier. E.g. a loss at bet 500 takes
            // 500.
            int result = Integer.compare(us.getInt("TOTAL"), them.getInt("TOTAL"));
            PrefrenceManager.setUserTotalPlayedGame(PrefrenceManager.getUserTotalPlayedGame() + 1);
            if (result > 0) {
                PrefrenceManager.setUserWonGame(PrefrenceManager.getUserWonGame() + 1);
                // Stores the biggest bet won.
                PrefrenceManager.setUserBiggestHandWonGame(Math.max(PrefrenceManager.getUserBiggestHandWonGame(), bet));
            } else if (result < 0) {
                PrefrenceManager.setUserLostGame(PrefrenceManager.getUserLostGame() + 1);
            }
            PrefrenceManager.setChips(PrefrenceManager.getChips() + result * bet);

            JSONObject windata = new JSONObject();
            windata.put("err", false);
            windata.put("data", new JSONObject().put("score", new JSONArray().put(us).put(them)));
            Intent intent = new Intent(this, Scoreboard.class);
            intent.putExtra("windata", windata.toString());
            intent.putExtra("PlayType", "Offline");
            // True for a two-player table.
            intent.putExtra("Player", hands.size() == 2);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One side's score in Scoreboard's keys. A canastra (seven or more cards) scores 100 dirty,
     * 200 clean, 500 clean from A to K (13 cards, the ace low or high) and 1000 clean from A to A;
     * T is the melded cards' points, CH takes off the points left in the side's hands, GO is 100
     * for going out and pot -100 for a side that never took its morto.
     */
    JSONObject score(int side) throws JSONException {
        int dirty = 0, clean = 0, aceToKing = 0, aceToAce = 0, table = 0, hand = 0;
        for (Meld meld : melds.get(side)) {
            ArrayList<Card> cards = meld.getCards();
            for (Card card : cards) {
                table += points(card);
            }
            // A meld under seven cards counts only its card points in T.
            if (cards.size() < 7) {
                continue;
            }
            if (!isClean(cards)) {
                dirty += 100;
            } else if (cards.size() == 14) {
                aceToAce += 1000;
            } else if (cards.size() == 13) {
                aceToKing += 500;
            } else {
                clean += 200;
            }
        }
        // Side 0 counts seats 0 and 2, side 1 seats 1 and 3. With two players each side has one
        // seat.
        for (int seat = side; seat < hands.size(); seat += 2) {
            for (Card card : hands.get(seat)) {
                hand -= points(card);
            }
        }
        int out = wentOut == side ? 100 : 0;
        int pot = tookMorto[side] ? 0 : -100;
        // E.g. one clean canastra (200) with 75 table points, going out (100) and 15 left in hand
        // gives 200 + 75 + 100 − 15 = 360.
        return new JSONObject().put("DC", dirty).put("CC", clean).put("C5", aceToKing).put("RC", aceToAce)
                .put("T", table).put("GO", out).put("CH", hand).put("pot", pot)
                .put("TOTAL", dirty + clean + aceToKing + aceToAce + table + out + hand + pot);
    }

    /**
     * The card values that Help shows: joker 20, ace 15, two and eight to king 10, three to seven 5.
     */
    private int points(Card card) {
        int kind = card.getKind();
        // A high ace (14) counts 15 like a low one. Kind 2 is tested before kind ≥ 8.
        return kind == 0 ? 20 : kind == 1 || kind == 14 ? 15 : kind == 2 || kind >= 8 ? 10 : 5;
    }

    private void showTable() {
        // Sorts the user's hand in place, so the hand itself reorders.
        checker.sortByIndex(hands.get(0));
        handLayout.removeAllViews();
        appData.computeSize(64, 90);
        for (Card card : hands.get(0)) {
            TextView view = cardView(card.toString(), card, 26);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(appData.screenWidth, appData.screenHeight);
            params.leftMargin = appData.scaleWidth(4);
            // The Card tag lets onClick tell card views from piles and buttons.
            view.setTag(card);
            view.setOnClickListener(this);
            handLayout.addView(view, params);
        }
        showMelds(usMeldsLayout, melds.get(0), true);
        showMelds(themMeldsLayout, melds.get(1), false);

        drawText.setText(String.valueOf(drawPile.size()));
        if (discardPile.isEmpty()) {
            discardText.setText("");
        } else {
            Card top = discardPile.get(discardPile.size() - 1);
            // The top card is the last element; the count follows in brackets.
            discardText.setText(top + "\n(" + discardPile.size() + ")");
            discardText.setTextColor(suitColor(top));
        }
        for (int seat = 1; seat < hands.size(); seat++) {
            botTexts[frame(seat)].setText(checker.botNames[bots.get(seat)] + "\n" + hands.get(seat).size() + " cards");
        }
        turnText.setText(gameOver ? "Game over" : turn == 0 ? "Your turn" : checker.botNames[bots.get(turn)] + "'s turn");
    }

    /**
     * Each meld is one column of its cards; the user's side's melds take the selected cards when
     * tapped.
     */
    private void showMelds(LinearLayout layout, ArrayList<Meld> sideMelds, boolean own) {
        layout.removeAllViews();
        for (Meld meld : sideMelds) {
            ArrayList<Card> cards = meld.getCards();
            // The column takes the colour of the meld's last card.
            TextView view = cardView(TextUtils.join("\n", cards), cards.get(cards.size() - 1), 18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = appData.scaleWidth(8);
            if (own) {
                // onClick extends the meld named by this tag.
                view.setTag(meld);
                view.setOnClickListener(this);
            }
            layout.addView(view, params);
        }
    }

    /**
     * A card with no art: its text on white in the colour of the card's suit.
     */
    private TextView cardView(String text, Card card, int textSize) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(suitColor(card));
        // contains compares card objects, so only those exact cards show as selected.
        view.setBackgroundColor(selected.contains(card) ? selectedColor : Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(Fonts.bodyFont);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, appData.scaleText(textSize));
        return view;
    }

    private int suitColor(Card card) {
        if (card.getSuit().equals("J")) {
            return 0xFF8E24AA;
        }
        return card.getSuit().equals("H") || card.getSuit().equals("D") ? Color.RED : Color.BLACK;
    }

    /**
     * On the user's turn: a card toggles its selection; the draw pile or the discard pile takes a
     * card or the whole pile; Meld lays the selected cards, a tapped meld of the user's side takes
     * them, and Discard ends the turn with the one selected card.
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored during bot turns and after the game ends.
        if (turn != 0 || gameOver) {
            return;
        }
        if (v.getTag() instanceof Card) {
            Card card = (Card) v.getTag();
            // remove returns false when the card was not selected, so the tap toggles it.
            if (!selected.remove(card)) {
                selected.add(card);
            }
            // Only this view is repainted; the table is not redrawn.
            v.setBackgroundColor(selected.contains(card) ? selectedColor : Color.WHITE);
            return;
        }
        if (v instanceof Button) {
            appData.animateClick(v);
        }
        String status = "";
        if (v == drawText || v == discardText) {
            if (drawn) {
                status = "You have already taken your card";
            } else if (v == drawText) {
                draw();
            } else if (discardPile.isEmpty()) {
                status = "The discard pile is empty";
            } else {
                takeDiscards();
            }
        } else if (!drawn) {
            status = "Take a card from the draw pile or the discard pile first";
        } else if (selected.isEmpty()) {
            status = "Select your cards first";
        } else if (v == discardButton) {
            if (selected.size() != 1) {
                status = "Select one card to discard";
            } else {
                statusText.setText(status);
                // discard moves the turn on and redraws the table, so return before the redraw
                // below.
                discard(selected.get(0));
                return;
            }
        } else {
            // Any other view reaching here is the Meld button or one of the user's meld columns,
            // which carry a Meld tag.
            status = play(v == meldButton ? new Meld(new ArrayList<Card>()) : (Meld) v.getTag(), selected);
            if (status == null) {
                status = "";
                // On success the selected cards now sit in the meld.
                selected.clear();
            }
        }
        statusText.setText(status);
        showTable();
    }

    @Override
    public void onBackPressed() {
        appData.showAlert(this, "Leave Game", "Are you sure you want to leave this game?", 1);
    }

    /**
     * Stops the turns and drops the static handler, so messages sent after this are not
     * delivered here.
     */
    @Override
    public void finish() {
        super.finish();
        // finish can run more than once; the static handler is cleared only the first time.
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appData keeps the shown screen for its dialogs.
        appData.context = this;
        appData.activity = this;
        // Unset sizes send the user to Login, which sets them up again.
        if (appData.screenHeight <= 0 || appData.screenWidth <= 0) {
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
