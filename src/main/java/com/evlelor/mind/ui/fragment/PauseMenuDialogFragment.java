/*
 * Pause menu dialog offering home, change-game and exit options plus a close button, reported to
 * the host activity through PauseMenuListener. Each option first dismisses the dialog and then
 * calls the matching listener method, while close only dismisses. Every dismissal is also
 * forwarded to the host if it implements DialogInterface.OnDismissListener, so the host sees the
 * menu close whichever way it was closed. The view pops in on creation, and back presses or
 * outside taps cannot cancel the dialog.
 */
package com.evlelor.mind.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlelor.mind.R;

public class PauseMenuDialogFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout exitLayout;
    private ImageView closeButton;
    private LinearLayout homeLayout;
    private LinearLayout changeGameLayout;

    /**
     * Tension 4 overshoots further past the target scale than the default tension of 2 before
     * settling.
     */
    private static final OvershootInterpolator interpolator = new OvershootInterpolator(4f);
    private PauseMenuListener listener;

    public interface PauseMenuListener {
        void onHome();
        void onChangeGame();
        void onExit();
    }

    /**
     * The same 300 ms scale from 0.2 to 1 on both axes as AnimUtils.popIn, but driven by this
     * class's own interpolator; the empty listener changes nothing.
     */
    private void popIn(View v) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.2f, 1f);

        scaleX.setDuration(300);
        scaleX.setInterpolator(interpolator);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300);
        scaleY.setInterpolator(interpolator);
        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        set.play(scaleX).with(scaleY);
        set.start();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // PauseMenuListener.
        listener = (PauseMenuListener)context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_exit:
                dismiss();
                listener.onExit();
                break;
            case R.id.lin_home:
                dismiss();
                listener.onHome();
                break;
            case R.id.lin_change_game:
                dismiss();
                listener.onChangeGame();
                break;
            // Close only dismisses, so the host learns of it solely through the onDismiss
            // forwarding below.
            case R.id.img_btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);

        /* disable title bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        /* transparency */
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_pause_menu, container, false);

        setCancelable(false);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();

        // This runs on every dismissal, whether from an option or from close, so a host
        // implementing OnDismissListener is told each time the menu goes away.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popIn(view);

        closeButton = view.findViewById(R.id.img_btn_close);

        exitLayout = view.findViewById(R.id.lin_exit);

        changeGameLayout = view.findViewById(R.id.lin_change_game);

        homeLayout = view.findViewById(R.id.lin_home);

        // All four clickable views share this fragment's onClick, which tells them apart by view
        // id.
        changeGameLayout.setOnClickListener(this);

        exitLayout.setOnClickListener(this);

        homeLayout.setOnClickListener(this);

        closeButton.setOnClickListener(this);
    }
}//ends class
