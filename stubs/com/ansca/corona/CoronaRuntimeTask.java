// Stand-in for the game engine's runtime, which no registry serves: work that runs with the runtime's Lua state.
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
