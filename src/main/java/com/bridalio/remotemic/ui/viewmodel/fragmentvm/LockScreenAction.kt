/*
 * Sealed base for lock-screen values; cancel defaults to false.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

sealed class LockScreenAction(val cancel: Boolean = false)
