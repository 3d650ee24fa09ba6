// A plain stand-in for the JPush alias/tag callback (written from this app's callers).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
