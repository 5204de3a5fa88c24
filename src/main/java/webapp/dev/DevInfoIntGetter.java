/*
 * Answers a GET whose type parameter selects one integer drive, printer or publishing setting,
 * read from the settings database and sent as a four-byte big-endian int. It returns
 * ERR_SERVER_BUSY during maintenance states 1 and 2. Every reply is a status byte and a two-byte
 * length, with length 4 on success and 0 on error. Some settings are reshaped before sending: the
 * drive count is shifted down by one, the confirm setting is mapped from a character to a code,
 * and the stacker 1 and 2 types go through a converter built from the request.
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
import webapp.util.CommConverter;
import webapp.util.Convert;

public class DevInfoIntGetter extends HttpServlet
{
    /**
     * Type values 0 to 7; anything above 7 is rejected with ERR_SERVER_OTHER before any lookup.
     */
    private static  final int DRV_USED = 0;
    private static  final int DRV_CONFIRM = 1;
    private static  final int WRITE_ERR_RETRY_COUNT = 2;
    private static  final int PRINT_DISC_ERR_MARK = 3;
    private static  final int STACKER1_DISC_TYPE = 4;
    private static  final int STACKER2_DISC_TYPE = 5;
    private static  final int STACKER3_DISC_TYPE = 6;
    private static  final int BATCHJOB_SUSPEND = 7;

    /**
     * Codes sent for the confirm type. When the setting's first character is neither 0 nor 1,
     * nDevInfo keeps its initial 0 and that is sent.
     */
    private static final int WRITE_CONFIRM_VERIFY = 1;  //VERIFY & COMPARE
    private static final int WRITE_CONFIRM_COMPARE = 2; //ONLY COMPARE

    private LantanaDB db = new LantanaDB();
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException
    {
        ServletOutputStream out = response.getOutputStream();       
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        // Built from this request and used only by the stacker 1 and 2 types.
        CommConverter converter = new CommConverter(request);        
        try {
        	int nMainte = db.GetMaintenanceStatus();
        	if((nMainte == 1) || (nMainte == 2)){
        		throw new ServerErrorException(ServerStatus.ERR_SERVER_BUSY);
        	}
            
            int nType = 0;
            String strType = request.getParameter("type");
            nType = Convert.toInt(strType, 10);    //convert to int type     
            
            if(nType > BATCHJOB_SUSPEND){      //Wrong parameter => Internal Server Error
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
            
            int nDevInfo = 0;
            if(nType == DRV_USED){        //DRV_USED
                nDevInfo = db.GetSettingInt("DRIVE", "DRIVE_USED");
                //0x01,0x02,0x03 ==> 0x00,0x01,0x02(server input file format)
                nDevInfo = nDevInfo - 1;      
            } else if(nType == DRV_CONFIRM){ //DRV_CONFIRM
                String strDevInfo = db.GetSettingStr("DRIVE","DRIVE1_SUPPORT_CONFIRM");
                // Only the first character of the confirm setting is read. The null and empty
                // checks come first because substring(0,1) fails on an empty string.
                if(strDevInfo == null || strDevInfo.length() == 0){  //can't get device information from system => Internal Server Error
                    throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
                }
                // get Write Confirm information
                String strWriteConfirm = strDevInfo.substring(0,1); 
                //0 verify + compare (check setting verify=yes)
                //1 compare (verify setting=no)
                if(strWriteConfirm.equals("0")){  //verify(ON) & compare(ON)
                     nDevInfo = WRITE_CONFIRM_VERIFY;  //verify ; 1
                } else if(strWriteConfirm.equals("1")){ //verify(OFF) & compare(ON)
                     nDevInfo = WRITE_CONFIRM_COMPARE; //compare ; 2
                }  
             }else if(nType == WRITE_ERR_RETRY_COUNT){ //WRITE_ERR_RETRY_COUNT
                nDevInfo = db.GetSettingInt("DRIVE", "RETRY_COUNT_WRITE_ERROR");
             }else if(nType == PRINT_DISC_ERR_MARK){ //PRINT_DISC_ERR_MARK
                nDevInfo = db.GetSettingInt("PRINTER", "PRINT_ERROR_DISK_MARK");
             }else if(nType == STACKER1_DISC_TYPE){ //STACKER1_DISC_TYPE
                // The stacker 1 and 2 disc types pass through converter.stacker, while stacker 3
                // in the later branch is sent as stored.
                nDevInfo = converter.stacker(db.GetSettingInt("PUBLISH_MODE", "STACKER1"));
             }else if(nType == STACKER2_DISC_TYPE){ //STACKER2_DISC_TYPE
                nDevInfo = converter.stacker(db.GetSettingInt("PUBLISH_MODE", "STACKER2"));
             }else if(nType == STACKER3_DISC_TYPE){ //STACKER3_DISC_TYPE
                nDevInfo = db.GetSettingInt("PUBLISH_MODE", "STACKER3");
             }else if(nType == BATCHJOB_SUSPEND){ //BATCHJOB_SUSPEND
                nDevInfo = db.GetSettingInt("PUBLISH_MODE", "JOB_SUSPEND");
             }
            
            //SEND RESPONSE
            ByteBuffer DataBuf = ByteBuffer.allocate(4);
            DataSizeBuf.putShort((short)DataBuf.capacity());
            DataBuf.putInt(nDevInfo);
            out.write(ServerStatus.SUCCESS);
            out.write(DataSizeBuf.array());
            out.write(DataBuf.array());
            
        } catch (ServerErrorException e){
            //SEND STATUS(ServerErrorException)
            out.write(e.getStatus());
            // Error replies carry no int, only the status and a zero length.
            DataSizeBuf.putShort((short)0);     //datasize is null       
            out.write(DataSizeBuf.array());            
        }
           
    }
}
