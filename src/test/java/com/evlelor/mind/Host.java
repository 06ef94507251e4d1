package com.evlelor.mind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evlelor.mind.service.GameMusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Does Android's part for the app under Robolectric, for the start and the tests alike: media info
 * for the players (the device's part), the music service with its real binder, the launcher's
 * start, and the start of each activity of the app that another asks for.
 */
public final class Host {
    private static final long FRAME = 10;
    public static GameMusicService musicService;

    private Host() {
    }

    /** Sets up the device's part; call once before the app starts. */
    public static void setUp() {
        // A frame comes at each move of the clock, so animations run only as far as the time given.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        musicService = Robolectric.setupService(GameMusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GameMusicService.class), musicService.onBind(null));
    }

    /** Starts the app as the launcher does and returns the activity in the foreground. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Lets the main looper run for the given time, then starts each activity that the app asked for. */
    public static Activity run(Activity current, long millis) {
        advance(millis);
        Intent next = shadowOf(current).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(current.getPackageName())) {
            shadowOf(current).getNextStartedActivity();
            return start(next);
        }
        return current;
    }

    /**
     * Moves the clock on in steps of a frame, at least one, running what falls due and a frame at
     * each step: messages behind a pending frame run only once it comes.
     */
    public static void advance(long millis) {
        for (long done = 0; done == 0 || done < millis; done += FRAME) {
            ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
        }
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return run(Robolectric.buildActivity(type, intent).setup().get(), 0);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root views of every window that shows: activities, dialogs and popups. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            views.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        return views;
    }

    /** The texts that all windows show, window by window, in layout order. */
    public static List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            texts(window, texts);
        }
        return texts;
    }

    /** The texts of the shown text views under view, in layout order. */
    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
