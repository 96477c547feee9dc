package valnoza.flygbiljetter.flyg.nu;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
