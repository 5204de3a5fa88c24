/*
 * Answers a POST carrying an ifversion parameter with a status byte and a zero two-byte length,
 * never a body. It fails with ERR_SERVER_BUSY during maintenance states 1 and 2, with
 * ERR_SERVER_OTHER when ifversion is missing or empty, and with ERR_USER_NOT_REGISTER when the
 * database returns no administrator user list.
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

public class IFVersionChecker extends HttpServlet
{
    /**
     * Category code passed to db.GetUserIdList to ask for administrator accounts.
     */
    private static int DAL_USER_CON_ADMINISTRATOR = 1;
    /**
     * Static, so one database wrapper is shared by every request and every instance of this
     * servlet.
     */
    private static LantanaDB db = new LantanaDB();
    public void doPost(HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException
    {
        ServletOutputStream out = response.getOutputStream();       
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        
        try {
        	int nMainte = db.GetMaintenanceStatus();
        	if((nMainte == 1) || (nMainte == 2)){
        		throw new ServerErrorException(ServerStatus.ERR_SERVER_BUSY);
        	}
        	
            String strClientVersion = request.getParameter("ifversion");
            // An empty string is rejected the same way as an absent parameter.
            if((strClientVersion == null) || (strClientVersion.equals(""))){
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
            
            int[] UserList = db.GetUserIdList(DAL_USER_CON_ADMINISTRATOR, 0);
            if(UserList == null){ //this device not has administrator account
                throw new ServerErrorException(ServerStatus.ERR_USER_NOT_REGISTER);
            }
            
            // Success also sends a zero length, so the client gets only the status byte and two
            // zero bytes.
            DataSizeBuf.putShort((short)0);     //datasize is null
            
            out.write(ServerStatus.SUCCESS);
            out.write(DataSizeBuf.array());
         
        } catch(ServerErrorException e){
                DataSizeBuf.putShort((short)0);     //datasize is null        
                out.write(e.getStatus());
                out.write(DataSizeBuf.array()); 
        }     
   }
}
