/*
 * Stand-in for the more-apps and interstitial ad SDK (not the real SDK, which fetches ads from
 * its server). Its more-apps screen is a plain full-screen view over the activity that the back
 * key closes; it shows no interstitials.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Chartboost
{
	private static final Chartboost s_Chartboost = new Chartboost();
	
	private Activity m_Activity;
	private ChartboostDelegate m_Delegate;
	private TextView m_MoreAppsView;
	
	public static Chartboost sharedChartboost()
	{
		return s_Chartboost;
	}
	
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate)
	{
		m_Activity = activity;
		m_Delegate = delegate;
		m_MoreAppsView = null;
	}
	
	public void startSession()
	{
	}
	
	public void onStart(Activity activity)
	{
		m_Activity = activity;
	}
	
	public void onStop(Activity activity)
	{
	}
	
	public void cacheMoreApps()
	{
		if (m_Delegate.shouldRequestMoreApps()) m_Delegate.didCacheMoreApps();
	}
	
	public void cacheInterstitial(String location)
	{
	}
	
	public void showMoreApps()
	{
		if (m_MoreAppsView != null || !m_Delegate.shouldDisplayMoreApps()) return;
		m_MoreAppsView = new TextView(m_Activity);
		m_MoreAppsView.setText("More games");
		m_MoreAppsView.setTextColor(Color.WHITE);
		m_MoreAppsView.setBackgroundColor(Color.rgb(40, 40, 120));
		m_MoreAppsView.setGravity(Gravity.CENTER);
		m_Activity.addContentView(m_MoreAppsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_Delegate.didShowMoreApps();
	}
	
	/**
	 * Closes the more-apps screen and returns true while it shows; otherwise false.
	 */
	public boolean onBackPressed()
	{
		if (m_MoreAppsView == null) return false;
		((ViewGroup)m_MoreAppsView.getParent()).removeView(m_MoreAppsView);
		m_MoreAppsView = null;
		m_Delegate.didCloseMoreApps();
		return true;
	}
}
