/*
 * Closed set of top-level screens that MainViewModel can select.
 */
package com.bridalio.remotemic.ui.viewmodel.activityvm

sealed class Screen
