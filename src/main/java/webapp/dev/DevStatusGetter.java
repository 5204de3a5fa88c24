/*
 * Answers a GET whose type parameter selects a group of device status values. The values are read
 * from the database as beans or raw dump bytes and packed into a big-endian buffer. Each type
 * builds a buffer sized to hold exactly what it puts, and that capacity becomes the two-byte
 * length after the SUCCESS byte. Unlike the other device servlets it does not refuse requests
 * during maintenance; the autoloader type reports maintenance through status bits instead. Types
 * with no branch get ERR_SERVER_OTHER with a zero length.
 */
package webapp.dev;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webapp.bean.ALDInfoBean;
import webapp.bean.DevFatalInfoBean;
import webapp.bean.DrvInfoBean;
import webapp.bean.InkInfoBean;
import webapp.bean.MaintenanceInfoBean;
import webapp.bean.NotifyInfoBean;
import webapp.bean.PrnInfoBean;
import webapp.bean.StackerInfoBean;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.CommConverter;
import webapp.util.Convert;

public class DevStatusGetter extends HttpServlet
{
    /**
     * Type values 0 to 10. Value 9 has no branch, so it falls to the final else and gets the same
     * error as values above 10.
     */
    private static final int TYPE_ALD = 0;
    private static final int TYPE_STACKER = 1;
    private static final int TYPE_DRV = 2;
    private static final int TYPE_PRN = 3;
    private static final int TYPE_INK = 4;
    private static final int TYPE_DEV_FATAL_ERR = 5;
    private static final int TYPE_NOTIFY = 6;
    private static final int TYPE_ASB = 7;
    private static final int TYPE_PRN_ST = 8;
    private static final int TYPE_RETIRED01 = 9;
    private static final int TYPE_MAINTENANCE_INFO = 10;
    
    /**
     * Bits OR'd into the autoloader device status to show a pending backup or restore.
     */
    private static final int BACKUP_PENDING = 0x0010;
    private static final int RESTORE_PENDING = 0x0020;
    
    private LantanaDB db = new LantanaDB();

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                    throws ServletException, IOException
    {
        ServletOutputStream out = response.getOutputStream();   
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        try {
            int nType = 0;
            String strType = null;
            strType = request.getParameter("type");
            nType = Convert.toInt(strType, 10);    //convert to int type
            if(nType > TYPE_MAINTENANCE_INFO){      //Wrong parameter => Internal Server Error
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
            
            ByteBuffer DevStatus = null;
            if(nType == TYPE_ALD){          //TYPE_ALD
                ALDInfoBean ALDInfo = db.GetALDInfo();
                // Maintenance state 1 sets RESTORE_PENDING (0x20), state 2 sets BACKUP_PENDING
                // (0x10), and any other state adds no bit. For example, a device status of 0x01 in
                // state 2 is sent as 0x11.
                int nMainte = db.GetMaintenanceStatus();
                int MaintenanceStatus = 0x00;
                if(nMainte == 1){
                	MaintenanceStatus |= RESTORE_PENDING;
                }else if(nMainte == 2){
                	MaintenanceStatus |= BACKUP_PENDING;
                }
                CommConverter converter = new CommConverter(request);
                // Four ints, 16 bytes: the converted stacker remove status, the overflow status,
                // the device status with maintenance bits, and the error status.
                DevStatus = ByteBuffer.allocate(4*4);
                DevStatus.putInt(converter.stackerRemoveStatus(ALDInfo.getStackerRemoveStatus()));
                DevStatus.putInt(ALDInfo.getStackerOverflowStatus());
                DevStatus.putInt(ALDInfo.getDevStatus()| MaintenanceStatus);
                DevStatus.putInt(ALDInfo.getErrorStatus());
            } else if(nType == TYPE_STACKER){  //TYPE_STACKER
                CommConverter converter = new CommConverter(request);
                StackerInfoBean StackerInfo = db.GetStackerInfo();
                DevStatus = ByteBuffer.allocate(4*4);
                DevStatus.putInt(StackerInfo.getStacker1Status());
                DevStatus.putInt(StackerInfo.getStacker2Status());
                DevStatus.putInt(converter.stacker3Status(StackerInfo.getStacker3Status()));
                // Stacker 4's converted value also takes stacker 3's raw status as input, while
                // stacker 1 and 2 are sent unchanged.
                DevStatus.putInt(converter.stacker4Status(StackerInfo.getStacker4Status(), StackerInfo.getStacker3Status()));
            } else if(nType == TYPE_DRV){    //TYPE_DRV
                DrvInfoBean DrvInfo = db.GetDrvInfo(); 
                DevStatus = ByteBuffer.allocate(2*4);
                DevStatus.putInt(DrvInfo.getDrv1Status());
                DevStatus.putInt(DrvInfo.getDrv2Status());
            } else if(nType == TYPE_PRN) {  //TYPE_PRN    
                PrnInfoBean PrnInfo = db.GetPrnInfo(); 
                DevStatus = ByteBuffer.allocate(4);
                DevStatus.putInt(PrnInfo.getPrnStatus());
            } else if(nType == TYPE_INK) {  //TYPE_INK
                InkInfoBean InkInfo = db.GetInkInfo();
                DevStatus = ByteBuffer.allocate(6*4);
                DevStatus.putInt(InkInfo.getBlackStatus());
                DevStatus.putInt(InkInfo.getCyanStatus());
                DevStatus.putInt(InkInfo.getLightCyanStatus());
                DevStatus.putInt(InkInfo.getMagentaStatus());
                DevStatus.putInt(InkInfo.getLightMagentaStatus());
                DevStatus.putInt(InkInfo.getYellowStatus());
            } else if(nType == TYPE_DEV_FATAL_ERR){ //TYPE_DEV_FATAL_ERR
                DevFatalInfoBean DevFatalInfo = db.GetDevFatalInfo();
                DevStatus = ByteBuffer.allocate(4);
                DevStatus.putInt(DevFatalInfo.getDevFatalStatus());
            } else if(nType == TYPE_NOTIFY) { // TYPE_NOTIFY
                    CommConverter converter = new CommConverter(request);
                    NotifyInfoBean NotifyInfo = db.GetNotifyInfo();
                    // Eight ints, 32 bytes; only the stacker full status passes through the
                    // converter.
                    DevStatus = ByteBuffer.allocate(4*8);
                    DevStatus.putInt(NotifyInfo.getDevActiveStatus());
                    DevStatus.putInt(NotifyInfo.getStackerEmptyStatus());
                    DevStatus.putInt(converter.stackerFullStatus(NotifyInfo.getStackerFullStatus()));
                    DevStatus.putInt(NotifyInfo.getStackerOverflowStatus());
                    DevStatus.putInt(NotifyInfo.getStackerExistStatus());
                    DevStatus.putInt(NotifyInfo.getStackerRemoveStatus());
                    DevStatus.putInt(NotifyInfo.getDevErrorStatus());
                    DevStatus.putInt(NotifyInfo.getJobErrorStatus());
            } else if(nType == TYPE_ASB){ //TYPE_ASB
                // Dump types copy the raw bytes as they are, so the length field follows the dump
                // size, cast to short.
                byte[] byStatus = db.GetDumpStatus(LantanaDB.DUMP_TYPE_ASB);
                DevStatus = ByteBuffer.allocate(byStatus.length);
                DevStatus.put(byStatus);
            } else if(nType == TYPE_PRN_ST){ //TYPE_PRN_ST
                byte[] byStatus = db.GetDumpStatus(LantanaDB.DUMP_TYPE_PRN_ST);
                DevStatus = ByteBuffer.allocate(byStatus.length);
                DevStatus.put(byStatus);
            } else if(nType == TYPE_MAINTENANCE_INFO){ //TYPE_MAINTENANCE_INFO
                MaintenanceInfoBean Info = db.GetMaintenanceInfo(1);
                // Thirteen ints, 52 bytes: the print count, then each drive's tray open count, CD
                // write seconds and DVD write seconds. Each counter except the print count is
                // followed by a fixed literal value.
                DevStatus = ByteBuffer.allocate(4*13);
                DevStatus.putInt(Info.getPrintCount());
                DevStatus.putInt(Info.getDrv1TrayOpenCount());
                DevStatus.putInt(30000);
                DevStatus.putInt(Info.getDrv1CDWriteSeconds());
                DevStatus.putInt(1800000);
                DevStatus.putInt(Info.getDrv1DVDWriteSeconds());
                DevStatus.putInt(1800000);
                DevStatus.putInt(Info.getDrv2TrayOpenCount());
                DevStatus.putInt(30000);
                DevStatus.putInt(Info.getDrv2CDWriteSeconds());
                DevStatus.putInt(1800000);
                DevStatus.putInt(Info.getDrv2DVDWriteSeconds());
                DevStatus.putInt(1800000);
            } else {   //Wrong parameter => Internal Server Error
                throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
            }
            
            // The length comes from the buffer capacity rather than its position. The two agree
            // because every branch fills its buffer completely, and array() sends the whole
            // backing array.
            out.write(ServerStatus.SUCCESS);
            DataSizeBuf.putShort((short)DevStatus.capacity()); 
            out.write(DataSizeBuf.array());
            out.write(DevStatus.array());
            
        } catch (ServerErrorException e){
            //SEND STATUS(ServerErrorException)
            out.write(e.getStatus());
            // A partly built buffer is never sent, because its bytes are written only after a
            // branch completes; an error sends only the status and a zero length.
            DataSizeBuf.putShort((short)0);     //datasize is null   
            out.write(DataSizeBuf.array());            
        }
   }
}
