package soccer.blitz;

import java.util.function.Consumer;

/**
 * Passes the billing service's answers to the registered observer. An answer that arrives with
 * no observer registered is dropped.
 */
public class ResponseHandler
{
	private static PurchaseObserver s_PurchaseObserver;
	
	public static synchronized void register(PurchaseObserver observer)
	{
		s_PurchaseObserver = observer;
	}
	
	public static synchronized void unregister(PurchaseObserver observer)
	{
		if (s_PurchaseObserver == observer) s_PurchaseObserver = null;
	}
	
	private static synchronized void Hand(final Consumer<PurchaseObserver> answer)
	{
		final PurchaseObserver observer = s_PurchaseObserver;
		if (observer != null)
		{
			observer.Post(() -> answer.accept(observer));
		}
	}
	
	public static void checkBillingSupportedResponse(final boolean supported, final String type)
	{
		Hand(observer -> observer.onBillingSupported(supported, type));
	}
	
	public static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode)
	{
		Hand(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}
	
	public static void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode)
	{
		Hand(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}
	
	public static void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
			final int quantity, final long purchaseTime, final String developerPayload)
	{
		Hand(observer -> observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload));
	}
}
