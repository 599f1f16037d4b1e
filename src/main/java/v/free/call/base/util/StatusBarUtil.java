/*
 * Changes the status bar through the decor view's flags and the window's colour. Each flag change
 * reads the current flags and sets or clears only its own bits, so the calls can be combined.
 */
package v.free.call.base.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, text colour and layout behind it.
 */
public class StatusBarUtil {

    /** light = dark text and icons, for a light status bar. */
    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clears only the light-bar bit and leaves the other flags as they were.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the content draw behind a transparent status bar. */
    public static void setTransparent(Window window, boolean transparent) {
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(transparent ? flags | layoutFlags : flags & ~layoutFlags);
        // Turning transparency off only clears the layout flags; the bar keeps its transparent
        // colour until setStatusBarColor is called.
        if (transparent) {
            setStatusBarColor(window, Color.TRANSPARENT);
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        // The window paints a status bar colour only while it draws the system bar backgrounds
        // itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
