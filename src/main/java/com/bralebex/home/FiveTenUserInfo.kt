/*
 * The chat target's profile as the app backend's user-info web service (getUserInfoByUserids)
 * gives it: mobile, user name, name, user id and type name.
 */
package com.bralebex.home

data class FiveTenUserInfo(
    val mobile: String,
    val username: String,
    val name: String,
    val userId: String,
    val typeName: String
)
