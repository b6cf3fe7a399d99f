/*
 * LockScreenAction value that onResume emits when storage says locked.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

object LockedState : LockScreenAction()
