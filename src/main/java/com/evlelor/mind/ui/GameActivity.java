/*
 * Runs the quiz loop: each round shuffles letters or the numbers 0 to 100, shows one as the target
 * in hintText and four candidates on balls that rise up the screen while a Handler timer counts
 * down to gameOver. A right tap scores, shortens the durations and, after the balls fly off,
 * starts the next round; a wrong tap or the timer ends the game with a dialog whose callbacks
 * restart, switch game type or leave. The play button's tag, "1" running or "0" paused, decides
 * what a tap does; pausing saves each animator's play time for resumeGame.
 */
package com.evlelor.mind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evlelor.mind.R;
import com.evlelor.mind.base.BaseActivity;
import com.evlelor.mind.ui.fragment.GameOverDialogFragment;
import com.evlelor.mind.ui.fragment.PauseMenuDialogFragment;
import com.evlelor.mind.utilz.AnimUtils;
import com.evlelor.mind.utilz.tooltip.Tooltip;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameActivity extends BaseActivity
        implements DialogInterface.OnDismissListener,
        GameOverDialogFragment.GameOverListener, PauseMenuDialogFragment.PauseMenuListener {
    /**
     * The interpolators are stateless, so one static instance of each serves every animation; a
     * tension of 4 gives a stronger overshoot than the default.
     */
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    // 0 plays with letters, 1 with numbers
    private int gameType = 0;
    private String[] alphabetLetters;
    /**
     * Holds "0" to "100" from createNumbers.
     */
    private String[] numbers;
    private TextView textOne, textTwo, textThree, textFour;
    private TextView hintText;
    /**
     * Chosen by startRound and compared by the four click handlers with the text on the tapped
     * ball; null before the first round.
     */
    private String correctAnswer;
    private int score = 0;
    private TextView scoreText;
    /**
     * Created on the main thread, so gameOverRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    private ImageButton playButton;

    /**
     * Starting durations in milliseconds; each correct answer lowers all four by 100 while
     * ballTwoDuration, the shortest, is above 100, and onPlayAgain restores these values.
     */
    private int ballOneDuration = 6000, ballTwoDuration = 5000, gameOverDelay = 7000, ballFourDuration = 6000;
    /**
     * Built in onCreate to move each answer view up by screenHeight; ballThreeAnimator always runs
     * for gameOverDelay, so its trip ends with the timer.
     */
    private ObjectAnimator ballOneAnimator, ballTwoAnimator, ballThreeAnimator, ballFourAnimator;
    private LinearLayout ballLayout;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Lets the back button show the interstitial only once; later presses exit.
     */
    private boolean interstitialShown;
    /**
     * Play times in milliseconds captured by pauseGame and restored by resumeGame.
     */
    private long savedBallOneTime, savedBallTwoTime, savedBallThreeTime, savedBallFourTime;
    /**
     * A single shared instance lets cancelGameOver remove it with removeCallbacks; a fresh
     * Runnable per post could not be cancelled.
     */
    Runnable gameOverRunnable = new Runnable() {
        @Override
        public void run() {
            gameOver();
        }
    };

    private void animateCorrectAnswer(View view) {
        // Answers are disabled and the timer cancelled first, so neither a second tap nor the time
        // running out during the animation can score twice or end the game.
        setAnswersEnabled(false);
        cancelGameOver();
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotation.setDuration(300);
        rotation.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        scaleX.setDuration(300);

        scaleX.setInterpolator(overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(overshootInterpolator);

        // The listener sits on scaleY alone, since scaleX ends at the same moment, so scoring
        // happens once per correct answer.
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                score++;
                scoreText.setText(score + "");
                // Each correct answer makes the next round 100 ms faster, until the shortest
                // duration is 100 ms. Example: after 10 correct answers the game-over delay is
                // 6000 ms.
                if (ballTwoDuration > 100) {
                    ballOneDuration = ballOneDuration - 100;
                    ballTwoDuration = ballTwoDuration - 100;
                    gameOverDelay = gameOverDelay - 100;
                    ballFourDuration = ballFourDuration - 100;
                }
                // The next round starts only after the balls fly off and are reset.
                animateBallsAndNextRound();
            }
        });
        // The rotation runs first, then both scales together, 600 ms in all.
        animation.play(scaleX).with(scaleY).after(rotation);
        animation.start();
    }

    private void setAnswersEnabled(boolean enabled) {
        textOne.setEnabled(enabled);
        textTwo.setEnabled(enabled);
        textThree.setEnabled(enabled);
        textFour.setEnabled(enabled);
    }

    private void setupAds() {
        // One request serves both the banner and the interstitial.
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // The banner is made visible only when an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(request);
    }

    private void pauseGame() {
        // Play times are read before cancel stops each animator where it is.
        savedBallOneTime = ballOneAnimator.getCurrentPlayTime();
        savedBallTwoTime = ballTwoAnimator.getCurrentPlayTime();
        savedBallThreeTime = ballThreeAnimator.getCurrentPlayTime();
        savedBallFourTime = ballFourAnimator.getCurrentPlayTime();

        ballOneAnimator.cancel();
        ballTwoAnimator.cancel();
        ballThreeAnimator.cancel();
        ballFourAnimator.cancel();
        // The timer is removed so the game cannot end while the pause menu is open.
        cancelGameOver();
    }

    private void resumeGame() {
        // start restarts from the beginning, and setCurrentPlayTime then jumps the running
        // animator to the saved point; the reverse order would lose the saved time.
        ballOneAnimator.start();
        ballOneAnimator.setCurrentPlayTime(savedBallOneTime);

        ballTwoAnimator.start();
        ballTwoAnimator.setCurrentPlayTime(savedBallTwoTime);

        ballThreeAnimator.start();
        ballThreeAnimator.setCurrentPlayTime(savedBallThreeTime);

        ballFourAnimator.start();
        ballFourAnimator.setCurrentPlayTime(savedBallFourTime);
        cancelGameOver();
        // ballThreeAnimator runs for gameOverDelay ms, so the time left is the delay minus its
        // elapsed time. Example: delay 7000, paused at 2500, game over in 4500 ms.
        scheduleGameOver(gameOverDelay - savedBallThreeTime);
    }

    private void startRound() {
        setAnswersEnabled(true);
        // Removing any pending timer first keeps just one gameOverRunnable queued.
        cancelGameOver();
        scheduleGameOver(gameOverDelay);
        List<String> list;
        if (gameType == 0) {
            // Arrays.asList writes through to the array, so the shuffle reorders alphabetLetters
            // or numbers in place and each round starts from the previous order.
            list = Arrays.asList(alphabetLetters);
        } else {
            list = Arrays.asList(numbers);
        }
        // After shuffling, the first four entries become the candidates on the four balls.
        Collections.shuffle(list);
        Random random = new Random();
        // answerIndex is 0 to 3, so the correct answer is always one of the four shown.
        int answerIndex = random.nextInt(4);
        correctAnswer = list.get(answerIndex);

        AnimUtils.popIn(hintText);
        hintText.setText(correctAnswer);

        textOne.setText(list.get(0));
        textTwo.setText(list.get(1));
        textThree.setText(list.get(2));
        textFour.setText(list.get(3));

        // Tag "1" makes the next tap on the play button pause the game.
        playButton.setTag("1");
        playButton.setImageResource(R.mipmap.ic_pause);
        // Each animator is cancelled before its duration changes, so it starts over with the new,
        // shorter duration.
        if (ballOneAnimator != null) {
            ballOneAnimator.cancel();

        }
        ballOneAnimator.setDuration(ballOneDuration);
        ballOneAnimator.start();

        if (ballTwoAnimator != null) {
            ballTwoAnimator.cancel();
        }
        ballTwoAnimator.setDuration(ballTwoDuration);
        ballTwoAnimator.start();


        if (ballFourAnimator != null) {
            ballFourAnimator.cancel();
        }

        ballFourAnimator.setDuration(ballFourDuration);
        ballFourAnimator.start();

        if (ballThreeAnimator != null) {
            ballThreeAnimator.cancel();
        }
        // Setting this to gameOverDelay makes ball three reach the top as the timer fires;
        // resumeGame relies on that to compute the remaining time.
        ballThreeAnimator.setDuration(gameOverDelay);
        ballThreeAnimator.start();
    }

    private void stopAnimations() {
        if (ballOneAnimator != null) {
            ballOneAnimator.cancel();
        }
        if (ballTwoAnimator != null) {
            ballTwoAnimator.cancel();
        }
        if (ballThreeAnimator != null) {
            ballThreeAnimator.cancel();
        }
        if (ballFourAnimator != null) {
            ballFourAnimator.cancel();
        }
        cancelGameOver();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Game type 0 uses letters and 1 uses numbers.
        this.gameType = bundle.getInt("game_type");
        alphabetLetters = getResources().getStringArray(R.array.alphabet);
        numbers = createNumbers();
        textOne = findViewById(R.id.txt_one);
        textTwo = findViewById(R.id.txt_two);
        textThree = findViewById(R.id.txt_three);
        textFour = findViewById(R.id.txt_four);
        hintText = findViewById(R.id.txt_hint);
        scoreText = findViewById(R.id.txt_score);
        playButton = findViewById(R.id.img_play);
        ballLayout = findViewById(R.id.lin_motion_ball);
        // No answer can be tapped before play starts the first round and sets correctAnswer.
        setAnswersEnabled(false);
        adView = findViewById(R.id.adView);
        AnimUtils.animateChildren(ballLayout);

        // The flag is written before the tooltips are posted, so they appear only on the first
        // visit, even if the screen is left during the delay.
        if (!preferences.getBoolean("tooltip_shown", false)) {
            preferences.edit().putBoolean("tooltip_shown", true).commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltips();
                }
            }, 700);
        }
    }

    private void showTooltips() {
        // All three tooltips appear at once; each closes on a tap and cannot be cancelled another
        // way.
        new Tooltip.Builder(this)
                .setAnchorView(playButton)
                .setText("Press To Play")
                .setGravity(Gravity.START)
                .setDismissOnClick(true)
                .setCancelable(false)
                .build()
                .show();
        new Tooltip.Builder(this)
                .setAnchorView(hintText)
                .setText("This you need to answer")
                .setGravity(Gravity.TOP)
                .setDismissOnClick(true)
                .setCancelable(false)
                .setTextStyle(Typeface.BOLD)
                .setCornerRadius(0f)
                .build()
                .show();
        new Tooltip.Builder(this)
                .setAnchorView(textTwo)
                .setText("Press all of this ball whatever correct answer is")
                .setGravity(Gravity.TOP)
                .setDismissOnClick(true)
                .setCancelable(false)
                .build()
                .show();
    }

    private void animateBallsAndNextRound() {
        for (int i = 0; i < ballLayout.getChildCount(); i++) {
            AnimatorSet animatorSet = new AnimatorSet();
            // With only an end value, each ball rises 200 pixels from its current offset before
            // shrinking to nothing.
            ObjectAnimator rise = ObjectAnimator.ofFloat(ballLayout.getChildAt(i), "translationY", -200);
            rise.setDuration(300);
            rise.setInterpolator(overshootInterpolator);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ballLayout.getChildAt(i), "scaleX", 1, 0);
            scaleX.setDuration(300);
            scaleX.setInterpolator(overshootInterpolator);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ballLayout.getChildAt(i), "scaleY", 1, 0);
            scaleY.setDuration(300);
            scaleY.setInterpolator(overshootInterpolator);
            // Only the first child gets the listener, so the reset and startRound run once, not
            // once per ball.
            if (i == 0) {
                scaleY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (int j = 0; j < ballLayout.getChildCount(); j++) {
                            // Scale is restored to 1 so the balls are visible again in the next
                            // round.
                            ballLayout.getChildAt(j).setScaleX(1);
                            ballLayout.getChildAt(j).setScaleY(1);
                            ballLayout.getChildAt(j).clearAnimation();
                        }

                        startRound();
                    }
                });
            }
            animatorSet.play(scaleX).with(scaleY).after(rise);
            animatorSet.start();
        }
    }

    void scheduleGameOver(long delay) {
        // The delay is in milliseconds.
        handler.postDelayed(gameOverRunnable, delay);
    }

    void cancelGameOver() {
        // Removes every queued post of the runnable, so a stale timer cannot end a later round.
        handler.removeCallbacks(gameOverRunnable);
    }

    void gameOver() {
        // The interstitial is shown only when loaded; otherwise the game-over dialog appears
        // alone.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Plays the sound BaseActivity prepared in onCreate; start on a finished player replays it
        // from the beginning.
        mediaPlayer.start();
        GameOverDialogFragment dialogFragment = new GameOverDialogFragment();
        Bundle bundle = new Bundle();
        // The score goes to the dialog as a string under game_score.
        bundle.putString("game_score", score + "");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "");
        // Also cancels the timer, so a wrong tap is not followed by a second game over when time
        // runs out.
        stopAnimations();
    }

    @Override
    public void onPlayAgain() {
        // These match the field initializers, so play again starts at the first round's speed.
        ballOneDuration = 6000;
        ballTwoDuration = 5000;
        gameOverDelay = 7000;
        ballFourDuration = 6000;
        score = 0;
        scoreText.setText(score + "");
        startRound();
    }

    @Override
    public void onHome() {
        exitWithAnimation();
    }

    @Override
    public void onChangeGame() {
        // Toggles between 0 and 1; score and speed carry over into the next round.
        gameType = (gameType == 0) ? 1 : 0;
        animateBallsAndNextRound();
    }

    @Override
    public void onExit() {
        exitWithAnimation();
    }

    void exitWithAnimation() {
        AnimatorSet animation = new AnimatorSet();
        // The root view spins once while shrinking to nothing, all three animations together over
        // 1000 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(findViewById(R.id.sub_root), "rotation", 0f, 360f);
        rotation.setDuration(1000);
        rotation.setInterpolator(accelerateInterpolator);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(R.id.sub_root), "scaleX", 1f, 0f);
        scaleX.setDuration(1000);

        scaleX.setInterpolator(overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(R.id.sub_root), "scaleY", 1f, 0f);
        scaleY.setDuration(1000);
        scaleY.setInterpolator(overshootInterpolator);

        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // The default close transition is disabled because the view has already animated
                // out.
                overridePendingTransition(0, 0);

            }
        });
        animation.play(scaleX).with(scaleY).with(rotation);
        animation.start();
    }

    public String[] createNumbers() {
        // 101 entries, one for each value from 0 to 100.
        String[] numbers = new String[101];
        for (int i = 0; i <= 100; i++) {
            numbers[i] = i + "";
        }

        return numbers;
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, the first back press shows it instead of exiting; the next press
        // exits.
        if (interstitialAd.isLoaded() && !interstitialShown) {
            interstitialAd.show();
            interstitialShown = true;
        } else {
            exitWithAnimation();
        }

    }

    public void onClickFour(View view) {
        if (correctAnswer.equals(textFour.getText().toString())) {
            animateCorrectAnswer(view);

        } else {
            // A wrong answer ends the game at once.
            gameOver();
        }
    }

    public void onClickOne(View view) {
        if (correctAnswer.equals(textOne.getText().toString())) {
            animateCorrectAnswer(view);

        } else {
            gameOver();
        }
    }

    public void onClickStart(View view) {

        // Tag "0" means no round is running, so the tap starts one; otherwise it pauses and opens
        // the menu.
        if (view.getTag().equals("0")) {
            startRound();

        } else {
            pauseGame();
            PauseMenuDialogFragment fragment = new PauseMenuDialogFragment();
            fragment.show(getSupportFragmentManager(), "");
            view.setTag("0");
            playButton.setImageResource(R.mipmap.ic_play);
        }
    }

    public void onClickThree(View view) {
        if (correctAnswer.equals(textThree.getText().toString())) {
            animateCorrectAnswer(view);

        } else {
            gameOver();
        }
    }

    public void onClickTwo(View view) {
        if (correctAnswer.equals(textTwo.getText().toString())) {
            animateCorrectAnswer(view);

        } else {
            gameOver();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        AnimUtils.popIn(findViewById(R.id.sub_root));
        initViews();
        setupAds();
        // screenHeight is already set by BaseActivity.onCreate, so each ball travels upward by one
        // full screen height.
        ballOneAnimator = ObjectAnimator.ofFloat(textOne, "translationY", -screenHeight);
        ballTwoAnimator = ObjectAnimator.ofFloat(textTwo, "translationY", -screenHeight);
        ballThreeAnimator = ObjectAnimator.ofFloat(textThree, "translationY", -screenHeight);
        ballFourAnimator = ObjectAnimator.ofFloat(textFour, "translationY", -screenHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("GameActivity", "onDestroy: ");
        // Cancels the timer so gameOverRunnable cannot run after the activity is destroyed.
        stopAnimations();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the saved play times, reschedules the remaining timer and marks the game as
        // running again.
        resumeGame();
        playButton.setTag("1");
        playButton.setImageResource(R.mipmap.ic_pause);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service connection arrives asynchronously after onStart, so on the first resume
        // gameMusicService can still be null.
        if (gameMusicService != null) {
            gameMusicService.resumeMusic();
        }
    }
}
