/*
 * Chooses the Flutter start route from the launching intent's extras, adding a URL-encoded query
 * when an id is present.
 */
package com.bralebex.home;

import android.net.Uri;

import io.flutter.embedding.android.FlutterActivity;

import kotlin.text.StringsKt;

public final class ChatCustomerDetailActivity extends FlutterActivity {
   public final String getInitialRoute() {
      // routeType is trimmed and a missing one becomes empty, so any unrecognised value falls
      // through to the bare chat-ears-wind-detail route at the end.
      String rawRouteType = this.getIntent().getStringExtra("routeType");
      String trimmedUserId = null;
      String routeType;
      if (rawRouteType != null) {
         routeType = StringsKt.trim(rawRouteType).toString();
      } else {
         routeType = null;
      }

      String userId = "";
      if (routeType == null) {
         routeType = "";
      }

      if (routeType.equals("chat-ears-wind-detail")) {
         String rawUserId = this.getIntent().getStringExtra("wxUserId");
         if (rawUserId != null) {
            trimmedUserId = StringsKt.trim(rawUserId).toString();
         }

         if (trimmedUserId != null) {
            userId = trimmedUserId;
         }

         // An absent or whitespace-only wxUserId gives the bare route; otherwise the id is
         // encoded, e.g. "a b" yields chat-ears-wind-detail?wxUserId=a%20b.
         if (userId.length() == 0) {
            return "chat-ears-wind-detail";
         }

         StringBuilder builder = new StringBuilder();
         builder.append("chat-ears-wind-detail?wxUserId=");
         builder.append(Uri.encode(userId));
         return builder.toString();
      }

      if (routeType.equals("chat-private-client-detail")) {
         int clientId = this.getIntent().getIntExtra("clientId", 0);
         // A missing clientId reads as 0, so zero or negative ids give the bare route; 42 gives
         // chat-private-client-detail?clientId=42.
         if (clientId <= 0) {
            return "chat-private-client-detail";
         }

         StringBuilder builder = new StringBuilder();
         builder.append("chat-private-client-detail?clientId=");
         builder.append(Uri.encode(String.valueOf(clientId)));
         return builder.toString();
      }

      return "chat-ears-wind-detail";
   }
}
