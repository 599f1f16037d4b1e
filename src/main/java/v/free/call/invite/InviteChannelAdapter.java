/*
 * Backs a grid of share targets, inflating item_invite_channel per cell and filling its icon and
 * label from an InviteChannelItem. The list may be null and can be swapped whole through
 * setDataList, which makes the grid redraw. ShareDialogFragment creates it with no list and feeds
 * it from LiveData.
 */
package v.free.call.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import v.free.call.core.invite.channel.InviteChannelItem;
import v.free.unlimited.call.R;

/**
 * The share targets as a grid: icon and name.
 */
public class InviteChannelAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final because setDataList replaces it, and null is allowed.
     */
    private List<InviteChannelItem> dataList;

    public InviteChannelAdapter(Context context, List<InviteChannelItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<InviteChannelItem> dataList) {
        this.dataList = dataList;
        // Without this the grid keeps showing the old count and cells after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid is empty until channels arrive.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public InviteChannelItem getItem(int position) {
        // Assumes a non-null list, which holds because the grid only asks for positions below
        // getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when the list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when given one, and inflates with attachToRoot false so the grid
        // does the attaching.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_invite_channel, parent, false);
        InviteChannelItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_channel_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.tv_channel_name)).setText(item.getLabel());
        return view;
    }
}
