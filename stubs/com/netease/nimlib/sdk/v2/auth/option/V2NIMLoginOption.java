/*
 * Stands in for the NetEase IM SDK's V2 login options. The in-process server takes a plain token
 * login, which is what a null option asks for, so none of the options is kept.
 */
package com.netease.nimlib.sdk.v2.auth.option;

public class V2NIMLoginOption {
}
