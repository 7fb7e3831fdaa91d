/*
 * Stands in for the NERTC Lite SDK's video canvas (where a stream is drawn); only its type is used
 * here, by LiteSDKLowLatencyParameter.
 */
package com.netease.yunxin.lite.model;

public class LiteSDKVideoCanvas {
}
