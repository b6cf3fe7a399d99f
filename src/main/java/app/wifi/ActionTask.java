package app.wifi;

import e.b.a.b_2;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a Function0 to b_2; c invokes the stored action.
 */
public final class ActionTask extends b_2 {
    final Function0 action;

    ActionTask(Function0 action) {
        super();
        this.action = action;
    }

    @Override
    protected void c() {
        this.action.invoke();
    }
}
