// A plain stand-in for the Facebook Audience Network ad type (written from this app's callers).
package com.facebook.ads;

public interface Ad {
}
