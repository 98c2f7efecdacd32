package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

/**
 * Stand-in for android-styled-dialogs (com.avast, not served): a title, a message and two buttons
 * that report to the activity's ISimpleDialogListener with the request code.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * The context is ignored here, since the builder needs only the fragment manager.
     */
    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int requestCode = args.getInt("request_code");
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the activity hears the buttons, while the library also reports to a target
                // fragment.
                if (getActivity() instanceof ISimpleDialogListener) {
                    ISimpleDialogListener listener = (ISimpleDialogListener) getActivity();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        listener.onPositiveButtonClicked(requestCode);
                    } else {
                        listener.onNegativeButtonClicked(requestCode);
                    }
                }
            }
        };
        // No neutral button is built, so onNeutralButtonClicked is never called from here.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), buttons)
                .setNegativeButton(args.getString("negative"), buttons)
                .create();
    }

    public static class SimpleDialogBuilder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(String text) {
            args.putString("positive", text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(String text) {
            args.putString("negative", text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt("request_code", requestCode);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, "simple_dialog");
            return fragment;
        }
    }
}
