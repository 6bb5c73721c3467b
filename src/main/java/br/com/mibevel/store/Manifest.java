/*
 * Holds custom permission names as string constants under a nested permission class, referenced as
 * Manifest.permission fields.
 */
package br.com.mibevel.store;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.moblite.app.www.mistorebrasil.com.permission.C2D_MESSAGE";
    /**
     * Allows an application to receive ADM messages.
     */
    public static final String RECEIVE_ADM_MESSAGE = "br.com.moblite.app.www.mistorebrasil.com.permission.RECEIVE_ADM_MESSAGE";
  }
}
