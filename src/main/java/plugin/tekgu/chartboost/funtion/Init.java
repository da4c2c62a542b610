/*
 * Implements the Lua function init, which takes a listener and an options table. It stores a
 * registry reference to the listener in ChartboostAdapter.fListener and then configures and starts
 * the Chartboost SDK. It can request the READ_PHONE_STATE permission, then reads appId, appSig,
 * customId, autoCacheAds and hasUserConsent. An empty appId or appSig is sent through
 * ChartboostAdapter.sendCallBack as an init error event, and the SDK is not started. sendCallBack
 * builds the matching success event.
 */
package plugin.tekgu.chartboost.funtion;

import adapter.CAdapter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;

import plugin.tekgu.chartboost.model.ErrorCode;
import plugin.tekgu.chartboost.sdk.ChartboostAdapter;

public class Init implements NamedJavaFunction {
    private String PLUGINNAME;

    public Init(String pluginname) {
        PLUGINNAME = pluginname;
    }

    @Override
    public String getName() {
        return "init";
    }

    @Override
    public int invoke(LuaState luaState) {
        return _return(luaState);
    }

    /**
     * Options from the latest init call. _return resets all five on every call, so values from an
     * earlier call never carry over.
     */
    private String appId = "";
    private String appSig = "";
    private boolean autoCacheAds = false;
    private String customId = "";
    private boolean hasUserConsent = false;
    /**
     * Captured when the object is built, which happens when LuaLoader is constructed.
     */
    private CoronaActivity coronaactivity = CoronaEnvironment.getCoronaActivity();

    public void sendCallBack() {
        HashMap<String, Object> returndata = new HashMap<String, Object>();
        returndata.put("phase", "init");
        returndata.put("provider", "TEKGU");

        HashMap<String, Object> response = new HashMap<String, Object>();

        response.put("message", "Init success");

        returndata.put("response", response);

        ChartboostAdapter.sendCallBack(returndata);
    }

    private int _return(LuaState L) {

        // The reference is replaced on every call, even when validation below fails.
        ChartboostAdapter.fListener = CoronaLua.newRef(L, 1);

        // receiveParam returns a HashMap only for non-scalar arguments, so the options must be a
        // table.
        HashMap<String, Object> params = (HashMap<String, Object>) CAdapter.receiveParam(L, 2);

        // Runtime permission requests exist from API 23 on. The request is made only when the
        // READ_PHONE_STATE option is the boolean true and the permission is missing, and startup
        // continues without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Boolean.TRUE.equals(params.get("READ_PHONE_STATE"))) {
                if (coronaactivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = new String[1];
                    permission[0] = Manifest.permission.READ_PHONE_STATE;
                    coronaactivity.requestPermissions(permission, 123);
                }
            }
        }
        // Missing keys become "". Other values are stringified, and since Lua numbers arrive as
        // Double, an appId of 5 becomes "5.0".
        appId = ((params.get("appId") == null) ? "" : params.get("appId").toString());
        appSig = ((params.get("appSig") == null) ? "" : params.get("appSig").toString());
        customId = ((params.get("customId") == null) ? "" : params.get("customId").toString());

        autoCacheAds = false;
        // Only the boolean true sets the flag. A missing key or the string "true" leaves it false.
        Object val = ((params.get("autoCacheAds") == null) ? false : params.get("autoCacheAds"));
        if (val != null && val.equals(true)) {
            autoCacheAds = true;
        }
        hasUserConsent = false;
        val = ((params.get("hasUserConsent") == null) ? false : params.get("hasUserConsent"));
        if (val != null && val.equals(true)) {
            hasUserConsent = true;
        }

        // appId is checked first, so when both values are empty only the appId error is sent.
        if (appId.equals("")) {
            HashMap<String, Object> returndata = new HashMap<String, Object>();
            returndata.put("phase", "init");
            returndata.put("isError", true);

            HashMap<String, Object> response = new HashMap<String, Object>();
            response.put("errorCode", ErrorCode.APPID_EMPTY);
            response.put("message", "appId is emplty");

            returndata.put("response", response);
            ChartboostAdapter.sendCallBack(returndata);
        } else {
            if (appSig.equals("")) {
                HashMap<String, Object> returndata = new HashMap<String, Object>();
                returndata.put("phase", "init");
                returndata.put("isError", true);

                HashMap<String, Object> response = new HashMap<String, Object>();
                response.put("errorCode", ErrorCode.APPSIG_EMPTY);
                response.put("message", "appSig is emplty");

                returndata.put("response", response);
                ChartboostAdapter.sendCallBack(returndata);
            } else {
                // Consent is recorded before the SDK starts. One flag drives both GDPR (behavioral
                // or non-behavioral) and CCPA (opt in or opt out of sale).
                Chartboost.addDataUseConsent(coronaactivity.getBaseContext(), new GDPR(hasUserConsent ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
                Chartboost.addDataUseConsent(coronaactivity.getBaseContext(), new CCPA(hasUserConsent ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE));
                Chartboost.setAutoCacheAds(autoCacheAds);
                Chartboost.setCustomId(customId);
                Chartboost.startWithAppId(coronaactivity.getBaseContext(), appId, appSig);
            }
        }

        // Pushes no results, so the Lua call returns nothing.
        return 0;
    }
}
