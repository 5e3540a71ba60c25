package com.melberio.giddylizer.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melberio.giddylizer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Helper {

    /**
     * EXTERNAL_LINK opens the link given to showDialog; the other modes open this app's store
     * page.
     */
    public enum DIALOG_MODE {
        RATE_APP, EXTERNAL_LINK, UPDATE_NEW_VERSION
    }

    public static void showDialog(Activity activity, String title, String message, DIALOG_MODE mode) {
        showDialog(activity, title, message, null, mode);
    }

    /**
     * OK opens the link in a browser or the store; Cancel only closes the dialog.
     */
    public static void showDialog(final Activity activity, String title, String message, String url,
                                  DIALOG_MODE mode) {
        final String link = mode == DIALOG_MODE.EXTERNAL_LINK ? url
                : "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Whole pixels for a size in dp, as StickerView's handle sizes and size limits take it.
     */
    public static int pxToDip(Context context, int dipValue) {
        return Math.round(dipToPixels(context, dipValue));
    }

    public static void snackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A new file, named by the time, in the Giddylizer folder on external storage; the camera
     * writes the photo there.
     */
    public static File getOutputMediaFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Giddylizer");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }
}
