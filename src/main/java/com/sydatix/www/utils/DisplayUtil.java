package com.sydatix.www.utils;

import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * Lets the dialog's window fill the screen; call it after show(), once the window exists.
     */
    public static void setDialogFullScreen(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Without zeroing the decor padding, the dialog's default inset leaves a margin even at
        // MATCH_PARENT.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed params apply only once they are set back on the window.
        window.setAttributes(lp);
    }
}
