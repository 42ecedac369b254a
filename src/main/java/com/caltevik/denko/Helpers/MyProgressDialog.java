/*
 * Keeps one app-wide, non-cancellable progress dialog in a static field. Each show call first
 * dismisses any dialog still showing, then builds a new one, using the Material light dialog theme
 * from API 23 on and the Holo light theme before that. dismiss() closes the dialog and clears the
 * field. dismiss(Disposable) closes it only after disposing a request that was still running.
 */
package com.caltevik.denko.Helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import io.reactivex.disposables.Disposable;

public class MyProgressDialog {
    /**
     * The single dialog shared by every caller. Each show replaces it, so only the newest one is
     * tracked and can be closed by dismiss.
     */
    private static ProgressDialog progressDialog;

    /**
     * Unlike the String overload, this one has no try block, so a bad resource id or a failing
     * show reaches the caller as an exception.
     */
    public static void show(Context ctx, int resourceid) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog : ProgressDialog.THEME_HOLO_LIGHT;
        progressDialog = new ProgressDialog(ctx, theme);
        progressDialog.setMessage(ctx.getResources().getString(resourceid));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    static public void show(Context ctx) {
        show(ctx, "");
    }

    static public void show(Context ctx, String message) {
        // Any exception from building or showing the dialog is printed and swallowed, so callers
        // go on as if the dialog were showing.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog : ProgressDialog.THEME_HOLO_LIGHT;
            progressDialog = new ProgressDialog(ctx, theme);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog no longer shows, so it does not keep its activity.
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a request that is still running, and with it the dialog shown for it; a request
     * that has ended is left alone.
     */
    static public void dismiss(Disposable request) {
        if (request != null && !request.isDisposed()) {
            request.dispose();
            dismiss();
        }
    }
}
