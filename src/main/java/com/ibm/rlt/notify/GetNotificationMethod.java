package com.ibm.rlt.notify;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.logging.LogMethod;

import java.util.ArrayList;
import java.util.List;

public class GetNotificationMethod {

	/**
	 * Utility routine that extracts from the current system environment a list of notifications methods.
	 * The property named by domain holds a comma separated list of method indicators.
	 * For each method indicator that is itself a property, its value is a descriptor in the form of <method>:<parameter>,
	 * and fallbacks are loaded from domain.fallback.<method indicator>.
	 * If none resolve, the property value and then the domain itself are tried as a descriptor.
	 * Support methods include:
	 * app: for extenal application
	 * class: for java class (including a .jar library needing to be in the classpath)
	 * method: for java routine that can be scanned via the class scanner.
	 * email: for sending emails based on the parameter provided in an alias
	 */
	public static INotificationInterface[] loadNotificationInterface(String domain) {

		if (domain == null) {
			return null;
		}
		List<INotificationInterface> notifiers = new ArrayList<INotificationInterface>();
		RLTEnv env = RLTEnv.getRLTEnvInstance();

		String s = env.getProperty(domain, null);
		if (s != null) {
			String[] a = s.split(",");
			for (int i = 0; i < a.length; i++) {
				String ldomain = domain + "." + a[i];

				// Indicators are looked up as top-level keys, not under domain. An indicator with
				// no property of its own is skipped silently.
				if (env.containsKey(a[i])) {
					INotificationInterface nt = getNotificationMethod(env.getProperty(a[i]), ldomain);
					if (nt != null) {
						notifiers.add(nt);

						if (nt instanceof NotifyBase) {
							// Fallbacks recurse through this method with
							// domain.fallback.<indicator> as the domain, so a fallback can have
							// fallbacks of its own.
							INotificationInterface[] fallbacks = loadNotificationInterface(domain + ".fallback" + "." + a[i]);
							if (fallbacks != null) {
								((NotifyBase) nt).setFallbacks(fallbacks);
							}
						}

					}
				}
			}

			if (notifiers.size() == 0) {
				// If no indicator resolves, the whole property value is tried as one descriptor,
				// for example notify=email:ops.
				INotificationInterface nt = getNotificationMethod(s, null);
				if (nt != null) {
					notifiers.add(nt);
				}
			}
		}

		if (notifiers.size() > 0) {
			return notifiers.toArray(new INotificationInterface[notifiers.size()]);
		}

		// As a last resort the domain name itself is tried as a descriptor. The method returns
		// null, never an empty array, when nothing resolves.
		INotificationInterface nt = getNotificationMethod(domain, null);
		if (nt != null) {
			notifiers.add(nt);
		}

		if (notifiers.size() > 0) {
			return notifiers.toArray(new INotificationInterface[notifiers.size()]);
		}

		return null;

	}

	public static INotificationInterface getNotificationMethod(String descriptor, String domain) {
		if (descriptor == null) {
			return null;
		}
		INotificationInterface nm = null;

		LogMethod.info("Attempting to load notification method:", descriptor);

		// An unknown prefix yields null. A construction failure is logged and also yields null.
		if (descriptor.startsWith("app:")) {
			//external application
			nm = new NotifyByExternalApp(descriptor.substring("app:".length()), domain);
		} else if (descriptor.startsWith("class:")) {
			//class location base
			try {
				// The class needs a public no-arg constructor. A class that does not implement
				// INotificationInterface fails the cast, which the catch below handles.
				nm = (INotificationInterface) LoadClassMethod.loadClassMethod(descriptor.substring("class:".length())).newInstance();
			} catch (Throwable e) {
				LogMethod.warning("Unable to instantiate notifier from:", descriptor);
			}
		} else if (descriptor.startsWith("method:")) {
			//java routine by name
			try {
				nm = new NotifyByMethodApp(descriptor.substring("method:".length()), domain);
			} catch (ClassScanException e) {
				LogMethod.warning("Unable to instantiate notifier from:", descriptor);
			}
		} else if (descriptor.startsWith("email:")) {
			//email by alias
			try {
				nm = new NotifyByEmailApp(descriptor.substring("email:".length()), domain);
			} catch (Exception e) {
				LogMethod.warning("Unable to instantiate notifier from:", descriptor);
			}
		}

		// This overwrites the domain passed to the constructors, with null when called from the
		// whole-value and domain-name paths.
		if (nm != null && nm instanceof NotifyBase) {
			((NotifyBase) nm).setDomain(domain);
		}

		return nm;

	}

}
