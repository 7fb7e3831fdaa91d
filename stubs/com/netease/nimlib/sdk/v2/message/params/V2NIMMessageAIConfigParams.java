/*
 * Stands in for the NetEase IM SDK's V2 AI settings of a send (V2NIMSendMessageParams carries
 * them); the in-process IM server has no AI accounts, so there is nothing to set.
 */
package com.netease.nimlib.sdk.v2.message.params;

public class V2NIMMessageAIConfigParams {
}
