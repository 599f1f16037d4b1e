/*
 * Shows a single-choice list of every region from the repository, labelled with name and dialling
 * code, and passes the tapped region to the listener. showPicker sets the current code and the
 * listener on a new fragment and then shows it; onCreateDialog builds the rows from those fields.
 */
package v.free.call.common.regionpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import free.call.mcc.RegionRepository;
import v.free.call.core.mcc.model.RegionInfo;
import v.free.unlimited.call.R;

/**
 * Lists every region with its dialling code, the current one checked. The listener hears the pick.
 */
public class RegionPickDialog extends DialogFragment {

    /**
     * ISO region code compared with each region's getRegionCode to decide which row starts
     * checked.
     */
    private String current;
    private RegionPickListener listener;

    public static RegionPickDialog showPicker(String current, FragmentActivity activity, RegionPickListener listener) {
        RegionPickDialog dialog = new RegionPickDialog();
        dialog.current = current;
        dialog.listener = listener;
        // showNow commits at once, so the fragment is attached by the time showPicker returns it.
        dialog.showNow(activity.getSupportFragmentManager(), "RegionPickDialog");
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<RegionInfo> regions = RegionRepository.getInstance(requireContext()).getRegions();
        String[] names = new String[regions.size()];
        int checked = -1;
        for (int i = 0; i < regions.size(); i++) {
            names[i] = regions.get(i).getName() + " (+" + regions.get(i).getCountryCode() + ")";
            // If no region matches, checked stays -1 and no row is checked; if several match, the
            // last one wins. For example, current "IN" matching index 5 with label "India (+91)"
            // checks row 5.
            checked = regions.get(i).getRegionCode().equals(current) ? i : checked;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.region_pick_title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and names was filled in the same order as
                        // regions, so the index picks the matching region. Tapping a row does not
                        // close the dialog here.
                        listener.onRegionPicked(regions.get(which));
                    }
                })
                .create();
    }

    public interface RegionPickListener {
        void onRegionPicked(RegionInfo regionInfo);
    }
}
