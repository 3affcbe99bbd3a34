/*
 * Hosts the game's OpenGL view as an Android activity and connects it to the platform and to
 * outside services: save data, Scoreloop sign-up, in-app billing, Chartboost and an AdMob banner.
 * onCreate loads the save data, asks about Scoreloop on a first run and stacks the GL view in a
 * relative layout that can take a second child, the banner. Billing is created in onStart and torn
 * down in onStop, and the purchase observer reports results back to the GL view through
 * ShopCallback. SetAdState shows or hides the banner, and while hiding reloads a fresh ad at most
 * once every ten seconds.
 */
package soccer.blitz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class MainActivity extends Activity
{
	private EXT_GLSurfaceView m_GLSurfaceView;
    private Chartboost m_ChartBoost;
    
    private AdView m_AdView;
    private RelativeLayout m_MainRelativeLayout;
    /**
     * -1 means no ad has loaded since the last start or resume; otherwise it holds the millisecond
     * time of the last load.
     */
    private long m_AdTimer;
    /**
     * Starts true so the SetAdState(false) in onCreate takes the hide branch, which creates the
     * first ad view.
     */
    boolean m_AdDisplayed=true;
    
    /**
     * Assumed true until onBillingSupported reports the real answer.
     */
    private boolean m_BillingEnabled =true;
    
    private BillingService m_BillingService;
    private GamePurchaseObserver m_PurchaseObserver;
    private Handler m_BillingHandler;

	
	@Override
	  public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		m_GLSurfaceView = new EXT_GLSurfaceView(this);
		
		// Data must be loaded here because the Scoreloop status check below reads it.
		CSaveManager.SetUp(this);
		CSaveManager.LoadData();
		
		
		// A negative status means no Scoreloop answer has been saved yet, which is treated as a
		// first run.
		if(CSaveManager.GetData().m_ScoreLoopStatus<0)
		{
			AskToJoinScoreLoop();
			m_GLSurfaceView.GetRenderClass().FlagFirstRun();
		}
		 
	 
		m_MainRelativeLayout = new RelativeLayout(this);
		// The GL view is the first child, so a child count above one means the banner is attached.
		m_MainRelativeLayout.addView(m_GLSurfaceView);
		
		setContentView(m_MainRelativeLayout);
		 
		// m_AdTimer is still 0 here, not -1, so the delta is current time times 0.001, far over 10
		// seconds, and an ad view is created and loaded without being attached.
		SetAdState(false);
		 
		 
		m_ChartBoost = Chartboost.sharedChartboost();
		String appId = "YOUR_CHARTBOOST_APP_ID";
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		
		m_ChartBoost.onCreate(this, appId, appSignature, chartBoostDelegate);
		m_ChartBoost.startSession();
		m_ChartBoost.cacheMoreApps();
	} 
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// SetUpBilling creates the observer, so it must run before the observer is registered.
		SetUpBilling();
		ResponseHandler.register(m_PurchaseObserver);
		
		m_ChartBoost.onStart(this);
		m_AdTimer=-1;
		
		
		
		
	}
	
	@Override
	protected void onStop() 
	{
	    // Unregistering comes before CleanUpBilling, which sets the observer to null.
	    ResponseHandler.unregister(m_PurchaseObserver);
	    CleanUpBilling();
	    super.onStop();
	    m_ChartBoost.onStop(this);
	    
	  }

	public void SetUpBilling()
	{
		m_BillingHandler = new Handler();
		m_PurchaseObserver = new GamePurchaseObserver(m_BillingHandler);
		m_BillingService = new BillingService();
		m_BillingService.setContext(this);
		
		// The answer comes back through onBillingSupported in the observer.
		m_BillingService.checkBillingSupported("inapp");
		
		// Owned items are restored only while no Scoreloop answer is saved, the same first-run
		// test used in onCreate.
		if(CSaveManager.GetData().m_ScoreLoopStatus<0)
		{
			m_BillingService.restoreTransactions();
		}
	}
	
	public void CleanUpBilling()
	{
		m_BillingService.unbind();
		m_BillingService=null;
		m_PurchaseObserver=null;
		m_BillingHandler=null;
	}
	
	
	public void AskToJoinScoreLoop()
	{
		 ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(this, new Continuation<Boolean>() 
		 {
			 @Override
			 public void withValue(final Boolean value, final Exception error) 
			 {
				 //The value parameter is set to 'true' if the end user hit 'accept' 
				 // in the dialog that is shown.
				 //The value parameter is set to 'false' if the end user hit 'decline'
				 // in the dialog that is shown.
				 
				 if(value!=null)
				 {
					 if(value)  //they agree to join scoreloop
					 {
						 CSaveManager.GetData().m_ScoreLoopStatus=1;
					 }else  //they will not do scoreloop
					 {
						 CSaveManager.GetData().m_ScoreLoopStatus=0;	 
					 }
					 
					 CSaveManager.SaveData();
				 }
			 }
		 });
	}
	
  
    @Override
    protected void onResume() 
    {
        super.onResume();
        // Sound is set up again on every resume.
        CSoundManager.SetUp(this);       
        m_GLSurfaceView.onResume();
        m_AdTimer=-1;
    }
  
    @Override
    protected void onPause() 
    {
        super.onPause();
        m_GLSurfaceView.onPause();
    }
    
	
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
      // Every touch goes to the GL view, and returning true marks the event as handled.
      m_GLSurfaceView.InputEvent(e);
      return true;
    }
  
    
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it and re-cache more apps. Otherwise continue as normal.
        if (m_ChartBoost.onBackPressed())
            m_ChartBoost.cacheMoreApps();
        else{
        	// The back key goes to the game only when Chartboost did not handle it.
        	m_GLSurfaceView.BackPressed();
        }
            
    }
    
    @Override
    public void onDestroy() {
        if(m_AdView!=null) m_AdView.destroy();
        super.onDestroy();
    }
    
    
    private class GamePurchaseObserver extends PurchaseObserver
    {
   		public GamePurchaseObserver(Handler handler) 
   		{
   			super(MainActivity.this, handler);
   		}
   	
   		@Override
   		public void onBillingSupported(boolean supported, String type) 
   		{
   			
   			// GooglePlayInAppPurchase checks this flag before asking the service for a purchase.
   			m_BillingEnabled=supported;
   			
   		}
   		
   		@Override
   	    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
   	            int quantity, long purchaseTime, String developerPayload) 
   	    {
   			
   			// Only the PURCHASED state reports success with the item id; every other state reports
   			// failure with no id.
   			if(purchaseState==Consts.PurchaseState.PURCHASED)
   			{
   				m_GLSurfaceView.ShopCallback(true,itemId);
   				
   			}else{
   				
   				m_GLSurfaceView.ShopCallback(false,null);
   				
   				// A non-purchased state for the "noads" item turns ads back on and saves that at
   				// once.
   				if(itemId.compareTo("noads")==0)
					{
	   				CSaveManager.GetData().m_AdsOn=true;
	   				CSaveManager.SaveData();
					}
   				
   			}
   			
   	    }
   		
   		
   		@Override
   	    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
   	            Consts.ResponseCode responseCode) {
   	      // Only failures are passed on here; a successful purchase is reported later through
   	      // onPurchaseStateChange.
   	      if(responseCode!=Consts.ResponseCode.RESULT_OK)
   	      {
   	    	 m_GLSurfaceView.ShopCallback(false,null);
   	      }
   	    }
   		
   		@Override
  	    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
  	            Consts.ResponseCode responseCode) {
  	    }
   	
   	}//end of class
   
   	public boolean GooglePlayInAppPurchase(String productId)
   	{
   	
   		boolean is_enabled=false;
   		
   		// Returns false without calling the service when billing is unsupported; it relies on
   		// onStart having created the service.
   		if(m_BillingEnabled)
		{	
   			String developerPayload = null;
   			is_enabled=m_BillingService.requestPurchase(productId, "inapp", developerPayload);
		}	
   		
   		return is_enabled;
   	}
   	
   	
   	
	public void FireChartBoost()
    {
		m_ChartBoost.showMoreApps();
    	
    }
    
    public void SetAdState(boolean ad_on)
	{
	
    	// With ads turned off the banner is detached, but m_AdDisplayed keeps its old value.
    	if(!CSaveManager.GetData().m_AdsOn)
    	{
    		 if(m_MainRelativeLayout.getChildCount()>1) m_MainRelativeLayout.removeView(m_AdView);
    	}else{
    	    	 
    	    	 if(ad_on)
    	    	 {
    	    		// The banner is attached only when not already shown, so repeated calls never
    	    		// add a second copy.
    	    		if(m_AdDisplayed==false)
    	    		{
    	    			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	    			// top of screen, centered in parent
    	    			adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	    			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	    			m_MainRelativeLayout.addView(m_AdView, adParams);
					
    	    			m_AdDisplayed=true;
    	    		}
    	    	 }else if(m_AdDisplayed)
    	    	 {
    	    		 // Hiding detaches the banner and may also load a replacement for the next
    	    		 // show.
    	    		 if(m_MainRelativeLayout.getChildCount()>1) m_MainRelativeLayout.removeView(m_AdView);
    	    		 m_AdDisplayed=false;
    	    		 
    	    		 boolean show_ad=false;
    	    		 
    	    		 // First hide after a start or resume always loads a new ad and starts the
    	    		 // timer.
    	    		 if(m_AdTimer<0)
    	    		 {
    	    			 show_ad=true;
    	    			 m_AdTimer=System.currentTimeMillis();
    	    				
    	    		 }else{
    	    				 
    	    			 long currentTime= System.currentTimeMillis();

    	    			 // Milliseconds become seconds: a hide 3000 ms after the last load gives
    	    			 // 3.0 and keeps the old ad, while 12000 ms gives 12.0 and loads a new
    	    			 // one.
    	    			 float delta=(currentTime-m_AdTimer)*0.001f;
    	    			 
    	    			 if(delta>10f)
    	    			 {
    	    				 m_AdTimer=currentTime;
    	    				 show_ad=true;
    	    			 }
    	    		 }
    	    		 
    	    		 if(show_ad)
    	    		 {
    	    			 // The old view is destroyed, so the next show attaches this freshly loaded
    	    			 // one.
    	    			 if(m_AdView!=null) m_AdView.destroy();
    	    			 m_AdView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
    	    			 AdRequest new_request = new AdRequest();
    	    			 m_AdView.loadAd(new_request);
    	    		 }
    	    		 
    	    	 }
    	  		  
    	     }
	}
    
    
     /**
      * Allows every interstitial and more-apps request and display, and re-caches an interstitial
      * each time one is dismissed.
      */
     private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() 
     {
       public boolean shouldRequestInterstitial(String location) {
           return true;
       }
   
       public boolean shouldDisplayInterstitial(String location) {
           return true;
       }
       public void didCacheInterstitial(String location) {
        }
       public void didFailToLoadInterstitial(String location) {
           
       }
       public void didDismissInterstitial(String location) {
           // Immediately re-caches an interstitial
           m_ChartBoost.cacheInterstitial(location);
        }
       public void didClickInterstitial(String location) {
       }
       public void didShowInterstitial(String location) {
       }
       public void didCloseInterstitial(String location) {
          
       }
   
       public boolean shouldRequestInterstitialsInFirstSession() {
           return true;
       }
       
       public boolean shouldDisplayLoadingViewForMoreApps() {
           return true;
       }
       
       public boolean shouldRequestMoreApps() {
           return true;
   }

       public boolean shouldDisplayMoreApps() {
           return true;
       }
       public void didFailToLoadMoreApps() {
       }
       public void didCacheMoreApps() {
       }
       public void didDismissMoreApps() {
       }
       public void didCloseMoreApps() {
       }
       public void didClickMoreApps() {
       }
       public void didShowMoreApps() {
       }


   
       
   };


}
