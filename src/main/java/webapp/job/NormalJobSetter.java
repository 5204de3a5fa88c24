/*
 * Accepts a job upload over POST and answers with a binary frame: one status byte, a two-byte
 * big-endian data length, then on success the four-byte job id. The request first passes a
 * maintenance check, and in the SECURITY and OUTPUT_CONTROL modes it also needs a session with a
 * registered user. Under a class-wide lock it then checks the queue length, parses the job,
 * applies the republish limit and the capacity check against VirtualHardDiskManager. It then
 * registers the job in LantanaDB, reserves its space and creates its upload folder. Any
 * ServerErrorException becomes a status byte followed by a zero length.
 */
package webapp.job;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import webapp.auth.UploadInfo;
import webapp.bean.JobInfoBean;
import webapp.bean.UserInfoBean;
import webapp.constant.DBJobStatus;
import webapp.constant.DefaultUserID;
import webapp.constant.JobType;
import webapp.constant.ServerMode;
import webapp.constant.ServerStatus;
import webapp.dev.ServerModeGetter;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Convert;
import webapp.util.Log;

public class NormalJobSetter extends HttpServlet {

    /**
     * Space reserved for each copy's print data, multiplied by the publish count when the job
     * prints.
     */
    int PRN_DATA_SIZE_MAX = 30720000;
    private static final int JOB_FILE_SAVE_JOB_DATA_NO_SAVE = 0;
    private static final int JOB_FILE_SAVE_JOB_DATA_SAVE = 1;
    private static final int REPUBLISH_JOB_COUNT_MAX = 500;
    
    /**
     * Static, so every instance of this servlet shares one monitor; it stops concurrent uploads
     * from both passing the queue and capacity checks before either job is counted.
     */
    private static Object lock = new Object();
    private LantanaDB db = new LantanaDB();    

    /**************************************************
     ***
     ***  [ メッセージ ]
     ***     アップロードファイルフォルダ作成（ 仮ハードディスク容量超の場合 ） : webapp.jsp, Disk capacity over, 0x0006
     ***     アップロードファイルフォルダ作成（ ジョブ番号1～n 中のシリアル番号重複 ） : webapp.jsp, ServerJobID duplicate, 0x0009
     ***     再発行ジョブ数オーバー : jobmaker, 0x000D
     ***     メンテナンス : jobmaker, 0x000C
     ***
     ***  [ ステータス ]
     ***     0x0000 : 正常終了
     ***     0x0005 : ジョブキュー内に未受信ジョブ ( バックアップ用ジョブを含む ) が5件以上ある（ 未受信ジョブは5件以上作成できない ）
     ***     0x0006 : ジョブ送信後に、ジョブデータ+印刷データの容量の合計が仮ハードディスクの容量を超える
     ***     0x000C : メンテナンス中は、ジョブを追加できない
     ***     0x000D: 再発行ジョブ数が上限を超過
     ***
     **************************************************/
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        ServletOutputStream out = response.getOutputStream();
        // Created before the try so the catch can reuse it. It is filled only once per request,
        // because ServerErrorException can only arise before the success path fills it.
        ByteBuffer DataSizeBuf = ByteBuffer.allocate( 2 );

        try {
            // メンテナンスチェック
            int nMainte = db.GetMaintenanceStatus();
            // Maintenance values 1 and 2 both refuse the upload with ERR_SERVER_BUSY; any other
            // value lets it continue.
            if( nMainte==1 || nMainte==2 ){
                //サーバがメンテナンス中か？
                throw new ServerErrorException( ServerStatus.ERR_SERVER_BUSY );
            }
            
            /*---------------------
            / [ 処理 ] : ユーザ認証
            /--------------------*/    
            HttpSession Session = null;
            // Outside the authenticated modes the job is registered under this default user.
            Integer UserID = DefaultUserID.get();
            int nMode = 0;

            nMode = ServerModeGetter.getValue();
            if(nMode==ServerMode.SECURITY || nMode==ServerMode.OUTPUT_CONTROL){                
                // 認証ありの場合
                // セッション情報取得
                Session =  request.getSession( false );
                if( Session == null ) {
                    Log.printErr( "[NormalJobSetter] authenticate" );
                    throw new ServerErrorException( ServerStatus.ERR_AUTHENTICATION ); // 認証エラー
                }
                // A session whose user id has no registered user is refused with ERR_SERVER_OTHER,
                // not the authentication status.
                UserID = (Integer)Session.getAttribute("UserID");
                UserInfoBean UserInfo =  db.GetUserInfo( UserID ); 
                if( UserInfo == null ){
                    Log.printErr( "[NormalJobSetter] user is not registered" );
                    throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER ); // 認証エラー
                }      
            }         
                            
            int nServerJobID;
            synchronized( lock )
            {
                // ジョブ数チェック
                int[] nServerJobIDList = db.GetJobIdList( LantanaDB.JOB_LIST_TYPE_RECEIVING, 0 );
                // A null list counts as an empty queue; four pending jobs let this upload through,
                // five refuse it.
                if( nServerJobIDList != null && nServerJobIDList.length >= 5 ){
                    //未受信ジョブは5件以上作成不可
                    throw new ServerErrorException( ServerStatus.ERR_REGISTRATION_BUSY );
                }           
            
                InputStream input = request.getInputStream();       
                // The whole body is buffered in memory before parsing; an empty body yields a
                // zero-length array.
                byte[] byJobDataUTF8 = readBody( input );
                JobInfoBean JobInfo = db.ParseJob( byJobDataUTF8, byJobDataUTF8.length );        
                
                if( JobInfo.getSaveJobData() == JOB_FILE_SAVE_JOB_DATA_SAVE ){
                    int nJobCount = db.GetJobCount( LantanaDB.JOB_COUNT_REPUBLISH );
                    // With 499 stored republish jobs a new one is accepted, and with 500 it is
                    // refused; jobs not flagged for saving skip this check.
                    if( nJobCount >= REPUBLISH_JOB_COUNT_MAX ){
                        throw new ServerErrorException( ServerStatus.ERR_SPOOL_JOB_LIST ); // 再発行ジョブ数が上限を超過
                    }
                }
                
                byte byJobType = JobInfo.getJobType();
                long lUploadFileSizeMax = 0;
                
                // PUBLISH reserves disc data plus print data, WRITE only disc data and PRINT only
                // print data; any other type reserves zero.
                if( byJobType==JobType.PUBLISH ||
                    byJobType==JobType.WRITE ){
                    lUploadFileSizeMax += JobInfo.getDiscDataSize();
                }
                if( byJobType==JobType.PUBLISH ||
                    byJobType==JobType.PRINT ){
                    // The cast to long comes before the multiply, so 100 copies give 3,072,000,000
                    // bytes instead of an int overflow; 3 copies reserve 92,160,000 bytes.
                    lUploadFileSizeMax += (long)JobInfo.getPublishNum() * PRN_DATA_SIZE_MAX;
                }
                
                VirtualHardDiskManager disk = new VirtualHardDiskManager();
                
                // getFreeSize first releases reservations of jobs that have left the receiving
                // list, so the comparison uses current free space.
                if( lUploadFileSizeMax > disk.getFreeSize()){
                    Log.printErr( "[NormalJobSetter] virtual hard disk capacity" );
                    // 仮ハードディスクの容量上限を超えている
                    throw new ServerErrorException( ServerStatus.ERR_HARD_DISC_CAPACITY );
                }

                // Registration happens only after every check passes, and the returned id keys
                // both the reservation and the folder name.
                nServerJobID = db.SetJob( UserID, byJobDataUTF8, byJobDataUTF8.length );

                // 仮ハードディスクに NormalJobSetter が要求したファイルサイズ のデータ保持枠を作成
                disk.addSize( nServerJobID, lUploadFileSizeMax );
                
                // モード0のときはジョブのステータスを1にする
                int nJobStatus = DBJobStatus.WAITING;
                if( nMode==ServerMode.SECURITY ){
                    nJobStatus = DBJobStatus.REGISTERED;
                }
                
                // SECURITY mode leaves the job REGISTERED, while OUTPUT_CONTROL and the
                // unauthenticated modes make it WAITING at once.
                db.UpdateJobStatus( nServerJobID, nJobStatus );

                // ジョブ番号（ 連番 ）からアップロードファイルフォルダを作成
                String strServerJobID = Convert.toHexString( nServerJobID );
                // An existing folder with this hex id means the id collides with leftover uploads,
                // so the just-registered job is removed and the request fails.
                String strUploadFilePath = "/srv/www/uploads/"+strServerJobID;
                File Dir = new File( strUploadFilePath );
                if( Dir.exists() ){
                    Log.printErr( "[NormalJobSetter] upload dir already exist " + strUploadFilePath );
                    // 登録したジョブを削除する（仮ハードディスクの枠は次の容量確認で外れる）
                    db.DeleteJob( nServerJobID );
                    // ここでは例外をヒットしたが、何か別のエラーメッセージを出す方が良い
                    throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
                }
                Dir.mkdir();

                // The id is passed to UploadInfo while still holding the lock.
                UploadInfo.set( nServerJobID );
            }

            /*---------------------
            / [ 処理 ] : ジョブID(4byte)送信
            / アプリは先頭4bytesが<jobID>の形式で取得するため
            /--------------------*/    
            ByteBuffer OutputData = ByteBuffer.allocate( 4 );
            // Length is sent as 00 04, then the id big-endian: id 26 goes out as 00 00 00 1A.
            DataSizeBuf.putShort( (short)OutputData.capacity() );
            OutputData.putInt( nServerJobID );
            // write(int) sends only the low eight bits of the status value.
            out.write( ServerStatus.SUCCESS ); // 実行結果
            out.write( DataSizeBuf.array() ); //Data Size
            out.write( OutputData.array() );
        } catch (ServerErrorException e) {
            // Error frame: status byte, then length bytes 00 00 and no payload.
            DataSizeBuf.putShort( (short)0 );
            out.write( e.getStatus() );  // ERROR STATUS
            out.write( DataSizeBuf.array() );  // Data Size
            return;
        }    
    }

    /**
     * Reads in 8 KB chunks until end of stream and returns every byte read; the stream is left
     * open.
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
