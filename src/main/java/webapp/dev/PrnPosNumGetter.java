/*
 * Servlet that answers a GET with the count from LantanaDB.GetPrintCirculation in a binary frame:
 * one status byte, a two-byte big-endian body length, then the body. Success sends the count as a
 * four-byte int; a ServerErrorException sends its status, length 0 and no body.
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

public class PrnPosNumGetter extends HttpServlet{
    // Java DBIFクラス
    private LantanaDB db = new LantanaDB();

    public void doGet (
            HttpServletRequest request, HttpServletResponse response) 
        throws IOException, ServletException {

        ServletOutputStream out = response.getOutputStream();
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        
        try {
            // 通紙回数の取得
            ByteBuffer DataBuf = ByteBuffer.allocate(4);
            int nNum = db.GetPrintCirculation();

            // ヘッダーの書き込み
            DataSizeBuf.putShort((short)DataBuf.capacity());
            
            // 返信データが使用する、用意したバッファーにデータを書き込み
            DataBuf.putInt(nNum);
            
            // 返信する
            out.write(ServerStatus.SUCCESS);
            out.write(DataSizeBuf.array());
            // Example: a count of 5 goes out as the status byte, then 00 04, then 00 00 00 05.
            out.write(DataBuf.array());
        } catch (ServerErrorException e){
            // DataSizeBuf is still empty here because the only throwing call runs before the
            // header putShort; a second putShort on the two-byte buffer would overflow it.
            DataSizeBuf.putShort((short)0);
            out.write(e.getStatus());
            out.write(DataSizeBuf.array());
        }
    }
}
