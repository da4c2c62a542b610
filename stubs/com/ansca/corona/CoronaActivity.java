// Stand-in for the game engine's runtime, which no registry serves: the activity that runs an app's main.lua.
package com.ansca.corona;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/** Runs the Lua file that its Intent's data names, as the engine runs an app's main.lua. */
public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.setCoronaActivity(this);
        runtime = new CoronaRuntime();
        dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        // The engine runs the app's packaged main.lua; here it is the file the Intent's data
        // names.
        Uri main = getIntent().getData();
        runtime.start(main == null ? null : main.getPath());
    }

    @Override
    protected void onDestroy() {
        runtime.exit();
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }
}
