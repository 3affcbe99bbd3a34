package soccer.blitz;

/**
 * Values of the in-app billing answers.
 */
public class Consts
{
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_ERROR
	}
	
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED
	}
}
