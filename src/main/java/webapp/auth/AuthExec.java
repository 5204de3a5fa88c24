/*
 * Answers login and logout POSTs with a binary frame: a status, then a two-byte length that is
 * always zero here. A maintenance status of 1 or 2 fails with a busy status, and outside SECURITY
 * and OUTPUT_CONTROL modes the request succeeds without touching any session. Otherwise action 0
 * checks user and password through the shared LantanaDB and stores the resulting user ID in a new
 * session, and action 1 invalidates the current session.
 */
package webapp.auth;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import webapp.constant.ServerMode;
import webapp.constant.ServerStatus;
import webapp.dev.ServerModeGetter;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Convert;

public class AuthExec extends HttpServlet
{
	/** 定数定義 */
	private static final int AUTH_TYPE_LOGIN	= 0;						/**< ログイン */
	private static final int AUTH_TYPE_LOGOUT	= 1;						/**< ログアウト */
	/** インスタンス */
	private LantanaDB	db						= new LantanaDB();			/**< LantanaDB */

	public void doPost( HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		ServletOutputStream out = response.getOutputStream();
		// ByteBuffer is big-endian by default, so putShort((short)0) gives the two bytes 00 00
		// that follow the status.
		ByteBuffer OutputDataSize = ByteBuffer.allocate(2);
		try {

			// メンテナンス中はサーバエラーを返す
			int nMainte = db.GetMaintenanceStatus();
			if( nMainte == 1 ||
				nMainte == 2 )
			{
				throw new ServerErrorException( ServerStatus.ERR_SERVER_BUSY );
			}

			// サーバモードチェック
			int nMode = 0;
			nMode = ServerModeGetter.getValue();
			if( nMode != ServerMode.SECURITY && 
				nMode != ServerMode.OUTPUT_CONTROL )
			{
				// サーバのみなので処理を終了
				OutputDataSize.putShort((short)0);
				out.write(ServerStatus.SUCCESS);
				out.write(OutputDataSize.array());
				return;
			}

			// リクエストパラメータの取得
			int nAction = 0;
			String strAction = null;
			strAction = request.getParameter("action");
			// Only 0 and 1 pass the range check below; for example "2" or "-1" ends in
			// ERR_SERVER_OTHER.
			nAction = Convert.toInt( strAction, 10 );
			// パラメータチェック
			if ( nAction < 0 || nAction > AUTH_TYPE_LOGOUT )
			{
				throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
			}

			HttpSession Session = null;
			if ( nAction == AUTH_TYPE_LOGIN )
			{
				// セッション削除
				Session = request.getSession(false);
				// The old session is dropped before the credentials are checked, so a login that
				// ends in an exception below still leaves the caller without a session.
				if ( Session != null )
				{
					Session.invalidate();
				}

				String strUser = null;
				strUser = request.getParameter("user");
				// パラメータチェック
				if( strUser == null )
				{
					// A missing parameter is reported as ERR_SERVER_OTHER, while an empty one
					// below counts as an authentication failure.
					throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
				}
				if( strUser.equals("") )
				{
					throw new ServerErrorException( ServerStatus.ERR_AUTHENTICATION );
				}
				String strPassword = null;
				strPassword = request.getParameter("password");
				// パラメータチェック
				if( strPassword == null )
				{
					throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
				}
				if( strPassword.equals("") )
				{
					throw new ServerErrorException( ServerStatus.ERR_AUTHENTICATION );
				}
				
				// ユーザIDの取得
				int nUserID = db.Authenticate( strUser , strPassword , 0 );
					
				// セッション保存
				Session = request.getSession();
				// getSession() creates a fresh session here because any earlier one was
				// invalidated above.
				Session.setAttribute( "UserID", nUserID );
			}
			else if ( nAction == AUTH_TYPE_LOGOUT )
			{
				// セッション削除
				Session = request.getSession(false);
				if ( Session != null )
				{
					Session.invalidate();
				}
			}

			// 正常終了
			OutputDataSize.putShort((short)0);
			out.write(ServerStatus.SUCCESS);
			out.write(OutputDataSize.array());
		}
		catch( ServerErrorException e )
		{
			// 異常終了
			OutputDataSize.putShort((short)0);
			// Only ServerErrorException becomes a reply; IOException and runtime exceptions leave
			// doPost.
			out.write(e.getStatus());
			out.write(OutputDataSize.array());
		}
	}
}
