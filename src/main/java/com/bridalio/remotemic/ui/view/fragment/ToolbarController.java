/*
 * Wires a fragment's toolbar into its host activity's action bar, then lets the fragment add one
 * clickable action view at the end of the bar, change the bar's background and set its top
 * padding. The constructor looks up the toolbar and its enclosing layout once. Each later method,
 * except getToolbar, checks that both were found and otherwise does nothing, so fragments whose
 * layout lacks a toolbar can make the same calls.
 */
package com.bridalio.remotemic.ui.view.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bridalio.remotemic.R;

public class ToolbarController {

    private Toolbar toolbar;

    private FrameLayout toolbarLayout;

    private View actionToolbarView;

    /**
     * Must be called after the fragment's view exists, since getView() is dereferenced at once.
     * The back arrow is enabled, and tapping it runs the activity's back handling.
     */
    public ToolbarController(final BaseFragment fragment) {
        toolbarLayout = fragment.getView().findViewById(R.id.toolbar_layout);
        toolbar = fragment.getView().findViewById(R.id.toolbar);

        // If either view is missing, setup stops here and the later methods return early.
        if(!hasToolbar()) {
            return;
        }

        // The host activity must be of type AppCompatActivity. Any other activity makes this cast throw
        // ClassCastException.
        final AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        activity.setSupportActionBar(toolbar);
        final ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    private boolean hasToolbar() {
        return toolbarLayout != null && toolbar != null;
    }

    /**
     * The view is stored even when there is no toolbar, but it is added only when one exists. A
     * second attach without a detach leaves the first view in the toolbar, because detach removes
     * only the last stored view.
     */
    public void attachActionToolbarView(final View actionView, final View.OnClickListener onClickListener) {
        this.actionToolbarView = actionView;

        if (!hasToolbar()) {
            return;
        }

        if(actionToolbarView != null) {
            // The view's width wraps its content and its height fills the toolbar; it sits at the
            // end edge, centred vertically.
            final Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
            toolbar.addView(actionView, params);
            actionView.setOnClickListener(onClickListener);
        }
    }

    public void detachActionToolbarView() {
        if (!hasToolbar()) {
            return;
        }

        if(actionToolbarView != null) {
            actionToolbarView.setOnClickListener(null);
            toolbar.removeView(actionToolbarView);
        }
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public void setBackgroundResource(@DrawableRes final int bgId) {
        if (!hasToolbar()) {
            return;
        }

        toolbarLayout.setBackgroundResource(bgId);
    }

    public void setTopPadding(final int topPadding) {
        if (!hasToolbar()) {
            return;
        }

        // Left, right and bottom padding are set to zero rather than kept.
        toolbarLayout.setPadding(0, topPadding, 0, 0);
    }
}
