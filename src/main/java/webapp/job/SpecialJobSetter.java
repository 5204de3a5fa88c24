/*
 * Registers a special print job sent in the POST body and returns its id in the same status,
 * length and payload frame as the other job servlets. After the maintenance check the body is
 * buffered and parsed, and jobs whose print mode JobInfoGetter does not report as special are
 * refused. An accepted job is stored under the default user and moved straight to WAITING. It does
 * not consult the session, the queue length or the virtual hard disk, and runs without
 * NormalJobSetter's lock.
 */
package webapp.job;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webapp.auth.UploadInfo;
import webapp.bean.JobInfoBean;
import webapp.constant.DBJobStatus;
import webapp.constant.DefaultUserID;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;

public class SpecialJobSetter extends HttpServlet {
    
    private LantanaDB db = new LantanaDB();    

    /**************************************************
     ***
     ***  [ ステータス ]
     ***     0x0000 : 正常終了
     ***     0x0008 : スペシャルジョブ以外
     ***     0x000C : メンテナンス中は、ジョブを追加できない
     ***
     ***  [ 処理内容 ]
     ***      ・サーバが印刷トレイの概念のないスペシャルジョブをアップロードする処理
     ***      ・印刷トレイの無いジョブのみ送信可能。
     ***      ・出力結果として送信したジョブに対するジョブIDを返す
     ***          成功：ジョブID をサーバから返す
     ***          失敗：ステータスコードのみ返す
     **************************************************/
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        ServletOutputStream out = response.getOutputStream();
        ByteBuffer DataSizeBuf = ByteBuffer.allocate( 2 );

        try {
            // メンテナンスチェック
            int nMainte = db.GetMaintenanceStatus();
            if( nMainte==1 || nMainte==2 ){
                //サーバがメンテナンス中か？
                throw new ServerErrorException( ServerStatus.ERR_SERVER_BUSY );
            }
            
            /*---------------------
            / [ 処理 ] : スペシャルジョブかチェック
            /--------------------*/    
            int nDefaultUser = DefaultUserID.get();
            
            //アップロードデータ取得
            InputStream input = request.getInputStream();       
            byte[] byJobDataUTF8 = readBody( input );
            
            JobInfoBean JobInfo = db.ParseJob( byJobDataUTF8, byJobDataUTF8.length );        
            
            // The whole body is read and parsed before this check, so refused jobs still cost a
            // full upload; accepted jobs are owned by the default user in every server mode.
            if( ! JobInfoGetter.IsSpecialPrint( JobInfo.getPrintMode() ) ){
                //スペシャルジョブか判断する
                throw new ServerErrorException( ServerStatus.ERR_JOB_FILE_INVALID );
            }
            
            // アップロードジョブを設定
            int nServerJobID = db.SetJob( nDefaultUser, byJobDataUTF8, byJobDataUTF8.length );

            // ジョブステータスを受信待ちに変更
            db.UpdateJobStatus( nServerJobID, DBJobStatus.WAITING );

            // The id is handed to UploadInfo after the status update, in the same order as
            // NormalJobSetter.
            UploadInfo.set( nServerJobID );

            // Success payload: length 00 04, then the id as four big-endian bytes.
            ByteBuffer OutputData = ByteBuffer.allocate( 4 );
            DataSizeBuf.putShort( (short)OutputData.capacity() );
            OutputData.putInt( nServerJobID );
            out.write( ServerStatus.SUCCESS ); // 実行結果
            out.write( DataSizeBuf.array() ); //Data Size
            out.write( OutputData.array() );
        } catch (ServerErrorException e) {
            // On error only the status byte and a zero length are sent.
            DataSizeBuf.putShort( (short)0 );
            out.write( e.getStatus() );  // ERROR STATUS
            out.write( DataSizeBuf.array() );  // DATA Size
            return;
        }
    }

    /**
     * Buffers the body in 8 KB reads until end of stream; an empty body gives an empty array.
     */
    private static byte[] readBody( InputStream input ) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int nRead;
        while( (nRead = input.read( chunk )) != -1 ){
            buf.write( chunk, 0, nRead );
        }
        return buf.toByteArray();
    }
}
