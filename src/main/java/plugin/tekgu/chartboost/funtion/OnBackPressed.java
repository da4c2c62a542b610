/*
 * Implements the Lua function onBackPressed, which calls Chartboost.onBackPressed and returns its
 * result to Lua as one value through CAdapter.returnResult.
 */
package plugin.tekgu.chartboost.funtion;

import adapter.CAdapter;

import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OnBackPressed implements NamedJavaFunction {
    private String PLUGINNAME;

    public OnBackPressed(String pluginname) {
        PLUGINNAME = pluginname;
    }

    @Override
    public String getName() {
        return "onBackPressed";
    }

    @Override
    public int invoke(LuaState luaState) {
        return _return(luaState);
    }

    private int _return(LuaState L) {
        return CAdapter.returnResult(L, Chartboost.onBackPressed());
    }
}
