/*
 * Notifier that resolves a Java method from its signature once at construction, then calls it with
 * each event message.
 */
package com.ibm.rlt.notify;

import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.logging.LogMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotifyByMethodApp extends NotifyBase {

	private static final long serialVersionUID = -997939716662644041L;

	private Method method;

	public NotifyByMethodApp(String methodSignature, String domain) throws ClassScanException {
		super(domain);
		// A ClassScanException here escapes the constructor, so the loader logs a warning and
		// skips this notifier.
		method = FindJavaRoutinesMethod.findJavaMethod(methodSignature, null);
	}

	@Override
	public void handleEvent(String message) throws NotificationException {
		try {
			// The null target requires a static method taking one String; exceptions thrown inside
			// it arrive as InvocationTargetException.
			method.invoke(null, message);
			LogMethod.severe("2cccd61c-79b2-4259-ad4f-18bfdafdae90", "Successful Notification by Java method:", method, " message:", message);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			LogMethod.severe("e3a9f38a-2689-462c-87cc-8567884283cf", "Failed Notification by Java method:", method, " message:", message);
			throw new NotificationException(e);
		}

	}
}
