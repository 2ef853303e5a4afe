/*
 * Shows the levels as a single-choice list and passes each choice, the confirm and the cancel to
 * the hosting activity through SettingDialogListener. Choosing a row calls onLevelSet with that
 * row's side length, OK calls onLevelSubmit and Cancel calls onCancel.
 */
package com.rentedex.beyondthenonsense.rentedex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.listeners.SettingDialogListener;

/**
 * Lets the user pick the level, the number of rows and columns. Its activity, a
 * SettingDialogListener, paints the unshuffled grid for each level chosen, starting with the first.
 */
public class SettingsDialogFragment extends DialogFragment {

    /**
     * Side lengths of the square grid; each label is built from its value, so 4 shows as "4 x 4".
     */
    private static final int[] LEVELS = {3, 4, 5};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement SettingDialogListener, or this cast fails with
        // ClassCastException.
        final SettingDialogListener listener = (SettingDialogListener) getActivity();
        String[] levelNames = new String[LEVELS.length];
        for (int i = 0; i < LEVELS.length; i++) {
            levelNames[i] = LEVELS[i] + " x " + LEVELS[i];
        }
        // Reports the first level before the dialog shows, matching the row checked by default
        // (index 0). This keeps the host's board in step with the selection even if OK is pressed
        // without choosing, and it runs again whenever onCreateDialog does.
        listener.onLevelSet(LEVELS[0]);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_level)
                .setSingleChoiceItems(levelNames, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is the row index, which lines up with LEVELS because the labels were
                        // built in the same order.
                        listener.onLevelSet(LEVELS[i]);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onLevelSubmit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
