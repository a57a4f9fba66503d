/*
 * Holds the app's custom permission name string for push message delivery.
 */
package com.quarelio.yitubus;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.quarelio.yitubus.permission.JPUSH_MESSAGE";
	}
}
