/*
 * Defines public static string error codes; three are short numeric strings, and two spell out
 * failed interstitial and rewarded-video loads.
 */
package plugin.tekgu.chartboost.model;

public class ErrorCode {
	public static String APPID_EMPTY = "1";
	public static String APPSIG_EMPTY = "2";
	public static String ADTYPE_EMPTY = "3";
	public static String LOAD_INTERSTITIAL_FAILED = "LOAD_INTERSTITIAL_FAILED";
	public static String LOAD_REWARDEDVIDEO_FAILED = "LOAD_REWARDEDVIDEO_FAILED";
	
}
