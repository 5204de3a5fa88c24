package webapp.util;

import java.io.FileInputStream;
import java.util.Date;

/**
 * Log
 *
 */
public class Log
{
	/** error                   */
    public static final int LOG_ERR     = 0x01;
	/** notice                  */
	public static final int LOG_NOTICE  = 0x02;
	/** infomation              */
	public static final int LOG_INFO    = 0x04;
    
    /** Log level */
    private static int nLogLevel;
    
    /**
     * The level is the raw first byte of the file, used as a bit mask, not a parsed digit. A
     * missing, unreadable or empty file gives 0, which prints nothing.
     */
    static
    {
    	try(FileInputStream fis = new FileInputStream("/var/log/EPS_SERVLET_LOG"))
	    {
	    	// Get Log level
	    	byte[] bySetting = new byte[1];
	    	fis.read(bySetting, 0, 1);
	    	nLogLevel = bySetting[0];
	    }
	    catch(Exception e)
	    {
	   		nLogLevel = 0;
	    }
    }

	/**
	 * Print message.
	 *
	 * @param strMsg	Message string
	 */
	public static void printInfo(String strMsg)
	{
		print(LOG_INFO, strMsg);
	}
	
	/**
	 * Print message.
	 *
	 * @param strMsg	Message string
	 */
	public static void printErr(String strMsg)
	{
		print(LOG_ERR, strMsg);
	}
	
	/**
	 * Print message.
	 *
	 * @param strMsg	Message string
	 */
	public static void printNotice(String strMsg)
	{
		print(LOG_NOTICE, strMsg);
	}
	
	/**
	 * Print message.
	 *
	 * @param nLevel	Print level
	 * @param strMsg	Message string
	 */
	public static void print(int nLevel, String strMsg)
	{
		// error
		if((nLevel & LOG_ERR) == LOG_ERR)
		{
			// A level with several bits prints only if every one of them is enabled.
			if((nLogLevel & LOG_ERR) == 0x00)
				return;
    	}

    	// information
    	if((nLevel & LOG_INFO) == LOG_INFO)
    	{
    		if((nLogLevel & LOG_INFO) == 0x00)
    			return;
    	}

    	// notice
    	if((nLevel & LOG_NOTICE) == LOG_NOTICE)
    	{
    		if((nLogLevel & LOG_NOTICE) == 0x00)
    			return;
    	}

		// Creating the format of the date.
		Date d = new Date();
		// Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so index 3 is the time. Milliseconds
		// follow it unpadded, e.g. "12:30:05.7".
		String[] strDateArray = d.toString().split(" +");
		String strDateExt = new String();
		for (int nCount = 0; nCount < strDateArray.length; nCount++)
		{
			strDateExt += strDateArray[nCount];

			if (nCount == 3)
			{
				strDateExt += ("." + (d.getTime() % 1000));
			}

			strDateExt += " ";
		}

		// information
    	if((nLevel & LOG_INFO) == LOG_INFO)
		{
			// A level with several bits stacks several prefixes, with notice outermost.
			strMsg = "info\t" + strDateExt + " " + strMsg;
		}

		// error
    	if((nLevel & LOG_ERR) == LOG_ERR)
		{
			strMsg = "err\t" + strDateExt + " " + strMsg;
		}

		// notice
    	if((nLevel & LOG_NOTICE) == LOG_NOTICE)
		{
			strMsg = "notice\t" + strDateExt + " " + strMsg;
		}

		System.out.println(strMsg);
	}
}
