/*
 * Gates a two-button rating prompt on one boolean in the private "my_pref" preferences.
 * showRateDialog reads the flag and creates the fragment, tagged "rate_it", only while it is
 * false. Each button's listener sets the flag through saveAnswer before doing anything else.
 */
package com.evlelor.mind.utilz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.evlelor.mind.R;

/**
 * Asks the player to rate the game. Once the player rates or declines, the answer is kept in
 * "my_pref" and the dialog is not shown again; closed any other way, it asks again later.
 */
public class RateItDialogFragment extends DialogFragment {
    private static final String PREF_RATE_ANSWERED = "rate_answered";

    public static void showRateDialog(Context context, FragmentManager fragmentManager) {
        // An unset flag reads as false, so a fresh install shows the dialog.
        if (!context.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getBoolean(PREF_RATE_ANSWERED, false)) {
            new RateItDialogFragment().show(fragmentManager, "rate_it");
        }
    }

    private void saveAnswer() {
        // commit writes at once, so a showRateDialog call right after this already finds the flag
        // true; getActivity is reached only from a button click, while the fragment is attached.
        getActivity().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
                .putBoolean(PREF_RATE_ANSWERED, true).commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving first keeps the answer even if startActivity then throws because
                        // no app handles the link.
                        saveAnswer();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAnswer();
                    }
                })
                .create();
    }
}
