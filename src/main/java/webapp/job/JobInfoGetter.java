/*
 * Servlet that streams job records in a fixed binary layout, and also holds the print-mode test
 * that the other job servlets use. doGet refuses requests while the maintenance status is 1 or 2
 * and validates the type parameter. It then fetches up to that type's limit from the database and
 * writes a status, a length and a 1178-byte record for each job. CheckSpecialJob and the static
 * IsSpecialPrint classify a job by its print mode; JobController calls the former and JobNumGetter
 * the latter.
 */
package webapp.job;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webapp.bean.JobInfoBean;
import webapp.constant.ServerStatus;
import webapp.exception.ServerErrorException;
import webapp.jni.LantanaDB;
import webapp.util.CommConverter;
import webapp.util.Convert;

/**
 * ジョブ情報取得サーブレット。
 */
public class JobInfoGetter extends HttpServlet{

	/** 種類 */
	private static final int	TYPE_ALL = 0;
	/** 種類 */
	private static final int	TYPE_PROCESS = 1;
	/** 種類 */
	private static final int	TYPE_FINISH = 2;

	
	/** 最大ジョブ取得数定数 */
	private static final int[]	JobCountUpperBoundConst = {
			/* TYPE_ALL  */ 1000,
			/* TYPE_PROCESS  */ 1000,
			/* TYPE_FINISH  */ 50
	};

	/** ジョブ共通データ長 */
	private static final int	JOB_COMM_DATA_SIZE = 1178;

	private LantanaDB db = new LantanaDB();

	public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		/** 出力ストリーム */
		ServletOutputStream	out = response.getOutputStream();
		/** データ長バッファ */
		ByteBuffer DataSizeBuf = ByteBuffer.allocate(2);

		try{
			int nMainte = db.GetMaintenanceStatus();
			if(nMainte == 1
			|| nMainte == 2)
			{
				// メンテ中のためエラー通知
				throw new ServerErrorException(ServerStatus.ERR_SERVER_BUSY);
			} else{
				/** HTTPヘッダの種類 */
				int nType = TYPE_ALL;
				/** HTTPヘッダの種類 */
				String strType = null;

				// 種類のHttpヘッダ取得
				strType = request.getParameter("type");
				if(strType != null)
				{
					nType = Convert.toInt(strType, 10);
				}

				// A missing type and an out-of-range type both fail with ERR_SERVER_OTHER. A valid
				// type indexes JobCountUpperBoundConst, so type 2 asks for at most 50 records and
				// types 0 and 1 for at most 1000.
				if(strType == null || nType < 0 || nType > TYPE_FINISH)
				{
					throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
				} else{

					/** ジョブ情報のリスト */
					JobInfoBean[] Info = db.GetJobInfoList(nType, JobCountUpperBoundConst[nType]);
					
					// A null list means there are no jobs and gets one success reply with length
					// 0. A non-empty list sends no such empty header.
					if(Info == null)
					{	//ジョブが無い場合

						DataSizeBuf.putShort((short)0);

						// ステータス
						out.write(ServerStatus.SUCCESS);
						out.write(DataSizeBuf.array());
					} else{
						//ジョブが有る場合
						CommConverter converter = new CommConverter(request);

						for (int nCount = 0; nCount < Info.length; nCount++) {
							// 共通データの生成
							byte[] CommInfo = CreateCommData(converter, Info[nCount]);

							// 共通データサイズ
							DataSizeBuf.clear();
							// The clear() just above resets the buffer for each record; without it
							// the second putShort would overflow the two-byte buffer. Every record
							// written here is 1178 bytes long.
							DataSizeBuf.putShort((short)CommInfo.length);

							// ステータス
							out.write(ServerStatus.SUCCESS);
							out.write(DataSizeBuf.array());

							// 共通データ
							out.write(CommInfo);
						}
					}
				}
			}
		} catch (ServerErrorException e) {
			DataSizeBuf.putShort((short)0);

			// ステータス
			out.write(e.getStatus());
			out.write(DataSizeBuf.array());
		} 
	}

	/**
	 * Fills exactly JOB_COMM_DATA_SIZE bytes in big-endian order. The parts are 1+1+2+2 for
	 * status, factor and counts, 1+128 for the publisher, and 1+2+2+4+2 for job type, stackers,
	 * time and errors. They continue with 2+510 for the job name, 4+1+1 for error history and
	 * modes, 510 for the job ID and 4 for the server ID, for a total of 1178.
	 */
	private byte[] CreateCommData(CommConverter converter, JobInfoBean Info) throws UnsupportedEncodingException{
		/** 送信データのバイト配列 */
		ByteBuffer	JobStatus = ByteBuffer.allocate(JOB_COMM_DATA_SIZE);

		// ステータス
		JobStatus.put(Info.getStatus());
		// ステータスファクタ
		JobStatus.put(Info.getStatusFactor());

		// 発行部数
		JobStatus.putShort(Info.getPublishNum());
		// 完了部数
		JobStatus.putShort(Info.getCompleteNum());
		/** 作成者(バイト) */
		ByteBuffer	PublisherBuf = ByteBuffer.allocate(128);
		// The publisher is encoded as UTF-16LE and zero-padded to 128 bytes, with its encoded byte
		// length written first as one byte. Text longer than 128 encoded bytes throws
		// BufferOverflowException.
		PublisherBuf.put(Info.getPublisher().getBytes("UTF-16LE"));
		// 作成者
		JobStatus.put((byte)PublisherBuf.position());
		JobStatus.put(PublisherBuf.array());
		// ジョブ種類
		JobStatus.put(Info.getJobType());
		// ロードスタッカ
		JobStatus.putShort(Info.getLoadStacker());
		// イジェクトスタッカ
		JobStatus.putShort(converter.ejectStacker(Info.getEjectStacker()));
		// 残り時間
		JobStatus.putInt(Info.getEstimateTime());
		// エラー件数
		JobStatus.putShort(Info.getErrorNum());
		/** ジョブ名(バイト) */
		ByteBuffer	JobNameBuf = ByteBuffer.allocate(510);
		// The job name is zero-padded to 510 bytes and preceded by its encoded byte length as a
		// two-byte value.
		JobNameBuf.put(Info.getJobName().getBytes("UTF-16LE"));
		// ジョブ名
		JobStatus.putShort((short)JobNameBuf.position());
		JobStatus.put(JobNameBuf.array());
		// エラー情報
		JobStatus.putInt(Info.getErrorHistory());
		// 印刷モード
		JobStatus.put(Info.getPrintMode());
		// 発行モード
		JobStatus.put(Info.getPublishMode());

		/** ジョブID(バイト) */
		ByteBuffer	JobID = ByteBuffer.allocate(510);
		// The job ID is zero-padded to 510 bytes and, unlike the two names, carries no length
		// prefix.
		JobID.put(Info.getJobID().getBytes("UTF-16LE"));
		// ジョブID
		JobStatus.put(JobID.array());
		// サーバ内ジョブID
		JobStatus.putInt(Info.getServerJobID());
		
		return JobStatus.array();
	}
	
	/**
	 * Returns false for an unknown job as well as for a normal print mode, so callers cannot tell
	 * the two apart.
	 */
	public boolean CheckSpecialJob(int nServerJobID) throws ServerErrorException
	{
		JobInfoBean Info = db.GetJobInfo(nServerJobID);
		if(Info != null)
		{
			/** プリントモード */
			byte byPrintMode = Info.getPrintMode();
			// 特殊印刷の場合
			if(IsSpecialPrint(byPrintMode) ==  true)
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * True only for print modes 2 through 9 inclusive. For example, 4 gives true, while 0, 1, 10
	 * and any negative byte give false.
	 */
	public static boolean IsSpecialPrint(byte byPrintMode)
	{
		/** 通常 */
		final byte	PRINT_MODE_SINGLE = 0;
		/** 連続 */
		final byte	PRINT_MODE_CONTINUATON = 1;
		/** 印刷調整-搬送路詰まり確認-画像クリア */
		final byte	PRINT_MODE_HOMER_UNCONVEYANCE = 2;
		/** 印刷調整-搬送路詰まり確認-実印刷 */
		final byte	PRINT_MODE_HOMER_NORMAL = 3;
		/** 印刷調整-ノズル詰まり確認 */
		final byte	PRINT_MODE_NOZZLECHECK = 4;
		/** 印刷調整-クリーニング */
		final byte	PRINT_MODE_CLEANING = 5;
		/** 印刷調整-MIDRAG-搬送あり-画像クリア */
		final byte	PRINT_MODE_GAPADJUSTMENT_CONVEYANCE = 6;
		/** 印刷調整-MIDRAG-搬送なし-画像クリア */
		final byte	PRINT_MODE_GAPADJUSTMENT_UNCONVEYANCE = 7;
		/** 印刷調整-HEADROBO位置補正機構-搬送あり-画像クリア */
		final byte	PRINT_MODE_POSITIONOFFSET_CONVEYANCE = 8;
		/** 印刷調整-HEADROBO位置補正機構-搬送なし-画像クリア */
		final byte	PRINT_MODE_POSITIONOFFSET_UNCONVEYANCE = 9;

		// プリントモードチェック
		if(byPrintMode < PRINT_MODE_HOMER_UNCONVEYANCE
		|| byPrintMode > PRINT_MODE_POSITIONOFFSET_UNCONVEYANCE)
		{
			return false;
		} else{
			return true;
		}
	}
}
