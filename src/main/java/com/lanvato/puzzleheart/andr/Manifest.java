/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanvato.puzzleheart.andr;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.lanvato.puzzleheart.andr.permission.C2D_MESSAGE";
	}
}
