/*
 * Drives the game screen under Robolectric. open builds it with a gameType extra, true for one
 * player against the phone and false for two players. tap clicks cells by board index, and board
 * reads each cell's background drawable back into a string of X, O and '.'. The tests check turn
 * texts, result counters and which side opens after New Game. They also check that a finished
 * round shows an interstitial whose click and close are stored through DBHelper, that the eighth
 * round shows the Unity video, that 100 stored clicks prevent the interstitial, and that a new day
 * resets the counts.
 */
package com.prisavio.easymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 4 to 11: rounds on the game screen, its ads and what they store. */
@RunWith(RobolectricTestRunner.class)
public class TicTocGameActivityTest {

    /**
     * Index i is board cell i, row by row, the same 0 to 8 order that TicGame uses.
     */
    private static final int[] CELLS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private ActivityController<TicTocGameActivity> controller;
    private TicTocGameActivity activity;

    private void open(boolean gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicTocGameActivity.class)
                .putExtra("gameType", gameType);
        // setup runs the activity through create, start and resume, so the board and its listeners
        // are ready before the first tap.
        controller = Robolectric.buildActivity(TicTocGameActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int... cells) {
        for (int cell : cells) {
            activity.findViewById(CELLS[cell]).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The board as 9 letters, row by row: X, O or '.' for a free cell. */
    private String board() {
        StringBuilder cells = new StringBuilder();
        for (int id : CELLS) {
            View cell = activity.findViewById(id);
            // The shadow drawable reports the resource it was inflated from, so a cell whose
            // background comes from neither the x nor the o resource reads as free.
            int drawable = shadowOf(cell.getBackground()).getCreatedFromResId();
            cells.append(drawable == R.drawable.x ? 'X' : drawable == R.drawable.o ? 'O' : '.');
        }
        return cells.toString();
    }

    private void newGame() {
        activity.findViewById(R.id.newGame).performClick();
    }

    /** The listener of the interstitial that the last round loaded, or null when none loaded. */
    private AdListener interstitialListener() {
        // Reads fields named interstitialAdCase0 to interstitialAdCase9 through reflection and
        // returns the listener of the first non-null ad.
        for (int i = 0; i < 10; i++) {
            InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAdCase" + i);
            if (ad != null) {
                return ReflectionHelpers.getField(ad, "listener");
            }
        }
        return null;
    }

    private List<String> today() {
        // A new DBHelper on the activity's context opens the same database file, so it sees what
        // the screen stored.
        return new DBHelper(activity).getTodayData();
    }

    private String adPoints() {
        return new DBHelper(activity).getAllData().get(0);
    }

    @Test
    public void roundAgainstThePhoneEndsInAResultAndNewGameLetsThePhoneOpen() {
        open(true);
        assertEquals("Human Turn", text(R.id.info));
        // After the human's X in the centre the phone answers at once, so exactly one O is on the
        // board.
        tap(4);
        assertEquals('X', board().charAt(4));
        assertEquals(1, board().replaceAll("[^O]", "").length());
        assertEquals("Human Turn", text(R.id.info));
        // Taps free cells in order until the info text leaves "Human Turn", rereading the live
        // board because each tap also draws a phone reply.
        for (int cell = 0; cell < 9 && text(R.id.info).equals("Human Turn"); cell++) {
            if (board().charAt(cell) == '.') {
                tap(cell);
            }
        }
        List<String> results = Arrays.asList("You Won", "Phone Won", "Draw !");
        assertTrue(results.contains(text(R.id.info)));
        int[] counts = {R.id.humanCount, R.id.phone, R.id.draw};
        // The result text picks its counter: "You Won" maps to humanCount, "Phone Won" to phone
        // and "Draw !" to draw, and that counter must read 1.
        assertEquals("1", text(counts[results.indexOf(text(R.id.info))]));
        String finished = board();
        // A tap after the round ends, on a free cell or on cell 0 if none is free, must leave the
        // board unchanged.
        tap(finished.indexOf('.') < 0 ? 0 : finished.indexOf('.'));
        assertEquals(finished, board());

        newGame();
        assertEquals("Human Turn", text(R.id.info));
        // After the first New Game the phone opens, so the board has one O and eight free cells.
        assertEquals("........", board().replace("O", ""));
        newGame();
        assertEquals("Human Turn", text(R.id.info));
        assertEquals(".........", board());
    }

    @Test
    public void twoPlayersAlternateAndTheOpeningSideAlternatesWithTheTurnText() {
        open(false);
        assertEquals("Player 1:", text(R.id.humantxt));
        assertEquals("Player 2:", text(R.id.phonetxt));
        assertEquals("Player 1's Turn", text(R.id.info));
        tap(0);
        assertEquals("Player 2's Turn", text(R.id.info));
        // Taps alternate O, X, O, X, O, giving X at 0, 1, 8 and O at 3, 4, 5, the middle row.
        tap(3, 1, 4, 8, 5);
        assertEquals("XX.OOO..X", board());
        assertEquals("Player 2 Won", text(R.id.info));
        assertEquals("1", text(R.id.phone));

        newGame();
        // After the new round Player 2 opens, the reverse of the first round.
        assertEquals("Player 2's Turn", text(R.id.info));
        tap(0);
        assertEquals('O', board().charAt(0));
        assertEquals("Player 1's Turn", text(R.id.info));
        // O takes cells 0, 1 and 2, the top row, so Player 2's counter, shown in the phone field,
        // reaches 2.
        tap(3, 1, 4, 2);
        assertEquals("Player 2 Won", text(R.id.info));
        assertEquals("2", text(R.id.phone));

        newGame();
        assertEquals("Player 1's Turn", text(R.id.info));
        // X ends on 0, 2, 3, 7, 8 and O on 1, 4, 5, 6, so no line forms and the full board is a
        // draw.
        tap(0, 1, 2, 4, 3, 5, 7, 6, 8);
        assertEquals("Draw !", text(R.id.info));
        assertEquals("1", text(R.id.draw));
    }

    @Test
    public void finishedRoundShowsAnInterstitialWhoseClickAndCloseAreStored() {
        open(false);
        // X takes the top row, so the round ends with Player 1 winning.
        tap(0, 3, 1, 4, 2);
        // Running the main looper delivers the posted load, after which exactly one interstitial
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        AdListener ad = interstitialListener();

        // A click on the ad stores one click for today's date.
        ad.onAdLeftApplication();
        List<String> today = today();
        assertEquals("1", today.get(1));
        assertEquals(String.valueOf(new Date().getDate()), today.get(2));
        // Resuming while the ad is still open awards no point, and neither does resuming after a
        // close that follows such a resume.
        controller.pause().resume();
        assertEquals("0", adPoints());
        ad.onAdClosed();
        controller.pause().resume();
        assertEquals("0", adPoints());

        ad.onAdLeftApplication();
        ad.onAdClosed();
        controller.pause().resume();
        // A point is expected only when the close comes right after the click with no resume
        // between, and the clicks now total 2.
        assertEquals("1", adPoints());
        assertEquals("2", today().get(1));
    }

    @Test
    public void eighthRoundShowsTheUnityVideoWhoseFinishWiresNewGameAgain() {
        open(false);
        // Rounds one to seven each end in a top-row line for whichever side opened, with no Unity
        // video shown.
        for (int round = 1; round < 8; round++) {
            tap(0, 3, 1, 4, 2);
            newGame();
        }
        assertEquals(0, ShadowLog.getLogsForTag("UnityAds").size());
        // Keeps New Game's listener from before the eighth round; after the video finishes, the
        // button must hold a different listener that still clears the board.
        View.OnClickListener restart = shadowOf((View) activity.findViewById(R.id.newGame)).getOnClickListener();
        tap(0, 3, 1, 4, 2);
        assertEquals(1, ShadowLog.getLogsForTag("UnityAds").size());
        assertNotSame(restart, shadowOf((View) activity.findViewById(R.id.newGame)).getOnClickListener());
        newGame();
        assertEquals(".........", board());
    }

    @Test
    public void gameScreenReadsTodaysStoredClicks() {
        int day = new Date().getDate();
        // Runs before open, so the screen reads 100 clicks for today; passing day as both days
        // matches the row that this first open seeded with today's date.
        new DBHelper(RuntimeEnvironment.getApplication()).updateTodayClicks(day, day, 100, 0);
        open(false);
        tap(0, 3, 1, 4, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(interstitialListener());
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void aNewDayStartsTheCountsAgain() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        int day = new Date().getDate();
        // day % 28 + 1 always differs from day for 1 to 31, e.g. 14 gives 15 and 28 gives 1, so
        // the read resets the row and drops 7 and 9.
        db.updateTodayClicks(day, day % 28 + 1, 7, 9);
        assertEquals(Arrays.asList("1", "0", String.valueOf(day), "0"), db.getTodayData());
    }
}
