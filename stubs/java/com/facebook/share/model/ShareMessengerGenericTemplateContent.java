// A plain stand-in for the Facebook SDK Messenger template content (written from this app's callers).
package com.facebook.share.model;

public final class ShareMessengerGenericTemplateContent extends ShareContent {

    private String pageId;
    private ShareMessengerGenericTemplateElement element;

    public static class Builder {
        private final ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent();

        public Builder setPageId(String pageId) {
            content.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            content.element = element;
            return this;
        }

        /**
         * Returns its one object, which later setters still change, unlike the SDK, whose build
         * makes a new copy.
         */
        public ShareMessengerGenericTemplateContent build() {
            return content;
        }
    }
}
