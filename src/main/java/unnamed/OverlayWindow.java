package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Utility class for adding/removing/updating overlay views.
 */
public class OverlayWindow
{
    /**
     * The view is always added in the full, non-cover form; call updateOverlayView to switch it to
     * cover.
     */
    public static void addOverlayView(View view)
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(view, createLayoutParams(false));
    }

    /**
     * Builds the window parameters for an overlay. The default form fills the screen, dims what
     * lies behind it and shows over the lock screen. The cover form is only as tall as its
     * content, anchored at the top, fullscreen and not focusable, with dimming removed.
     */
    private static LayoutParams createLayoutParams(boolean isCover)
    {
        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            isCover ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
            LayoutParams.TYPE_SYSTEM_ERROR,
            LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                | LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT);

        if (isCover)
        {
            layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.flags |= LayoutParams.FLAG_FULLSCREEN;
            // FLAG_DIM_BEHIND and FLAG_FORCE_NOT_FULLSCREEN are cleared in the cover form because
            // the constructor sets them for both forms.
            layoutParams.flags &= ~LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.flags &= ~LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            layoutParams.gravity = Gravity.TOP;
        }

        return layoutParams;
    }

    /**
     * Updates the layout of a specified overlay view.
     *
     * @param isCover Whether is to cover or not
     */
    public static void updateOverlayView(View mainView, boolean isCover)
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The view must already have been added to this window manager; the parameters are rebuilt
        // from scratch, so no earlier change survives.
        windowManager.updateViewLayout(mainView, createLayoutParams(isCover));
    }

    /**
     * Removes a specified overlay view.
     */
    public static void removeOverlayView(View view)
    {
        Context context = ModuleRegistry.getModule(EmsApplication.class);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The view must currently be attached to the window manager.
        windowManager.removeView(view);
    }
}
