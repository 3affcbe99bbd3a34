package soccer.blitz;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers. ResponseHandler hands each one over on this observer's Handler,
 * so the callbacks run on the thread that made it.
 */
public abstract class PurchaseObserver
{
	private final Handler m_Handler;
	
	public PurchaseObserver(Activity activity, Handler handler)
	{
		m_Handler = handler;
	}
	
	public abstract void onBillingSupported(boolean supported, String type);
	
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);
	
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);
	
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
	
	void Post(Runnable answer)
	{
		m_Handler.post(answer);
	}
}
