/*
 * Stand-in for the more-apps SDK's delegate (not the real SDK): the hooks the stand-in calls.
 */
package com.chartboost.sdk;

public interface ChartboostDelegate
{
	boolean shouldRequestMoreApps();
	
	void didCacheMoreApps();
	
	boolean shouldDisplayMoreApps();
	
	void didShowMoreApps();
	
	void didCloseMoreApps();
}
