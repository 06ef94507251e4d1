package com.evlelor.mind;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlelor.mind.ui.GameActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** What the tests' player does and sees: taps, waits, and reads the screen. */
final class Player {
    private Player() {
    }

    static void idle(long millis) {
        Host.advance(millis);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0);
    }

    /** The first shown view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the app and taps the menu's button with the given label; returns the game. */
    static GameActivity game(String button) {
        Activity menu = Host.launch();
        find(menu.getWindow().getDecorView(), button).performClick();
        return (GameActivity) Host.run(menu, 400);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static TextView ball(Activity game, int index) {
        return (TextView) ((ViewGroup) game.findViewById(R.id.lin_motion_ball)).getChildAt(index);
    }

    /** Taps play and lets the hint pop in. */
    static void play(GameActivity game) {
        game.findViewById(R.id.img_play).performClick();
        idle(400);
    }

    /** Plays a round, taps the right ball, and waits for the next round to start. */
    static void scoreOne(GameActivity game) {
        play(game);
        tapBall(game, true);
        idle(700);
        awaitRound(game);
    }

    /** Taps pause, then the pause menu's item with the given id. */
    static void pauseAndTap(GameActivity game, int item) {
        game.findViewById(R.id.img_play).performClick();
        idle(100);
        dialog().findViewById(item).performClick();
    }

    /** Taps the ball that equals the hint, or, when right is false, one that doesn't. */
    static void tapBall(GameActivity game, boolean right) {
        String hint = text(game, R.id.txt_hint);
        for (int i = 0; i < 4; i++) {
            if (hint.equals(ball(game, i).getText().toString()) == right) {
                ball(game, i).performClick();
                return;
            }
        }
    }

    /** The latest dialog if it shows, else null. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Whether the game-over dialog shows. */
    static boolean gameOver() {
        return dialog() != null && dialog().findViewById(R.id.txt_exit) != null;
    }

    /** Steps time in 10 ms until a new round pops its hint in. */
    static void awaitRound(GameActivity game) {
        View hint = game.findViewById(R.id.txt_hint);
        for (int i = 0; i < 300 && hint.getScaleX() >= 1f; i++) {
            idle(10);
        }
    }
}
