/*
 * Stands in for NERTC's engine parameters: keyed values handed to the engine with setParameters.
 */
package com.netease.lava.nertc.sdk;

import java.util.HashMap;
import java.util.Map;

public class NERtcParameters {
    /** Subscribe to remote video on its own. */
    public static final Key KEY_AUTO_SUBSCRIBE_VIDEO = new Key("key_auto_subscribe_video");

    final Map<String, Object> values = new HashMap<>();

    public void set(Key key, Object value) {
        values.put(key.name, value);
    }

    /** The values, by key name. */
    public Map<String, Object> values() {
        return values;
    }

    public static final class Key {
        final String name;

        private Key(String name) {
            this.name = name;
        }

        /** A private key of the SDK, by its name. */
        public static Key createSpecializedKey(String name) {
            return new Key(name);
        }
    }
}
