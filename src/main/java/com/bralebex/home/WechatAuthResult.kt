/*
 * Holds a WeChat auth outcome: a code or an error text, both empty by default.
 */
package com.bralebex.home

data class WechatAuthResult(
    val code: String = "",
    val error: String = "",
)
