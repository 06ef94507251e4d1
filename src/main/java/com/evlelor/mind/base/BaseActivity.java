/*
 * Base for the game screens: when created it measures the display into screenWidth and
 * screenHeight, prepares the game-over sound in mediaPlayer and opens a private SharedPreferences
 * file. Between onStart and onStop it binds to GameMusicService and also starts it, so subclasses
 * reach the running service through gameMusicService once onServiceConnected has run; until then
 * that field is null. The bound flag pairs onStart's bind with a single unbind in onStop, and
 * onDestroy releases the prepared player.
 */
package com.evlelor.mind.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import com.evlelor.mind.service.GameMusicService;

public abstract class BaseActivity extends AppCompatActivity {
    public int screenWidth;
    public int screenHeight;
    protected MediaPlayer mediaPlayer;
    protected SharedPreferences preferences;
    protected GameMusicService gameMusicService;
    /**
     * Set from bindService's result in onStart, so a bind that fails leaves it false and onStop
     * skips unbindService.
     */
    boolean bound = false;
    private String gameOverMusicPath = "music/game_over_music.mp3";

    /**
     * Sets bound when the bind is made and again when the connection arrives; onStop unbinds only
     * when this flag is set.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The cast holds because GameMusicService.onBind returns its GameMusicBinder, whose
            // getService hands back the service instance itself.
            GameMusicService.GameMusicBinder binder = (GameMusicService.GameMusicBinder) iBinder;
            gameMusicService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    // Prepares the game over sound; it is started later by the game.
    protected void playGameOverMusic() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd(gameOverMusicPath);
            // Offset and length are passed because the asset sits inside the application package,
            // so the descriptor alone covers more than this one file.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // setDataSource has already taken the descriptor when it returns, so it can be closed
            // before prepare.
            assetFileDescriptor.close();
            // prepare runs synchronously, so GameActivity.gameOver can call start on this player
            // without waiting for it to load.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        } catch (Exception e) {
            // Any failure, such as a missing asset, is only printed, and mediaPlayer then holds a
            // player that was never prepared.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so the sizes stay those at creation; GameActivity uses screenHeight as
        // the distance each answer ball travels upward.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
        playGameOverMusic();
        // GameActivity reads and writes its tooltip_shown flag in this file.
        this.preferences = getSharedPreferences("my_pref", MODE_PRIVATE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent i = new Intent(this, GameMusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bound = bindService(i, serviceConnection, BIND_AUTO_CREATE);
        // Starting it as well as binding keeps the service and its looping music alive after
        // onStop unbinds.
        startService(i);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bound) {
            unbindService(serviceConnection);
            // Cleared so that a second onStop without a new onStart does not unbind again;
            // unbinding a connection that is not bound throws.
            bound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game-over player prepared in onCreate is released with the activity.
        mediaPlayer.release();
    }

}
