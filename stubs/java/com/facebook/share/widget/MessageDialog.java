// A plain stand-in for the Facebook SDK Messenger dialog (written from this app's callers):
// no Messenger app is here, so showing it reports an error to its callback.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {

    public MessageDialog(Activity activity) {
        super("Messenger");
    }
}
