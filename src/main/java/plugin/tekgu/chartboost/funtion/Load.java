/*
 * Implements the Lua function load, which asks Chartboost to cache an interstitial or rewarded
 * video for a location. It returns {isSuccess = true} as soon as the request is made, or an
 * ADTYPE_EMPTY error table for any other adType. sendCallBackSuccess and sendCallBackFail build
 * the "loaded" and "failed" events for callers outside this class. Both put the ad type at the top
 * level as type and inside response as adType, then hand the map to
 * ChartboostAdapter.sendCallBack.
 */
package plugin.tekgu.chartboost.funtion;

import adapter.CAdapter;

import com.chartboost.sdk.Chartboost;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;

import plugin.tekgu.chartboost.model.AdType;
import plugin.tekgu.chartboost.model.ErrorCode;
import plugin.tekgu.chartboost.sdk.ChartboostAdapter;

public class Load implements NamedJavaFunction {
    private String PLUGINNAME;
    private String adType;

    public Load(String pluginname) {
        PLUGINNAME = pluginname;
    }

    @Override
    public String getName() {
        return "load";
    }

    @Override
    public int invoke(LuaState luaState) {
        return _return(luaState);
    }

    public String location = "default";

    /**
     * Any adType other than interstitial gets the rewarded video code, so "banner" would still be
     * reported as LOAD_REWARDEDVIDEO_FAILED.
     */
    public void sendCallBackFail(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "failed");
        returndata.put("type", adType);
        returndata.put("isError", true);

        HashMap<String, Object> response = new HashMap<String, Object>();

        if (adType.equals(AdType.interstitial)) {
            response.put("errorCode", ErrorCode.LOAD_INTERSTITIAL_FAILED);
        } else {
            response.put("errorCode", ErrorCode.LOAD_REWARDEDVIDEO_FAILED);
        }
        response.put("adType", adType);

        response.put("message", msg);

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    /**
     * Same shape as the failure event, but with phase "loaded" and with no isError or errorCode.
     */
    public void sendCallBackSuccess(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "loaded");
        returndata.put("type", adType);

        HashMap<String, Object> response = new HashMap<String, Object>();

        response.put("adType", adType);

        response.put("message", msg);

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    private int _return(LuaState L) {
        HashMap<String, Object> params = (HashMap<String, Object>) CAdapter.receiveParam(L, 1);
        adType = params.get("adType") == null ? "" : params.get("adType").toString();
        location = params.get("location") == null ? "default" : params.get("location").toString();

        HashMap<String, Object> returndata;

        // isSuccess records only that the cache request was issued, because the outcome is not
        // known at this point.
        if (adType.equals(AdType.interstitial)) {
            Chartboost.cacheInterstitial(location);
            returndata = new HashMap<String, Object>();
            returndata.put("isSuccess", true);
            return CAdapter.returnResult(L, returndata);
        }

        if (adType.equals(AdType.rewardedVideo)) {
            Chartboost.cacheRewardedVideo(location);
            returndata = new HashMap<String, Object>();
            returndata.put("isSuccess", true);
            return CAdapter.returnResult(L, returndata);
        }

        // Reached for an empty, missing or unknown adType, in which case no Chartboost call is
        // made.
        returndata = new HashMap<String, Object>();
        returndata.put("isError", true);
        HashMap<String, Object> response = new HashMap<String, Object>();
        response.put("errorCode", ErrorCode.ADTYPE_EMPTY);
        response.put("message", "adType not found");
        returndata.put("response", response);
        return CAdapter.returnResult(L, returndata);
    }
}
