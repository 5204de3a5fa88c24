/*
 * Servlet that replies to a GET with the server mode as one byte, in the same status, length and
 * body frame as PrnPosNumGetter. A maintenance status of 1 or 2 is answered with ERR_SERVER_BUSY.
 * Otherwise getValue reads the PUBLISH_MODE/MODE setting and maps its bits to a ServerMode value.
 * getValue is public, static and uses the class-wide LantanaDB, so it can run without a request.
 */
package webapp.dev;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webapp.constant.ServerMode;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Convert;
import webapp.util.Log;

public class ServerModeGetter extends HttpServlet{
    private static LantanaDB db = new LantanaDB();

    public void doGet (
            HttpServletRequest request, HttpServletResponse response) 
        throws IOException, ServletException {
        ServletOutputStream out = response.getOutputStream();
        // レスポンスヘッダー用のメモリ確保
        ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);
        // Both calls that can throw ServerErrorException come before the header putShort, so the
        // catch always finds DataSizeBuf empty.
        try {
            // メンテナンス状態確認
            int nMainte = db.GetMaintenanceStatus();
            // メンテナンス中エラーを判断する
            if (nMainte == 1 || nMainte == 2){
                // メンテナンス中エラー
                throw new ServerErrorException(ServerStatus.ERR_SERVER_BUSY);
            }
            // データ書き込み用バッファーを用意
            ByteBuffer DataBuf = ByteBuffer.allocate(1);

            byte byServerMode = 0x00;
            // 現在の状態を設定する
            byServerMode = (byte)getValue();

            DataSizeBuf.putShort((short)DataBuf.capacity());
            
            // バッファーにデータを書き込む
            DataBuf.put(byServerMode);
            
            // データを送信する
            out.write(ServerStatus.SUCCESS);
            out.write(DataSizeBuf.array());
            // The body is the mode byte written directly, giving status, 00 01, mode.
            out.write(byServerMode);
        } catch (ServerErrorException e){
            DataSizeBuf.putShort((short)0);
            out.write(e.getStatus());
            out.write(DataSizeBuf.array());
        }
    }

    /**
     * Bits are tested from 0x0001 upward and the first set bit wins, so 0x0006 yields OUTPUT.
     * 0x0040 and 0x0080 map to the same modes as 0x0008 and 0x0010. A value with none of these
     * bits, such as 0 or 0x0020, is logged in hex and thrown as ERR_SERVER_OTHER.
     */
    public static int getValue() throws ServerErrorException {
        // DBより「サーバーモード」を取得する
        int nMode = db.GetSettingInt("PUBLISH_MODE", "MODE");

        // サーバーモードを解析する
        if (0x0001 == (nMode & 0x0001)) {
            return ServerMode.NORMAL;
        } else if (0x0002 == (nMode & 0x0002)) {
            return ServerMode.OUTPUT;
        } else if (0x0004 == (nMode & 0x0004)) {
            return ServerMode.BATCH;
        } else if (0x0008 == (nMode & 0x0008)) {
            return ServerMode.SECURITY;
        } else if (0x0010 == (nMode & 0x0010)) {
            return ServerMode.OUTPUT_CONTROL;
        } else if (0x0040 == (nMode & 0x0040)) {
            return ServerMode.SECURITY;
        } else if (0x0080 == (nMode & 0x0080)) {
            return ServerMode.OUTPUT_CONTROL;
        }
        // サーバーモードを取得失敗の場合
        Log.printErr("server mode " + Convert.toHexString(nMode));
        throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
    }
}
