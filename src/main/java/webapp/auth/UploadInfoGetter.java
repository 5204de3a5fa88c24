/*
 * Returns the stored upload password for a job ID given in hex, in a frame of a status, a two-byte
 * length and the password bytes. Unless the job is special, callers in SECURITY or OUTPUT_CONTROL
 * mode must already have a session.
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
import webapp.job.JobInfoGetter;
import webapp.util.Convert;

public class UploadInfoGetter extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException,  IOException
	{
		ServletOutputStream out = response.getOutputStream();
		ByteBuffer OutputDataSize = ByteBuffer.allocate(2);
		try {
			// リクエストパラメータの取得
			String strServerJobID = request.getParameter("serverjobid");
			// パラメータチェック
			if( strServerJobID == null )
			{
				throw new ServerErrorException( ServerStatus.ERR_SERVER_OTHER );
			}
			// Parsed as base 16, matching the eight-hex-digit form UploadInfo uses for the same
			// ID.
			int nServerJobID = Convert.toInt( strServerJobID, 16 );

			JobInfoGetter JobInfo = new JobInfoGetter();
			if( JobInfo.CheckSpecialJob(nServerJobID) == false ){
				// 特殊ジョブ以外は認証を行う
				int nMode = 0;
				nMode = ServerModeGetter.getValue();
				if( nMode == ServerMode.SECURITY ||
					nMode == ServerMode.OUTPUT_CONTROL )
				{
			        HttpSession Session = request.getSession(false);
					// Only the presence of a session is checked, not the "UserID" attribute stored
					// at login.
					if ( Session == null )
					{
						// 未ログインエラーを返す
						throw new ServerErrorException( ServerStatus.ERR_AUTHENTICATION );
					}
				}
			}

			String strPassword = UploadInfo.get( nServerJobID );

			// パスワードを出力する
			OutputDataSize.putShort((short)strPassword.length());
			// An unknown job gets an empty password, so the length is 0 and no body follows; a
			// stored password is 32 ASCII hex characters, so its length equals its byte count.
			out.write(ServerStatus.SUCCESS);
			out.write(OutputDataSize.array());
			out.write(strPassword.getBytes());
		}
		catch( ServerErrorException e )
		{
			// 異常終了
			OutputDataSize.putShort((short)0);
			out.write(e.getStatus());
			out.write(OutputDataSize.array());
		}
	}
}
