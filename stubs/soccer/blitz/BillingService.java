/*
 * Stand-in for Google Play's in-app billing service, which cannot be had here. It is not the real
 * service: it supports billing, accepts every purchase request and then answers it unpaid (the
 * purchase cancelled), and has nothing to restore. It never pays.
 */
package soccer.blitz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService
{
	public class RequestPurchase
	{
	}
	
	public class RestoreTransactions
	{
	}
	
	/**
	 * The store answers later, as the real service does once it is bound.
	 */
	private final Handler m_Store = new Handler(Looper.getMainLooper());
	
	public void setContext(Context context)
	{
	}
	
	public boolean checkBillingSupported(final String type)
	{
		m_Store.post(() -> ResponseHandler.checkBillingSupportedResponse(true, type));
		return true;
	}
	
	public boolean requestPurchase(final String productId, String type, final String developerPayload)
	{
		final RequestPurchase request = new RequestPurchase();
		m_Store.post(() -> {
			ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK);
			ResponseHandler.purchaseResponse(Consts.PurchaseState.CANCELED, productId, 1, System.currentTimeMillis(), developerPayload);
		});
		return true;
	}
	
	public boolean restoreTransactions()
	{
		final RestoreTransactions request = new RestoreTransactions();
		m_Store.post(() -> ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_OK));
		return true;
	}
	
	public void unbind()
	{
	}
}
