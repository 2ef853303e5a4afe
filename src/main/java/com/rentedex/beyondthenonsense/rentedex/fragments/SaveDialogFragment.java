/*
 * Turns the save question into a callback on the hosting activity, which is cast to
 * SavingDialogListener when the dialog is built. The fragment keeps no state of its own. The
 * positive button calls onSave and the negative button calls onCancelSaving, and the listener
 * decides what happens next.
 */
package com.rentedex.beyondthenonsense.rentedex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rentedex.beyondthenonsense.rentedex.R;
import com.rentedex.beyondthenonsense.rentedex.listeners.SavingDialogListener;

/**
 * Asks whether to save the unsolved puzzle; its activity, a SavingDialogListener, does the rest.
 */
public class SaveDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement SavingDialogListener, or this cast throws
        // ClassCastException as the dialog is created.
        final SavingDialogListener listener = (SavingDialogListener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.save_puzzle)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // AlertDialog buttons dismiss the dialog after their listener runs, so
                        // onSave needs no dismiss of its own.
                        listener.onSave();
                    }
                })
                .setNegativeButton(R.string.dont_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onCancelSaving();
                    }
                })
                .create();
    }
}
