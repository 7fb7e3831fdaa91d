/* Stand-in for Aliyun number auth's AuthUIConfig: the login page's title and agreement state. */
package com.mobile.auth.gatewayauth;

/**
 * Only the title and agreement state are kept; Aliyun's real builder has many more options.
 */
public class AuthUIConfig {
    final String navText;
    final boolean privacyState;

    AuthUIConfig(Builder builder) {
        navText = builder.navText;
        privacyState = builder.privacyState;
    }

    public static class Builder {
        private String navText = "";
        private boolean privacyState;

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
