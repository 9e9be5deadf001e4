/*
 * Builds the Scoreboard screen under Robolectric from the JSON extras a finished offline game
 * passes it. The tests then check the score rows, the totals and the title, and what each button
 * sends to the table. setUp resets the shared singletons and puts a capturing Handler in
 * Playing.gameHandler, so tableMessages records every message the buttons post. Ad displays are
 * counted from Dashboard's log lines. The rating test depends on the win streak that consecutive
 * boards build up.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.alert;
import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.idle;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.facebook.ads.InterstitialAd;
import com.utils.CommonData;
import com.utils.PrefrenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test and
     * fills in posting order.
     */
    private final List<Object> tableMessages = new ArrayList<>();

    @Before
    public void setUp() {
        CommonData.getInstance(RuntimeEnvironment.getApplication()).initScreen(RuntimeEnvironment.getApplication());
        // CommonData is reached through getInstance, so the streak is reset here to keep earlier
        // tests' wins from counting toward the rating prompt.
        CommonData.getInstance().winStreak = 0;
        // the table's handler, as Playing holds it while a game is open
        Playing.gameHandler = new Handler(Looper.getMainLooper(), msg -> tableMessages.add(msg.obj));
        // the ad as Dashboard sets it up (and loads it)
        Dashboard.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication(), "test");
        // Runs after the assignment above, so it works on the ad made for this test.
        Dashboard.setupInterstitialAd();
    }

    /** Starts the board with the extras the table gives it at the end of a game. */
    private static Scoreboard board(int us, int them) throws Exception {
        // The two score objects differ only in GO and TOTAL. Team 0 ("us") gets GO 100 and
        // totals[0], and team 1 gets GO 0 and totals[1]. For example, board(430, 330) gives us 430
        // and them 330.
        JSONArray score = new JSONArray();
        int[] totals = {us, them};
        for (int i = 0; i < 2; i++)
            score.put(new JSONObject().put("DC", 100).put("CC", 0).put("C5", 0).put("RC", 0).put("T", 50)
                    .put("GO", 100 - 100 * i).put("CH", -20).put("pot", 0).put("TOTAL", totals[i]));
        // err is false and the scores sit under data.score, the shape passed in the "windata"
        // extra.
        JSONObject windata = new JSONObject().put("err", false).put("data", new JSONObject().put("score", score));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scoreboard.class)
                .putExtra("windata", windata.toString()).putExtra("PlayType", "Offline").putExtra("Player", true);
        // setup() runs the activity through create, start and resume; idle() then drains the
        // delayed tasks the screen posts.
        Scoreboard board = Robolectric.buildActivity(Scoreboard.class, intent).setup().get();
        idle();
        return board;
    }

    /**
     * Each ad display writes one log line with this exact text under Dashboard.logTag, so the
     * number of matching lines is the number of ads shown.
     */
    private static int adsShown() {
        return (int) ShadowLog.getLogsForTag(Dashboard.logTag).stream()
                .filter(log -> log.msg.equals("Interstitial ad displayed.")).count();
    }

    @Test
    public void showsTheRowsAndTotalsAndPlayAgainExitAndCloseMessageTheTable() throws Exception {
        Scoreboard board = board(430, 330);
        ListView list = (ListView) board.findViewById(R.id.list_result);
        // Nine rows are expected. The Going Out row at index 5 shows the GO values (100 for us, 0
        // for them), and index 8 is the Total row.
        assertEquals(9, list.getChildCount());
        View goingOut = list.getChildAt(5), total = list.getChildAt(8);
        assertEquals("Going Out 100 0", text(goingOut, R.id.txt_score_title) + " "
                + text(goingOut, R.id.txt_score_us) + " " + text(goingOut, R.id.txt_score_them));
        assertEquals("Total 430 330", text(total, R.id.txt_score_title) + " "
                + text(total, R.id.txt_score_us) + " " + text(total, R.id.txt_score_them));
        assertEquals("430 330 You Won", text(board, R.id.txt_classic_score_us) + " "
                + text(board, R.id.txt_classic_score_them) + " " + text(board, R.id.txt_title));

        // Play Again on the first board runs while ads are still on. It posts RESET_ALL and
        // finishes the screen.
        click(board.findViewById(R.id.btn_play_again));
        assertTrue(board.isFinishing());
        // Once ads are removed, the later boards' clicks post their messages but must add no ad
        // log, so adsShown stays at 1.
        PrefrenceManager.setRemoveAdPurchased(true);
        click(board(0, 10).findViewById(R.id.btn_play_again));
        board = board(0, 10);
        click(board.findViewById(R.id.btn_exit));
        assertTrue(board.isFinishing());
        board = board(0, 10);
        click(board.findViewById(R.id.btn_close));
        assertTrue(board.isFinishing());
        // The expected order follows the clicks: two Play Again taps each give RESET_ALL, then
        // Exit and Close each give BL.
        assertEquals(Arrays.asList("{\"en\":\"RESET_ALL\"}", "{\"en\":\"RESET_ALL\"}", "{\"en\":\"BL\"}", "{\"en\":\"BL\"}"), tableMessages);
        // the interstitial shows only while ads are not removed
        assertEquals(1, adsShown());
    }

    @Test
    public void theTitleComparesTotalsAndBetweenTwoNegativesNearerZeroWins() throws Exception {
        // Each expected title matches a plain comparison of us against them. For example, -50 >
        // -120 gives "You Won", and equal totals give "Draw".
        assertEquals("You Lose", text(board(100, 200), R.id.txt_title));
        assertEquals("Draw", text(board(150, 150), R.id.txt_title));
        assertEquals("You Won", text(board(-50, -120), R.id.txt_title));
        assertEquals("You Lose", text(board(-120, -50), R.id.txt_title));
        assertEquals("Draw", text(board(-70, -70), R.id.txt_title));
    }

    @Test
    public void theSecondWinInARowAsksForARating() throws Exception {
        // Win, loss, win: the loss ends the first streak, so the third board shows no dialog. The
        // fourth board is the second win in a row and shows the "Rate Us" alert.
        board(10, 0);
        board(0, 10);
        board(10, 0);
        assertNull(ShadowDialog.getLatestDialog());
        board(10, 0);
        assertTrue(alert().startsWith("Rate Us: "));
    }
}
