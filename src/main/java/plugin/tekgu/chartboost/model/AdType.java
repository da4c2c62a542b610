/*
 * Defines the two ad type strings that tag load and show callbacks.
 */
package plugin.tekgu.chartboost.model;

public class AdType {
	public static String interstitial = "interstitial";
	public static String rewardedVideo = "rewardedVideo";
	
}
