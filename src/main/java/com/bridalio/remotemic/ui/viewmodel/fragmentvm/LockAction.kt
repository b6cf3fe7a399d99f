/*
 * LockScreenAction value that lockAction() emits when the user locks.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

object LockAction : LockScreenAction()
