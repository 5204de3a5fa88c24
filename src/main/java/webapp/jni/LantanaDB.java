/*
 * Wraps the native WebAppDBAccess library in typed Java methods. Each public method calls one
 * private native function and passes either one-element arrays or a new bean for the native side
 * to fill. A negative return code counts as failure and becomes a ServerErrorException carrying a
 * status byte. Some lookups turn JNI_ERR_DB_NOT_FOUND_DATA into a null result, and some job calls
 * map it to ERR_SERVER_JOB_ID. Every other negative code becomes ERR_SERVER_OTHER. Instances hold
 * no fields beyond static constants.
 */
package webapp.jni;

import java.nio.ByteBuffer;

import webapp.bean.ALDInfoBean;
import webapp.bean.DevFatalInfoBean;
import webapp.bean.DrvInfoBean;
import webapp.bean.InkInfoBean;
import webapp.bean.JobInfoBean;
import webapp.bean.MaintenanceInfoBean;
import webapp.bean.NotifyInfoBean;
import webapp.bean.PrnInfoBean;
import webapp.bean.StackerInfoBean;
import webapp.bean.UserInfoBean;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.util.Log;

public class LantanaDB {
    // エラーコード定数
    public static final int JNI_SUCCESS = 0;                        // 正常終了
    /**
     * Every failure code here is negative, which is why the wrappers test nRet < 0. Only
     * JNI_ERR_INVALID_JOB_FILE and JNI_ERR_DB_NOT_FOUND_DATA are ever singled out.
     */
    public static final int JNI_ERR_PARAM = -1;                     // パラメータがNULLまたは不正
    public static final int JNI_ERR_GET_MEMORY = -2;                // メモリ取得不可
    public static final int JNI_ERR_INVALID_JOB_FILE = -3;          // ジョブファイルが不正
    public static final int JNI_ERR_DB_NOT_FOUND_DATA = -4;         // 対象のデータが見つからない
    public static final int JNI_ERR_DB_CON = -5;                    // DB接続エラー
    public static final int JNI_ERR_DB_SQL = -6;                    // SQLエラー
    public static final int JNI_ERR_DB_INVALID_ARGS = -7;           // SQLパラメータ不正
    public static final int JNI_ERR_DB_EXCLUSIVE = -8;              // 排他エラー（状態ID不正等）
    public static final int JNI_ERR_BUF_SIZE = -9;                  // バッファサイズ不足
    public static final int JNI_ERR_OTHER = -10;                    // 予期せぬエラー

    // ジョブ制御タイプ定数
    public static final int JOB_CTRL_TYPE_STOP = 1;                 // 中断
    /**
     * Values for the nType argument of ControlJob.
     */
    public static final int JOB_CTRL_TYPE_RESTART = 2;              // 再開
    public static final int JOB_CTRL_TYPE_CANCEL = 3;               // 取り消し
    public static final int JOB_CTRL_TYPE_CHANGE_PRIORITY = 4;      // 優先度変更
    // ジョブ一覧取得タイプ定数
    public static final int JOB_LIST_TYPE_ALL = 0;                  // 全て
    /**
     * Values for nType in GetJobIdList and GetJobInfoList.
     */
    public static final int JOB_LIST_TYPE_PROCESS = 1;              // 処理待ち
    public static final int JOB_LIST_TYPE_FINISH = 2;               // 終了
    public static final int JOB_LIST_TYPE_RECEIVING= 3;             // 受信中
    // ダンプタイプ定数
    public static final int DUMP_TYPE_ASB = 0;                      // ASB
    /**
     * Values for nType in GetDumpStatus.
     */
    public static final int DUMP_TYPE_PRN_ST = 1;                   // PRN_ST
    // ジョブカウント取得タイプ定数
    public static final int JOB_COUNT_REPUBLISH = 0;               // 再出力待ち
    /**
     * Values for nType in GetJobCount. The order differs from the list types: receiving is 2 here
     * but 3 above, and finished is 3 here but 2 above.
     */
    public static final int JOB_COUNT_PROCESS = 1;                  // 処理待ち
    public static final int JOB_COUNT_RECEIVEING = 2;               // 受信中
    public static final int JOB_COUNT_FINISH = 3;                   // 終了
    
    /**
     * Login outcomes read back by Authenticate. Only 0 and 7 count as success, 3 gets its own
     * status, and the rest become ERR_AUTHENTICATION.
     */
    public static final int DAL_LOGIN_SUCCESS = 0;                          // ログイン成功
    public static final int DAL_USER_NOT_FOUND = 1;                         // ユーザが見つからない
    public static final int DAL_INVALID_PASSWORD = 2;                       // パスワードが不正
    public static final int DAL_EXPIRE_PASSWORD = 3;                        // パスワードの有効期限切れ
    public static final int DAL_ACCOUNT_LOCKED = 4;                         // アカウント閉塞状態
    public static final int DAL_ACCOUNT_FIRST_LOCK = 5;                     // アカウント閉塞時初回状態
    public static final int DAL_PERMISSION_DENIED = 6;                      // 権限なし
    public static final int DAL_LOGIN_SUCCESS_AUL = 7;                      // ログイン成功（AUL）

    static {
        // Runs once, when the class is first initialized. If the library cannot be loaded,
        // UnsatisfiedLinkError is thrown at that point, so a servlet that creates a LantanaDB
        // fails as soon as it is constructed.
        System.loadLibrary("WebAppDBAccess");
    }
    // DBIF定義
    private native int  SetSettingJNI(String strSection, String strKey, int nValue);
    private native int  SetSettingJNI(String strSection, String strKey, String strValue);
    private native int  GetSettingJNI(String strSection, String strKey, int[] nValue);
    private native int  GetSettingJNI(String strSection, String strKey, String[] strValue);
    private native int  AuthenticateJNI(String strUser, String strPasswd, int nAuthority, int[] nUserID, int[] nLoginResult);
    private native int  ParseJobJNI(byte[] byDataArray, int nSize,JobInfoBean Info);
    private native int  SetJobJNI(int nPublisherID, byte[] byDataArray, int nSize, int[] nServerJobID);
    private native int  SetFileListFilePathJNI(int nServerJobID, String strPath);
    private native int  CommitJobJNI(int nServerJobID, String[] strDiscImageFile, int nDiscImageCount, String[] strPrnDataFil, int nPrnDataCount, long lSpoolSize, String strFilelistFilePath);
    private native int  ControlJobJNI(int nServerJobID, int nType);
    private native int  DeleteJobJNI(int nServerJobID);
    private native int  UpdateJobStatusJNI(int nServerJobID, int nType);
    /**
     * The list natives return their data directly and report status through nRet[0], so the
     * wrappers must check that slot before they use the array.
     */
    private native int[] GetJobIdListJNI(int nType, int nCount, int[] nRet);
    private native int  GetJobInfoJNI(int nServerJobID, JobInfoBean Info);
    private native int  ConvertJobIDJNI(String strJobID, int[] nPublishJobID);

    private native int  GetMaintenanceInfoJNI(int nMaintenanceID,MaintenanceInfoBean Info);
    private native int  GetALDInfoJNI(ALDInfoBean Info);
    private native int  GetStackerInfoJNI(StackerInfoBean Info);
    private native int  GetDrvInfoJNI(DrvInfoBean Info);
    private native int  GetPrnInfoJNI(PrnInfoBean Info);
    private native int  GetInkInfoJNI(InkInfoBean Info);
    private native int  GetDevFatalInfoJNI(DevFatalInfoBean Info);
    private native int  GetNotifyInfoJNI(NotifyInfoBean Info);
    private native int  GetDumpStatusJNI(int nType, byte[] byBuf, int nBufSize, int[] nStatusSize);
    
    private native int  GetPrintCirculationJNI(int[] nCount);

    private native int[] GetUserIdListJNI(int nType, int nCount, int[] nRet);
    private native int  GetUserInfoJNI(int nUserID, UserInfoBean Info);
    
    private native int  GetPublishIDJNI(int[] nPublishID);
    
    private native JobInfoBean[] GetJobInfoListJNI(int nType, int nCount, int[] nRet);
    private native int  GetMaintenanceStatusJNI(int nType, int[] nResult);
    private native int  GetJobCountJNI(int nType, int[] nCount);
    
    
    /*
    *   [機能] メモリ上のデータを設定DBへ入力
    *   [引数]
    *   ・section:BPL.DB[SETTING]セクション
    *   ・key:BPL.DB[SETTING]キー
    *   ・value:値
    *   [戻り値]
    *   ・void
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public void SetSettingInt(String section, String key, int value) throws ServerErrorException {
        // The specific native code is dropped, and every failure reaches the caller as
        // ERR_SERVER_OTHER.
        int nRet = SetSettingJNI(section, key, value);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
    }

    
    /*
    *   [機能] メモリ上のデータを設定DBへ入力
    *   [引数]
    *   ・section:BPL.DB[SETTING]セクション
    *   ・key:BPL.DB[SETTING]キー
    *   ・value:値
    *   [戻り値]
    *   ・void
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public void SetSettingStr(String section, String key, String value) throws ServerErrorException {
        // Same as SetSettingInt, but it selects the String overload of SetSettingJNI.
        int nRet = SetSettingJNI(section, key, value);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
    }

    /*
    *   [機能] 設定DBからデータを取得してメモリ上へ設定
    *   [引数]
    *   ・section:BPL.DB[SETTING]セクション
    *   ・key:BPL.DB[SETTING]キー
    *   [戻り値]
    *   ・value:値
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int GetSettingInt(String section, String key) throws ServerErrorException {
        // The slot starts at 0, so 0 is returned if the native call succeeds without writing it.
        // ServerModeGetter.getValue treats 0 as an unknown mode.
        int[] nValue = new int[1];
        int nRet = GetSettingJNI(section, key, nValue);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return nValue[0];
    }
    
    /*
    *   [機能] 設定DBからデータを取得してメモリ上へ設定
    *   [引数]
    *   ・section:BPL.DB[SETTING]セクション
    *   ・key:BPL.DB[SETTING]キー
    *   [戻り値]
    *   ・value:値
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public String GetSettingStr(String section, String key) throws ServerErrorException {
        // The slot starts as null and is returned as it stands when the call succeeds.
        String[] strValue = new String[1];
        int nRet = GetSettingJNI( section, key ,strValue );
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return strValue[0];
    }

    /*
    *   [機能] ユーザー情報を確認します。
    *   [引数]
    *   ・strUser:ユーザー名
    *   ・strPasswd:パスワード
    *   ・nAuthority:権限
    *   [戻り値]
    *   ・Id:ユーザー情報のID
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int Authenticate ( String strUser, String strPasswd, int nAuthority) throws ServerErrorException {
        int[] nUserID = new int[1];
        int[] nLoginResult = new int[1];
        // A non-negative nRet only means the check ran; whether the login passed is in
        // nLoginResult[0].
        int nRet = AuthenticateJNI( strUser, strPasswd, nAuthority, nUserID, nLoginResult);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        // Example: results 0 or 7 return the user ID, 3 throws ERR_PASSWORD_EXPIRED, and 1, 2, 4,
        // 5 or 6 throw ERR_AUTHENTICATION.
        if (nLoginResult[0] != LantanaDB.DAL_LOGIN_SUCCESS
            && nLoginResult[0] != LantanaDB.DAL_LOGIN_SUCCESS_AUL) {
            byte byError = ServerStatus.ERR_AUTHENTICATION;
            if (nLoginResult[0] == LantanaDB.DAL_EXPIRE_PASSWORD) {
                byError = ServerStatus.ERR_PASSWORD_EXPIRED;
            }
            throw new ServerErrorException(byError);
        }
        return nUserID[0];
    }

    /*
    *   [機能] ジョブを解析します。              
    *   [引数]                          
    *   ・byDataArray:JSONデータ           
    * 　・nSize:JSONデータのサイズ
    *   [戻り値]                         
    *   ・Info:ジョブ情報                         
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public JobInfoBean ParseJob (byte[] byDataArray, int nSize) throws ServerErrorException {
        JobInfoBean Info = new JobInfoBean();
        // The bean is created per call and returned only on success; on failure it is discarded.
        int nRet = ParseJobJNI(byDataArray, nSize, Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }

    /*
    *   [機能] ジョブ情報を保存
    *   [引数]
    *   ・nPublisherID:ユーザID
    *   ・byDataArray:JSONファイルデータ
    *   ・nSize:JSONファイルデータサイズ
    *   [戻り値]
    *   ・ジョブID
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int  SetJob (int nPublisherID, byte[] byDataArray, int nSize) throws ServerErrorException {
        int[] nServerJobID = new int[1];
        // The returned ID is the nServerJobID that SetFileListFilePath, CommitJob, ControlJob,
        // DeleteJob and UpdateJobStatus take.
        int nRet = SetJobJNI(nPublisherID, byDataArray, nSize, nServerJobID);
        if (nRet < 0) { 
            // Only a rejected job file gets its own status; every other failure becomes
            // ERR_SERVER_OTHER.
            if (nRet == LantanaDB.JNI_ERR_INVALID_JOB_FILE) {
                throw new ServerErrorException(ServerStatus.ERR_JOB_FILE_INVALID);
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return nServerJobID[0];     // server_job_id
    }

    /*
    *   [機能] ファイルリストファイルパスを設定する
    *   [引数]
    *   ・nServerJobID:ジョブID
    *   ・strPath:ファイルパス
    *   [戻り値]
    *   ・void
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public void SetFileListFilePath (int nServerJobID, String strPath) throws ServerErrorException {
        // Any failure, including an unknown job ID, becomes ERR_SERVER_OTHER.
        int nRet = SetFileListFilePathJNI(nServerJobID, strPath);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
    }
    
    /*
    *   [機能] ジョブ情報を確定します。              
    *   [引数]                         
    *   ・nServerJobID:DBに保存されたジョブID                   
    *   ・strDiscImageFile[]:ディスクイメージファイル
    *   ・nDiscImageCount:ディスクイメージの数
    *   ・strPrnDataFile[]:プリントデータファイル
    *   ・nPrnDataCount:プリントデータの数
    *   ・lSpoolSize：スプールファイルサイズ
    *   ・strFilelistFilePath：印刷情報ファイル
    *   [戻り値]                         
    *   ・0:正常終了                         
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    
    public int  CommitJob (int nServerJobID, String[] strDiscImageFile, int nDiscImageCount, String[] strPrnDataFile, int nPrnDataCount, long lSpoolSize, String strFilelistFilePath) throws ServerErrorException {
        // The counts are passed exactly as given and are not taken from the array lengths, so each
        // count is whatever the caller supplies.
        int nRet = CommitJobJNI(nServerJobID, strDiscImageFile, nDiscImageCount, strPrnDataFile, nPrnDataCount, lSpoolSize, strFilelistFilePath);
        if (nRet  < 0) { 
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID); 
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        // Failures always throw, so a returned value is always JNI_SUCCESS (0).
        return LantanaDB.JNI_SUCCESS; 
    }
    
    /*
    *   [機能]   ジョブを制御します。              
    *   [引数]                         
    *   ・nServerJobID:server job ID                   
    *   ・nType:1：中断
    *           2：再開
    *           3：取り消し
    *           4：優先度変更
    *   [戻り値]                         
    *   ・void                        
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public void ControlJob (int nServerJobID, int nType) throws ServerErrorException {
        // Takes nType from the JOB_CTRL_TYPE constants. An unknown job maps to ERR_SERVER_JOB_ID.
        int nRet = ControlJobJNI(nServerJobID, nType);
        if (nRet < 0) { 
            // This is the only wrapper that logs the raw native code, so the exact failure is kept
            // even though the status collapses to two values.
            Log.printErr("[ControlJobJNI] " + nRet);
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID); 
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
    }
    
    /*
    *   [機能] ジョブを削除します。              
    *   [引数]
    *   ・nServerJobID:server job ID                   
    *   [戻り値]                         
    *   ・0:正常終了                        
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int  DeleteJob (int nServerJobID) throws ServerErrorException {
        // Same mapping as CommitJob: an unknown job gives ERR_SERVER_JOB_ID, and a return always
        // means 0.
        int nRet = DeleteJobJNI(nServerJobID);
        if (nRet < 0) { 
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID); 
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return LantanaDB.JNI_SUCCESS; 
    }
     
    
    /*
    *   [機能] ジョブ状態を更新します。              
    *   [引数]                         
    *   ・nServerJobID:server job ID                   
    *   ・nType:ジョブ状態                    
    *   [戻り値]                         
    *   ・void
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public void UpdateJobStatus (int nServerJobID,int nType) throws ServerErrorException {
        // Unlike ControlJob and DeleteJob, an unknown job ID is not singled out here and becomes
        // ERR_SERVER_OTHER.
        int nRet = UpdateJobStatusJNI(nServerJobID, nType);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
    }
    
    
    /*
    *   [機能] ジョブリストを取得します。              
    *   [引数]                         
    *   ・nType:0=ALL,1=PROCESS,2=FINISH,3=RECEIVING                    
    *   ・nCount:取得するジョブ数                    
    *   [戻り値]  
    *   ・nIdList:取得したジョブIDのリスト（見つからない場合はnull）            
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int[] GetJobIdList (int nType, int nCount) throws ServerErrorException {
        int[] nRet = new int[1];
        // nCount is passed through as the number of IDs to fetch, and nType comes from the
        // JOB_LIST_TYPE constants.
        int[] nIdList = GetJobIdListJNI(nType, nCount, nRet);
        if (nRet[0] < 0) { 
            if(nRet[0] == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                // No matching jobs gives null rather than an empty array, so callers must check
                // for null.
                return null;
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return nIdList;
    }
    
    /*
    *   [機能] ジョブ情報を取得します。              
    *   [引数]                         
    *   ・nServerJobID:server job ID                    
    *   [戻り値]  
    *   ・Info:ジョブ情報（見つからない場合はnull）            
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public JobInfoBean GetJobInfo (int nServerJobID) throws ServerErrorException {
        JobInfoBean Info = new JobInfoBean();
        // An unknown ID gives null here, while ConvertJobID throws for the same native code.
        int nRet = GetJobInfoJNI(nServerJobID, Info);
        if (nRet < 0) { 
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                return null;
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }

    /*
    *   [機能] ApiJobID をserverJobID に変換します。              
    *   [引数]                         
    *   ・strJobID:ApiJobID                   
    *   [戻り値]  
    *   ・serverJobID                  
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int ConvertJobID (String strJobID) throws ServerErrorException {
        int[] nPublishJobID = new int[1];
        // Turns the string job ID into the int used by the other job calls. An ID that is not
        // found throws ERR_SERVER_JOB_ID instead of returning a value.
        int nRet = ConvertJobIDJNI(strJobID, nPublishJobID);
        if (nRet < 0) { 
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID); 
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return nPublishJobID[0];
    }
    
    /*
    *   [機能] メンテナンス情報を取得します。              
    *   [引数]                         
    *   ・nMaintenanceID:メンテナンス情報ID                   
    *   [戻り値]  
    *   ・Info:メンテナンス情報                  
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public MaintenanceInfoBean GetMaintenanceInfo(int nMaintenanceID) throws ServerErrorException {
        MaintenanceInfoBean Info = new MaintenanceInfoBean();
        // Same fill-a-bean pattern as ParseJob. There is no not-found case, so every failure is
        // ERR_SERVER_OTHER.
        int nRet = GetMaintenanceInfoJNI(nMaintenanceID, Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    
    /*
    *   [機能] ALD情報を取得します。              
    *   [引数]                         
    *   ・void                   
    *   [戻り値]  
    *   ・Info:ALD情報                  
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public ALDInfoBean GetALDInfo() throws ServerErrorException {
        ALDInfoBean Info = new ALDInfoBean();
        // Takes no key; the bean is filled from whatever the native side reports.
        int nRet = GetALDInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] スタッカー情報を取得します。              
    *   [引数]                         
    *   ・void                   
    *   [戻り値]
    *   ・Info:スタッカー情報
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public StackerInfoBean GetStackerInfo() throws ServerErrorException {
        StackerInfoBean Info = new StackerInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetStackerInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    
    /*
    *   [機能] Drv情報を取得します。              
    *   [引数]                         
    *   ・void                   
    *   [戻り値] 
    *   ・Info:Drv情報                 
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public DrvInfoBean GetDrvInfo() throws ServerErrorException {
        DrvInfoBean Info = new DrvInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetDrvInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    
    /*
    *   [機能] プリンター情報を取得します。              
    *   [引数]                         
    *   ・void                   
    *   [戻り値] 
    *   ・Info:Prn情報                 
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public PrnInfoBean GetPrnInfo() throws ServerErrorException {
        PrnInfoBean Info = new PrnInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetPrnInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] インク情報を取得します。              
    *   [引数]                         
    *   ・void                   
    *   [戻り値] 
    *   ・Info:インク情報
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public InkInfoBean GetInkInfo() throws ServerErrorException {
        InkInfoBean Info = new InkInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetInkInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] デバイスフェイタル情報を取得します。              
    *   [引数]                   
    *   ・void                                 
    *   [戻り値] 
    *   ・Info:デバイスフェイタル情報
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public DevFatalInfoBean GetDevFatalInfo() throws ServerErrorException {
        DevFatalInfoBean Info = new DevFatalInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetDevFatalInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] 通知情報を取得します。              
    *   [引数]                         
    *   ・void                                
    *   [戻り値] 
    *   ・Info:通知情報
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    
    public NotifyInfoBean GetNotifyInfo() throws ServerErrorException {
        NotifyInfoBean Info = new NotifyInfoBean();
        // Same pattern as GetALDInfo.
        int nRet = GetNotifyInfoJNI(Info);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] ダンプステータスの情報を取得します。
    *   [引数]                         
    *   ・nType:ダンプタイプ
    *   [戻り値] 
    *   ・取得した情報（実際に取得したサイズ分）
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public byte[] GetDumpStatus (int nType) throws ServerErrorException {
        // The native side writes into a fixed 256-byte buffer and reports the used length in
        // nStatusSize[0].
        int nBufSize = 256;
        int[] nStatusSize = new int[1];
        byte[] byBuf = new byte[nBufSize];
        // nType comes from the DUMP_TYPE constants.
        int nRet = GetDumpStatusJNI(nType, byBuf, nBufSize, nStatusSize);
        if (nRet < 0) {
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        // Copies only the reported length into a new array. Example: a size of 40 returns a
        // 40-byte array holding the first 40 bytes, and 0 returns an empty array. A size above 256
        // makes put throw IndexOutOfBoundsException, and a negative size makes allocate throw
        // IllegalArgumentException.
        ByteBuffer byteBuf = ByteBuffer.allocate(nStatusSize[0]);
        byteBuf.put(byBuf, 0, nStatusSize[0]);
        return byteBuf.array();
    }
    
    /*
    *   [機能] User情報を取得します。            
    *   [引数]                         
    *   ・nUserID:UserID  
    *   [戻り値]
    *   ・Info: User情報（見つからない場合はnull）
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public UserInfoBean GetUserInfo(int nUserID) throws ServerErrorException {
        UserInfoBean Info = new UserInfoBean();
        // An unknown user gives null, as in GetJobInfo.
        int nRet = GetUserInfoJNI(nUserID, Info);
        if (nRet < 0) { 
            if (nRet == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                return null;
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER); 
        }
        return Info;
    }
    
    /*
    *   [機能] 発行IDを取得します。            
    *   [引数]                         
    *   ・void  
    *   [戻り値]
    *   ・nPublishID:発行ID
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int GetPublishID () throws ServerErrorException {
        int[] nPublishID = new int[1];
        // Any failure becomes ERR_SERVER_OTHER.
        int nRet = GetPublishIDJNI(nPublishID);
        if (nRet < 0) {
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return nPublishID[0];
    }

    /*
    *   [機能]   通紙回数の取得
    *   [引数]                         
    *   ・void
    *   [戻り値]  
    *   ・nCount:通紙回数
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int GetPrintCirculation () throws ServerErrorException {
        int[] nCount = new int[1];
        // PrnPosNumGetter sends this 32-bit value as the four-byte response body.
        int nRet = GetPrintCirculationJNI(nCount);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return nCount[0];
    }

    /*
    *   [機能] ジョブ情報リストの取得
    *   [引数]                         
    *   ・nType:0=ALL,1=PROCESS,2=FINISH,3=RECEIVING
    *   ・nCount:取得するジョブ数
    *   [戻り値]
    *   ・ジョブ情報のリスト（見つからない場合はnull）
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public JobInfoBean[] GetJobInfoList(int nType, int nCount) throws ServerErrorException {
        int[] nRet = new int[1];
        // Follows the same status-slot pattern as GetJobIdList, and no matches gives null.
        JobInfoBean[] Info = GetJobInfoListJNI(nType, nCount, nRet);
        if (nRet[0] < 0) { 
            if(nRet[0] == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                return null;
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return Info;
    }

    /*
    *   [機能] UserIDリストを取得します。
    *   [引数]                         
    *   ・nType:取得タイプ
    *   ・nCount:取得するUserIDの数                    
    *   [戻り値]  
    *   ・UserIDリスト（見つからない場合はnull）                       
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int[] GetUserIdList(int nType, int nCount) throws ServerErrorException {
        int[] nRet = new int[1];
        // Same pattern as GetJobIdList, using UserInfo IDs.
        int[] nIdList = GetUserIdListJNI(nType, nCount, nRet);
        if (nRet[0] < 0) { 
            if(nRet[0] == LantanaDB.JNI_ERR_DB_NOT_FOUND_DATA) {
                return null;
            }
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return nIdList;
    }

    /*
    *   [機能] 現在のメンテナンス状態を確認
    *   [引数]                         
    *   ・void
    *   [戻り値]  
    *   ・int: 現在のメンテナンス状態
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int GetMaintenanceStatus() throws ServerErrorException {
        int[] nResult = new int[1];
        // Always passes type 1, so callers cannot choose the type. ServerModeGetter treats results
        // 1 and 2 as busy.
        int nRet = GetMaintenanceStatusJNI( 1, nResult);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return nResult[0];
    }
    
    /*
    *   [機能] ジョブカウントを取得
    *   [引数]                         
    *   ・nType:0=再出力待ち,1=処理待ち,2=受信中,3=終了
    *   [戻り値]  
    *   ・nCount: ジョブカウント
    *   [例外]
    *   ・ServerErrorException:異常終了した場合
    *
    */
    public int GetJobCount(int nType) throws ServerErrorException {
        int[] nCount = new int[1];
        // nType uses the JOB_COUNT constants, not the JOB_LIST_TYPE ones, since the two orders
        // differ.
        int nRet = GetJobCountJNI(nType, nCount);
        if (nRet < 0) { 
            throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
        }
        return nCount[0];
    }
    
}
