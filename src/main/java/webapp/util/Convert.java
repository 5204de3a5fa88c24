package webapp.util;

/**
 * Conversion
 *
 */
public class Convert
{
	/**
	 *  Conversion value to string
	 *
	 *  return: Value -> string
	 */
	public static String toHexString(int nValue)
	{
		String	strValue;

		// Pads to eight lowercase hex digits, e.g. 255 gives "000000ff"; negative values already
		// have eight.
		strValue = "0000000"+Integer.toHexString(nValue);
		strValue = strValue.substring(strValue.length() - 8);

		return strValue;
	}
}
