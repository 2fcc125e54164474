/*
 * Exposes the package-qualified C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.garvira.game.xo;

public final class Manifest {
	  public static final class permission {
		    public static final String C2D_MESSAGE = "com.garvira.game.xo.permission.C2D_MESSAGE";
		  }
}
