/*
 * A lock-screen action variant whose cancel flag defaults to false.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

class UnlockAction(cancel: Boolean = false) : LockScreenAction(cancel)
