/*
 * Implements the Lua function isLoaded, which takes a table with adType and an optional location
 * and answers at once. For an interstitial or rewarded video it returns {isLoaded = bool} from
 * Chartboost's cache check at that location. Any other adType gets a table with isError and a
 * response holding errorCode and message.
 */
package plugin.tekgu.chartboost.funtion;

import adapter.CAdapter;

import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;

import plugin.tekgu.chartboost.model.AdType;
import plugin.tekgu.chartboost.model.ErrorCode;

public class IsLoaded implements NamedJavaFunction {
    private String PLUGINNAME;
    private int fListener;
    private String adType;

    public IsLoaded(String pluginname) {
        PLUGINNAME = pluginname;
    }

    @Override
    public String getName() {
        return "isLoaded";
    }

    @Override
    public int invoke(LuaState luaState) {
        return _return(luaState);
    }

    public String location = "default";

    private int _return(LuaState L) {
        HashMap<String, Object> params = (HashMap<String, Object>) CAdapter.receiveParam(L, 1);
        adType = params.get("adType") == null ? "" : params.get("adType").toString();
        // Missing location falls back to "default". Both values are kept in fields and overwritten
        // on each call.
        location = params.get("location") == null ? "default" : params.get("location").toString();
        HashMap<String, Object> returndata;

        if (adType.equals(AdType.interstitial)) {
            returndata = new HashMap<String, Object>();
            returndata.put("isLoaded", Chartboost.hasInterstitial(location));
            return CAdapter.returnResult(L, returndata);
        }

        if (adType.equals(AdType.rewardedVideo)) {
            returndata = new HashMap<String, Object>();
            returndata.put("isLoaded", Chartboost.hasRewardedVideo(location));
            return CAdapter.returnResult(L, returndata);
        }

        // Empty, missing and unknown adType values all get ADTYPE_EMPTY.
        returndata = new HashMap<String, Object>();
        returndata.put("isError", true);
        HashMap<String, Object> response = new HashMap<String, Object>();
        response.put("errorCode", ErrorCode.ADTYPE_EMPTY);
        response.put("message", "adType not found");
        returndata.put("response", response);
        return CAdapter.returnResult(L, returndata);
    }
}
