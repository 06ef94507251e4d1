/*
 * Drives the app under Robolectric as a user would, with one test per job. Each test starts from
 * the launcher through Host or Player, taps views found by id or label, and moves the clock with
 * idle. It then checks views, dialogs, started intents, preferences and media player state. The
 * waits encode the timings the assertions expect: about 7 s for a first round and about 1 s for
 * screen animations.
 */
package com.evlelor.mind;

import static com.evlelor.mind.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evlelor.mind.base.BaseActivity;
import com.evlelor.mind.service.GameMusicService;
import com.evlelor.mind.ui.GameActivity;
import com.evlelor.mind.ui.MenuGameActivity;
import com.evlelor.mind.ui.SplashActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** One test for each job of the app, run as its player runs it: from the launcher, by taps. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one gets paused frames and a freshly bound music
        // service.
        Host.setUp();
    }

    /**
     * getDeclaredField finds only fields declared on type itself, so callers pass the declaring
     * class, such as BaseActivity for a game's player.
     */
    static MediaPlayer player(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(owner);
    }

    @Test
    public void launchOpensMenuAndFinishesSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name the splash screen, which is built directly here so that
        // its finishing can be checked.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // With no wait, run still steps one frame and then starts the menu that the splash asked
        // for.
        assertTrue(Host.run(splash, 0) instanceof MenuGameActivity);
    }

    @Test
    public void menuPopsLogoSlidesUpAndShowsHighScore() {
        prefs().edit().putInt("high_score", 12).commit();
        Activity menu = Host.launch();
        View root = menu.findViewById(R.id.lin_root);
        View logo = menu.findViewById(R.id.img_logo);
        // Right after launch the entry animations have only begun: the root still sits lower and
        // the logo is scaled down. 1100 ms lets both finish exactly.
        assertTrue(root.getTranslationY() > 0);
        assertTrue(logo.getScaleX() < 1f);
        idle(1100);
        assertEquals(0f, root.getTranslationY(), 0f);
        assertEquals(1f, logo.getScaleX(), 0f);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txt_high_score).getVisibility());
        assertEquals("Your High Score : 12", text(menu, R.id.txt_high_score));
    }

    @Test
    public void rateButtonOpensStorePageAndAsksNoMore() {
        Activity menu = Host.launch();
        // Fresh preferences leave the rate flag unset, so launching the menu shows the rate dialog
        // as the latest dialog.
        AlertDialog rate = (AlertDialog) dialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.evlelor.mind"));
        Host.launch();
        // The second launch adds no dialog, so the list still holds only the first one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void lettersButtonStartsRoundOfLetters() {
        GameActivity game = game("Letters");
        assertEquals(0, game.getIntent().getIntExtra("game_type", -1));
        // A touch on a ball before play is pressed must not end the game.
        ball(game, 0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball(game, 0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(10);
        assertFalse(gameOver());
        play(game);
        String hint = text(game, R.id.txt_hint);
        assertTrue(hint.matches("[A-Z]"));
        boolean shown = false;
        for (int i = 0; i < 4; i++) {
            assertTrue(ball(game, i).getText().toString().matches("[A-Z]"));
            // The round needs at least one of the four balls to show the hint letter.
            shown |= hint.equals(ball(game, i).getText().toString());
        }
        assertTrue(shown);
        float start = ball(game, 0).getTranslationY();
        idle(500);
        // Balls rise: within 500 ms the first ball's translationY drops below its starting value.
        assertTrue(ball(game, 0).getTranslationY() < start);
    }

    @Test
    public void numbersButtonStartsRoundOfNumbers() {
        GameActivity game = game("Numbers");
        assertEquals(1, game.getIntent().getIntExtra("game_type", -1));
        play(game);
        int hint = Integer.parseInt(text(game, R.id.txt_hint));
        assertTrue(hint >= 0 && hint <= 100);
    }

    @Test
    public void firstGameScreenShowsThreeTooltipsThatTapsDismiss() {
        String[] tips = {"Press To Play", "This you need to answer", "Press all of this ball whatever correct answer is"};
        game("Letters");
        // 700 ms lets the tooltips appear. They sit in popup windows of their own, so each
        // window's root is searched before tapping.
        idle(700);
        for (String tip : tips) {
            assertTrue(Host.screenTexts().contains(tip));
        }
        for (String tip : tips) {
            for (View window : Host.windows()) {
                View view = find(window, tip);
                if (view != null) {
                    view.performClick();
                }
            }
            assertFalse(Host.screenTexts().contains(tip));
        }
    }

    @Test
    public void correctBallScoresAndNextRoundIsFaster() {
        GameActivity game = game("Letters");
        scoreOne(game);
        assertEquals("1", text(game, R.id.txt_score));
        // After one score, the next round is expected to end between 6890 and 6910 ms after
        // awaitRound returns, sooner than a first round's 6980 to 7010 ms.
        idle(6890);
        assertFalse(gameOver());
        idle(20);
        assertTrue(gameOver());
    }

    @Test
    public void correctBallJustBeforeTimeUpScoresAndFiftyOneRoundsRun() {
        GameActivity game = game("Letters");
        play(game);
        // 400 ms of play plus 6500 ms puts the tap about 100 ms before a first round's end; 50
        // more rounds then bring the score to 51.
        idle(6500);
        tapBall(game, true);
        idle(700);
        awaitRound(game);
        assertFalse(gameOver());
        // awaitRound gives up after 300 steps of 10 ms, so a round that never starts shows up as a
        // wrong score rather than a hang.
        for (int i = 0; i < 50; i++) {
            tapBall(game, true);
            idle(700);
            awaitRound(game);
        }
        assertEquals("51", text(game, R.id.txt_score));
    }

    @Test
    public void wrongBallEndsGameWithSoundAndSavesHighScore() throws Exception {
        GameActivity game = game("Letters");
        scoreOne(game);
        tapBall(game, false);
        // Even idle(0) steps one frame, which is enough for the game-over dialog to show.
        idle(0);
        assertTrue(gameOver());
        assertEquals("1", ((TextView) dialog().findViewById(R.id.txt_score)).getText().toString());
        // The loss sound plays on the player declared in BaseActivity, which is read by
        // reflection.
        assertTrue(player(game, BaseActivity.class, "mediaPlayer").isPlaying());
        // No high score was saved before, so the score of 1 becomes it.
        assertEquals(1, prefs().getInt("high_score", 0));
    }

    @Test
    public void gameOverDialogPlaysAgainExitsAndShares() {
        GameActivity game = game("Letters");
        play(game);
        // 400 ms plus 7000 ms with no tap lets the first round run out.
        idle(7000);
        Dialog over = dialog();
        over.findViewById(R.id.txt_share).performClick();
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is expected to hold the score 0 between spaces.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 0 "));
        // Tapping the dialog's root plays again; the play button's tag is then expected to read
        // "1", as it does after resuming from pause.
        over.findViewById(R.id.lin_root).performClick();
        idle(0);
        assertFalse(over.isShowing());
        assertEquals("1", game.findViewById(R.id.img_play).getTag());
        idle(7000);
        dialog().findViewById(R.id.txt_exit).performClick();
        idle(1100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseStopsBallsAndTimerAndCloseResumes() {
        GameActivity game = game("Letters");
        play(game);
        idle(600);
        game.findViewById(R.id.img_play).performClick();
        idle(0);
        Dialog pause = dialog();
        // Ball 2 is sampled while paused; 8000 ms later it must not have moved, and no game over
        // may have come.
        float y = ball(game, 2).getTranslationY();
        idle(8000);
        assertEquals(y, ball(game, 2).getTranslationY(), 0f);
        assertFalse(gameOver());
        pause.findViewById(R.id.img_btn_close).performClick();
        idle(100);
        assertTrue(ball(game, 2).getTranslationY() < y);
        assertEquals("1", game.findViewById(R.id.img_play).getTag());
        pauseAndTap(game, R.id.lin_home);
        idle(1100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void backLeavesGameAndSpinsMenuAway() {
        Activity menu = Host.launch();
        GameActivity game = game("Letters");
        // Back on the game finishes it within 1100 ms; back on the menu does not finish it at
        // once, only after 1100 ms.
        game.onBackPressed();
        idle(1100);
        assertTrue(game.isFinishing());
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        idle(1100);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void musicLoopsPausesWhenHiddenAndStopsWithMenu() throws Exception {
        // The service's player is the one Host bound; it is read before the menu starts so its
        // state can be followed.
        MediaPlayer music = player(Host.musicService, GameMusicService.class, "player");
        MenuGameActivity menu = (MenuGameActivity) Host.launch();
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        // Hiding the UI pauses the music; a pause and resume starts it again, while the activity's
        // own sound player stays prepared and not started.
        menu.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(music.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        assertTrue(music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PREPARED,
                shadowOf(player(menu, BaseActivity.class, "mediaPlayer")).getState());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(menu);
        assertTrue(shadowOf(Host.musicService).isStoppedBySelf());
    }

    @Test
    public void gameScreenHidesBannerWithNoAd() {
        GameActivity game = game("Letters");
        View banner = game.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        // No ad loads under the test, and the banner view is expected to be gone.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
