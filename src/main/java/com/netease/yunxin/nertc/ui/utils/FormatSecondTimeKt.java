/*
 * Formats a second count as "mm:ss", or "hh:mm:ss" when hours are nonzero.
 */
package com.netease.yunxin.nertc.ui.utils;

import java.util.Locale;

public final class FormatSecondTimeKt {
  public static final String formatSecondTime(long timer) {
    if (timer <= 0) {
      return "00:00";
    }
    int second = (int)(timer % 60);
    int minute = (int) (timer % 3600 / 60);
    // Hours wrap at 100, e.g. 3725 gives "01:02:05", 360000 gives "00:00".
    int hour = (int) (timer % 360000 / 3600);
    if (hour > 0) {
      return String.format(
          Locale.CHINA,
          "%02d:%02d:%02d",
          hour, minute, second
      );
    } else {
      return String.format(
          Locale.CHINA,
          "%02d:%02d",
          minute, second
      );
    }
  }
}
