/*
 * Servlet that answers with one job count selected by the type parameter, refusing with
 * ERR_SERVER_BUSY while the maintenance status is 1 or 2. Types 0 and 2 ask the database for the
 * count directly. Type 1 lists the receiving job IDs and counts only those whose info loads and
 * whose print mode is not special. The reply is a status, a two-byte length of 2, and the count as
 * a big-endian short.
 */
package webapp.job;

import java.io.IOException;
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
import webapp.util.Convert;

public class JobNumGetter extends HttpServlet {
	private static final int	TYPE_PROCESS = 0;
	private static final int	TYPE_RECEIVEING = 1;
	private static final int	TYPE_FINISH = 2;

	/**
	 * Indexed by type. The entry for TYPE_RECEIVEING is never read, since that type takes its own
	 * branch.
	 */
	private static final int[]	QUERYVAL_TO_PARAM = new int[] {
			LantanaDB.JOB_COUNT_PROCESS,
			0,
			LantanaDB.JOB_COUNT_FINISH,
	};
	
	private LantanaDB db = new LantanaDB();

	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws IOException, ServletException {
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
				// ジョブ数の種類
				int nType = 0;
				// ジョブ数
				int nJobNum = 0;

				/** HTTPヘッダの種類 */
				String strType = null;
				// 種類のHttpヘッダ取得
				strType = request.getParameter("type");
				nType = Convert.toInt(strType, 10);


				// Values outside 0 to 2 fail with ERR_SERVER_OTHER.
				if(nType < 0 || nType > TYPE_FINISH)
				{
					throw new ServerErrorException(ServerStatus.ERR_SERVER_OTHER);
				}
				// 受付中
				else if(nType == TYPE_RECEIVEING)
				{
					int[] nServerJobIDList = db.GetJobIdList(LantanaDB.JOB_LIST_TYPE_RECEIVING, 0);
					
					if(nServerJobIDList != null)
					{
						// Starts at the list length and subtracts one for each excluded job. For
						// example, 5 IDs with one missing job and one job in print mode 4 give 3.
						// A null list leaves the count at 0.
						nJobNum = nServerJobIDList.length;
						
						for(int nCount = 0; nCount < nServerJobIDList.length; nCount++)
						{
							JobInfoBean Info = db.GetJobInfo(nServerJobIDList[nCount]);
							if(Info == null)
							{
								// ジョブ情報が取得できない場合は除外する
								nJobNum--;
							} else if(Info != null)
							{
								byte byPrintMode = Info.getPrintMode();
								if(JobInfoGetter.IsSpecialPrint(byPrintMode) == true)
								{
									// 特殊印刷のため除外する
									nJobNum--;
								}
							}
						}
					}
				} else {
					// 進行中、完了
					nJobNum = db.GetJobCount(QUERYVAL_TO_PARAM[nType]);

				}

				/** 送信データのバイト配列 */
				ByteBuffer	JobNumBuf = ByteBuffer.allocate(2);
				// The count is sent as a signed 16-bit value, and the length field below is this
				// buffer's capacity, 2.
				JobNumBuf.putShort((short)nJobNum);

				// データサイズ
				DataSizeBuf.putShort((short)JobNumBuf.capacity());
				// ステータス
				out.write(ServerStatus.SUCCESS);
				out.write(DataSizeBuf.array());
				// ジョブ数
				out.write(JobNumBuf.array());
			}
		} catch (ServerErrorException e) {
			DataSizeBuf.putShort((short)0);
			// ステータス
			out.write(e.getStatus());
			out.write(DataSizeBuf.array());
		} 
	}
}
