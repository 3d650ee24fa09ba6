// A plain stand-in for the Facebook SDK share content: the base of what the share and message dialogs show.
package com.facebook.share.model;

public abstract class ShareContent {
}
