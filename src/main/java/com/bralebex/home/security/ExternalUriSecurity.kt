/*
 * Turns user-supplied phone text into a tel: Uri. It returns null for empty input, embedded line
 * breaks, or anything that is not an optional plus followed by 3 to 20 digits once spaces,
 * brackets and dashes are removed.
 */
package com.bralebex.home.security

import android.net.Uri

internal object ExternalUriSecurity {

    private val phoneDecorations = Regex("[\\s()\\-‐-―]")
    private val normalizedPhone = Regex("^\\+?\\d{3,20}$")

    fun buildTelUri(rawPhone: String): Uri? {
        val normalized = rawPhone
            .trim()
            .takeIf(String::isNotEmpty)
            ?.takeUnless { value -> value.contains('\n') || value.contains('\r') }
            ?.replace(phoneDecorations, "")
            ?: return null

        // For example, " (010) 555-1234 " becomes "0105551234" and matches, while "12" is too
        // short and returns null.
        if (!normalizedPhone.matches(normalized)) {
            return null
        }

        return Uri.fromParts("tel", normalized, null)
    }
}
