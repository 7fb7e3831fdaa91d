/* Stands in for the NetEase IM UIKit's IMessageReader: told when a row's message is shown. */
package com.netease.yunxin.kit.chatkit.ui.interfaces;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;

public interface IMessageReader {
    void messageRead(IMMessageInfo message);
}
