package com.rentedex.beyondthenonsense.rentedex.listeners;

/**
 * How SaveDialogFragment answers its activity.
 */
public interface SavingDialogListener {

    void onSave();

    void onCancelSaving();
}
