package net.welmenix.xtreme;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "net.welmenix.xtremelegends";
  public static final String BUILD_TYPE = "distribution";
  public static final String FLAVOR = "legendsGoogleGeneral";
  public static final int VERSION_CODE = 1730436775;
  public static final String VERSION_NAME = "1.29";
  // Fields from product fragment "legends"
  public static final String FLAVOR_app = "legends";
  // Fields from product fragment "google"
  public static final String FLAVOR_store = "google";
  // Fields from product fragment "general"
  public static final String FLAVOR_device = "general";
  public static final boolean SHOW_PROGRAM = false;
}
