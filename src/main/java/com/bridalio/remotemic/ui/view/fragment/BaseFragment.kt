/*
 * Serves as the base for fragments. It inflates the layout each subclass names through
 * getLayoutRes as the fragment's root view. It also offers helpers that add or replace a fragment
 * in a container through the fragment manager, optionally on the back stack.
 */
package com.bridalio.remotemic.ui.view.fragment

import androidx.fragment.app.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutRes(), container, false)
        return rootView
    }

    abstract fun getLayoutRes(): Int

    protected fun addFragment(
        fragment: BaseFragment,
        containerId: Int,
        addToBackStack: Boolean = true

    ) {
        // If the fragment has no fragment manager, as when it is not attached, the call does
        // nothing. The back stack entry is named by the fragment's simple class name, and commit
        // schedules the transaction rather than running it at once.
        fragmentManager?.let {manager ->
            val transaction = manager.beginTransaction()

            transaction?.let {transaction ->
                transaction.add(containerId, fragment)
                if (addToBackStack){
                    transaction.addToBackStack(fragment.javaClass.simpleName)
                }
                transaction.commit()
            }
        }
    }

    /**
     * Same flow as addFragment, but with transaction.replace in place of transaction.add for the
     * container. When addToBackStack is set, the fragment's simple class name is passed.
     */
    protected fun replaceFragment(
        fragment: BaseFragment,
        containerId: Int,
        addToBackStack: Boolean = true

    ) {
        fragmentManager?.let {manager ->
            val transaction = manager.beginTransaction()

            transaction?.let {transaction ->
                transaction.replace(containerId, fragment)
                if (addToBackStack){
                    transaction.addToBackStack(fragment.javaClass.simpleName)
                }
                transaction.commit()
            }
        }
    }
}
