/*
 * Main menu screen: on creation it pops in the logo, slides the root layout up from below the
 * screen and offers a rate dialog, and on each resume it shows the stored high score and resumes
 * music. Tapping a game entry pops the tapped view and, when that animation ends, opens
 * GameActivity with a game_type extra of 0 or 1. Exit, reached from the back key too, spins and
 * shrinks the whole layout before finishing. The music service, preferences and screen height are
 * inherited fields; the service is paused when the UI is hidden and stopped when the activity is
 * destroyed.
 */
package com.evlelor.mind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.mind.R;
import com.evlelor.mind.base.BaseActivity;
import com.evlelor.mind.utilz.AnimUtils;
import com.evlelor.mind.utilz.RateItDialogFragment;

public class MenuGameActivity extends BaseActivity implements ComponentCallbacks2 {

    private TextView highScoreText;
    private LinearLayout rootLayout;

    @Override
    public void onBackPressed() {
        // Back goes through the same spin-and-shrink exit; onClickExit never reads its view
        // argument, so passing null is fine.
        onClickExit(null);
    }

    public void onClickAlphabet(View view) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                0.2f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(AnimUtils.overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(AnimUtils.overshootInterpolator);

        // Both animators share duration and start time, so the end of scaleY marks the end of the
        // whole pop, and the game opens only after the feedback has played.
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(MenuGameActivity.this, GameActivity.class);

                // The alphabet entry sends 0 here, while onClickMath sends 1 under the same key.
                intent.putExtra("game_type", 0);
                startActivity(intent);
                // Passing 0, 0 suppresses the default window transition, so the pop is the only
                // visible effect.
                overridePendingTransition(0, 0);
            }
        });

        set.play(scaleX).with(scaleY);
        set.start();
    }

    public void onClickExit(View view) {
        AnimatorSet set = new AnimatorSet();

        // A 0 to 360 rotation over 1000 ms runs together with scaling to 0, so the layout spins
        // once while it collapses.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(rootLayout,
                "rotation", 0, 360);
        rotation.setDuration(1000);
        rotation.setInterpolator(AnimUtils.accelerateInterpolator);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootLayout, "scaleX", 1f, 0f);
        scaleX.setDuration(1000);
        scaleX.setInterpolator(AnimUtils.overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootLayout, "scaleY", 1f, 0f);
        scaleY.setDuration(1000);
        scaleY.setInterpolator(AnimUtils.overshootInterpolator);

        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // finish runs only once the collapse ends, so the layout has vanished before the
                // activity closes.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        set.play(scaleX).with(scaleY).with(rotation);
        set.start();
    }

    public void onClickMath(View view) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                0.2f, 1f);
        scaleX.setDuration(300);
        scaleX.setInterpolator(AnimUtils.overshootInterpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(AnimUtils.overshootInterpolator);

        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Intent intent = new Intent(MenuGameActivity.this, GameActivity.class);

                intent.putExtra("game_type", 1);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        set.play(scaleX).with(scaleY);
        set.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_game);

        // These lookups must happen here because onResume, which always runs after onCreate,
        // writes to highScoreText.
        highScoreText = findViewById(R.id.txt_high_score);
        rootLayout = findViewById(R.id.lin_root);

        AnimUtils.popIn(findViewById(R.id.img_logo));
        // slideIn places rootLayout screenHeight pixels down and animates it back to its laid-out
        // position.
        AnimUtils.slideIn(rootLayout, screenHeight);
        RateItDialogFragment.showRateDialog(this, getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gameMusicService != null) {
            gameMusicService.stopSelf();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 0 is both the default and the no-score case, so the label stays hidden until a non-zero
        // score is stored; a stored 15 shows "Your High Score : 15".
        if (preferences.getInt("high_score", 0) != 0) {
            highScoreText.setVisibility(View.VISIBLE);
            highScoreText.setText("Your High Score : " + preferences.getInt("high_score", 0));
        }

        // The service reference can be null, so every pause, resume and stop call on it is
        // guarded.
        if (gameMusicService != null) {
            gameMusicService.resumeMusic();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI has left the screen, so music pauses in
        // the background and onResume picks it up again.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (gameMusicService != null) {
                gameMusicService.pauseMusic();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
