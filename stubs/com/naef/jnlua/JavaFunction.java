// Stand-in for the engine's Java-Lua binding, which no registry serves: a Java function that Lua calls.
package com.naef.jnlua;

public interface JavaFunction {
    /** Sees its arguments at 1..n and returns how many values on the top of the stack are its results. */
    int invoke(LuaState luaState);
}
