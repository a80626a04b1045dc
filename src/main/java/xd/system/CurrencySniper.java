/*
 * Reports the default locale's currency code and symbol through java.util.Currency; a locale
 * without a supported country makes getInstance throw.
 */
package xd.system;

import java.util.Currency;
import java.util.Locale;

public class CurrencySniper {

	public static String GetCurrencyCode()
	{
		return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
	}
	
	/**
	 * 货币符号
	 */
	public static String GetCurrencySymbol()
	{
		return Currency.getInstance(Locale.getDefault()).getSymbol();
	}
}
