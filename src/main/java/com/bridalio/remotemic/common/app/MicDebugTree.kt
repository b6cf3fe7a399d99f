/*
 * Debug logging tree that always passes WARN and above and drops lower logs whose tag is on a
 * shared blacklist, edited through enableLogs.
 */
package com.bridalio.remotemic.common.app

import android.util.Log
import timber.log.Timber

class MicDebugTree : Timber.DebugTree() {
  companion object {

    private val blackList = ArrayList<String>()

    private fun isLogsEnabled(tag: String): Boolean {
      // A tag is blocked if it equals an entry or starts with it plus '$', so "Foo" also blocks
      // "Foo$Inner".
      return blackList.find { it == tag || tag.startsWith("$it$") } == null
    }

    fun <T> enableLogs(clazz: Class<T>, enableLogs: Boolean) {
      val tag = clazz.simpleName
      enableLogs(tag, enableLogs)
    }

    fun enableLogs(tag: String, enableLogs: Boolean) {
      if (enableLogs) {
        blackList.remove(tag)
      } else {
        // Duplicates are kept, and remove drops one copy, so disabling twice needs enabling twice.
        blackList.add(tag)
      }
    }
  }

  override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
    if (priority >= Log.WARN || isLogsEnabled(tag ?: "")) {
      super.log(priority, tag, message, throwable)
    }
  }
}
