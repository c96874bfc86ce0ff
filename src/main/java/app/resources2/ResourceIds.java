/*
 * Holds three fixed integer resource identifiers as public compile-time constants.
 */
package app.resources2;

public final class ResourceIds {

  public static final int resIdFirst = 2131427332;

  public static final int resIdSecond = 2131427371;

  public static final int resIdThird = 2131427383;
}
