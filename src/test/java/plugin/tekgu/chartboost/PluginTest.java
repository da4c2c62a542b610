/*
 * Drives the plugin end to end through Lua. run writes APP plus a case's own script to a new
 * main.lua, starts CoronaActivity on it and returns the Lua globals, and heard reads the
 * listener's log after idling the main looper again. Chartboost's static fields are the SDK state
 * that the plugin changes and the cases read or act on, so newSdk resets them before each case.
 * run must come first, and only once per case, since it sets activity and luaState and creates
 * main.lua in the case's own folder.
 */
package plugin.tekgu.chartboost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import adapter.CAdapter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.luaj.vm2.Globals;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each case is an app's main.lua that requires the plugin, run by the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /** The listener keeps each event of the plugin as "phase[:type][/errorCode]". */
    private static final String APP = String.join("\n",
            "chartboost = require 'plugin.tekgu.chartboost'",
            "events = {}",
            "function listener(event)",
            "  if event.name ~= 'chartboost' then return end",
            "  local code = event.response and event.response.errorCode",
            "  message = event.response and event.response.message",
            "  events[#events + 1] = event.phase .. (event.type and ':' .. event.type or '') .. (code and '/' .. code or '')",
            "end",
            "function heard() return table.concat(events, ' ') end",
            "");
    /**
     * Both keys are present, so a case that starts with INIT hears a bare init, with no error
     * code, as its first event.
     */
    private static final String INIT = "chartboost.init(listener, {appId = 'a', appSig = 's'})\n";

    /**
     * A fresh folder for each case; newFile throws if main.lua already exists, which is why run
     * can be called only once per case.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CoronaActivity activity;
    private LuaState luaState;

    /**
     * reset leaves gdpr, ccpa and autoCacheAds as the last case set them, so a case that reads
     * them sets all of them itself, as initPassesConsentAutoCachingAndCustomIdToTheSdk does.
     */
    @Before
    public void newSdk() {
        Chartboost.reset();
    }

    private Globals run(String lua) throws IOException {
        File main = folder.newFile("main.lua");
        // APP ends with a newline, so the case's script starts on its own line, after listener and
        // heard are defined.
        Files.writeString(main.toPath(), APP + lua);
        // The case's script has already run when setup returns, because CoronaActivity runs
        // main.lua inside onCreate.
        activity = Robolectric.buildActivity(CoronaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(main))).setup().get();
        // The task waits for the looper, so luaState is still null after this line and is set only
        // by the idle below.
        activity.getRuntimeTaskDispatcher().send(runtime -> luaState = runtime.getLuaState());
        shadowOf(Looper.getMainLooper()).idle();
        // These are the globals main.lua wrote to, so cases read its variables straight from them.
        return luaState.getGlobals();
    }

    private static String heard(Globals lua) {
        // Idles again so that work posted since run, for example after a delegate call from Java,
        // has reached the listener before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The Lua heard joins the logged events with single spaces and gives an empty string when
        // none came.
        return lua.get("heard").call().tojstring();
    }

    @Test
    public void requireGivesTheFunctionsOfThePlugin() throws IOException {
        // Sorted because pairs visits a table's keys in no fixed order.
        Globals lua = run("names = {} for name in pairs(chartboost) do names[#names + 1] = name end\n"
                + "table.sort(names) names = table.concat(names, ' ')");
        assertEquals("init isLoaded load onBackPressed show", lua.get("names").tojstring());
    }

    @Test
    public void sendCallBackReachesTheListenerAtAStackIndex() throws IOException {
        Globals lua = run("");
        HashMap<String, Object> displayed = new HashMap<String, Object>();
        displayed.put("phase", "displayed");
        displayed.put("type", "interstitial");
        HashMap<String, Object> video = new HashMap<String, Object>();
        video.put("type", "rewardedVideo");
        // Outside any Java call the stack is empty, so the listener sits at index 1 and, being the
        // top, also at -1.
        luaState.push(lua.get("listener"));
        CAdapter.sendCallBack(luaState, "chartboost", 1, displayed);
        // This form takes the phase as its own argument; the map holds only a type, yet the event
        // logs as closed:rewardedVideo.
        CAdapter.sendCallBack(luaState, "chartboost", -1, "closed", video);
        luaState.pushString("no listener");
        // With a string on top instead of a function, this call must add nothing, as the expected
        // log shows.
        CAdapter.sendCallBack(luaState, "chartboost", -1, displayed);
        // Pops the string and the listener, leaving the stack empty again.
        luaState.pop(2);
        assertEquals("displayed:interstitial closed:rewardedVideo", heard(lua));
    }

    @Test
    public void initNeedsAppIdAndAppSigBeforeTheSdkStarts() throws IOException {
        // Trace: no appId gives init/1; load before any successful init fails with
        // LOAD_INTERSTITIAL_FAILED since the SDK has not started; no appSig gives init/2; the full
        // table gives a plain init.
        Globals lua = run("chartboost.init(listener, {appSig = 's'})\n"
                + "chartboost.load({adType = 'interstitial'})\n"
                + "chartboost.init(listener, {appId = 'a'})\n"
                + "chartboost.init(listener, {appId = 'a', appSig = 's', READ_PHONE_STATE = true})\n");
        assertEquals("init/1 failed:interstitial/LOAD_INTERSTITIAL_FAILED init/2 init", heard(lua));
        // message holds response.message of the last event heard, here the successful init.
        assertEquals("Init success", lua.get("message").tojstring());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void initPassesConsentAutoCachingAndCustomIdToTheSdk() throws IOException {
        // hasUserConsent = false must turn into NON_BEHAVIORAL for GDPR and OPT_OUT_SALE for CCPA.
        run("chartboost.init(listener, {appId = 'a', appSig = 's', customId = 'player7', autoCacheAds = false, hasUserConsent = false})\n");
        assertEquals("NON_BEHAVIORAL OPT_OUT_SALE false player7", Chartboost.gdpr.consent + " " + Chartboost.ccpa.consent
                + " " + Chartboost.autoCacheAds + " " + Chartboost.customId);
    }

    @Test
    public void loadCachesEachAdTypeAndRefusesAnUnknownOne() throws IOException {
        // load answers in a table read through isSuccess, isError and response; the unknown type
        // banner gives errorCode 3 and, as the log shows, no event.
        Globals lua = run(INIT
                + "started = chartboost.load({adType = 'interstitial'}).isSuccess and chartboost.load({adType = 'rewardedVideo'}).isSuccess\n"
                + "local wrong = chartboost.load({adType = 'banner'})\n"
                + "code = wrong.isError and wrong.response.errorCode\n");
        assertEquals("true", lua.get("started").tojstring());
        assertEquals("3", lua.get("code").tojstring());
        assertEquals("init loaded:interstitial loaded:rewardedVideo", heard(lua));
    }

    @Test
    public void isLoadedTellsWhetherAnAdIsCached() throws IOException {
        Globals lua = run(INIT
                + "before = chartboost.isLoaded({adType = 'rewardedVideo'}).isLoaded\n"
                + "chartboost.load({adType = 'rewardedVideo'})\n"
                + "after = chartboost.isLoaded({adType = 'rewardedVideo'}).isLoaded\n");
        assertEquals("false true", lua.get("before").tojstring() + " " + lua.get("after").tojstring());
    }

    @Test
    public void showDisplaysACachedAdOnce() throws IOException {
        // The second interstitial show fails because showing takes the ad out of the cache; reward
        // follows display at once because Chartboost completes a rewarded video inside show.
        Globals lua = run(INIT
                + "chartboost.load({adType = 'interstitial'}) chartboost.load({adType = 'rewardedVideo'})\n"
                + "chartboost.show({adType = 'interstitial'}) chartboost.show({adType = 'rewardedVideo'})\n"
                + "chartboost.show({adType = 'interstitial'})\n");
        assertEquals("init loaded:interstitial loaded:rewardedVideo displayed:interstitial displayed:rewardedVideo"
                + " reward:rewardedVideo failed:interstitial/LOAD_INTERSTITIAL_FAILED", heard(lua));
    }

    @Test
    public void backClosesTheAdThatShows() throws IOException {
        // onBackPressed gives false while no ad shows, then true once it closes the shown
        // interstitial, which logs closed:interstitial.
        Globals lua = run(INIT
                + "chartboost.load({adType = 'interstitial'})\n"
                + "before = chartboost.onBackPressed()\n"
                + "chartboost.show({adType = 'interstitial'})\n"
                + "after = chartboost.onBackPressed()\n");
        assertEquals("false true", lua.get("before").tojstring() + " " + lua.get("after").tojstring());
        assertEquals("init loaded:interstitial displayed:interstitial closed:interstitial", heard(lua));
    }

    @Test
    public void aTapOnTheShowingAdIsClicked() throws IOException {
        Globals lua = run(INIT
                + "chartboost.load({adType = 'rewardedVideo'}) chartboost.show({adType = 'rewardedVideo'})\n");
        // Plays a tap by calling Chartboost's delegate directly from Java; the click must come
        // last in the log.
        Chartboost.delegate.didClickRewardedVideo("default");
        assertEquals("init loaded:rewardedVideo displayed:rewardedVideo reward:rewardedVideo clicked:rewardedVideo", heard(lua));
    }
}
