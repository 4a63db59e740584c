/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, which returns 0 when
 * nothing matches.
 */
package com.myapp.sdkproxy.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil2 {
	private static Context appContext;

	public static void setContext(Context ctx) {
		appContext = ctx;
	}

	public static int getResourceId(Context context, String className, String name) {
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		return resources.getIdentifier(name, className, packageName);
	}
	
	// Resolves names of the form "R.<type>.<name>"
	public static int lookupId(String resourceName) {
		// setContext must run first; "R.id.btn_protocol_cancel" splits into type "id" and name
		// "btn_protocol_cancel".
		String[] parts = resourceName.split("\\.", 3);
		return getResourceId(appContext, parts[1], parts[2]);
	}
}
