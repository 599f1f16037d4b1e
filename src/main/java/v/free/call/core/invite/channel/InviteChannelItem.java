/*
 * Fixed description of one share target: the label and icon shown in the list, and the package and
 * activity names that InviteShareHelper passes to setClassName so that the share intent goes to
 * exactly that activity.
 */
package v.free.call.core.invite.channel;

import android.graphics.drawable.Drawable;

/**
 * One app the invite can be shared to.
 */
public class InviteChannelItem {

    private final CharSequence label;
    private final Drawable icon;
    private final String packageName;
    private final String activityName;

    public InviteChannelItem(CharSequence label, Drawable icon, String packageName, String activityName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
