/*
 * Holds the app's custom permission name as a constant for code to reference.
 */
package com.zalbevan.android.app.sportsnews;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalbevan.android.app.nfl.chargersnews.permission.C2D_MESSAGE";
  }
}
