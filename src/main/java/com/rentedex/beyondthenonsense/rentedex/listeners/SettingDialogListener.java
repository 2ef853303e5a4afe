package com.rentedex.beyondthenonsense.rentedex.listeners;

/**
 * How SettingsDialogFragment answers its activity.
 */
public interface SettingDialogListener {

    void onLevelSet(int level);

    void onLevelSubmit();

    void onCancel();
}
