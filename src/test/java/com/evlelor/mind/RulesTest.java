/*
 * Checks the edge cases the job tests rely on. These are: keeping a higher saved score, the
 * first-round time after play-again and after a pause, and switching game kinds. They also cover
 * tooltips appearing once, the rate dialog's cancel and decline paths, and a hidden high score on
 * fresh preferences.
 */
package com.evlelor.mind;

import static com.evlelor.mind.Player.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evlelor.mind.ui.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The rules and branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void playAgainRestoresFirstSpeedAndLowerScoreKeepsHighScore() {
        // A saved 5 beats the game's score of 1, so it must stay 5.
        prefs().edit().putInt("high_score", 5).commit();
        GameActivity game = game("Letters");
        scoreOne(game);
        tapBall(game, false);
        idle(10);
        assertEquals(5, prefs().getInt("high_score", 0));
        dialog().findViewById(R.id.lin_root).performClick();
        assertEquals("0", text(game, R.id.txt_score));
        // Play-again restores the first speed: there is no game over at 6980 ms, and the game is
        // over by 7010 ms.
        idle(6980);
        assertFalse(gameOver());
        idle(30);
        assertTrue(gameOver());
    }

    @Test
    public void resumeSchedulesGameOverForTimeLeft() {
        GameActivity game = game("Letters");
        play(game);
        idle(600);
        pauseAndTap(game, R.id.img_btn_close);
        // Play plus 600 ms used about 1000 ms before pausing, and the pause must not count. About
        // 6000 ms remain, so there is nothing at 5970 ms and the game is over by 6040 ms after
        // closing.
        idle(5970);
        assertFalse(gameOver());
        idle(70);
        assertTrue(gameOver());
    }

    @Test
    public void changeGameSwitchesLettersAndNumbersAndExitLeaves() {
        GameActivity game = game("Letters");
        play(game);
        // Each change flips the kind, first to numbers, then back to letters.
        for (String kind : new String[] {"[0-9]+", "[A-Z]"}) {
            pauseAndTap(game, R.id.lin_change_game);
            idle(700);
            assertTrue(text(game, R.id.txt_hint).matches(kind));
        }
        pauseAndTap(game, R.id.lin_exit);
        idle(1100);
        assertTrue(game.isFinishing());
    }

    @Test
    public void tooltipsShowOnlyOnFirstGameScreen() {
        game("Letters");
        idle(700);
        game("Numbers");
        idle(700);
        // Two game screens are opened, yet the first tooltip's text appears only once across all
        // windows.
        assertEquals(1, Collections.frequency(Host.screenTexts(), "Press To Play"));
    }

    @Test
    public void rateDialogAsksAgainWhenCancelledAndNoMoreWhenDeclined() {
        Host.launch();
        // Cancelling saves nothing, so the second launch shows the dialog again; declining then
        // stops a third.
        dialog().cancel();
        Host.launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        Host.launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void highScoreStaysHiddenUntilSaved() {
        // With no score saved, the label stays gone.
        assertEquals(View.GONE, Host.launch().findViewById(R.id.txt_high_score).getVisibility());
    }
}
