package beltelio.com.testeeneagrama;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "beltelio.com.testeeneagrama";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.7.5";
  public static final int VERSION_CODE = 68;
}
