/*
 * Builds, without showing it, an indeterminate ProgressDialog that neither back nor an outside
 * touch can dismiss.
 */
package ringo.eco;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgress {

    public static ProgressDialog prgDialog(Context ctx){
        ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
