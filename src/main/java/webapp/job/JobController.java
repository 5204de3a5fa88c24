/*
 * Servlet that applies one operation, chosen by the integer action parameter, to the job given by
 * the hexadecimal serverjobid parameter. The operations are commit, cancel, stop, restart,
 * priority change, and registering a disc-info file path. doPost parses both parameters and runs
 * the permission check unless the job's print mode marks it as a special print. It then
 * dispatches; for a commit, CommitJob gathers the job's upload directory into the lists handed to
 * the database. Every reply, on success or on ServerErrorException, is a status followed by a
 * two-byte big-endian data length, which is always 0 here.
 */
package webapp.job;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import webapp.auth.UploadInfo;
import webapp.bean.JobInfoBean;
import webapp.bean.UserInfoBean;
import webapp.constant.ServerMode;
import webapp.constant.ServerStatus;
import webapp.constant.WebappJobInfo;
import webapp.dev.ServerModeGetter;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.Convert;
import webapp.util.Log;

public class JobController extends HttpServlet {
	/** 種類 */
	private static final int	TYPE_COMMIT = 0;
	/** 種類 */
	private static final int	TYPE_CANCEL = 1;
	/** 種類 */
	private static final int	TYPE_STOP = 2;
	/** 種類 */
	private static final int	TYPE_RESTART = 3;
	/** 種類 */
	private static final int	TYPE_COMMIT_DISC_INFO = 4;
	/** 種類 */
	private static final int	TYPE_PRE_COMMIT_EMPTY_DISC_INFO = 5;
	/** 種類 */
	private static final int	TYPE_CHANGE_PRIORITY = 6;

	/** コントローラ種類の値テーブル */
	private static final HashMap tblRequestToCtrlValue = new HashMap();

	/** リクエスト送信元承認状態, データ送信承認済み */
	private static final int	APPROVED_PRINCIPAL = 1;
	/** リクエスト送信元承認状態, プロキシ承認済み */
	private static final int	APPROVED_PROXY = 2;
	/** ユーザ権限, 一般ユーザ */
	private static final int	AUTHORITY_USER = 0;
	/** ユーザ権限, 管理者 */
	private static final int	AUTHORITY_MANAGER = 1;
	/** ユーザ権限, 承認者 */
	private static final int	AUTHORITY_APPROVER = 2;
	
	static{
		// Maps the request action to the database control code. Only cancel, stop, restart and
		// priority change are entered, and these are exactly the cases that look it up in doPost.
		tblRequestToCtrlValue.put(new Integer(TYPE_RESTART), new Integer(LantanaDB.JOB_CTRL_TYPE_RESTART));
		tblRequestToCtrlValue.put(new Integer(TYPE_CANCEL), new Integer(LantanaDB.JOB_CTRL_TYPE_CANCEL));
		tblRequestToCtrlValue.put(new Integer(TYPE_STOP), new Integer(LantanaDB.JOB_CTRL_TYPE_STOP));
		tblRequestToCtrlValue.put(new Integer(TYPE_CHANGE_PRIORITY), new Integer(LantanaDB.JOB_CTRL_TYPE_CHANGE_PRIORITY));
	}

	private LantanaDB db = new LantanaDB();

	/**
	 * Parameter errors, permission failures and database ServerErrorExceptions all end in the
	 * catch, which writes that exception's status. An IOException from the output stream
	 * propagates to the container instead.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Log.printInfo("[JobController] IN");
		/** HTTPセッション */
		HttpSession session = request.getSession(false);
		/** 出力ストリーム */
		ServletOutputStream	out = response.getOutputStream();
		/** データ長バッファ */
		ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);

		try{
			/** 操作種類 */
			int nType = getOperationType(request);
			/** サーバ内制御用のジョブID(HEX) */
			int nServerJobID = getTargetServerJobId(request);

			// 特殊印刷ジョブ（ノズル詰まり確認など）は操作可否のチェックを行わない
			JobInfoGetter JobInfo = new JobInfoGetter();
			// A special-print job skips checkOperableRequest entirely, so it needs no session or
			// ownership. An unknown job ID is not special and goes through the normal check.
			if( JobInfo.CheckSpecialJob(nServerJobID) == false ){
				checkOperableRequest(session, nType, nServerJobID);
			}

			// Negative action values pass getOperationType and land in default, which answers
			// ERR_SERVER_OTHER.
			switch (nType) {
			case TYPE_COMMIT:
				/* ジョブをコミット */
				CommitJob(nServerJobID);
				break;
			case TYPE_CANCEL:
			case TYPE_STOP:
			case TYPE_RESTART:
			case TYPE_CHANGE_PRIORITY:
				{
					/** ジョブ詳細情報の取得 */
					JobInfoBean			JobDetail = db.GetJobInfo(nServerJobID);
					// A missing job and a job in FINISHED status both report ERR_SERVER_JOB_ID, so
					// control requests reach the database only for jobs in any other status.
					if (JobDetail == null) {
						throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID);
					}
					if (JobDetail.getStatus() == WebappJobInfo.FINISHED) {
						throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID);
					}
					/* ジョブコントロールのデータベース更新 */
					db.ControlJob(nServerJobID, ((Integer)tblRequestToCtrlValue.get(new Integer(nType))).intValue());
				}
				break;
			case TYPE_COMMIT_DISC_INFO:
				{
					// Registers DiscInfo.xml from the job's upload directory only if the file
					// exists. When it is absent nothing is written and the reply is still success.
					String strFileUploadDir = new StringBuffer()
							.append("/srv/www/uploads/")
							.append(Convert.toHexString(nServerJobID))
							.append("/")
							.toString();
					String strFileListFile = new StringBuffer()
							.append(strFileUploadDir)
							.append("DiscInfo.xml")
							.toString();
					File FileListFile = new File(strFileListFile);		/* ファイルリストファイル */
					if (FileListFile.exists()) {
						db.SetFileListFilePath(nServerJobID, strFileListFile);
					}
				}
				break;
			case TYPE_PRE_COMMIT_EMPTY_DISC_INFO:
				// Points the job at a fixed empty list file instead of one from the upload
				// directory.
				db.SetFileListFilePath(nServerJobID, "/home/Empty.xml");
				break;
			default:
				throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
			}

			// Only commit and cancel drop the session and remove the job's upload record. This
			// runs only after the operation succeeded, because any exception jumps straight to the
			// catch.
			if (nType == TYPE_COMMIT || nType == TYPE_CANCEL) {
				if (session != null) {
					// セッションの削除
					session.invalidate();
				}
				// アップロード済み情報の削除
				UploadInfo.remove(nServerJobID);
			}

			// ステータス
			DataSizeBuf.putShort((short)0);
			out.write(ServerStatus.SUCCESS);
			out.write(DataSizeBuf.array());
			Log.printInfo("[JobController] OUT");
		} catch (ServerErrorException e) {
			Log.printInfo("[JobController] EXCEPTION");
			// The length buffer is still empty here, because the success path's putShort comes
			// after every call that can throw ServerErrorException.
			DataSizeBuf.putShort((short)0);

			// ステータス
			out.write(e.getStatus());
			out.write(DataSizeBuf.array());
		}
	}

	/**
	 * Parses action in base 10 and rejects only values above TYPE_CHANGE_PRIORITY (6). For
	 * example, 7 is logged and answered with ERR_SERVER_OTHER, while negative values are left for
	 * the switch in doPost.
	 */
	private int getOperationType(HttpServletRequest request) throws ServerErrorException {
		/** リクエストからのパラメータ取得 */
		String strType = request.getParameter("action");
		int operationType = Convert.toInt(strType, 10);
		if (operationType > TYPE_CHANGE_PRIORITY) {
			// エラー：未定義リクエスト
			Log.printErr(new StringBuffer()
					.append("[JobController] not found request : action = ")
					.append(operationType).toString());
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		}
		return operationType;
	}

	/**
	 * A missing serverjobid fails with ERR_SERVER_OTHER. Otherwise the raw value is logged and
	 * converted with radix 16, the same hex form CommitJob uses for upload directory names.
	 */
	private int getTargetServerJobId(HttpServletRequest request) throws ServerErrorException {
		/** リクエストからのパラメータ取得：ジョブ管理ID */
		String strServerJobID = request.getParameter("serverjobid");
		if (strServerJobID == null) {
			// エラー：リクエスト不正
			Log.printErr("[JobController] not found request : serverjobid");
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		}
		
		Log.printInfo(new StringBuffer()
				.append("[JobController] serverjobid = ")
				.append(strServerJobID).toString());
		/** サーバ内制御用のジョブID(HEX) */
		return Convert.toInt(strServerJobID, 16);
	}

	/**
	 * Enforces access only in SECURITY and OUTPUT_CONTROL modes; any other mode returns at once.
	 * In those two modes a session is required and priority change is refused with
	 * ERR_PERMISSION_DENIED. Commit needs only the session, and every other action must pass
	 * IsJobCtrl with the session's UserID attribute.
	 */
	private void checkOperableRequest(HttpSession session, int operationType, int serverJobId) throws ServerErrorException {
		/** サーバ動作モード */
		int nMode = ServerModeGetter.getValue();
		if (nMode != ServerMode.SECURITY
				&& nMode != ServerMode.OUTPUT_CONTROL) {
			// 処理の継続
			return;
		}
		// コントローラではサーバモードで処理を振り分け
		if (session == null) {
			Log.printErr("[JobController] authenticate");
			// エラー：認証済みではない
			throw new ServerErrorException(ServerStatus.ERR_AUTHENTICATION);
		}
		if (operationType == TYPE_CHANGE_PRIORITY) {
			// エラー：未対応
			Log.printErr("[JobController] unsupport operation");
			throw new ServerErrorException(ServerStatus.ERR_PERMISSION_DENIED);
		}
		/** リクエスト送信者のアクセス許可 */
		if (operationType != TYPE_COMMIT) {
			Log.printInfo("[JobController] check permission");
			/** ユーザID */
			Integer userId = (Integer)session.getAttribute("UserID");
			if (!IsJobCtrl(serverJobId, userId.intValue(), nMode)) {
				Log.printErr("[JobController] permission denied");
				throw new ServerErrorException(ServerStatus.ERR_PERMISSION_DENIED);
			}
		}
	}

	/**
	 * Grants control when the user published the job. Otherwise it grants control, in SECURITY
	 * mode only, when the user is the job's recorded approver. Failing both, it grants control
	 * when the user's authority has the AUTHORITY_MANAGER bit (1) set. For example, authority 3
	 * gives 3 & 1 = 1 and is allowed, while authority 2 gives 0 and is refused unless an earlier
	 * rule matched. A missing job throws ERR_SERVER_JOB_ID.
	 */
	private boolean IsJobCtrl(int nServerJobID, int nUserID, int nServerMode) throws ServerErrorException
	{
		Log.printNotice(new StringBuffer().append("[JobController::IsJobCtrl()] ServerJobID = ").append(nServerJobID).append(", UserID = ").append(nUserID).append(", ServerMode = ").append(nServerMode).toString());
		boolean					bFlg = false;
		/** ジョブ詳細情報の取得 */
		JobInfoBean				JobDetail = db.GetJobInfo(nServerJobID);
		if (JobDetail == null) {
			throw new ServerErrorException(ServerStatus.ERR_SERVER_JOB_ID);
		}

		if (JobDetail.getPublisherID() == nUserID) {
			// 本人による操作
			Log.printNotice("[JobController::IsJobCtrl()] My job");
			bFlg = true;
		} else {
			/** ユーザ詳細情報の取得 */
			UserInfoBean UserDetail = db.GetUserInfo(nUserID);
			if (nServerMode == ServerMode.SECURITY
					&& JobDetail.getApproved() == nUserID) {
				// プロキシ承認を行ったジョブ
				Log.printNotice("[JobController::IsJobCtrl()] Approved : Approver = " + JobDetail.getApproved());
				bFlg = true;
			} else if((UserDetail.getAuthority() & AUTHORITY_MANAGER) == AUTHORITY_MANAGER){
			// 管理権限
				Log.printNotice("[JobController::IsJobCtrl()] Manager ; Authority = " + UserDetail.getAuthority());
				bFlg = true;
			}
		}

		return bFlg;
	}

	/**
	 * Builds the commit from the job's upload directory in this order: an optional DiscWriteInfo
	 * file, then every DiscImage_ file renamed to drop that prefix, then all PrnData_ files in
	 * PrnFileSortComparator order. DiscInfo.xml is added if present. lSpoolSize sums the lengths
	 * of the disc images and PRN files only; the write-info file is not counted.
	 */
	private void CommitJob(int nServerJobID) throws ServerErrorException {
		boolean		bRet = false;
		long		lSpoolSize = 0;			// スプールサイズ

		/* サーバ内制御用のジョブID(HEX) */
		String strServerJobID = Convert.toHexString(nServerJobID);
		String strFileUploadDir =  new StringBuffer()
		.append("/srv/www/uploads/")
		.append(strServerJobID)
		.append("/")
		.toString();
		File Directory = new File(strFileUploadDir);
		File[] DiscImageFileList = null;
// ディスク情報ファイル
		/** ディスク書き込み情報ファイル */
		File		WriteInfoFile = new File(strFileUploadDir + "DiscWriteInfo");
		int			nDiscImageCount = 0;
		// Holds up to 16 paths. nDiscImageCount counts the filled slots and is passed along with
		// the array, so unused slots stay null.
		String[]	strDiscImageFile = new String[16];

		if(WriteInfoFile.exists() == true)
		{
			strDiscImageFile[nDiscImageCount] = WriteInfoFile.getAbsolutePath();
			nDiscImageCount++;
		}

// ディスクイメージファイル
		/** 作業用ディスクイメージファイルリスト */
		DiscImageFileList = Directory.listFiles(new UploadFileFilter("DiscImage_"));
		// listFiles returns null when the directory does not exist or cannot be read, and that is
		// reported as ERR_SERVER_OTHER. An existing directory with no matching files yields an
		// empty array instead.
		if(DiscImageFileList == null)
		{
			// システムエラー:ディスクイメージファイル
			Log.printErr("[JobController.CommitJob] open discimage file");
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		} else{
			for(int nCount = 0; nCount < DiscImageFileList.length; nCount++)
			{
				File DiscImageFile = DiscImageFileList[nCount];
				/** スプールサイズに加える */
				lSpoolSize += DiscImageFile.length();
				// Strips the prefix, so DiscImage_disc1.iso becomes disc1.iso in the same
				// directory. The file length was already read above, before the rename moves the
				// file.
				String strDiscImageFileName = DiscImageFile.getName().substring("DiscImage_".length());
				// ワークディレクトリに対して、ファイル名を正規の名前へ変更する
				File RenameFile = new File(strFileUploadDir + strDiscImageFileName);
				// A failed rename aborts the commit with ERR_SERVER_OTHER before the database is
				// called.
				bRet = DiscImageFile.renameTo(RenameFile);
				if(bRet == false)
				{
					// システムエラー:ディスクイメージファイル
					Log.printErr("[JobController.CommitJob] rename discimage file");
					throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
				}
				strDiscImageFile[nDiscImageCount] = strFileUploadDir + strDiscImageFileName;
				nDiscImageCount++;
			}
		}

// PRNデータファイル
		/** 作業用PRNデータファイルリスト */
		File[] PrnDataFileList = Directory.listFiles(new UploadFileFilter("PrnData_"));
		int nPrnDataCount;
		if(PrnDataFileList == null)
		{
			// システムエラー:PRNデータファイル
			Log.printErr("[JobController.CommitJob] open prndata file");
			throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
		} else{
			nPrnDataCount = PrnDataFileList.length;
		}

		/** PRNデータファイルリスト */
		String[] strPrnDataFile = null;

		// With no PRN files, strPrnDataFile stays null and nPrnDataCount is 0.
		if(nPrnDataCount > 0)
		{
			List listPrnDataFile = new ArrayList();
			/** PRNデータファイルの取得 */
			for(int nCount = 0; nCount < nPrnDataCount; nCount++)
			{
				/** PRNデータファイル */
				File PrnDataFile = PrnDataFileList[nCount];
				listPrnDataFile.add(PrnDataFile);
				/** スプールサイズに加える */
				lSpoolSize += PrnDataFile.length();
			}
			// Sorting the File objects before taking their paths fixes the order in which PRN data
			// reaches the database, since listFiles guarantees no order.
			Collections.sort(listPrnDataFile, new PrnFileSortComparator());
			strPrnDataFile = new String[nPrnDataCount];

			for(int nCount = 0; nCount < nPrnDataCount; nCount++)
			{
				strPrnDataFile[nCount] = ((File)listPrnDataFile.get(nCount)).getAbsolutePath();
			}
		}

		/** ファイルリストファイル */
		String strFileListFile = strFileUploadDir + "DiscInfo.xml";
		File FileListFile = new File(strFileListFile);
		// An absent DiscInfo.xml is passed as an empty path rather than null.
		if( !FileListFile.exists() )
		{
			strFileListFile = "";
		}

		// ジョブ情報のコミット
		db.CommitJob(nServerJobID, strDiscImageFile, nDiscImageCount, strPrnDataFile, nPrnDataCount, lSpoolSize, strFileListFile);
	}
}
