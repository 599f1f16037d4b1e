/*
 * Dialog fragment whose entire content is the loading layout. showLoading creates one, shows it
 * under TAG and returns it, so the caller can dismiss it when the work ends.
 */
package v.free.call.common.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import v.free.unlimited.call.R;

/**
 * A progress bar shown while work runs.
 */
public class LoadingDialogFragment extends DialogFragment {

    /**
     * Fragment tag under which the dialog is added, so it can be looked up through the fragment
     * manager.
     */
    public static final String TAG = "LoadingDialogFragment";

    public static LoadingDialogFragment showLoading(FragmentActivity activity) {
        LoadingDialogFragment dialog = new LoadingDialogFragment();
        // show commits the transaction asynchronously, so the fragment may not be attached yet
        // when this returns.
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }
}
