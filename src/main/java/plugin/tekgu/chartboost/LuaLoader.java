/*
 * Corona calls invoke when Lua requires the plugin, and it registers five function objects (init,
 * isLoaded, load, onBackPressed and show) under the library name given as argument 1. The function
 * objects are made once per loader and passed to a ChartboostAdapter, whose fields supply the
 * registered functions. The loader also registers itself for runtime events so it can release its
 * listener reference when the runtime exits.
 */
package plugin.tekgu.chartboost;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.tekgu.chartboost.funtion.Init;
import plugin.tekgu.chartboost.funtion.IsLoaded;
import plugin.tekgu.chartboost.funtion.Load;
import plugin.tekgu.chartboost.funtion.OnBackPressed;
import plugin.tekgu.chartboost.funtion.Show;
import plugin.tekgu.chartboost.sdk.ChartboostAdapter;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    /**
     * Lua registry reference held by the loader, where -1 means no reference is held.
     */
    private int fListener;
    private static final String PLUGINNAME = "chartboost";

    private Init init = new Init(PLUGINNAME);
    private IsLoaded isLoaded = new IsLoaded(PLUGINNAME);
    private Load load = new Load(PLUGINNAME);
    private OnBackPressed onBackPressed = new OnBackPressed(PLUGINNAME);
    private Show show = new Show(PLUGINNAME);
    private final ChartboostAdapter chartboostAdapter = new ChartboostAdapter(PLUGINNAME, init, isLoaded, load, onBackPressed, show);

    public LuaLoader() {
        fListener = -1;
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public void onLoaded(CoronaRuntime cr) {
    }

    @Override
    public void onStarted(CoronaRuntime cr) {
    }

    @Override
    public void onSuspended(CoronaRuntime cr) {
    }

    @Override
    public void onResumed(CoronaRuntime cr) {
    }

    @Override
    public void onExiting(CoronaRuntime cr) {
        // Releases the reference while the Lua state still exists, and marks it as no longer held.
        CoronaLua.deleteRef(cr.getLuaState(), fListener);
        fListener = -1;
    }

    @Override
    public int invoke(LuaState L) {

        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                chartboostAdapter.init,
                chartboostAdapter.isLoaded,
                chartboostAdapter.load,
                chartboostAdapter.onBackPressed,
                chartboostAdapter.show
        };

        String libName = L.toString(1);
        // register fills a global table named libName with these functions and leaves it on the
        // stack, and the returned 1 hands that table back to require.
        L.register(libName, luaFunctions);

        return 1;
    }
}
