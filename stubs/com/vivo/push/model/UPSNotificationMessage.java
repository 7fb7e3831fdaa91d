/*
 * Stand-in for the vivo push SDK's UPSNotificationMessage (not served here): a notification the user
 * tapped; skipContent is the custom content the server attached for the app to route on.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
