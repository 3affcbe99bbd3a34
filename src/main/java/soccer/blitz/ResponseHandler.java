package soccer.blitz;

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
	
	/**
	 * The registered observer, or null when none is registered.
	 */
	private static synchronized PurchaseObserver Observer()
	{
		return s_PurchaseObserver;
	}
	
	public static void checkBillingSupportedResponse(final boolean supported, final String type)
	{
		final PurchaseObserver observer = Observer();
		if (observer == null) return;
		observer.Post(new Runnable()
		{
			@Override
			public void run()
			{
				observer.onBillingSupported(supported, type);
			}
		});
	}
	
	public static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode)
	{
		final PurchaseObserver observer = Observer();
		if (observer == null) return;
		observer.Post(new Runnable()
		{
			@Override
			public void run()
			{
				observer.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
	
	public static void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode)
	{
		final PurchaseObserver observer = Observer();
		if (observer == null) return;
		observer.Post(new Runnable()
		{
			@Override
			public void run()
			{
				observer.onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
	
	public static void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
			final int quantity, final long purchaseTime, final String developerPayload)
	{
		final PurchaseObserver observer = Observer();
		if (observer == null) return;
		observer.Post(new Runnable()
		{
			@Override
			public void run()
			{
				observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
