/*
 * Answers a GET whose type parameter selects one device detail as text, such as a version, serial
 * number, drive name, write speed or disk size. doGet returns a busy status while maintenance is
 * in state 1 or 2. Otherwise it reads the value from the settings database, from getDrvInfo for
 * drive fields, or from HardDisk for disk sizes. Each reply is a status byte and a two-byte
 * length, followed on success by the text bytes; on a ServerErrorException the length is 0 and no
 * text follows.
 */
package webapp.dev;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Convert;

public class DevInfoGetter extends HttpServlet
{
    /**
     * Values of the type request parameter, 0 to 14; any other value reaches the final else and is
     * answered with ERR_SERVER_OTHER.
     */
    private static final int SERIAL_NO = 0;
    private static final int VERSION_OF_ALD = 1;
    private static final int VERSION_OF_PRN = 2;
    private static final int VERSION_OF_DRV1 = 3;
    private static final int VERSION_OF_DRV2 = 4;
    private static final int VERSION_OF_SERVER_APP = 5;
    private static final int VERSION_OF_WEB_APP = 6;
    private static final int VERSION_OF_SECURITY = 7;
    private static final int REMAINDER_OF_HARD_DISC = 8;
    private static final int CAPACITY_OF_HARD_DISC = 9;
    private static final int WRITE_SPEED_OF_DRV1 = 10;
    private static final int WRITE_SPEED_OF_DRV2 = 11;
    private static final int NAME_OF_PRN = 12;
    private static final int NAME_OF_DRV1 = 13;
    private static final int NAME_OF_DRV2 = 14;
    
    /**
     * Drive selectors for getDrvInfo, mapped to the settings keys DRIVE1 and DRIVE2.
     */
    private static final int DRV1 = 0;
    private static final int DRV2 = 1;
    
    /**
     * Field positions within a drive's comma-separated VERSION setting: field 0 is the name and
     * field 1 is the version.
     */
    private static final int DRV_NAME = 0;
    private static final int DRV_VERSION = 1;
    
    /**
     * One database wrapper per servlet instance, used by every request that instance handles.
     */
    private LantanaDB db = new LantanaDB();
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException
    {
        ServletOutputStream out = response.getOutputStream();       
        // Holds the 16-bit length, which ByteBuffer writes big-endian by default, so 5 becomes the
        // bytes 0x00 0x05. Each path fills it exactly once, because a second putShort would
        // overflow the two-byte buffer.
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        try {
        	// Maintenance states 1 and 2 block every request type before the type parameter is
        	// even read.
        	int nMainte = db.GetMaintenanceStatus();
        	if((nMainte == 1) || (nMainte == 2)){
        		throw new ServerErrorException(ServerStatus.ERR_SERVER_BUSY);
        	}
        	
            int nType = 0;
            String strType = null;
            strType = request.getParameter("type");
            nType = Convert.toInt(strType, 10);    //convert to int type  
            
            String strDevInfo = null;
            if(nType == SERIAL_NO) {        //SERIAL_NO
                strDevInfo = db.GetSettingStr("VERSION","SERIAL");
                // The serial setting has a fixed prefix literal and a fixed suffix literal
                // stripped, each removed wherever it occurs, but only when the value is not null.
                if(strDevInfo != null && strDevInfo.contains("EPSON-") == true){
                    strDevInfo = strDevInfo.replace("EPSON-","");
                }
                if(strDevInfo != null && strDevInfo.contains("-PP100N") == true){
                    strDevInfo = strDevInfo.replace("-PP100N","");
                }
             } else if(nType == VERSION_OF_ALD){    //VERSION_OF_ALD
                strDevInfo = db.GetSettingStr("VERSION","AUTO_LOADER");
             } else if(nType == VERSION_OF_PRN){    //VERSION_OF_PRN
                strDevInfo = db.GetSettingStr("VERSION","PRINTER");
             } else if(nType == VERSION_OF_DRV1){    //VERSION_OF_DRV1
                strDevInfo = getDrvInfo(DRV1, DRV_VERSION);
             } else if(nType == VERSION_OF_DRV2){    //VERSION_OF_DRV2
                strDevInfo = getDrvInfo(DRV2, DRV_VERSION);
             } else if(nType == VERSION_OF_SERVER_APP){    //VERSION_OF_SERVER_APP
                strDevInfo = db.GetSettingStr("VERSION","SERVER");
            } else if(nType == VERSION_OF_WEB_APP){    //VERSION_OF_WEB_APP      
                strDevInfo = db.GetSettingStr("VERSION","WEBAPP");
            } else if(nType == VERSION_OF_SECURITY){    //VERSION_OF_SECURITY  
                strDevInfo = db.GetSettingStr("VERSION","SECURITY");
            } else if(nType == REMAINDER_OF_HARD_DISC){    //REMAINDER_OF_HARD_DISC
                // Disk sizes come from df through HardDisk, in bytes, and are sent as decimal
                // text; a failure there arrives as ERR_SERVER_OTHER.
                HardDisk disk = new HardDisk();
        		long lDiskSize = disk.getSize(HardDisk.FREE_SPACE);
                strDevInfo = String.valueOf(lDiskSize);        
             } else if(nType == CAPACITY_OF_HARD_DISC){    //CAPACITY_OF_HARD_DISC
                HardDisk disk = new HardDisk();
        		long lDiskSize = disk.getSize(HardDisk.TOTAL_SPACE);
                strDevInfo = String.valueOf(lDiskSize);         
             } else if(nType == WRITE_SPEED_OF_DRV1){    //WRITE_SPEED_OF_DRV1
                strDevInfo = db.GetSettingStr("DRIVE","DRIVE1_SUPPORT_WRITE_SPEED");
             } else if(nType == WRITE_SPEED_OF_DRV2){    //WRITE_SPEED_OF_DRV2
                strDevInfo = db.GetSettingStr("DRIVE","DRIVE2_SUPPORT_WRITE_SPEED");
             } else if(nType == NAME_OF_PRN){    //NAME_OF_PRN
                strDevInfo = db.GetSettingStr("PRINTER","NAME");
             } else if(nType == NAME_OF_DRV1){    //NAME_OF_DRV1
                strDevInfo = getDrvInfo(DRV1, DRV_NAME);
             } else if(nType == NAME_OF_DRV2){    //NAME_OF_DRV2
                strDevInfo = getDrvInfo(DRV2, DRV_NAME);
             }else{   //Wrong parameter => Internal Server Error
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
             }
                  
            // A null from any lookup, including a drive setting with too few fields, becomes
            // ERR_SERVER_OTHER. An empty string is still sent as a success with length 0.
            if(strDevInfo == null){  //can't get device information from system => Internal Server Error
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
            
            //SEND RESPONSE            
            byte[] DevInfo = strDevInfo.getBytes();
            // getBytes uses the platform default charset, so the count is in bytes rather than
            // characters. Because the count is cast to short, only its low 16 bits are sent.
            DataSizeBuf.putShort((short)DevInfo.length);
            out.write(ServerStatus.SUCCESS);
            out.write(DataSizeBuf.array());
            out.write(DevInfo);        
        } catch (ServerErrorException e){
            //SEND STATUS(ServerErrorException)
            out.write(e.getStatus());
            // On error the status goes out first and a zero length follows, with no body.
            DataSizeBuf.putShort((short)0);     //datasize is null
            out.write(DataSizeBuf.array());
        }
   }
    
    /**
     * Looks up the VERSION setting DRIVE1 or DRIVE2 and returns the comma-separated field chosen
     * by nSplitNum. It returns null when the setting is absent or has too few fields.
     */
    private String getDrvInfo(int nType, int nSplitNum) throws ServerErrorException{
        String strDevInfo = null;
        String strKey = null;
        String strSplit[];
        
        //set DB Key information
        if(nType == DRV1){      //DRV1
            strKey = "DRIVE1";
         } else if(nType == DRV2){  //DRV2
            strKey = "DRIVE2";
         }
         
        //get DB Key information    
        strDevInfo = db.GetSettingStr("VERSION",strKey);
        if(strDevInfo == null){
            return null;
        }
         
        //convert requested information
        strSplit = strDevInfo.split(",");    //convert to string array type      
        // Example: "NAME,1.00" with DRV_VERSION gives "1.00". A value with fewer than nSplitNum+1
        // fields gives null, like a missing one.
        if(strSplit.length <= nSplitNum){
            return null;
        }
        return strSplit[nSplitNum];
    }
}
