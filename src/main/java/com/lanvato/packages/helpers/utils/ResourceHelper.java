/*
 * Looks up Android resource ids by type and name within the app's own package; the two-argument
 * form uses the helper activity as its context.
 */
package com.lanvato.packages.helpers.utils;

import android.content.Context;

import com.lanvato.packages.helpers.AndroidHelperActivity;

public class ResourceHelper {

	public static int getResId(Context context, String classname, String resname) {
		int r = 0;
		try{
			r = context.getResources().getIdentifier(resname, classname, context.getPackageName());
		}
		catch (IllegalArgumentException e){}
		catch (SecurityException e){}

		// Zero means the resource was not found or the lookup threw.
		return r;
	}

	public static int getResId(String classname, String resname){
		Context context = AndroidHelperActivity.getActivity();
		return getResId( context, classname, resname);
	}
}
