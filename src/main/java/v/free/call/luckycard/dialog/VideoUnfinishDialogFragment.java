/*
 * Full-screen, untitled dialog with a confirm button and a deny button. At setup it checks once
 * whether an ad is loaded: if so the confirm button shows, otherwise a loading view takes its
 * place. Confirm closes the dialog and then calls the listener given to the constructor; deny only
 * closes it.
 */
package v.free.call.luckycard.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import v.free.call.base.widget.BaseDialogFragment;
import v.free.call.core.ad.loader.AdLoader;
import v.free.unlimited.call.R;

public class VideoUnfinishDialogFragment extends BaseDialogFragment {
    private View.OnClickListener confirmListener;
    private View confirmButton;
    private View loadingView;

    /**
     * Used by the system to rebuild the dialog after a rotation or a process restore.
     */
    public VideoUnfinishDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lucky_card_video_unfinish, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmButton = getView().findViewById(R.id.tv_lucky_card_dialog_get);
        loadingView=getView().findViewById(R.id.ll_luck_card_watch_ad_btn_bg_loading);

        // The ad state is read only here, so the loading view does not turn into the button later
        // while the dialog stays open.
        if (AdLoader.isLoaded(getContext())){
            confirmButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }else {
            confirmButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // tapped button as its view.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        getView().findViewById(R.id.tv_lucky_card_dialog_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Callers use this constructor; a system rebuild leaves confirmListener null, and confirm then
     * only closes the dialog.
     */
    public VideoUnfinishDialogFragment(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
