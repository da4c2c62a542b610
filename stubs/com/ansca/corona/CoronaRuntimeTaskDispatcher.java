// Stand-in for the game engine's runtime, which no registry serves: hands tasks to the runtime.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    /** The task runs later on the main looper, never inside send. */
    public void send(final CoronaRuntimeTask task) {
        // The engine runs sent tasks on its runtime's thread, not on the main looper.
        handler.post(() -> task.executeUsing(runtime));
    }
}
