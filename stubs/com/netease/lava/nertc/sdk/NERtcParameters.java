/*
 * Stands in for NERTC's engine parameters: keyed values handed to the engine with setParameters.
 */
package com.netease.lava.nertc.sdk;

public class NERtcParameters {
    /** Subscribe to remote video on its own. */
    public static final Key KEY_AUTO_SUBSCRIBE_VIDEO = new Key("key_auto_subscribe_video");

    /** The stand-in engine (NERtcCore) has no use for the values, so none is kept. */
    public void set(Key key, Object value) {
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
