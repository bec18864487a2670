package com.dalrotia.merci.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.Map;

/**
 * A yes/no question. The answer goes to the listener with the dialog's id.
 */
public class ConfirmDialog {

    /** The parts of the dialog: its id (Integer) and its texts (String). */
    public enum Key { DIALOG_ID, MESSAGE, OK, CANCEL }

    public interface ConfirmDialogListener {
        void onPositiveClick(int id);

        void onNegativeClick(int id);
    }

    private final Context context;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(Map<Key, Object> params, final ConfirmDialogListener listener) {
        final int id = (Integer) params.get(Key.DIALOG_ID);
        dialog = new AlertDialog.Builder(context)
                .setMessage((String) params.get(Key.MESSAGE))
                .setPositiveButton((String) params.get(Key.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositiveClick(id);
                    }
                })
                .setNegativeButton((String) params.get(Key.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegativeClick(id);
                    }
                })
                .show();
    }

    /** Closes the dialog; nothing happens when it is not showing. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
