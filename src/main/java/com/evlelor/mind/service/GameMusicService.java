/*
 * Plays a looping background track from the app's assets inside a service that is both started and
 * bound. The track is loaded and started when the service is created; activities bind through
 * GameMusicBinder, which returns this service instance, and then call pauseMusic and resumeMusic,
 * which share pausePosition so playback continues where it stopped. onDestroy stops and releases
 * the single MediaPlayer.
 */
package com.evlelor.mind.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class GameMusicService extends Service {
    private final IBinder binder = new GameMusicBinder();
    /**
     * One player for the whole service lifetime, created in the idle state, so playMusic can give
     * it a data source.
     */
    private MediaPlayer player = new MediaPlayer();
    private String backgroundMusicPath = "music/music_bg.mp3";
    /**
     * Playback position in milliseconds; at 0, resumeMusic starts from the beginning.
     */
    private int pausePosition = 0;

    void stopMusic() {
        if (player.isPlaying()) {
            player.stop();
            // reset returns the player to the idle state, where a new data source may be set.
            player.reset();
        }
    }

    public void pauseMusic() {
        if (player.isPlaying()) {
            if (player != null) {
                player.pause();
                // Saved after pausing so resumeMusic can seek back to it.
                pausePosition = player.getCurrentPosition();
            }
        }
    }

    public void resumeMusic() {
        if (!player.isPlaying()) {
            if (player != null) {
                player.seekTo(pausePosition);
                player.start();
            }
        }
    }

    public void playMusic() {
        try {
            if (!player.isPlaying()) {
                AssetFileDescriptor assetFileDescriptor = getAssets().openFd(backgroundMusicPath);
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                player.prepare();
                player.setVolume(1f, 1f);
                // Looping makes the track repeat until stopMusic or onDestroy stops it.
                player.setLooping(true);
                player.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Music begins as soon as the first bind or start creates the service.
        playMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMusic();
        player.release();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // it is started or bound again.
        return START_NOT_STICKY;
    }

    public class GameMusicBinder extends Binder {
        public GameMusicService getService() {
            // Returns the outer instance directly, which works because the binding activity runs
            // in the same process.
            return GameMusicService.this;
        }
    }
}
