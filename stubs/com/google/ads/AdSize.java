/*
 * Stand-in for the banner ad SDK's sizes (not the real SDK).
 */
package com.google.ads;

public class AdSize
{
	/**
	 * Full width, 50 dp high.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);
	
	final int m_HeightDp;
	
	AdSize(int height_dp)
	{
		m_HeightDp = height_dp;
	}
}
