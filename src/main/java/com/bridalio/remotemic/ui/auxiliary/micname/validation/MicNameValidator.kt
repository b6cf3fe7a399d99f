/*
 * Checks microphone names: on apply they must be non-empty, and while typing no longer than
 * nameMaxLength.
 */
package com.bridalio.remotemic.ui.auxiliary.micname.validation

const val NAME_MAX_LENGTH = 32

class MicNameValidator(private val nameMaxLength: Int) {
    fun validateByApply(name: String): Boolean = name.isNotEmpty()

    fun validateByInput(name: String): Boolean = name.length <= nameMaxLength
}
