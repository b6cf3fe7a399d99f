package com.bridalio.remotemic.ui.view.fragment

import a.j.a.h_2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : h_2() {
    private lateinit var rootView: View;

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
        // With no fragment manager, or a null transaction, the call silently does nothing.
        fragmentManager?.let {manager ->
            val transaction = manager.a()

            transaction?.let {transaction ->
                transaction.a( containerId, fragment);
                if (addToBackStack){
                    transaction.a(fragment.javaClass.simpleName)
                }
                transaction.a()
            }
        }
    }

    /**
     * Same flow as addFragment, but with transaction.b in place of transaction.a for the
     * container. When addToBackStack is set, the fragment's simple class name is passed.
     */
    protected fun replaceFragment(
        fragment: BaseFragment,
        containerId: Int,
        addToBackStack: Boolean = true

    ) {
        fragmentManager?.let {manager ->
            val transaction = manager.a()

            transaction?.let {transaction ->
                transaction.b( containerId, fragment);
                if (addToBackStack){
                    transaction.a(fragment.javaClass.simpleName)
                }
                transaction.a()
            }
        }
    }
}
