/*
 * Screen shown while NetworkService reports an active audio session.
 */
package com.bridalio.remotemic.ui.viewmodel.activityvm

object AudioSessionScreen : Screen()
