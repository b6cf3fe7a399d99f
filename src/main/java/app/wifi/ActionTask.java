package app.wifi;

import io.reactivex.android.MainThreadDisposable;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 to MainThreadDisposable; onDispose invokes the stored action.
 */
public final class ActionTask extends MainThreadDisposable {
    final Function0 action;

    ActionTask(Function0 action) {
        super();
        this.action = action;
    }

    @Override
    protected void onDispose() {
        this.action.invoke();
    }
}
