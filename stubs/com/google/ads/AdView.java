/*
 * Stand-in for the banner ad SDK's view (not the real SDK, which fetches ads from its server): a
 * plain coloured band of the banner's height that keeps the request it was given.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class AdView extends TextView
{
	private AdRequest m_Request;
	
	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		setText("Ad");
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 220, 80));
		setMinHeight((int)(size.m_HeightDp * activity.getResources().getDisplayMetrics().density));
	}
	
	public void loadAd(AdRequest request)
	{
		m_Request = request;
	}
	
	/**
	 * Releases the loaded ad.
	 */
	public void destroy()
	{
		m_Request = null;
	}
}
