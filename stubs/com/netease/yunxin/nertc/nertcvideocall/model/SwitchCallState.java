/*
 * Stands in for the call kit's switch stage (nertcvideocall SwitchCallState): 1 asked, 2 agreed,
 * 3 refused.
 */
package com.netease.yunxin.nertc.nertcvideocall.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SwitchCallState {
}
