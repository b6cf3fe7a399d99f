/*
 * Shapes microphone names: while typing they are cut to nameMaxLength, and on apply they are
 * trimmed and passed with a default to StringUtils.notEmpty.
 */
package com.bridalio.remotemic.ui.auxiliary.micname.validation

import com.bridalio.utils.StringUtils

class MicNameFormatter(private val nameMaxLength: Int) {
    fun formatMicNameByApply(name: String,
                             defaultName: String): String =
            StringUtils.notEmpty(name.trim(), defaultName) as String

    // Cuts off everything past the allowed length
    fun formatMicNameByInput(name: String): String = if (name.length > nameMaxLength) {
        // With a limit of 32, a 40-character name keeps only its first 32 characters.
        name.removeRange(nameMaxLength, name.length)
    } else {
        name
    }
}
