/*
 * A ProgressDialog that sets the given message and shows itself as soon as it is constructed.
 */
package com.selsatra.heroported;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        show();
    }
}
