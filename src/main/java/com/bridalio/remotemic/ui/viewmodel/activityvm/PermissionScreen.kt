/*
 * Screen shown when no audio session is active, and on start.
 */
package com.bridalio.remotemic.ui.viewmodel.activityvm

object PermissionScreen : Screen()
