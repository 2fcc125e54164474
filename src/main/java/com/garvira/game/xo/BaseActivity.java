/*
 * Shared game screen for the noughts-and-crosses boards. It wires the layout, the mode radio
 * buttons, the computer-first checkbox and a three-column grid to a map of box values, and leaves
 * board setup, move handling, the computer's move and the line checks to subclasses. A grid tap
 * becomes a one-based box number passed to selectedBox, and a computer move is delayed through
 * ComputerTask, whose isTurnInProgress flag blocks taps in the meantime. When a game ends,
 * resetMatch scores it, reports it to GamesService if the games client is connected, blinks the
 * result and then rebuilds the board. Turn and game counts are static, so every board activity
 * shares them.
 */
package com.garvira.game.xo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public abstract class BaseActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Runs the delayed full-screen request posted in onCreate, which waits UI_ANIMATION_DELAY
     * milliseconds.
     */
    protected final Handler mHideHandler = new Handler();
    protected static final long UI_ANIMATION_DELAY = 300;
    /**
     * Static, so it outlives any single activity and is shared by every board. It starts at 1, odd
     * values mean the first player's turn, and modeChange, the blink handler in resetMatch and
     * onDestroy set it back to 1.
     */
    protected static int playerTurnCounter = 1;
    /**
     * Static count of games, incremented in resetMatch. Every value divisible by 4 triggers an ad
     * attempt, so starting from 1 the first ad comes after the third finished game.
     */
    protected static int gamesCounter = 1;

    protected Map<Integer, Integer> boxValues;
    // Each box holds 0 when empty, 1 for the first player's symbol or 2 for the second player's

    protected RelativeLayout gameView;
    protected GridView gridView;
    protected RadioGroup matchType;
    protected RadioButton hvc, hvh;
    protected TextView player1Name, player2Name, matchResultStatus;
    private TextView matchScoreView, gameScoreView;

    /**
     * Whether the last game was won. resetMatch awards points only when it is true, and
     * checkWinner clears it before each check.
     */
    protected boolean win;
    /**
     * Board kind used for scoring and reporting. checkWinner sets 2 for FourByFourGameActivity and
     * 1 otherwise before each check.
     */
    protected int gameType;
    /**
     * Lets only the first end of the blink animation reset the board: resetMatch sets it to 1 and
     * the handler raises it to 2.
     */
    protected int blinkCounter;
    protected String matchResult;

    protected Typeface typeface;

    protected AdView bannerAdView;
    protected InterstitialAd mInterstitialAd;
    protected RewardedVideoAd mRewardedAd;

    private Intent gameServiceIntent;

    /**
     * Waits 300 ms off the main thread, then makes the computer's move on the main thread, so the
     * reply does not appear instantly. isTurnInProgress is set when the task is queued and stays
     * true for the whole wait, so grid taps and checkbox changes are ignored. A move queued for a
     * board that modeChange has since replaced is dropped.
     */
    protected class ComputerTask extends AsyncTask {

        private final Map<Integer, Integer> board = boxValues;

        @Override
        protected void onPreExecute() {
            isTurnInProgress = true;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (board != boxValues) return;
            // Cleared before the move, so a GameFinishBreakTask that the move starts keeps it.
            isTurnInProgress = false;
            autoTurnOfComputer();
        }
    }

    /**
     * Same pattern with a 50 ms pause before resetMatch, holding isTurnInProgress so no tap lands
     * on the finished board.
     */
    protected class GameFinishBreakTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            isTurnInProgress = true;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isTurnInProgress = false;
            resetMatch();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. onCreate posts this after
     * UI_ANIMATION_DELAY, and onResume applies the same flags directly.
     */
    protected final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    protected BoxAdapter boxAdapter;

    /**
     * Box-number lists read by findEmptyCornerBox. This class declares them but never fills them.
     */
    protected ArrayList<Integer> cornerBoxes = new ArrayList<>();
    protected ArrayList<Integer> notCornerBoxes = new ArrayList<>();
    protected ArrayList<ArrayList<Integer>> winningCombinations = new ArrayList<>();

    protected AppCompatCheckBox computerFirstPlayerCheckBox;
    protected ImageView backImage;

    /**
     * Move-tracking collections that this class never creates. findEmptyBox and findEmptyCornerBox
     * read emptyBoxes, so it must be set before either is called.
     */
    protected ArrayList<Integer> computerBoxes;
    protected ArrayList<Integer> emptyBoxes ;
    protected TreeSet<Integer> userBoxes;
    protected ArrayList<ArrayList<Integer>> nearByPositions;

    /**
     * Starts true and is flipped, not set, by the mode radio listener.
     */
    protected boolean isComputerMode = true;
    protected boolean isTurnInProgress = false;
    protected boolean isComputerFirst = false;

    protected GameMode gameMode = GameMode.MEDIUM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        typeface = Typeface.createFromAsset(getAssets(), "gloaria.ttf");

        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);

        gameServiceIntent = new Intent(this, GamesService.class);
        gameServiceIntent.setAction("GAME_FINISH_TASK");

        // gameSettings and initBoxValues must run before the BoxAdapter is built below, because
        // the adapter takes the current boxValues map.
        gameSettings();
        initBoxValues();

        backImage = findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gameView = findViewById(R.id.gameView);
        matchResultStatus = findViewById(R.id.matchResultStatus);

        matchType = findViewById(R.id.matchType);
        hvc = findViewById(R.id.hvc);
        hvh = findViewById(R.id.hvh);
        matchScoreView = findViewById(R.id.matchScore);
        gameScoreView = findViewById(R.id.gameScore);
        player1Name = findViewById(R.id.player1);
        player2Name = findViewById(R.id.player2);

        player1Name.setTypeface(typeface);
        player2Name.setTypeface(typeface);
        hvc.setTypeface(typeface);
        hvh.setTypeface(typeface);
        matchScoreView.setTypeface(typeface);
        gameScoreView.setTypeface(typeface);
        matchResultStatus.setTypeface(typeface);

        computerFirstPlayerCheckBox = findViewById(R.id.checkBox);

        matchType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Flips the mode instead of reading i. This stays in step with the selection
                // because there are only two buttons, and modeChange disables whichever one is
                // active so the same choice cannot fire twice.
                isComputerMode = !isComputerMode;

                modeChange();

                if (isComputerMode) {
                    computerFirstPlayerCheckBox.setEnabled(true);
                } else {
                    computerFirstPlayerCheckBox.setEnabled(false);
                }

                if (i == R.id.hvc) {
                    Log.d("TAG", "R.id.hvc");
                } else {
                    Log.d("TAG", "R.id.hvh");
                }
            }
        });

        computerFirstPlayerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ignored outside computer mode and while a computer move is pending, and the box
                // goes back to the playing order. Otherwise the new playing order restarts the
                // board through modeChange.
                if (!isComputerMode || isTurnInProgress) {
                    compoundButton.setChecked(isComputerFirst);
                    return;
                }
                isComputerFirst = isChecked;
                modeChange();
            }
        });

        computerFirstPlayerCheckBox.setTypeface(typeface);

        gridView = findViewById(R.id.gridView);
        boxAdapter = new BoxAdapter(this, boxValues);
        gridView.setNumColumns(3);
        gridView.setAdapter(boxAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (isTurnInProgress) return;
                // Grid positions are zero-based but box keys start at 1, so tapping the top-left
                // cell (position 0) selects box 1.
                position++;

                selectedBox(position);
            }
        });

        // Applies the starting mode to the buttons, names and board, which needs the views and
        // boxAdapter assigned above.
        modeChange();


        MobileAds.initialize(this, AdConstants.AD_MOB_ID);
        mRewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered only here. loadRewardedVideoAd later fetches the instance
        // again without setting the listener.
        mRewardedAd.setRewardedVideoAdListener(this);

        bannerAdView = findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        initiateInterstitialAd();
        loadRewardedVideoAd();

        if (isComputerMode && isComputerFirst) {
            autoTurnOfComputer();
        }
    }

    protected abstract void autoTurnOfComputer();

    protected abstract  void selectedBox(int position);

    protected abstract void gameSettings();

    protected abstract void initBoxValues();

    /**
     * Line checks that checkWinner calls in this order, stopping at the first one that returns
     * true.
     */
    protected abstract boolean isRowWinner();

    protected abstract boolean isColumnWinner();

    protected abstract boolean isL2RDiagonalWinner();

    protected abstract boolean isR2LDiagonalWinner();

    protected abstract boolean hasFoundWinner(String builderString);

    /**
     * Restarts the board for the current mode. It resets the turn count, disables and highlights
     * the active mode button while dimming the other, and sets the player names by who goes first.
     * It then rebuilds boxValues, hands the new map to the adapter, and schedules the computer's
     * move through ComputerTask if the computer opens.
     */
    protected void modeChange() {

        playerTurnCounter = 1;

        if (isComputerMode) {
            hvh.setAlpha(.3f);
            hvc.setEnabled(false);
            hvc.setAlpha(1);
            hvh.setEnabled(true);
            if (isComputerFirst) {
                player1Name.setText(R.string.computer);
                player2Name.setText(R.string.you);
            } else {
                player2Name.setText(R.string.computer);
                player1Name.setText(R.string.you);
            }
            computerFirstPlayerCheckBox.setVisibility(View.VISIBLE);
        } else {
            hvc.setAlpha(.3f);
            hvh.setEnabled(false);
            hvh.setAlpha(1);
            hvc.setEnabled(true);
            player2Name.setText(R.string.player2);
            player1Name.setText(R.string.player1);
            computerFirstPlayerCheckBox.setVisibility(View.GONE);
        }

        initBoxValues();
        boxAdapter.updateBoxValues(boxValues);
        // A computer move still pending was queued for the old board and will not be made.
        isTurnInProgress = false;

        if (isComputerMode && isComputerFirst) {
            new ComputerTask().execute();
        }
    }

    /**
     * Scores the finished game, reports it and shows the score screen. The board itself is rebuilt
     * only when the blink animation first ends.
     */
    protected void resetMatch() {
        int matchScore = 0;

        // A win is worth more the fewer turns it took. With gameType 2 and playerTurnCounter at 7
        // the score is (16 - 7 + 1) + 20 = 30; with gameType 1 at 5 it is (9 - 5 + 1) + 10 = 15;
        // any other gameType keeps the base 10.
        if (win) {
            matchScore += 10;
            if (gameType == 2) {
                matchScore = ((16 - playerTurnCounter) + 1) + 20;
            } else if (gameType == 1) {
                matchScore = ((9 - playerTurnCounter) + 1) + 10;
            }
            CustomPreference.updatePoints(CustomPreference.getPoints() + matchScore);
        }

        // Called whether or not the game was won; the win flag travels with the report.
        updateLeaderBoardAndAchievementAfterWinning();

        // Incrementing here means the ad check in the animation handler sees the number of the
        // game about to start.
        gamesCounter++;
        blinkCounter = 1;

        gameView.setVisibility(View.GONE);
        matchType.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        matchScoreView.setVisibility(View.VISIBLE);
        gameScoreView.setVisibility(View.VISIBLE);
        matchScoreView.setText("Match Score : " + matchScore);
        gameScoreView.setText("Game Score : " + CustomPreference.getPoints());
        computerFirstPlayerCheckBox.setVisibility(View.GONE);
        matchResultStatus.setVisibility(View.VISIBLE);
        matchResultStatus.setText(matchResult);
        final Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        matchResultStatus.startAnimation(blink);
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first end passes, because blinkCounter is raised to 2 at the bottom of
                // this block.
                if (blinkCounter == 1) {
                    playerTurnCounter = 1;
                    // Every fourth game tries an ad. nextInt(8) returning 1 gives a one-in-eight
                    // chance of the rewarded video, and otherwise an interstitial is tried. Either
                    // kind is reloaded after the attempt, even when nothing was ready to show.
                    if (gamesCounter % 4 == 0) {
                        Random rand = new Random();
                        if (rand.nextInt(8) == 1) {
                            if (mRewardedAd.isLoaded()) {
                                mRewardedAd.show();
                            }
                            loadRewardedVideoAd();
                        } else {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            initiateInterstitialAd();
                        }
                    }
                    // Clears the board and restores the playing views that were hidden when the
                    // score screen appeared.
                    initBoxValues();
                    boxAdapter.updateBoxValues(boxValues);
                    blink.cancel();
                    matchResultStatus.setVisibility(View.GONE);
                    matchResultStatus.setText("");
                    matchScoreView.setVisibility(View.GONE);
                    gameScoreView.setVisibility(View.GONE);
                    gameView.setVisibility(View.VISIBLE);
                    matchType.setVisibility(View.VISIBLE);
                    backImage.setVisibility(View.VISIBLE);
                    if (isComputerMode) {
                        computerFirstPlayerCheckBox.setVisibility(View.VISIBLE);
                    }

                    if (isComputerMode && isComputerFirst) {
                        new ComputerTask().execute();
                    }
                    blinkCounter++;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Draws x from 0 to 20. Only 0 and 11 are divisible by 11, so corners are scanned in 2 of 21
     * cases and non-corner boxes in the other 19. Returns the first empty box in that list's
     * order, or -1 when none is empty or the list itself is empty.
     */
    protected int findEmptyCornerBox() {
        Random random = new Random();
        int x = random.nextInt(21);

        if (x % 11 == 0) {
            for (Integer i : cornerBoxes) {
                if (emptyBoxes.contains(i)) {
                    return i;
                }
            }
            return -1;
        } else {
            for (Integer i : notCornerBoxes) {
                if (emptyBoxes.contains(i)) {
                    return i;
                }
            }
            return -1;
        }

    }

    /**
     * Picks a uniformly random empty box. emptyBoxes must hold at least one entry, because
     * nextInt(0) throws IllegalArgumentException.
     */
    protected int findEmptyBox() {
        Random random = new Random();
        return emptyBoxes.get(random.nextInt(emptyBoxes.size()));
    }

    /**
     * Returns true when the game is over, not only when it is won. That means either a line found
     * by the four checks, tried in order until one succeeds, or a draw once playerTurnCounter
     * equals numberOfBoxes, so passing 9 ends a game when the counter reaches 9. It clears win
     * and sets gameType first; a line found sets matchResult, and win when a person wins, and the
     * draw branch sets matchResult.
     */
    protected boolean checkWinner(int numberOfBoxes) {
        boolean isGameFinished = false;
        win = false;
        if (this instanceof FourByFourGameActivity) {
            gameType = 2;
        } else {
            gameType = 1;
        }

        if (isRowWinner()) {
            isGameFinished = true;
            Log.d("TAG", "MATCH win by Row");
        } else if (isColumnWinner()) {
            isGameFinished = true;
            Log.d("TAG", "MATCH win by Column");
        } else if (isL2RDiagonalWinner()) {
            isGameFinished = true;
            Log.d("TAG", "MATCH win by L2R");
        } else if (isR2LDiagonalWinner()) {
            isGameFinished = true;
            Log.d("TAG", "MATCH win by R2L");
        } else if (playerTurnCounter == numberOfBoxes) {
            isGameFinished = true;
            Log.d("TAG", "MATCH DRAWN");
            matchResult = "Match Drawn...";
        }
        return isGameFinished;

    }

    /**
     * Odd counts are the first player's turn: counts 1, 3 and 5 go to player 1, and counts 2 and 4
     * go to player 2.
     */
    protected boolean isPlayer1Turn() {
        return playerTurnCounter % 2 != 0;
    }

    /**
     * Builds a new InterstitialAd on every call, replacing the previous one, and starts loading
     * it. resetMatch calls this after each show attempt.
     */
    protected void initiateInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdConstants.INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Fetches the rewarded instance again and requests a fresh video.
     */
    protected void loadRewardedVideoAd() {
        mRewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedAd.loadAd(AdConstants.REWARD_ID, new AdRequest.Builder().build());
    }

    /**
     * Does nothing unless the games client is connected. The same intent is reused, so each call
     * overwrites the WIN, COMPUTER_MODE and GAME_TYPE extras before starting GamesService.
     */
    protected void updateLeaderBoardAndAchievementAfterWinning() {
        if (AppController.getGoogleApiHelper().getGoogleApiClient().isConnected()) {
            gameServiceIntent.putExtra("WIN", win);
            gameServiceIntent.putExtra("COMPUTER_MODE", isComputerMode);
            gameServiceIntent.putExtra("GAME_TYPE", gameType);
            startService(gameServiceIntent);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner and rewarded ads while the activity is not in front.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (mRewardedAd != null) {
            mRewardedAd.pause(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the immersive flags each time the activity returns to the front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        if (mRewardedAd != null) {
            mRewardedAd.resume(this);
        }
        // Game services popups are drawn over this window only while the client is connected.
        if (AppController.getGoogleApiHelper().getGoogleApiClient()
                .isConnected()) {
            Games.setViewForPopups(
                    AppController.getGoogleApiHelper().getGoogleApiClient(),
                    getWindow().getDecorView());
        }

    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (mRewardedAd != null) {
            mRewardedAd.destroy(this);
        }
        // playerTurnCounter is static, so it is reset here so that the next board activity starts
        // at turn 1. gamesCounter is not reset, so the ad cadence carries across activities.
        playerTurnCounter = 1;
        initBoxValues();
        super.onDestroy();
    }

    /**
     * The rewarded-ad callbacks only log; this class grants nothing on reward.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("onRewardedVideoAdLoaded", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("onRewardedVideoAdOpened", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("onRewardedVideoAdOpened", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("onRewardedVideoAdClosed", "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.d("onRewarded", "onRewarded");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("AdLeftApplication", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.d("AdFailedToLoad", String.valueOf(i));
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("onRewardedVideoCompleted", "onRewardedVideoCompleted");
    }
}
