// A plain stand-in for the Facebook SDK callback manager (written from this app's callers):
// each activity's manager runs what was registered for a request code when that result comes back.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Requests();
        }
    }

    class Requests implements CallbackManager {
        private final Map<Integer, Runnable> onResult = new HashMap<>();

        public void register(int requestCode, Runnable action) {
            onResult.put(requestCode, action);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Runnable action = onResult.get(requestCode);
            if (action == null) {
                return false;
            }
            action.run();
            return true;
        }
    }
}
