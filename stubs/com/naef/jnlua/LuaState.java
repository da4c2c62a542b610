// Stand-in for the engine's Java-Lua binding, which no registry serves. The Lua work is LuaJ's:
// this class keeps a stack of LuaJ values with the binding's index rules over LuaJ's standard globals.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    private final Globals globals = JsePlatform.standardGlobals();
    private final List<LuaValue> stack = new ArrayList<LuaValue>();
    /** Where the stack of the current Java function's call starts. */
    private int base;

    public Globals getGlobals() {
        return globals;
    }

    /** Positive indexes count from the bottom of the current call's stack, negative ones from its top. */
    public LuaValue get(int index) {
        int slot = index > 0 ? base + index - 1 : stack.size() + index;
        return index != 0 && slot >= base && slot < stack.size() ? stack.get(slot) : LuaValue.NONE;
    }

    public void push(LuaValue value) {
        stack.add(value);
    }

    /** A Lua function that runs the Java function on a call stack of its own. */
    public LuaFunction function(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int callerBase = base;
                base = stack.size();
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        push(args.arg(i));
                    }
                    int count = function.invoke(LuaState.this);
                    LuaValue[] results = new LuaValue[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = LuaState.this.get(i - count);
                    }
                    return LuaValue.varargsOf(results);
                } finally {
                    stack.subList(base, stack.size()).clear();
                    base = callerBase;
                }
            }
        };
    }

    public int getTop() {
        return stack.size() - base;
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    public void pushString(String value) {
        push(LuaValue.valueOf(value));
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNumber(double value) {
        push(LuaValue.valueOf(value));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    /** Sets table[key] to the value on top, which it pops. */
    public void setField(int index, String key) {
        get(index).set(key, get(-1));
        pop(1);
    }

    /** Pops a key and pushes the next key and its value, or nothing at the end of the table. */
    public boolean next(int index) {
        Varargs entry = get(index).next(get(-1));
        pop(1);
        if (entry.arg1().isnil()) {
            return false;
        }
        push(entry.arg1());
        push(entry.arg(2));
        return true;
    }

    /** null where no value is. */
    public LuaType type(int index) {
        int type = get(index).type();
        return type < 0 ? null : LuaType.values()[type];
    }

    /**
     * Here failed checks throw LuaJ's LuaError, with LuaJ's messages for checkString, checkBoolean
     * and checkNumber; JNLua throws its LuaRuntimeException.
     */
    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw new LuaError("bad argument #" + index + " (" + type + " expected, got " + type(index) + ")");
        }
    }

    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public boolean checkBoolean(int index) {
        return get(index).checkboolean();
    }

    public double checkNumber(int index) {
        return get(index).checkdouble();
    }

    /** A string or a number as a string, else null. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public int toInteger(int index) {
        return get(index).toint();
    }

    public double toNumber(int index) {
        return get(index).todouble();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    /** Makes a table of the functions under their names, records it as the loaded module and pushes it. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction named : functions) {
            module.set(named.getName(), function(named));
        }
        globals.get("package").get("loaded").set(moduleName, module);
        push(module);
    }
}
