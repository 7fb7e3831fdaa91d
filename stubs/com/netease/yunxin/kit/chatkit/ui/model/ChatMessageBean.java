/* Stand-in for the NetEase IM UIKit's (chatkit) ChatMessageBean: one message row of a chat list. */
package com.netease.yunxin.kit.chatkit.ui.model;

public class ChatMessageBean {
}
