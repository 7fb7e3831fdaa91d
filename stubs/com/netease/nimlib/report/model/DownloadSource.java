/*
 * Stands in for the NetEase IM SDK's download sources, as its report names them.
 */
package com.netease.nimlib.report.model;

public enum DownloadSource {
    CDN
}
