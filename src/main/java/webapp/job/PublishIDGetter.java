/*
 * Returns a publish id string built from the DEVICE/NAME setting and the publish number from
 * LantanaDB. It uses the same frame as the job setters: a status byte, a two-byte big-endian
 * length and the string bytes. A ServerErrorException from the database calls yields the status
 * byte and a zero length.
 */
package webapp.job;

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

public class PublishIDGetter extends HttpServlet {
    private LantanaDB db = new LantanaDB();

    /**************************************************
     ***
     ***  [ メッセージ ]
     ***     なし  : webapp.jsp, 0x0000
     ***
     ***  [ ステータス ]
     ***     0x0000 : 正常終了
     ***
     ***
     **************************************************/
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        ServletOutputStream out = response.getOutputStream();
        ByteBuffer DataSizeBuf = ByteBuffer.allocate( 2 );

        try {
	        /*---------------------
	        / [ 処理 ] : デバイス名取得
	        /--------------------*/    
	        String strDeviceName = db.GetSettingStr("DEVICE", "NAME");  
	
	        /*---------------------
	        / [ 処理 ] : パブリッシュID取得
	        /--------------------*/    
	        int nPublishID = db.GetPublishID();    
	
	        /*---------------------
	        / [ 処理 ] : パブリッシュID文字列作成
	        /--------------------*/    
	        String strPublishID = strDeviceName + "_" + Convert.toHexString(nPublishID);
	        // getBytes uses the platform default charset, and the length sent is the byte count,
	        // not the character count; a 12-byte string is announced as 00 0C.
	        byte[] byPublishID = strPublishID.getBytes();
	        
	        /*---------------------
	        / [ 処理 ] : データサイズ出力
	        /--------------------*/    
	        DataSizeBuf.putShort( (short)byPublishID.length );
	        
	        /*---------------------
	        / [ 処理 ] : データ出力
	        /--------------------*/                
	        out.write( ServerStatus.SUCCESS ); // STATUS
	        out.write( DataSizeBuf.array() ); // DATA Size
	        out.write( byPublishID );
        }catch(ServerErrorException e){
            // Only ServerErrorException is caught here; an IOException while writing propagates to
            // the container.
            DataSizeBuf.putShort( (short)0 );
            out.write( e.getStatus() );  // ERROR STATUS
            out.write( DataSizeBuf.array() );  // DATA Size
        }    
    }
}
