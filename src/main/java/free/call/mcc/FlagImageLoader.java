package free.call.mcc;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * Placeholder flags: a solid rectangle whose colour follows the region code.
 */
public class FlagImageLoader {

    public static void load(Context context, String regionCode, ImageView view) {
        GradientDrawable flag = new GradientDrawable();
        flag.setColor(0xFF000000 | (String.valueOf(regionCode).hashCode() * 0x9E3779B1 & 0xFFFFFF));
        view.setImageDrawable(flag);
    }
}
