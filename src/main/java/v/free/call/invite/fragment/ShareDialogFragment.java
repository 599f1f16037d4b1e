/*
 * Dialog that lists the apps an invite can be shared to and shares to the one tapped. The channel
 * list comes from InviteChannelViewModel scoped to the host activity, so whatever fills it there
 * appears here and keeps updating while this view lives. A tap reads the image, text, campaign and
 * credit from the fragment arguments, hands them with the picked channel to InviteShareHelper,
 * then dismisses. Arguments must be set before showing, since requireArguments throws when there
 * are none.
 */
package v.free.call.invite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import v.free.call.base.widget.BaseDialogFragment;
import v.free.call.core.invite.InviteShareHelper;
import v.free.call.core.invite.channel.InviteChannelItem;
import v.free.call.invite.InviteChannelAdapter;
import v.free.call.invite.viewmodel.InviteChannelViewModel;
import v.free.unlimited.call.R;

/**
 * Lists the share targets and shares the invite of its arguments (share_utm_campaign,
 * share_credit, share_img, share_text) to the one picked.
 */
public class ShareDialogFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog places the view itself.
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onStart() {
        // After super.onStart the dialog exists, so requireDialog and its window are available for
        // the resize below.
        super.onStart();
        // Full width, so the four-column channel grid shows each icon and whole name.
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured once and final so the click listener can read it later.
        final Bundle args = requireArguments();
        // Starts with no list, so the grid is empty until the LiveData delivers channels.
        final InviteChannelAdapter adapter = new InviteChannelAdapter(requireContext(), null);
        GridView grid = view.findViewById(R.id.share_channel_grid);
        grid.setAdapter(adapter);
        // Scoped to the activity to share its list, and observed with the view lifecycle so the
        // observer is removed when the view is destroyed even though the fragment may live on.
        new ViewModelProvider(requireActivity()).get(InviteChannelViewModel.class).getChannelList()
                .observe(getViewLifecycleOwner(), new Observer<List<InviteChannelItem>>() {
                    @Override
                    public void onChanged(List<InviteChannelItem> channels) {
                        adapter.setDataList(channels);
                    }
                });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                InviteChannelItem channel = adapter.getItem(position);
                // Bundle.getInt returns 0 for a missing key, so an unset share_img reaches
                // getImageUri as 0. The same goes for share_text and share_credit.
                int image = args.getInt("share_img");
                InviteShareHelper.share(requireActivity(), channel,
                        InviteShareHelper.getImageUri(requireContext(), image), null,
                        args.getInt("share_text"), args.getString("share_utm_campaign"), args.getInt("share_credit"));
                // Dismissed after the share call, so the dialog closes whether or not the target
                // app opens.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and shares nothing.
                dismiss();
            }
        });
    }
}
