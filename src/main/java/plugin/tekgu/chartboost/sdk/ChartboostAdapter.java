/*
 * Bridges Chartboost SDK events to the plugin's Init, Load and Show handlers. The constructor
 * stores the handlers, records the plugin name in a static field, registers data-use consent,
 * turns on video prefetch and ad auto-caching, and then installs one delegate. Each delegate
 * callback logs a message under the CbLog tag and forwards the same text, tagged with an AdType
 * string, to one handler. Cache and load failures go to Load; display, close, click and reward
 * events go to Show; SDK initialization goes to Init. The static sendCallBack passes a result map
 * to CAdapter with the shared listener and plugin name.
 */
package plugin.tekgu.chartboost.sdk;

import adapter.CAdapter;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashMap;

import plugin.tekgu.chartboost.funtion.Init;
import plugin.tekgu.chartboost.funtion.IsLoaded;
import plugin.tekgu.chartboost.funtion.Load;
import plugin.tekgu.chartboost.funtion.OnBackPressed;
import plugin.tekgu.chartboost.funtion.Show;
import plugin.tekgu.chartboost.model.AdType;

public class ChartboostAdapter {
	/**
	 * Static and shared by all instances; each constructor call overwrites it, and sendCallBack
	 * reads it.
	 */
	public static String PLUGINNAME ;
	/**
	 * Listener handle that sendCallBack hands to CAdapter along with PLUGINNAME.
	 */
	public static int fListener;
	/**
	 * Set by a field initializer, so it already holds the activity when the constructor body uses
	 * its base context for consent.
	 */
	private CoronaActivity coronaactivity = CoronaEnvironment.getCoronaActivity();
	
	public Init init;
	public IsLoaded isLoaded;
	public Load load;
	public OnBackPressed onBackPressed;
	public Show show;
	
	public ChartboostAdapter(String PLUGINNAME,Init init, IsLoaded isLoaded, Load load, OnBackPressed onBackPressed, Show show ) {
    	this.PLUGINNAME = PLUGINNAME;
    	this.init = init;
    	this.isLoaded = isLoaded;
    	this.load = load;
    	this.onBackPressed = onBackPressed;
    	this.show = show;
    	
    	// GDPR consent
    	Chartboost.addDataUseConsent(coronaactivity.getBaseContext(), new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
         
		// CCPA consent
    	Chartboost.addDataUseConsent(coronaactivity.getBaseContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
		 
    	Chartboost.setShouldPrefetchVideoContent(true);   
    	Chartboost.setAutoCacheAds(true);
        // The delegate field is initialized before this constructor body runs, and the handler
        // fields it calls were assigned above, so callbacks find init, load and show already set.
        Chartboost.setDelegate(delegate);
    }
	private void addToUILog(final String message) 
	    {
	      	Log.i("CbLog ", message) ;
	    }
    
   
  
    
    /**
     * Anonymous delegate; callbacks that carry an error append error.name() to the message, and
     * the rewarded completion appends the reward amount.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() 
	{

		/**
		 * Called after the Chartboost SDK initialization
		 * 
		 */

		public void didInitialize()
		{
			addToUILog("Chartboost SDK is initialized and ready!");
			// The only callback that reports to Init, and it passes no ad type or message.
			init.sendCallBack();
		}
		// ******************* INTERSTITIAL *******************

		@Override
		public void didCacheInterstitial(String location) 
		{
			addToUILog("Interstitial cached at " + location);
			load.sendCallBackSuccess(AdType.interstitial,"Interstitial cached at " + location);
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) 
		{
			addToUILog("Interstitial failed to load at " + location + " with error: " + error.name());
			load.sendCallBackFail(AdType.interstitial,"Interstitial failed to load at " + location + " with error: " + error.name());
			
		}

		@Override
		public void didDisplayInterstitial(String location) 
		{
			addToUILog("Interstitial displayed at " + location);
			show.sendCallBackSuccess(AdType.interstitial,"Interstitial displayed at " + location);
		}

		@Override
		public void didCloseInterstitial(String location) 
		{
			addToUILog("Interstitial closed at " + location);
			show.sendCallBackClose(AdType.interstitial,"Interstitial closed at " + location);
		}

		@Override
		public void didClickInterstitial(String location) 
		{
			addToUILog("Interstitial clicked at " + location);
			show.sendCallBackClick(AdType.interstitial,"Interstitial clicked at " + location);
		}

		// ******************* REWARD BASED VIDEO *******************

		@Override
		public void didCacheRewardedVideo(String location) 
		{
			addToUILog("Did cache rewarded video " + location);
			load.sendCallBackSuccess(AdType.rewardedVideo,"Did cache rewarded video " + location);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) 
		{
			addToUILog("Rewarded Video failed to load at " + location + " with error: " + error.name());
			load.sendCallBackFail(AdType.rewardedVideo,"Rewarded Video failed to load at " + location + " with error: " + error.name());
		}

		@Override
		public void didDisplayRewardedVideo(String location) 
		{
			addToUILog("Rewarded video displayed at " + location);
			show.sendCallBackSuccess(AdType.rewardedVideo,"Rewarded video displayed at " + location);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) 
		{
			addToUILog("Rewarded video completed at " + location + "for reward: " + reward);
			// Completion goes through a separate reward callback, distinct from the display and
			// close events for the same video.
			show.sendCallBackReward(AdType.rewardedVideo,"Rewarded video completed at " + location + "for reward: " + reward);
		}

		@Override
		public void didCloseRewardedVideo(String location) 
		{
			addToUILog("Rewarded video closed at " + location);
			show.sendCallBackClose(AdType.rewardedVideo,"Rewarded video closed at " + location);
		}

		@Override
		public void didClickRewardedVideo(String location) 
		{
			addToUILog("Rewarded video clicked at " + location);
			show.sendCallBackClick(AdType.rewardedVideo,"Rewarded video clicked at " + location);
		}
	};
	/**
	 * Static, so it uses whichever plugin name the latest constructor stored, together with the
	 * shared fListener value.
	 */
	public static void sendCallBack(HashMap<String, Object> returndata){
		CAdapter.sendCallBack(fListener,PLUGINNAME,returndata);
	}
}
