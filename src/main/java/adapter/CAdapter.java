/*
 * Bridges Java and Lua for the plugin functions: it reads Lua call arguments into Java strings,
 * booleans, numbers or HashMaps, pushes Java values back as Lua results or as fields of a Corona
 * event, and converts between org.json trees and HashMap/ArrayList trees. Reading is forgiving,
 * because each receive helper logs a failed check and returns a default instead of raising a Lua
 * error. Each sendCallBack queues a CoronaRuntimeTask, and the event is built and dispatched only
 * when that task runs.
 */
package adapter;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAdapter {

    public static final String LogTag = "Android Corona";

    /**
     * Pushes a Lua table built from a HashMap and leaves it on top of the stack. Nested maps become
     * nested tables; other values than strings, booleans and numbers become nil, so that key is
     * absent in Lua.
     */
    private static void pushTable(LuaState L, Object data) {
        // The unchecked cast means data must be a HashMap<String, Object>. Callers send every
        // value that is not a string, boolean or number here.
        HashMap<String, Object> hashmap = (HashMap<String, Object>) data;
        // Reserves hash slots for the entry count and no array part, since every key is a string.
        L.newTable(0, hashmap.size());
        // The absolute index still finds the table while a value, or a whole nested table, sits
        // above it.
        int luaTableStackIndex = L.getTop();

        for (Map.Entry<String, Object> entry : hashmap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) L.pushString((String) value);
            else if (value instanceof Boolean) L.pushBoolean((boolean) value);
            else if (value instanceof Number) L.pushNumber(((Number) value).doubleValue());
            else if (value instanceof HashMap) pushTable(L, value);
            else L.pushNil();

            // L.setField pops the pushed value
            L.setField(luaTableStackIndex, entry.getKey());
        }
    }

    /**
     * Returns "" when checkString throws, and logs the error so the Lua call carries on.
     * receiveBoolean and receiveNumber do the same with false and 0.0.
     */
    private static String receiveString(LuaState L, int paramindex) {
        String value = "";
        try {
            value = L.checkString(paramindex);
        } catch (Exception ex) {
            Log.e(LogTag, "Error catch: receiveParams -> l.checkString", ex);
        }

        return value;
    }

    private static Boolean receiveBoolean(LuaState L, int paramindex) {
        boolean value = false;
        try {
            value = L.checkBoolean(paramindex);
        } catch (Exception ex) {
            Log.e(LogTag, "Error catch: receiveParams -> l.receiveBoolean", ex);
        }

        return value;
    }

    private static Number receiveNumber(LuaState L, int paramindex) {
        Number value = 0.0;
        try {
            value = L.checkNumber(paramindex);
        } catch (Exception ex) {
            Log.e(LogTag, "Error catch: receiveParams -> l.receiveNumber", ex);
        }

        return value;
    }

    /**
     * Copies one level of a Lua table into a map with string keys. Numeric keys become integer
     * strings, so t[1] is stored under "1", and keys of other types are skipped. String, number
     * and boolean values become String, Double and Boolean, and any other value, including a
     * nested table, is stored as "". If the argument is not a table, the error is logged and an
     * empty map is returned.
     */
    private static HashMap<String, Object> receiveTable(LuaState l, int i) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            l.checkType(i, LuaType.TABLE);
            // The nil starting key tells next to begin at the first entry.
            l.pushNil();
            // next pops the previous key and pushes the next key and value, leaving the key at -2
            // and the value at -1. The absolute index i stays valid while the top moves.
            while (l.next(i)) {
                String keyName = null;
                switch (l.type(-2)) {
                    case STRING:
                        keyName = l.toString(-2);
                        break;
                    case NUMBER:
                        keyName = Integer.toString(l.toInteger(-2));
                        break;
                }
                if (keyName != null) {
                    switch (l.type(-1)) {
                        case STRING:
                            result.put(keyName, l.toString(-1));
                            break;
                        case NUMBER:
                            result.put(keyName, l.toNumber(-1));
                            break;
                        case BOOLEAN:
                            result.put(keyName, l.toBoolean(-1));
                            break;
                        default:
                            result.put(keyName, "");
                    }
                }
                // Pops only the value, because the key must stay on the stack for the next call to
                // next.
                l.pop(1);
            }
        } catch (Exception ex) {
            Log.e(LogTag, "Error catch: receiveParams -> receiveTable", ex);
        }
        return result;
    }

    /**
     * Picks a reader from the argument's Lua type. The type lookup turns the absolute index into a
     * relative one: with top 2, argument 2 gives 2 - 2 - 1 = -1 and argument 1 gives -2. Any other
     * type, such as nil, goes to receiveTable, which returns an empty map for a non-table.
     */
    public static Object receiveParam(LuaState L, int paramindex) {
        int current_paramindex = L.getTop();
        switch (L.type(paramindex - current_paramindex - 1)) {
            case STRING:
                return receiveString(L, paramindex);

            case NUMBER:
                return receiveNumber(L, paramindex);

            case BOOLEAN:
                return receiveBoolean(L, paramindex);
        }
        return receiveTable(L, paramindex);
    }

    /**
     * Pushes one value and stores it under key in the table just below it, which is the event
     * table from CoronaLua.newEvent. setField pops the value, so the event table is back on top
     * for the next key.
     */
    private static void _sendCallBackWithKey(LuaState L, String key, Object data) {
        if (data instanceof String) L.pushString((String) data);
        else if (data instanceof Boolean) L.pushBoolean((boolean) data);
        else if (data instanceof Number) L.pushNumber(((Number) data).doubleValue());
        else pushTable(L, data);
        L.setField(-2, key);
    }

    /**
     * The reference is taken now, while the listener is still in its stack slot, because the task
     * runs later. The task builds an event named PLUGINNAME with one field per map entry,
     * dispatches it and deletes the reference, so each call delivers exactly one event.
     */
    public static void sendCallBack(final LuaState L, final String PLUGINNAME, final int listenerIndex, final HashMap<String, Object> data) {
        if (CoronaLua.isListener(L, listenerIndex, PLUGINNAME)) {
            final int fListener = CoronaLua.newRef(L, listenerIndex);

            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    CoronaLua.newEvent(L, PLUGINNAME);
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        _sendCallBackWithKey(L, entry.getKey(), entry.getValue());
                    }
                    try {
                        // A failing dispatch is only logged, so the reference is still deleted
                        // below.
                        CoronaLua.dispatchEvent(L, fListener, 0);
                    } catch (Exception ex) {
                        Log.e(LogTag, "Error catch: sendCallBack -> CoronaLua.dispatchEvent", ex);
                    }
                    CoronaLua.deleteRef(L, fListener);
                }
            });
        } else {
            Log.e(LogTag, "Error: no isListener");
        }
    }

    /**
     * Works like the overload above but sets phase first. A "phase" key in data is written later
     * and replaces it.
     */
    public static void sendCallBack(final LuaState L, final String PLUGINNAME, final int listenerIndex, final String phase, final HashMap<String, Object> data) {
        if (CoronaLua.isListener(L, listenerIndex, PLUGINNAME)) {
            final int fListener = CoronaLua.newRef(L, listenerIndex);

            CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    CoronaLua.newEvent(L, PLUGINNAME);
                    _sendCallBackWithKey(L, "phase", phase);

                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        _sendCallBackWithKey(L, entry.getKey(), entry.getValue());
                    }
                    try {
                        CoronaLua.dispatchEvent(L, fListener, 0);
                    } catch (Exception ex) {
                        Log.e(LogTag, "Error catch: sendCallBack -> CoronaLua.dispatchEvent", ex);
                    }
                    CoronaLua.deleteRef(L, fListener);
                }
            });
        } else {
            Log.e(LogTag, "Error: no isListener");
        }
    }

    /**
     * Uses a reference the caller already holds and takes the Lua state from the runtime when the
     * task runs. The reference is not deleted, so one listener can receive many events.
     */
    public static void sendCallBack(final int fListener, final String PLUGINNAME, final HashMap<String, Object> data) {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                final LuaState L = runtime.getLuaState();
                CoronaLua.newEvent(L, PLUGINNAME);
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    _sendCallBackWithKey(L, entry.getKey(), entry.getValue());
                }
                try {
                    CoronaLua.dispatchEvent(L, fListener, 0);
                } catch (Exception ex) {
                    Log.e(LogTag, "Error catch: sendCallBack -> CoronaLua.dispatchEvent", ex);
                }
            }
        });
    }

    /**
     * Returns 1, the result count that invoke hands back to Lua for the single pushed value.
     */
    public static int returnResult(LuaState L, Object data) {
        if (data instanceof String) L.pushString((String) data);
        else if (data instanceof Boolean) L.pushBoolean((boolean) data);
        else if (data instanceof Number) L.pushNumber(((Number) data).doubleValue());
        else pushTable(L, data);

        return 1;
    }

    /**
     * names() is null when the object has no keys, so this is true only for {}.
     */
    private static boolean isEmptyObject(JSONObject object) {
        return object.names() == null;
    }

    private static HashMap<String, Object> getMap(JSONObject jsonObject, String varName) throws JSONException {
        return setMap(jsonObject.getJSONObject(varName));
    }

    /**
     * Every value passes through jsonDecode, so nested objects become HashMaps, arrays become
     * ArrayLists and JSON null becomes a null value.
     */
    private static HashMap<String, Object> setMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> varMap = new HashMap<String, Object>();
        for (Iterator<?> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            varMap.put(key, jsonDecode(jsonObject.get(key)));
        }

        return varMap;
    }

    private static ArrayList getList(JSONObject jsonobject, String varName) throws JSONException {
        return setList(jsonobject.getJSONArray(varName));
    }

    private static ArrayList setList(JSONArray jsonArray) throws JSONException {
        ArrayList varArray = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            varArray.add(jsonDecode(jsonArray.get(i)));
        }
        return varArray;
    }

    /**
     * Recurses into every value. Keys are stringified with toString, so an Integer key 1 becomes
     * "1".
     */
    @SuppressWarnings("rawtypes")
    private static Object jsonEncode(Object var) throws JSONException {
        // maps become JSONObject
        if (var instanceof HashMap) {
            JSONObject json = new JSONObject();
            HashMap varMap = (HashMap) var;
            for (Object key : varMap.keySet()) {
                json.put(key.toString(), jsonEncode(varMap.get(key)));
            }

            return json;
        }

        // iterables become JSONArray
        if (var instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object o : (Iterable) var) {
                json.put(jsonEncode(o));
            }
            return json;
        }

        // anything else
        return var;
    }

    // Unwrap information from JSONObjects and JSONArrays
    private static Object jsonDecode(Object json) throws JSONException {
        // check JSONObject
        if (json == JSONObject.NULL) return null;
        // JSONObject.NULL is a sentinel object, not Java null, which is why it is tested before
        // the type checks. Objects and arrays recurse through setMap and setList, which call back
        // into this method.
        if (json instanceof JSONObject) {
            return setMap((JSONObject) json);
        }

        // check JSONArray
        if (json instanceof JSONArray) {
            return setList((JSONArray) json);
        }

        // anything else
        return json;
    }
}
