/*
 * Describes a request to the network service: a start flag and a mic name, defaulting to false and
 * empty.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

data class ServiceAction(val startFinishAction: Boolean = false, val micName: String = "")
