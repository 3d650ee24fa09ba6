// A plain stand-in for the Facebook SDK Messenger template element (written from this app's callers).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerGenericTemplateElement {

    private String title;
    private String subtitle;
    private Uri imageUrl;
    private ShareMessengerURLActionButton button;

    public static class Builder {
        private final ShareMessengerGenericTemplateElement element = new ShareMessengerGenericTemplateElement();

        public Builder setTitle(String title) {
            element.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            element.subtitle = subtitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            element.imageUrl = imageUrl;
            return this;
        }

        public Builder setButton(ShareMessengerURLActionButton button) {
            element.button = button;
            return this;
        }

        /**
         * Returns its one object, which later setters still alter; the SDK's build makes a new
         * element.
         */
        public ShareMessengerGenericTemplateElement build() {
            return element;
        }
    }
}
