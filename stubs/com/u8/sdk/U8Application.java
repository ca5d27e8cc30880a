// Stand-in for the U8 channel SDK's U8Application, which no registry serves:
// an Application that instance() returns once its onCreate has run.
package com.u8.sdk;

import android.app.Application;

public class U8Application extends Application {
	private static U8Application instance;

	public static U8Application instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
