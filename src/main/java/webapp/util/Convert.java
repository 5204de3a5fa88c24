package webapp.util;

import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;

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

	/**
	 *  Conversion string to value
	 *
	 *  return: String -> value; a missing or non-numeric parameter is error 9
	 */
	public static int toInt(String strValue, int nRadix) throws ServerErrorException
	{
		try {
			return Integer.parseInt(strValue, nRadix);
		} catch (NumberFormatException e) {
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		}
	}
}
