package v.free.call.core.invite;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import v.free.call.core.invite.channel.InviteChannelItem;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.invite.viewmodel.InviteChannelViewModel;
import v.free.unlimited.call.R;

/**
 * Shares the invite to the apps on the device that take shared text.
 */
public class InviteShareHelper {

    /** The image resource as a content address, or null for no image (0). */
    public static Uri getImageUri(Context context, int res) {
        if (res == 0) {
            return null;
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(res))
                .build();
    }

    /** Loads the device's share targets into the activity's InviteChannelViewModel. */
    public static void updateInviteData(FragmentActivity activity, String source) {
        PackageManager packageManager = activity.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<InviteChannelItem> channels = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(send, 0)) {
            if (!info.activityInfo.packageName.equals(activity.getPackageName())) {
                channels.add(new InviteChannelItem(info.loadLabel(packageManager), info.loadIcon(packageManager),
                        info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        new ViewModelProvider(activity).get(InviteChannelViewModel.class).getChannelList().setValue(channels);
    }

    /**
     * Sends the invite text, the install link with the campaign and, when there is one, the image
     * to that app. A credit above 0 goes into the text.
     */
    public static void share(Activity activity, InviteChannelItem channel, Uri imageUri, Bitmap image,
                             int textRes, String campaign, int credit) {
        String text = credit > 0 ? activity.getString(textRes, CreditFormatter.format(credit)) : activity.getString(textRes);
        String link = activity.getString(R.string.invite_link, activity.getPackageName());
        if (!TextUtils.isEmpty(campaign)) {
            link += "&referrer=utm_campaign%3D" + Uri.encode(campaign);
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setClassName(channel.getPackageName(), channel.getActivityName())
                .putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        if (imageUri != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, imageUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(intent);
    }
}
