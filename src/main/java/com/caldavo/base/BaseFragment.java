package com.caldavo.base;

import android.support.v4.app.Fragment;

import com.caldavo.views.MyProgressDialog;

/**
 * Base of the app's fragments: one progress dialog, shown over the hosting activity.
 */
public class BaseFragment extends Fragment {

    private MyProgressDialog mProgressDialog;

    /**
     * Shows the spinner unless one is already showing. Does nothing when the fragment is not
     * attached to an activity.
     */
    public void showProgressDialog() {
        if (getActivity() == null) return;
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = new MyProgressDialog(getActivity());
    }

    /**
     * Safe to call when no spinner is showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @Override
    public void onDestroyView() {
        // A spinner left showing would leak the activity's window.
        dismissProgressDialog();
        super.onDestroyView();
    }
}
