/*
 * Plays tables in the Playing activity, mostly by clicking its views and idling the main looper so
 * the bots and the turn timer act. Some tests instead set its hands, melds and tookMorto fields
 * and call play and score directly. The end of a game is read from the Scoreboard intent, whose
 * windata extra holds each side's score as JSON, and from the chip and game counts in preferences.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.alert;
import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.fromDashboard;
import static com.jaldavex.buraco.Screens.open;
import static com.jaldavex.buraco.Screens.started;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cards.Card;
import com.cards.Meld;
import com.utils.CommonData;
import com.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest {

    @Before
    public void setUp() {
        // The shared CommonData instance is created with the application, and initScreen runs
        // before any Playing is built.
        CommonData.getInstance(RuntimeEnvironment.getApplication()).initScreen(RuntimeEnvironment.getApplication());
    }

    private Playing start(boolean twoPlayers) {
        // Set before building, since the table is dealt during setup.
        CommonData.getInstance().isTwoPlayer = twoPlayers;
        return Robolectric.buildActivity(Playing.class).setup().get();
    }

    /**
     * Cards of one suit, with kinds from "from" to "to" inclusive: run("H", 3, 9) gives seven
     * cards.
     */
    private static ArrayList<Card> run(String suit, int from, int to) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (int kind = from; kind <= to; kind++) {
            cards.add(new Card(suit, kind));
        }
        return cards;
    }

    /** The user's turn through the table's views: draw, then discard the first card of the hand. */
    private static void drawAndDiscardFirst(Playing playing) {
        // Order matters: the draw comes first, then the first hand view is selected, then it is
        // discarded.
        playing.findViewById(R.id.txt_draw).performClick();
        ((LinearLayout) playing.findViewById(R.id.lnr_hand)).getChildAt(0).performClick();
        playing.findViewById(R.id.btn_discard).performClick();
    }

    /**
     * The bots play, and the user draws and discards the first card each turn (or, without clicks,
     * lets the timer play the turn), up to the Scoreboard.
     */
    private Intent playToEnd(Playing playing, boolean clicks) {
        // Each step idles one simulated second, and peek leaves the start pending so it can be
        // read after the loop. After 5000 steps without a start, the read below returns null and
        // the test fails there.
        for (int i = 0; i < 5000 && shadowOf(playing).peekNextStartedActivity() == null; i++) {
            // Only the user's turns are clicked; the bots and, when clicks is false, the timer
            // play by themselves.
            if (clicks && text(playing, R.id.txt_turn).equals("Your turn")) {
                drawAndDiscardFirst(playing);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Intent scoreboard = shadowOf(playing).getNextStartedActivity();
        assertEquals(Scoreboard.class.getName(), scoreboard.getComponent().getClassName());
        return scoreboard;
    }

    @Test
    public void twoPlayerGamePlaysToTheScoreboardAndPlaysAgain() throws Exception {
        Playing playing = start(true);
        assertEquals("64", text(playing, R.id.txt_draw));
        Intent scoreboard = playToEnd(playing, true);

        assertTrue(scoreboard.getBooleanExtra("Player", false));
        JSONArray score = new JSONObject(scoreboard.getStringExtra("windata")).getJSONObject("data").getJSONArray("score");
        // result is the sign of the user's total against the other side's total.
        int result = Integer.compare(score.getJSONObject(0).getInt("TOTAL"), score.getJSONObject(1).getInt("TOTAL"));
        assertEquals(1, PrefrenceManager.getUserTotalPlayedGame());
        assertEquals(result > 0 ? 1 : 0, PrefrenceManager.getUserWonGame());
        assertEquals(result < 0 ? 1 : 0, PrefrenceManager.getUserLostGame());
        // With -1, 0 or 1 from Integer.compare, the chips end at 9500, 10000 or 10500.
        assertEquals(10000 + result * 500, PrefrenceManager.getChips());

        Robolectric.buildActivity(Scoreboard.class, scoreboard).setup().get().findViewById(R.id.btn_play_again).performClick();
        // Idling lets the new deal run, leaving 11 cards in hand and the user to play.
        ShadowLooper.idleMainLooper();
        assertEquals(11, ((LinearLayout) playing.findViewById(R.id.lnr_hand)).getChildCount());
        assertEquals("Your turn", text(playing, R.id.txt_turn));
    }

    @Test
    public void fourPlayerDealSeatsThreeBotsAndTheTimerPlaysTheUserToTheEnd() {
        Playing playing = start(false);
        assertEquals(11, ((LinearLayout) playing.findViewById(R.id.lnr_hand)).getChildCount());
        assertEquals("42", text(playing, R.id.txt_draw));
        for (int id : new int[]{R.id.txt_bot1, R.id.txt_bot2, R.id.txt_bot3}) {
            // Every bot label ends with its card count, 11 after the deal.
            assertTrue(text(playing, id).endsWith("\n11 cards"));
        }
        assertFalse(playToEnd(playing, false).getBooleanExtra("Player", true));
    }

    @Test
    public void refusedMeldLeavesTheHandUnchangedAndSaysWhy() {
        Playing playing = start(true);
        playing.hands.get(0).clear();
        // Four unrelated cards, and the draw makes five; 3♠, 7♥ and 9♦ are selected while the hand
        // text is recorded.
        playing.hands.get(0).addAll(Arrays.asList(new Card("S", 3), new Card("H", 7), new Card("D", 9), new Card("C", 12)));
        playing.findViewById(R.id.txt_draw).performClick();
        LinearLayout hand = (LinearLayout) playing.findViewById(R.id.lnr_hand);
        StringBuilder before = new StringBuilder();
        for (int i = 0; i < hand.getChildCount(); i++) {
            TextView card = (TextView) hand.getChildAt(i);
            before.append(card.getText());
            if (Arrays.asList("3♠", "7♥", "9♦").contains(card.getText().toString())) {
                card.performClick();
            }
        }
        playing.findViewById(R.id.btn_meld).performClick();

        assertEquals("Not a sequence of one suit with at most one wild card", text(playing, R.id.txt_status));
        StringBuilder after = new StringBuilder();
        for (int i = 0; i < hand.getChildCount(); i++) {
            after.append(((TextView) hand.getChildAt(i)).getText());
        }
        // Concatenated card texts compare both content and order, so a refused meld removes and
        // reorders nothing.
        assertEquals(before.toString(), after.toString());
        assertEquals(0, ((LinearLayout) playing.findViewById(R.id.lnr_us_melds)).getChildCount());
    }

    @Test
    public void botTakesItsTurnAndLaysItsRun() {
        Playing playing = start(true);
        playing.hands.get(1).clear();
        // The bot's hand holds a three-card heart run, 5 to 7, plus two loose cards.
        playing.hands.get(1).addAll(Arrays.asList(new Card("H", 5), new Card("H", 6), new Card("H", 7), new Card("S", 13), new Card("C", 9)));
        drawAndDiscardFirst(playing);
        assertTrue(text(playing, R.id.txt_turn).endsWith("'s turn"));

        // One simulated second is enough for the bot to finish its turn and hand it back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Your turn", text(playing, R.id.txt_turn));
        View meld = ((LinearLayout) playing.findViewById(R.id.lnr_them_melds)).getChildAt(0);
        assertTrue(((TextView) meld).getText().toString().contains("5♥\n6♥\n7♥"));
    }

    @Test
    public void goingOutScoresTheKnownEndPosition() throws Exception {
        Playing playing = start(true);
        playing.hands.get(0).clear();
        playing.hands.get(1).clear();
        playing.hands.get(1).addAll(Arrays.asList(new Card("D", 13), new Card("C", 5)));
        // Side 0 holds a clean run of seven hearts and a seven-card spade run with a card of suit
        // "J" and kind 0 in front, and it has taken its morto.
        playing.melds.get(0).add(new Meld(run("H", 3, 9)));
        ArrayList<Card> dirty = run("S", 4, 9);
        dirty.add(0, new Card("J", 0));
        playing.melds.get(0).add(new Meld(dirty));
        playing.tookMorto[0] = true;

        // Drawing and discarding empties the user's hand, so the side goes out.
        drawAndDiscardFirst(playing);

        JSONArray score = new JSONObject(shadowOf(playing).getNextStartedActivity().getStringExtra("windata"))
                .getJSONObject("data").getJSONArray("score");
        // The sums trace as 100 + 200 + 105 + 100 = 505 and -15 - 100 = -115; comparing whole
        // strings pins the key order too.
        assertEquals("{\"DC\":100,\"CC\":200,\"C5\":0,\"RC\":0,\"T\":105,\"GO\":100,\"CH\":0,\"pot\":0,\"TOTAL\":505}",
                score.getJSONObject(0).toString());
        assertEquals("{\"DC\":0,\"CC\":0,\"C5\":0,\"RC\":0,\"T\":0,\"GO\":0,\"CH\":-15,\"pot\":-100,\"TOTAL\":-115}",
                score.getJSONObject(1).toString());
        // A 500-chip gain on the starting 10000.
        assertEquals(10500, PrefrenceManager.getChips());
        assertEquals(500, PrefrenceManager.getUserBiggestHandWonGame());
    }

    @Test
    public void aTwoInItsOwnPlaceIsNaturalWhileAnOffSuitOrGapFillingTwoIsWild() throws Exception {
        Playing playing = fromDashboard(R.id.player_two, Playing.class);
        ArrayList<Card> offSuitTwo = run("D", 3, 8);
        offSuitTwo.add(new Card("S", 2));
        ArrayList<Card> gapFillingTwo = run("D", 2, 4);
        gapFillingTwo.addAll(run("D", 6, 9));
        ArrayList<Card> aceToAce = run("S", 1, 13);
        // Ace to king of spades plus a second ace: 14 cards.
        aceToAce.add(new Card("S", 1));
        List<ArrayList<Card>> canastras = Arrays.asList(offSuitTwo, gapFillingTwo, run("H", 1, 13), aceToAce, run("D", 2, 8));
        // DC, CC, C5 and RC of the side once the canastra is laid as the table lays it
        String[] scores = {"100 0 0 0", "100 0 0 0", "0 0 500 0", "0 0 0 1000", "0 200 0 0"};
        Card nine = null;
        // nine is a new card each round, so the last round's instance is the one left in the hand
        // for the final play.
        for (int i = 0; i < scores.length; i++) {
            nine = new Card("D", 9);
            playing.hands.get(0).clear();
            playing.hands.get(0).addAll(canastras.get(i));
            playing.hands.get(0).addAll(Arrays.asList(nine, new Card("C", 13)));
            playing.melds.get(0).clear();
            // A null result is taken to mean the canastra was accepted onto a new, empty meld.
            assertNull(playing.play(new Meld(new ArrayList<Card>()), canastras.get(i)));
            JSONObject score = playing.score(0);
            assertEquals(scores[i], score.getInt("DC") + " " + score.getInt("CC") + " " + score.getInt("C5") + " " + score.getInt("RC"));
        }
        // After its morto, the side's clean 2♦ to 8♦ lets the hand keep just the card to discard.
        playing.tookMorto[0] = true;
        assertNull(playing.play(playing.melds.get(0).get(0), new ArrayList<Card>(Arrays.asList(nine))));
    }

    @Test
    public void playAgainWithoutTheTablesChipsShowsOutOfChipsAndDealsNothing() {
        Playing playing = fromDashboard(R.id.player_two, Playing.class);
        // The bet of 500 needs 1,500 chips; going out wins 500 of the 900.
        PrefrenceManager.setChips(900);
        playing.hands.get(0).clear();
        playing.tookMorto[0] = true;
        drawAndDiscardFirst(playing);
        // 900 + 500 = 1400, still below the 1,500 the table needs.
        assertEquals(1400, PrefrenceManager.getChips());

        click(open(Scoreboard.class).findViewById(R.id.btn_play_again));
        assertEquals("Out of Chips: You don't have enough chips to play this table. Buy chips in the Store.", alert());
        assertEquals("Game over", text(playing, R.id.txt_turn));
        // The refused redeal leaves the hand empty and the turn label at Game over.
        assertEquals(0, ((LinearLayout) playing.findViewById(R.id.lnr_hand)).getChildCount());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        // The dialog's first button starts Store from the playing screen.
        assertEquals(Store.class.getName(), started(playing));
    }
}
