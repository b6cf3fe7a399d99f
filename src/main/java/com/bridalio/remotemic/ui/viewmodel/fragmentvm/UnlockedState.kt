/*
 * A singleton lock-screen action built with default arguments, despite its state-like name.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

object UnlockedState : LockScreenAction()
