/*
 * Gives an image view a solid oval or rectangle, with its colour picked from six fixed colours by
 * the number.
 */
package v.free.call.avatar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * Placeholder avatars: a solid shape whose colour follows the phone number.
 */
public class AvatarLoader {

    private static final int[] COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFFEF5350, 0xFF26A69A};

    public static void load(Context context, long number, ImageView view, boolean circle) {
        GradientDrawable avatar = new GradientDrawable();
        avatar.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // floorMod keeps the index within 0 to 5 even for a negative number: -1 picks index 5, and
        // 13 picks index 1.
        avatar.setColor(COLORS[(int) Math.floorMod(number, (long) COLORS.length)]);
        view.setImageDrawable(avatar);
    }
}
