/* Stands in for the NetEase IM UIKit's CustomParse: turns a custom message's raw text into its attachment. */
package com.netease.yunxin.kit.chatkit.utils;

import com.netease.yunxin.kit.chatkit.model.CustomAttachment;

public interface CustomParse {
    CustomAttachment parse(String raw);
}
