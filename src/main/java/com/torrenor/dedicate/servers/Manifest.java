/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package com.torrenor.dedicate.servers;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.torrenor.dedicate.servers.permission.C2D_MESSAGE";
	}
}
