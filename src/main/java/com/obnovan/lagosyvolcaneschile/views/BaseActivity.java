/*
 * Keeps at most one blocking progress dialog per activity in a field, so show and dismiss calls
 * pair up, and offers a one-button alert the user must close with OK.
 */
package com.obnovan.lagosyvolcaneschile.views;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obnovan.lagosyvolcaneschile.R;

/**
 * Shared dialog helpers for activities, the activity counterpart of BaseFragment.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    protected void showProgressDialog() {
        // A new dialog is made only when none is showing, so repeated calls before dismissDialog
        // still show just one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    protected void dismissDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }
}
