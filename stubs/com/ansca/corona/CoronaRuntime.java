// Stand-in for the game engine's runtime, which no registry serves: a Lua state over LuaJ that loads plug-ins.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
        // require "NAME" finds the Java class NAME.LuaLoader and calls its invoke with NAME as argument 1.
        LuaValue searchers = luaState.getGlobals().get("package").get("searchers");
        searchers.set(searchers.length() + 1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                try {
                    Class<?> loader = Class.forName(name.checkjstring() + ".LuaLoader");
                    return luaState.function((JavaFunction) loader.getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException e) {
                    return valueOf("\n\tno class '" + name + ".LuaLoader'");
                } catch (ReflectiveOperationException e) {
                    throw new LuaError(e);
                }
            }
        });
    }

    public LuaState getLuaState() {
        return luaState;
    }

    void start(String mainFile) {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onLoaded(this);
        }
        if (mainFile != null) {
            luaState.getGlobals().get("dofile").call(mainFile);
        }
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onStarted(this);
        }
    }

    /**
     * Listeners never get onSuspended or onResumed from this stub; the engine calls them as the
     * app pauses and resumes.
     */
    void exit() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(this);
        }
    }
}
