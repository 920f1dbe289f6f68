/*
 * Runs a tic-tac-toe round on nine buttons, either against the TicGame AI or between two players
 * sharing the device, and keeps win, tie and loss tallies for the life of the activity. onCreate
 * binds the views, reads today's counts from DBHelper and calls startNewGame. Each cell's
 * ButtonClickListener places a mark through setMove, asks TicGame for the result and, when a round
 * ends, calls gotoAd. gotoAd either shows a Unity ad or may load one of ten AdMob interstitials.
 * Those interstitials' listeners set click_ad and close_ad, and onResume turns the pair into a
 * reward point through updateAdPoints.
 */
package com.prisavio.easymoney;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class TicTocGameActivity extends Activity {

    /**
     * Bumped once per startNewGame, once per gotoAd call that does not show the Unity ad, and once
     * per updateClick; gotoAd shows the Unity ad only when it equals exactly 15, and updateClick
     * stores its value in today's row.
     */
    private int counter;
    private TicGame ticGame;
    private Button[] boardButs;
    /**
     * Read from the launching intent: true plays against the AI, false is two players on one
     * device.
     */
    private boolean gameType;
    private Button restart;
    private TextView playerOneCount, playerTwoCount, tieCount, infoTextView, playerOneText, playerTwoText;
    /**
     * Session tallies that start at zero for each new activity instance; this class does not write
     * them to DBHelper.
     */
    private int playerOneCounter = 0, tieCounter = 0, playerTwoCounter = 0;
    /**
     * Read and then flipped by every startNewGame call, so the opening side alternates between
     * rounds; in single player, false at round start means the AI opens.
     */
    private boolean playerOneFirst = true;
    private boolean isSinglePlayer = false;
    /**
     * Used only in two-player mode: true places X for player one, false places O for player two.
     */
    private boolean isPlayerOneTurn = true;
    /**
     * Set when a result is reached so further cell presses are ignored until startNewGame clears
     * it.
     */
    private boolean gameOver = false;
    /**
     * One slot per ad case. gotoAd builds a fresh instance each time it picks that case, so the
     * listener's isLoaded and show calls act on the newest instance.
     */
    private InterstitialAd interstitialAdCase0, interstitialAdCase1, interstitialAdCase2, interstitialAdCase3, interstitialAdCase4, interstitialAdCase5, interstitialAdCase6, interstitialAdCase7, interstitialAdCase8, interstitialAdCase9;
    /**
     * Random value from 0 to 9 drawn in gotoAd that picks which interstitial case to load.
     */
    private int adCase;
    private AdView adView;
    private AdRequest adRequest;
    private DBHelper dbHelper;
    /**
     * clicks grows in updateClick and is compared against 100 in gotoAd; totalGames grows once per
     * startNewGame and drives the divisor test in gotoAd.
     */
    private Integer clicks, totalGames;
    /**
     * click_ad and close_ad are each set to 1 by an interstitial's leave-application and close
     * callbacks; onResume pays a point only when both are 1, and it always resets both to 0.
     */
    private Integer click_ad = 0;
    private Integer close_ad = 0;
    /**
     * Shared by both UnityAds.initialize calls, so a finished Unity ad always reaches the same
     * callback object.
     */
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    /**
     * Setup order matters: the views, the DB counts and ticGame must all exist before
     * startNewGame, because that method clears the board, rewrites every button and may ask the AI
     * for an opening move.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tictoc_game_activity);
        // Starts Unity Ads early so that gotoAd can usually show an ad without initializing again.
        UnityAds.initialize(this, "1307993", unityAdsListener);
        // getExtras() is dereferenced directly, so the launching intent must carry the gameType
        // extra, as TicTocMenuActivity's buttons do.
        gameType = getIntent().getExtras().getBoolean("gameType");
        adView = findViewById(R.id.ticToc_Activity_Banner_AdView);
        dbHelper = new DBHelper(this);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Today's click and game counts
        List<String> data = dbHelper.getTodayData();
        // The DB returns strings that are parsed here; a non-numeric entry would throw
        // NumberFormatException and stop onCreate.
        clicks = Integer.valueOf(data.get(1));
        totalGames = Integer.valueOf(data.get(3));

        if (clicks < 50) {
            counter = 0;
        }
        // The array is sized by TicGame, and indexes 0 to 8 are bound to ids one through nine;
        // each index is the cell number passed to TicGame.setMove.
        boardButs = new Button[TicGame.getBoardSize()];
        boardButs[0] = findViewById(R.id.one);
        boardButs[1] = findViewById(R.id.two);
        boardButs[2] = findViewById(R.id.three);
        boardButs[3] = findViewById(R.id.four);
        boardButs[4] = findViewById(R.id.five);
        boardButs[5] = findViewById(R.id.six);
        boardButs[6] = findViewById(R.id.seven);
        boardButs[7] = findViewById(R.id.eight);
        boardButs[8] = findViewById(R.id.nine);
        infoTextView = findViewById(R.id.info);
        playerOneCount = findViewById(R.id.humanCount);
        tieCount = findViewById(R.id.draw);
        playerTwoCount = findViewById(R.id.phone);
        playerOneText = findViewById(R.id.humantxt);
        playerTwoText = findViewById(R.id.phonetxt);
        // The restart button must be bound before the first round so a new game can be started at
        // any time.
        newGameStartListener();
        // Shows the initial zero tallies; ButtonClickListener updates these views after each
        // result.
        playerOneCount.setText(Integer.toString(playerOneCounter));
        tieCount.setText(Integer.toString(tieCounter));
        playerTwoCount.setText(Integer.toString(playerTwoCounter));
        // Created only after the views are found, since startNewGame below immediately uses both
        // the board and the buttons.
        ticGame = new TicGame();
        startNewGame(gameType);
    }

    /**
     * Binds the restart button to begin another round in the current mode (isSinglePlayer), not
     * the mode from the intent. It is also called when a Unity ad finishes, which rebinds the same
     * behavior.
     */
    public void newGameStartListener() {
        restart = findViewById(R.id.newGame);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewGame(isSinglePlayer);
            }
        });
    }

    /**
     * Clears the board and every button, then decides the opener from playerOneFirst and flips
     * that flag. Example in single player: first call, flag true, so the human opens and the flag
     * becomes false; second call, the AI places O at once and the text goes back to the human's
     * turn, flag true. Every call also adds one to counter and totalGames.
     */
    private void startNewGame(boolean gameType) {
        isSinglePlayer = gameType;
        ticGame.cleanBoard();
        for (int i = 0; i < boardButs.length; i++) {
            boardButs[i].setText("");
            boardButs[i].setEnabled(true);
            // A new listener replaces the one from the previous round; each listener is fixed to
            // its own cell index.
            boardButs[i].setOnClickListener(new ButtonClickListener(i));
            boardButs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
        }
        if (isSinglePlayer) {
            if (playerOneFirst) {
                infoTextView.setText(R.string.humanturn);
                playerOneFirst = false;
            } else {
                infoTextView.setText(R.string.phoneturn);
                // The board has just been cleaned, so this is the AI's opening move on an empty
                // grid.
                int move = ticGame.getAIMove();
                setMove('O', move);
                // Shown right after the AI's move, because in single player the human always moves
                // next.
                infoTextView.setText(R.string.humanturn);
                playerOneFirst = true;
            }
        } else {
            // Replaces the layout's label text, which is left unchanged in single player.
            playerOneText.setText("Player 1:");
            playerTwoText.setText("Player 2:");
            // Copied before the flag is flipped, so the side that playerOneFirst names opens this
            // round.
            isPlayerOneTurn = playerOneFirst;
            if (playerOneFirst) {
                infoTextView.setText(R.string.turn_player_one);
                playerOneFirst = false;
            } else {
                infoTextView.setText(R.string.turn_player_two);
                playerOneFirst = true;
            }
        }
        // Cleared last, after the board and the opening move are in place, so clicks are accepted
        // again only on a ready board.
        gameOver = false;
        counter++;
        totalGames++;
    }

    /**
     * Records the mark in TicGame first, then disables the cell so that ButtonClickListener's
     * isEnabled check rejects a second press; any mark other than 'X' gets the O image.
     */
    private void setMove(char player, int move) {
        ticGame.setMove(move, player);
        boardButs[move].setEnabled(false);
        if (player == 'X')
            boardButs[move].setBackgroundDrawable(getResources().getDrawable(R.drawable.x));
        else
            boardButs[move].setBackgroundDrawable(getResources().getDrawable(R.drawable.o));

    }

    /**
     * Reads today's row again instead of using the cached clicks, then writes back field 2, the
     * current day of month (1 to 31 from Date.getDate), the stored click count plus one, and
     * counter before it is incremented. The local clicks is bumped to match.
     */
    private void updateClick() {
        List<String> data = dbHelper.getTodayData();
        dbHelper.updateTodayClicks(Integer.valueOf(data.get(2)), new Date().getDate(), Integer.valueOf(data.get(1)) + 1, counter++);
        clicks++;
    }

    /**
     * Called once per finished round. Example: counter at 15 shows a Unity ad and leaves counter
     * unchanged. Otherwise counter rises by one, and only if clicks is under 100 and totalGames
     * passes the divisor test does one of ten interstitials load. adCase is drawn either way but
     * is only read on the interstitial path.
     */
    private void gotoAd() {
        Random random = new Random();
        adCase = random.nextInt(10);
        // An exact match, so the Unity ad appears only on the call where counter is exactly 15.
        if (counter == 15) {
            if (UnityAds.isReady()) {
                UnityAds.show(this);
            } else {
                // When Unity reports not ready, it initializes again and calls show immediately in
                // the same step.
                UnityAds.initialize(this, "1307993", unityAdsListener);
                UnityAds.show(this);
            }
        } else {
            counter++;
            if (clicks < 100) {
                // Trial division from 2 up to totalGames/2: 7 checks 2 and 3, finds no divisor and
                // stays true; 9 hits 3 and becomes false. 2 and 3 are set false explicitly, and 0
                // or 1 skip the loop and stay true.
                boolean isPrime = true;
                if (totalGames == 2 || totalGames == 3) {
                    isPrime = false;
                } else {

                    for (int i = 2; i <= totalGames / 2; i++) {
                        if (totalGames % i == 0) {
                            isPrime = false;
                            break;
                        }
                    }
                }
                if (isPrime) {
                    // All ten cases follow one pattern and differ only in the ad unit string
                    // resource and the field that holds the ad; the listener bodies are the same.
                    switch (adCase) {
                        case 0:
                            interstitialAdCase0 = new InterstitialAd(this);
                            interstitialAdCase0.setAdUnitId(getString(R.string.ticToc_In_Ad));
                            interstitialAdCase0.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase0.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                    super.onAdLoaded();
                                    if (interstitialAdCase0.isLoaded()) {
                                        interstitialAdCase0.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();

                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;

                                }
                            });
                            break;
                        case 1:
                            interstitialAdCase1 = new InterstitialAd(this);
                            // Same pattern as case 0, but it uses the x3 ad unit resource.
                            interstitialAdCase1.setAdUnitId(getString(R.string.x3));
                            interstitialAdCase1.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase1.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase1.isLoaded()) {
                                        interstitialAdCase1.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                        case 2:
                            interstitialAdCase2 = new InterstitialAd(this);
                            // Same pattern as case 0, but it uses the x2ndInterstitial_act ad unit
                            // resource.
                            interstitialAdCase2.setAdUnitId(getString(R.string.x2ndInterstitial_act));
                            interstitialAdCase2.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase2.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    if (interstitialAdCase2.isLoaded()) {
                                        interstitialAdCase2.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                        case 3:
                            interstitialAdCase3 = new InterstitialAd(this);
                            interstitialAdCase3.setAdUnitId(getString(R.string.x4));
                            interstitialAdCase3.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase3.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase3.isLoaded()) {
                                        interstitialAdCase3.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;

                                }
                            });
                            break;
                        case 4:
                            interstitialAdCase4 = new InterstitialAd(this);
                            // Same pattern as case 0, but it uses the x5 ad unit resource.
                            interstitialAdCase4.setAdUnitId(getString(R.string.x5));
                            interstitialAdCase4.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase4.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase4.isLoaded()) {
                                        interstitialAdCase4.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;

                                }
                            });
                            break;
                        case 5:
                            interstitialAdCase5 = new InterstitialAd(this);
                            interstitialAdCase5.setAdUnitId(getString(R.string.x6));
                            interstitialAdCase5.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase5.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase5.isLoaded()) {
                                        interstitialAdCase5.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;

                                }
                            });
                            break;
                        case 6:
                            interstitialAdCase6 = new InterstitialAd(this);
                            // Same pattern as case 0, but it uses the x6 ad unit resource.
                            interstitialAdCase6.setAdUnitId(getString(R.string.x7));
                            interstitialAdCase6.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase6.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase6.isLoaded()) {
                                        interstitialAdCase6.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                        case 7:
                            interstitialAdCase7 = new InterstitialAd(this);
                            interstitialAdCase7.setAdUnitId(getString(R.string.x8));
                            interstitialAdCase7.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase7.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase7.isLoaded()) {
                                        interstitialAdCase7.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                        case 8:
                            interstitialAdCase8 = new InterstitialAd(this);
                            // Same pattern as case 0, but it uses the x9 ad unit resource.
                            interstitialAdCase8.setAdUnitId(getString(R.string.x9));
                            interstitialAdCase8.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase8.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase8.isLoaded()) {
                                        interstitialAdCase8.show();
                                    }

                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                        case 9:
                            interstitialAdCase9 = new InterstitialAd(this);
                            // Case 9 takes the x1 resource, so among the ten cases only case 0
                            // uses the ticToc_In_Ad unit.
                            interstitialAdCase9.setAdUnitId(getString(R.string.x1));
                            interstitialAdCase9.loadAd(new AdRequest.Builder().build());
                            interstitialAdCase9.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAdCase9.isLoaded()) {
                                        interstitialAdCase9.show();
                                    }
                                }

                                @Override
                                public void onAdLeftApplication() {

                                    super.onAdLeftApplication();
                                    click_ad = 1;
                                    updateClick();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    close_ad = 1;
                                }
                            });
                            break;
                    }
                }
            }

        }
    }

    // GETTING REWARD POINTS
    private void updateAdPoints() {
        // In the first row, field 0 is incremented by one and fields 1 and 2 are passed back
        // unchanged, with 1 as updateRewards' first argument; an empty result does nothing.
        ArrayList<String> data = dbHelper.getAllData();
        if (!data.isEmpty()) {
            dbHelper.updateRewards(1, Integer.valueOf(data.get(0)) + 1, Integer.valueOf(data.get(1)), data.get(2));
        }
    }

    /**
     * Pays one point only if both flags are 1 at the moment the activity resumes; both branches
     * leave the flags at 0, so each resume starts a fresh check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((click_ad == 1) && (close_ad == 1)) {
            updateAdPoints();
            click_ad = 0;
            close_ad = 0;
        } else {
            click_ad = 0;
            close_ad = 0;
        }
    }


    /**
     * Bound to one cell by startNewGame; presses after gameOver or on a disabled cell are ignored.
     * checkWinner codes as handled here: 0 means play continues, 1 a draw, 2 a win for X, and any
     * other value a win for O.
     */
    private class ButtonClickListener implements View.OnClickListener {
        int location;

        public ButtonClickListener(int location) {
            this.location = location;
        }

        public void onClick(View view) {
            if (!gameOver) {
                if (boardButs[location].isEnabled()) {
                    if (isSinglePlayer) {
                        // In single player the human always plays X, and the AI answers with O
                        // within the same click.
                        setMove('X', location);
                        // Check if there's a winner
                        int winner = ticGame.checkWinner();
                        if (winner == 0) {
                            infoTextView.setText("Phone's Turn");
                            // The AI moves only when the human's move left no result, so the AI
                            // never plays on a finished board.
                            int move = ticGame.getAIMove();
                            setMove('O', move);
                            // Checked again after the AI's reply so that a win for O or a
                            // full-board draw is caught in this same click.
                            winner = ticGame.checkWinner();
                        }
                        if (winner == 0) {
                            infoTextView.setText("Human Turn");
                        } else if (winner == 1) {
                            // The ad step runs before the result text and tally update, in every
                            // result branch of both modes.
                            gotoAd();
                            infoTextView.setText("Draw !");
                            tieCounter++;
                            tieCount.setText(Integer.toString(tieCounter));
                            gameOver = true;
                        } else if (winner == 2) {
                            gotoAd();
                            infoTextView.setText("You Won");
                            playerOneCounter++;
                            playerOneCount.setText(Integer.toString(playerOneCounter));
                            gameOver = true;
                        } else {
                            gotoAd();
                            infoTextView.setText("Phone Won");
                            playerTwoCounter++;
                            playerTwoCount.setText(Integer.toString(playerTwoCounter));
                            gameOver = true;
                        }

                    } else { //for double player
                        // In two-player mode, isPlayerOneTurn decides the mark. startNewGame sets
                        // it to the side that opens the round.
                        if (isPlayerOneTurn) {
                            setMove('X', location);
                        } else {
                            setMove('O', location);
                        }

                        // Check if there's a winner
                        int winner = ticGame.checkWinner();
                        // No result yet, so the turn passes to the other player and the prompt
                        // names who moves next.
                        if (winner == 0) { //no winner yet
                            if (isPlayerOneTurn) {
                                infoTextView.setText(R.string.turn_player_two);
                                isPlayerOneTurn = false;
                            } else {
                                infoTextView.setText(R.string.turn_player_one);
                                isPlayerOneTurn = true;
                            }
                        } else if (winner == 1) {
                            // A draw in two-player mode counts toward the same tie tally used in
                            // single player.
                            gotoAd();
                            infoTextView.setText(R.string.draw);
                            tieCounter++;
                            tieCount.setText(Integer.toString(tieCounter));
                            gameOver = true;
                        } else if (winner == 2) {  //player one is the winner
                            gotoAd();
                            infoTextView.setText(R.string.result_player_one_wins);
                            playerOneCounter++;
                            playerOneCount.setText(Integer.toString(playerOneCounter));
                            gameOver = true;
                            isPlayerOneTurn = false;
                        } else { //player two is the winner
                            gotoAd();
                            infoTextView.setText(R.string.result_player_two_wins);
                            playerTwoCounter++;
                            playerTwoCount.setText(Integer.toString(playerTwoCounter));
                            gameOver = true;
                            isPlayerOneTurn = true;
                        }
                    }

                }

            }
        }
    }

    /**
     * Only the finish callback acts: it rebinds the restart button. The ready, start and error
     * callbacks do nothing, so the UnityAds.isReady check in gotoAd is the only readiness check.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override

        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            newGameStartListener();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
