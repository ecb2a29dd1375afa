/*
 * Holds a package name and its loaded drawable. The binder callback compares the name before
 * showing the icon.
 */
package com.telrodor.gamebooster.GUI;

import android.graphics.drawable.Drawable;

/**
 * Dieses Objekt wird vom fertigen IconThread weitergereicht.
 */
public class IconResult {
	private Drawable icon = null;
	private String packageName = "";

	public IconResult(String packagename, Drawable icon) {
		this.packageName = packagename;
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}
}
