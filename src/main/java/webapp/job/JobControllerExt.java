/*
 * Servlet that cancels a job or changes its priority, where the job is given by the jobid
 * parameter. It works only when the server is in neither SECURITY nor OUTPUT_CONTROL mode. doPost
 * checks the mode first, then parses action (0 cancel, 1 priority change) and converts jobid to
 * the internal ID through the database before issuing the control. Success and
 * ServerErrorException get the same reply form: a status plus a two-byte zero length.
 */
package webapp.job;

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
import webapp.util.Log;

/**
 * 認証を行わないサーバモードでのみ有効なジョブ操作サーブレット（ジョブキャンセル、優先度変更）。
 */
public class JobControllerExt extends HttpServlet {
	/** 種類 */
	private static final int	TYPE_CANCEL = 0;
	/** 種類 */
	private static final int	TYPE_CHANGE_PRIORITY = 1;

	private LantanaDB db = new LantanaDB();

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		/** HTTPセッション */
		HttpSession Session = null;
		/** 出力ストリーム */
		ServletOutputStream	out = response.getOutputStream();
		/** データ長バッファ */
		ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);

		// The mode check comes before any parameter parsing, so in the guarded modes every request
		// gets ERR_AUTHENTICATION whatever it contains.
		try{
			// コントローラが有効化をチェック
			checkOperableRequest();
			/** 操作種類 */
			int nType = getOperationType(request);
			/** サーバ内制御用のジョブID(HEX) */
			int nServerJobID = getTargetServerJobId(request);
			switch (nType) {
			case TYPE_CANCEL:
				db.ControlJob(nServerJobID, LantanaDB.JOB_CTRL_TYPE_CANCEL);
				break;
			case TYPE_CHANGE_PRIORITY:
				db.ControlJob(nServerJobID, LantanaDB.JOB_CTRL_TYPE_CHANGE_PRIORITY);
				break;
			// Not reached, because getOperationType only returns 0 or 1.
			default:
				break;
			}

			DataSizeBuf.putShort((short)0);

			// ステータス
			out.write(ServerStatus.SUCCESS);
			out.write(DataSizeBuf.array());

		} catch (ServerErrorException e) {
			DataSizeBuf.putShort((short)0);
			// ステータス
			out.write(e.getStatus());
			out.write(DataSizeBuf.array());
		} 
	}
	
	private void checkOperableRequest() throws ServerErrorException {
		/** サーバ動作モード */
		int nMode = ServerModeGetter.getValue();
		if (nMode == ServerMode.SECURITY
				|| nMode == ServerMode.OUTPUT_CONTROL) {
			// コントローラではサーバモードで処理を振り分け
			Log.printErr("[JobControllerExt] authenticate");
			// エラー：認証済みではない
			throw new ServerErrorException(ServerStatus.ERR_AUTHENTICATION);
		}
	}

	private int getOperationType(HttpServletRequest request) throws ServerErrorException {
		int operationType = Convert.toInt(request.getParameter("action"), 10);
		// Accepts only 0 and 1; anything else, for example 2 or -1, gives ERR_SERVER_OTHER.
		if (operationType < 0 || operationType > TYPE_CHANGE_PRIORITY) {
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		} else {
			return operationType;
		}
	}
	/**
	 * The job is taken from jobid and converted with ConvertJobID, not parsed as hex as in
	 * JobController.
	 */
	private int getTargetServerJobId(HttpServletRequest request) throws ServerErrorException {
		/** リクエストからのパラメータ取得：外部表示用ジョブID */
		String strServerJobID = request.getParameter("jobid");
		if (strServerJobID == null) {
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		}
		
		/** サーバ内制御用のジョブID(HEX) */
		return db.ConvertJobID(strServerJobID);
	}

}
