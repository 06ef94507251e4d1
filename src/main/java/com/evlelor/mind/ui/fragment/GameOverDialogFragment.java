/*
 * Game-over dialog that shows the score passed in the "game_score" argument, saves it under
 * "high_score" in the "my_pref" preferences when it beats the stored value, and reports the
 * player's choice to the host activity. The host must implement GameOverListener: tapping the root
 * layout plays again and the exit text exits, while the share text sends the score as plain text
 * through ACTION_SEND. The dialog cannot be cancelled, so the user leaves it through play again or
 * exit.
 */
package com.evlelor.mind.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.mind.R;
import com.evlelor.mind.utilz.AnimUtils;

public class GameOverDialogFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView scoreText;
    protected SharedPreferences prefs;
    private GameOverListener listener;

    public interface GameOverListener {
        public void onPlayAgain();
        public void onExit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // GameOverListener.
        listener = (GameOverListener)context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_root:
                dismiss();
                if (listener != null) {
                    listener.onPlayAgain();
                }
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content, which DialogFragment sets
        // later, so the title is removed right after creation; the transparent background leaves
        // only the inflated layout visible.
        Dialog dialog =  super.onCreateDialog(savedInstanceState);

        /* disable title bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        /* transparency */
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_game_over, container, false);

        // Back presses and outside touches do not close the dialog.
        setCancelable(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnimUtils.popIn(view);
        prefs = getActivity().getSharedPreferences("my_pref", Context.MODE_PRIVATE);

        rootLayout = view.findViewById(R.id.lin_root);
        scoreText = view.findViewById(R.id.txt_score);
        scoreText.setText(getArguments().getString("game_score"));
        rootLayout.setOnClickListener(this);
        view.findViewById(R.id.txt_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onExit();
            }
        });
        view.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The score string is embedded in the shared message; startActivity throws
                // ActivityNotFoundException if no app handles ACTION_SEND with text/plain.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I have Sored " + getArguments().getString("game_score") + " in this app, Download and beat me at: " +
                        "https://play.google.com/store/apps/details?id=com.evlelor.game");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // game_score must hold a decimal integer string; parseInt throws NumberFormatException
        // otherwise, after the click listeners have already been set.
        int userHighScore = Integer.parseInt(getArguments().getString("game_score"));

        // Only a strictly greater score is written: with 12 stored, "15" writes 15 and "12" writes
        // nothing. commit writes synchronously, so the value is in place before the next read of
        // the key, such as MenuGameActivity's high score label.
        if (userHighScore > prefs.getInt("high_score", 0)) {
            prefs.edit().putInt("high_score", userHighScore).commit();
        }

    }
}//ends class
