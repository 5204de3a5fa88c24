/*
 * Keeps one upload password per job, both in an in-memory map and as an htpasswd2 entry whose user
 * name is the job ID as eight hex digits. set makes a random 32-hex-character password and adds
 * the entry, get reads only the map, and remove deletes both; every map access and every command
 * run holds the one shared lock. A background thread, started when the class loads, checks each
 * stored job ID against LantanaDB every second and removes those whose job info comes back null.
 */
package webapp.auth;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import webapp.bean.JobInfoBean;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Log;

/**
 * アップロード情報クラス
 *
 */
public class UploadInfo extends Thread
{
	/** フィールド変数 */
	private static Map mapUpInfo = new HashMap();		/**< アップロード情報Map */
	private static Object lock = new Object();			/**< ロック */
	/**
	 * The static block that starts this thread comes after the map, lock and db initializers, so
	 * those are set before run begins.
	 */
	private static Thread thread = new UploadInfo();	/**< UploadInfo Thread */
	private static LantanaDB db = new LantanaDB();		/**< LantanaDB */
	private static boolean initFlag = false;			/**< 初期化フラグ */
	/**
	 * Stays null until the first set call runs init.
	 */
	private static SecureRandom random = null;			/**< 乱数生成器 */

	/** 定数定義 */
	private static final String RANDOM_ALG = "SHA1PRNG"; /**< 乱数アルゴリズム */
	private static final int RANDOM_SIZE = 16;          /**< 乱数サイズ */

	// 静的ブロック
	static
	{
		// スレッド開始
		thread.start();
	}
	
	/**
	* 乱数生成の初期化
	*/
	private static void init() throws ServerErrorException
	{
		try{
			random = SecureRandom.getInstance( RANDOM_ALG );
			// 乱数の初期値となるseedを生成する
			byte[] seed = random.generateSeed( RANDOM_SIZE );
			random.setSeed( seed );
		}
		catch ( NoSuchAlgorithmException e ) {
			Log.printErr("[UploadInfo] random initialize");
			throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
		}
	}

	/**
	 * アップロード情報の作成
	 *
	 * @param nServerJobID
	 * @return パスワード
	 */
	public static String set( int nServerJobID ) throws ServerErrorException, IOException
	{
		// 乱数生成の初期化
		if( initFlag == false ) {
			// initFlag is set only after init returns, so a failed init is tried again on the next
			// call.
			init();
			initFlag = true;
		}

		String strServerJobID = toHexString( nServerJobID );
		// 乱数によるパスワード生成
		byte[] byRandom = new byte[RANDOM_SIZE];
		random.nextBytes( byRandom );
		// 16 random bytes become 32 lowercase hex characters, two per byte.
		String strPasswd = bytesToHex( byRandom );

		// The lock is held across the external command as well as the map update, so get and the
		// cleanup thread wait until the command finishes.
		synchronized( lock ){
			String Cmd[] = {"/bin/sh", "-c", "htpasswd2 -b /srv/www/user.passwd " + strServerJobID +
							" " + strPasswd + " 2>/dev/null"};
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec( Cmd );
			try{
				// 終了待ち
				process.waitFor();
			}
			catch ( InterruptedException e ) {
				Log.printErr("[UploadInfo] exec \"htpasswd2 -b\" command");
				throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
			}
			finally{
				// 後始末
				process.destroy();
			}

			// The entry is stored only after waitFor returns; an interrupt throws before this
			// line, so nothing is recorded then.
			mapUpInfo.put( new Integer( nServerJobID ), strPasswd );
		}

		return strPasswd;
	}

	/**
	 * アップロード情報の取得
	 *
	 * @param nServerJobID
	 * @return パスワード
	 */
	public static String get( int nServerJobID ) throws ServerErrorException
	{
		String strPasswd = "";
		synchronized( lock ){
			strPasswd = (String)mapUpInfo.get( new Integer( nServerJobID ) );
			// An unknown job ID yields the empty string rather than null.
			if( strPasswd == null ) strPasswd = "";
		}

		return strPasswd;
	}

	/**
	 * アップロード情報の削除
	 *
	 * @param nServerJobID
	 */
	public static void remove( int nServerJobID ) throws ServerErrorException, IOException
	{
		String strServerJobID = toHexString( nServerJobID );
		synchronized( lock ){
			String CmdTest[] = {"/bin/sh", "-c", "htpasswd2 -D /srv/www/user.passwd " + strServerJobID + " 2>/dev/null"};
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec( CmdTest );
			try{
				// 終了待ち
				process.waitFor();
			}
			catch ( InterruptedException e ) {
				Log.printErr("[UploadInfo] exec \"htpasswd2 -D\" command");
				throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
			}
			finally{
				// 後始末
				process.destroy();
			}
			mapUpInfo.remove( new Integer( nServerJobID ) );
			Log.printNotice( "[UploadInfo] remove basic auth. No." + strServerJobID );
		}
	}

	/**
	 * Integer => 8桁のHex文字列に変換
	 *
	 * @param nValue
	 * @return String Hex文字列
	 */
	static private String toHexString( int nValue )
	{
		String strValue = "0000000" + Integer.toHexString( nValue );
		// Padding with seven zeros and keeping the last eight characters gives a fixed width: 255
		// gives "ff", then "0000000ff", then "000000ff"; -1 gives "ffffffff" unchanged.
		strValue = strValue.substring( strValue.length() - 8 );

		return strValue;
	}

	/**
	 * byte => hex文字列
	 *
	 * @param b
	 * @return String
	 */
	static private String bytesToHex( byte b[] )
	{
		char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7',
						   '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < b.length; j++) {
			// The shift sign-extends negative bytes, so the mask is needed: byte 0xff shifts to
			// -1, and -1 & 0x0f is 15, giving 'f'.
			buf.append( hexDigit[ ( b[j] >> 4 ) & 0x0f ] );
			buf.append( hexDigit[ b[j] & 0x0f ] );
		}
		return buf.toString();
	}
	
	/**
	 * スレッド動作メソッド<br>
	 *     ジョブ情報が取得できないアップロード情報を削除する<br>
	 *
	 */
	public void run()
	{
		JobInfoBean Info;

		Log.printNotice( "[UploadInfo] Start Basic Auth Remove Thread." );

		while ( true ) {
			try {
				//  アップロード情報に格納されているserverjobidのListを取得する
				Set setKey;
				// The keys are copied under the lock so that remove, which takes the same lock and
				// changes the map, can be called during the iteration.
				synchronized( lock ){
					// 削除しながら回せるよう、コピーを取る
					setKey = new HashSet( mapUpInfo.keySet() );
				}
				Iterator itr = setKey.iterator();
				while ( itr.hasNext() ) {
					Integer ServerJobID = (Integer)itr.next();
					int nServerJobID = ServerJobID.intValue();

					// ジョブ情報の取得
					Info = db.GetJobInfo( nServerJobID );
					if( Info == null ) {
						// ジョブ情報が存在しない場合、アップロード情報を削除する
						remove( nServerJobID );
					}
				}
			}
			catch ( ServerErrorException e ) {
				// An error ends only the current pass; the remaining IDs are checked again after
				// the sleep.
				Log.printNotice( "[UploadInfo] run() ServerErrorException = " + e.getStatus() );
			}
			catch ( Exception e ) {
				Log.printErr( "[UploadInfo] run() Exception = " + e );
			}
			
			// An interrupt during the sleep is ignored, so the thread keeps looping.
			try{
				// 1秒スリープ
				sleep( 1000 );
			}
			catch ( InterruptedException e ) {
			}
		}
	}
}
