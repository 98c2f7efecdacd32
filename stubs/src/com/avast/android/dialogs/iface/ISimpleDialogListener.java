package com.avast.android.dialogs.iface;

/**
 * Stand-in for android-styled-dialogs (com.avast, not served): the activity that shows a
 * SimpleDialogFragment hears its buttons, with the dialog's request code.
 */
public interface ISimpleDialogListener {
    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
