package plugin.tekgu.chartboost;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "plugin.tekgu.chartboost";
  public static final String BUILD_TYPE = "release";
}
