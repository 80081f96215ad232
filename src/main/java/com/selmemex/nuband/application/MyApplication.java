/*
 * Application subclass whose onCreate only calls the superclass and adds nothing.
 */
package com.selmemex.nuband.application;

import android.app.Application;

/**
 * Application class
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}
}
