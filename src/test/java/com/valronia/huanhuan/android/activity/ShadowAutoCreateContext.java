package com.valronia.huanhuan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Binding with BIND_AUTO_CREATE creates the app's service first, as Android does. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowAutoCreateContext extends ShadowContextImpl {

	@Override
	@Implementation
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		if ((flags & Context.BIND_AUTO_CREATE) != 0)
			AppDriver.service(intent);
		return super.bindService(intent, connection, flags);
	}
}
