// A plain stand-in for the Facebook SDK Messenger url button (written from this app's callers).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerURLActionButton {

    private String title;
    private Uri url;

    public static class Builder {
        private final ShareMessengerURLActionButton button = new ShareMessengerURLActionButton();

        public Builder setTitle(String title) {
            button.title = title;
            return this;
        }

        public Builder setUrl(Uri url) {
            button.url = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return button;
        }
    }
}
