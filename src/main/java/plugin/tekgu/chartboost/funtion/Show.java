/*
 * Implements the Lua function show, which asks Chartboost to display an interstitial or rewarded
 * video at a location. It returns {isSuccess = true} once the request is made, or an ADTYPE_EMPTY
 * error table for any other adType. Four public builders create the later events with phases
 * displayed, reward, clicked and closed. Each event carries the ad type at the top level as type
 * and inside response as adType, along with a message, and is handed to
 * ChartboostAdapter.sendCallBack. None of these events sets isError.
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

public class Show implements NamedJavaFunction {
    private String PLUGINNAME;
    private String adType;

    public Show(String pluginname) {
        PLUGINNAME = pluginname;
    }

    @Override
    public String getName() {
        return "show";
    }

    @Override
    public int invoke(LuaState luaState) {
        return _return(luaState);
    }

    /**
     * Overwritten on every show call, and "default" when the table has no location key.
     */
    public String location = "default";

    public void sendCallBackSuccess(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "displayed");
        returndata.put("type", adType);

        HashMap<String, Object> response = new HashMap<String, Object>();

        response.put("adType", adType);

        response.put("message", msg);

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    /**
     * Same shape as the displayed event. It carries only adType and message, with no reward
     * amount.
     */
    public void sendCallBackReward(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "reward");
        returndata.put("type", adType);

        HashMap<String, Object> response = new HashMap<String, Object>();

        response.put("adType", adType);

        response.put("message", msg);

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    /**
     * Same shape as the other events, with phase "closed".
     */
    public void sendCallBackClose(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "closed");
        returndata.put("type", adType);

        HashMap<String, Object> response = new HashMap<String, Object>();

        response.put("adType", adType);

        response.put("message", msg);

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    /**
     * Same shape as the other events, with phase "clicked".
     */
    public void sendCallBackClick(String adType, String msg) {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "clicked");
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

        // isSuccess records only that the show request was issued. Whether an ad actually appears
        // is not known at this point.
        if (adType.equals(AdType.interstitial)) {
            Chartboost.showInterstitial(location);
            returndata = new HashMap<String, Object>();
            returndata.put("isSuccess", true);
            return CAdapter.returnResult(L, returndata);
        }

        if (adType.equals(AdType.rewardedVideo)) {
            Chartboost.showRewardedVideo(location);
            returndata = new HashMap<String, Object>();
            returndata.put("isSuccess", true);
            return CAdapter.returnResult(L, returndata);
        }

        // Reached for an empty, missing or unknown adType. No show request is made, so only this
        // error table reports the problem.
        returndata = new HashMap<String, Object>();
        returndata.put("isError", true);
        HashMap<String, Object> response = new HashMap<String, Object>();
        response.put("errorCode", ErrorCode.ADTYPE_EMPTY);
        response.put("message", "adType not found");
        returndata.put("response", response);
        return CAdapter.returnResult(L, returndata);
    }
}
