// Stand-in for the engine's Java-Lua binding, which no registry serves: the types of Lua values.
package com.naef.jnlua;

/** In the order of Lua's own type codes, which LuaJ's LuaValue.type() gives. */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
