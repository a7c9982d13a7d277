/*
 * Gives fragments one shared, non-cancelable "please wait" dialog. showProgressDialog opens it and
 * dismissDialog closes it, and both work on the same dialog field.
 */
package com.obnovan.lagosyvolcaneschile.views;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.obnovan.lagosyvolcaneschile.R;

public class BaseFragment extends Fragment {

    ProgressDialog dialog;

    protected void showProgressDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new ProgressDialog(getActivity());
            this.dialog.setMessage(getString(R.string.please_wait));
            this.dialog.setCancelable(false);
            this.dialog.show();
        }
    }

    protected void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
