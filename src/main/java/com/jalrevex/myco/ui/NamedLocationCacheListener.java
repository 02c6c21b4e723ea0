/*
 * Callback NamedLocationCache sends when its named locations should be shown again.
 */
package com.jalrevex.myco.ui;

public interface NamedLocationCacheListener
{
	public void refreshNamedLocations();
}
