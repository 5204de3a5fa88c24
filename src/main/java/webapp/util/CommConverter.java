/*
 * Translates stacker IDs and stacker status values for clients that report an older interface
 * version. The version is read once per request from the "ifversion" parameter. When it is
 * 1010000, or any value other than 0, every method returns its input unchanged. Version 0, which
 * also covers a missing or empty parameter, remaps IDs. In that case the status methods also check
 * for OUTPUT server mode and a PUBLISH_MODE/STACKER3 setting of 0 through LantanaDB.
 */
package webapp.util;

import javax.servlet.http.HttpServletRequest;

import webapp.constant.ServerMode;
import webapp.dev.ServerModeGetter;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;

public class CommConverter
{
	private int ifVersion = 0;
	private final static String VERSION_PARAM_NAME = "ifversion";
	private final static int UNDER_VER110 = 0;
	private final static int VER110 = 1010000;

    /**
     * A non-numeric "ifversion" makes Integer.parseInt throw NumberFormatException out of the
     * constructor.
     */
    public CommConverter(HttpServletRequest req)
    {
        String strIfVersion = req.getParameter(VERSION_PARAM_NAME);
        if(strIfVersion != null && !strIfVersion.equals(""))
        	ifVersion = Integer.parseInt(strIfVersion);
        else
        	ifVersion = 0;
    }

    public int stacker(int Stacker)
    {
    	int retStacker = Stacker;

        // Any version value other than 0 or 1010000 matches no case, so the input is returned as
        // given.
        switch(ifVersion)
        {
        case UNDER_VER110:
        	// For old clients, ID 6 becomes 2 and 7 becomes 3, and any other ID passes through.
        	if(retStacker == 6)//STACKER_DISPOSAL_ID_110
				retStacker = 2;//STACKER1_ID
        	else if(retStacker ==7)//STACKER_REJECT_ID110
        		retStacker = 3;//STACKER2_ID
			break;
		case VER110:
			retStacker = Stacker;
			break;
	    }

		return retStacker;
    }

    public int stackerRemoveStatus(int StackerRemoveStatus) throws ServerErrorException
    {
    	int retStatus = StackerRemoveStatus;

        switch(ifVersion)
        {
        case UNDER_VER110:
        	LantanaDB db = new LantanaDB();

        	// The reject-full bit 4 is added only in OUTPUT mode with the setting at 0, so status
        	// 1 returns 5.
        	if((ServerModeGetter.getValue() == ServerMode.OUTPUT) && (db.GetSettingInt("PUBLISH_MODE", "STACKER3") == 0))	//PublishMode=3 and Stacker3 is disabled
        	{
        		retStatus |= 4;//STACKER_REJECT_FULL
				return retStatus;
        	}

        	retStatus = StackerRemoveStatus;
			break;
		case VER110:
			retStatus = StackerRemoveStatus;
			break;
	    }

		return retStatus;
    }

    public short ejectStacker(short EjectStacker)
    {
    	short retStacker = EjectStacker;

        switch(ifVersion)
        {
        case UNDER_VER110:
        	// For old clients, ID 3 becomes 4 and any other value passes through.
        	if(retStacker == 3)//STACKER2_ID
        		retStacker = 4;//STACKER3_ID

        	break;
		case VER110:
			retStacker = EjectStacker;
			break;
	    }

		return retStacker;
    }

    public int stacker3Status(int Stacker3Status) throws ServerErrorException
    {
    	int retStatus = Stacker3Status;

        switch(ifVersion)
        {
        case UNDER_VER110:
        	LantanaDB db = new LantanaDB();

        	if((ServerModeGetter.getValue() == ServerMode.OUTPUT) && (db.GetSettingInt("PUBLISH_MODE", "STACKER3") == 0))	//PublishMode=3 and Stacker3 is disabled
        		retStatus = 101;//STACKER_DISABLE
			else
				retStatus = Stacker3Status;

			break;
		case VER110:
			retStatus = Stacker3Status;
			break;
	    }

		return retStatus;
    }

    public int stacker4Status(int Stacker4Status,int Stacker3Status) throws ServerErrorException
    {
    	int retStatus = Stacker4Status;

        switch(ifVersion)
        {
        case UNDER_VER110:
        	LantanaDB db = new LantanaDB();

        	// If this condition fails under version 0, the method breaks out and returns
        	// Stacker4Status unchanged.
        	if((ServerModeGetter.getValue() == ServerMode.OUTPUT) && (db.GetSettingInt("PUBLISH_MODE", "STACKER3") == 0))	//PublishMode=3 and Stacker3 is disabled
        	{
				// The result depends only on the stacker 3 status: 100 or 103 yields 100, and any
				// other value yields 102.
				switch(Stacker3Status)
				{
				case 100://STACKER_DISABLE_UNKNOWN
				case 103://STACKER_DISABLE_INVALID
				    return 100;//STACKER_DISABLE_UNKNOWN
				default:
				    return 102;//STACKER_ENABLE_UNKNOWN
				}
	    	}

			break;
		case VER110:
			retStatus = Stacker4Status;
			break;
	    }

		return retStatus;
    }

    public int stackerFullStatus(int StackerFullStatus) throws ServerErrorException
    {
    	int retStatus = StackerFullStatus;

        switch(ifVersion)
        {
        case UNDER_VER110:
        	LantanaDB db = new LantanaDB();

        	if((ServerModeGetter.getValue() == ServerMode.OUTPUT) && (db.GetSettingInt("PUBLISH_MODE", "STACKER3") == 0))	//PublishMode=3 and Stacker3 is disabled
        	{
        		// Moves bit 4 to bit 8, so status 5 becomes 9, while a status without bit 4 is
        		// returned unchanged.
        		if((StackerFullStatus&4)==4)
					{
						retStatus &= 0xfffffffb;//STACKER_REJECT_FULL
						retStatus |= 8;//STACKER_WASTE_FULL
					}
			}
			else
				retStatus = StackerFullStatus;

			break;
		case VER110:
			retStatus = StackerFullStatus;
			break;
	    }

		return retStatus;
    }
}
