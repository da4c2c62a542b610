// Stand-in for the game engine's runtime, which no registry serves: refs to Lua values and events to Lua listeners.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public final class CoronaLua {
    /**
     * One static map serves every LuaState and its numbers never restart; the engine keeps refs in
     * each Lua state's own registry.
     */
    private static final Map<Integer, LuaValue> registry = new HashMap<Integer, LuaValue>();
    private static int nextRef = 1;

    private CoronaLua() {
    }

    public static int newRef(LuaState L, int index) {
        registry.put(nextRef, L.get(index));
        return nextRef++;
    }

    /** A ref that the registry doesn't know, such as -1, is ignored. */
    public static void deleteRef(LuaState L, int ref) {
        registry.remove(ref);
    }

    /** A function, or a table with a function under the event's name. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || (value.istable() && value.get(eventName).isfunction());
    }

    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    /** Pops the event from the top and calls the listener with it; nresults of its results are pushed. */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        LuaValue event = L.get(-1);
        L.pop(1);
        LuaValue listener = registry.getOrDefault(ref, LuaValue.NIL);
        Varargs results = LuaValue.NONE;
        if (listener.isfunction()) {
            results = listener.invoke(event);
        } else if (listener.istable()) {
            results = listener.get(event.get("name")).invoke(listener, event);
        }
        for (int i = 1; i <= nresults; i++) {
            L.push(results.arg(i));
        }
    }
}
