/*
 * Release logging tree that forwards only WARN, ERROR and ASSERT messages to DebugTree output.
 */
package com.bridalio.remotemic.common.app

import android.util.Log
import timber.log.Timber

class MicReleaseTree : Timber.DebugTree() {

  override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
    if (priority >= Log.WARN) {
      super.log(priority, tag, message, throwable)
    }
  }
}
