/*
 * Holds one permission name string as a constant inside the nested permission class.
 */
package com.caldanor.fakecalllog;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "call.log.editor.permission.C2D_MESSAGE";
	}
}
