package webapp.bean;

/**
 * MaintenanceInfo の Bean
 *
 */
public class MaintenanceInfoBean
{
	private int printCount = 0;						/**< 累積プリンタ排出枚数 */
	private int Drv1TrayOpenCount = 0;				/**< 光学ユニット1ディスク取りだし回数 */
	private int Drv1WriteErrorCount = 0;			/**< 光学ユニット1ライトエラー回数 */
	private int Drv1CDWriteSeconds = 0;				/**< 光学ユニット1CD書き込み時間 */
	private int Drv1DVDWriteSeconds = 0;			/**< 光学ユニット1DVD書き込み時間 */
	private int Drv2TrayOpenCount = 0;				/**< 光学ユニット2ディスク取りだし回数 */
	private int Drv2WriteErrorCount = 0;			/**< 光学ユニット2ライトエラー回数 */
	private int Drv2CDWriteSeconds = 0;				/**< 光学ユニット2CD書き込み時間 */
	private int Drv2DVDWriteSeconds = 0;			/**< 光学ユニット2DVD書き込み時間 */
	private int CDR_PublishCount = 0;				/**< CD-R累積発行数 */
	private int DVDMinusR_PublishCount = 0;			/**< DVD-R累積発行数 */
	private int DVDMinusRDL_PublishCount = 0;		/**< DVD-R DL累積発行数 */
	private int DVDPlusR_PublishCount = 0;			/**< DVD+R累積発行数 */
	private int DVDPlusRDL_PublishCount = 0;		/**< DVD+R DL累積発行数 */

	/**
	 * コンストラクタ
	 *
	 */
	public MaintenanceInfoBean()
	{
	}

	/**
	 * @return int 累積プリンタ排出枚数
	 */
	public int getPrintCount() {
		return printCount;
	}

	/**
	 * @param printCount 累積プリンタ排出枚数
	 */
	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	/**
	 * @return int 光学ユニット1ディスク取りだし回数
	 */
	public int getDrv1TrayOpenCount() {
		return Drv1TrayOpenCount;
	}

	/**
	 * @param Drv1TrayOpenCount 光学ユニット1ディスク取りだし回数
	 */
	public void setDrv1TrayOpenCount(int Drv1TrayOpenCount) {
		this.Drv1TrayOpenCount = Drv1TrayOpenCount;
	}

	/**
	 * @return int 光学ユニット1ライトエラー回数
	 */
	public int getDrv1WriteErrorCount() {
		return Drv1WriteErrorCount;
	}

	/**
	 * @param Drv1WriteErrorCount 光学ユニット1ライトエラー回数
	 */
	public void setDrv1WriteErrorCount(int Drv1WriteErrorCount) {
		this.Drv1WriteErrorCount = Drv1WriteErrorCount;
	}

	/**
	 * @return int 光学ユニット1CD書き込み時間
	 */
	public int getDrv1CDWriteSeconds() {
		return Drv1CDWriteSeconds;
	}

	/**
	 * @param Drv1CDWriteSeconds 光学ユニット1CD書き込み時間
	 */
	public void setDrv1CDWriteSeconds(int Drv1CDWriteSeconds) {
		this.Drv1CDWriteSeconds = Drv1CDWriteSeconds;
	}

	/**
	 * @return int 光学ユニット1DVD書き込み時間
	 */
	public int getDrv1DVDWriteSeconds() {
		return Drv1DVDWriteSeconds;
	}

	/**
	 * @param Drv1DVDWriteSeconds 光学ユニット1DVD書き込み時間
	 */
	public void setDrv1DVDWriteSeconds(int Drv1DVDWriteSeconds) {
		this.Drv1DVDWriteSeconds = Drv1DVDWriteSeconds;
	}

	/**
	 * @return int 光学ユニット2ディスク取り出し回数
	 */
	public int getDrv2TrayOpenCount() {
		return Drv2TrayOpenCount;
	}

	/**
	 * @param Drv2TrayOpenCount 光学ユニット2ディスク取りだし回数
	 */
	public void setDrv2TrayOpenCount(int Drv2TrayOpenCount) {
		this.Drv2TrayOpenCount = Drv2TrayOpenCount;
	}

	/**
	 * @return int 光学ユニット2ライトエラー回数
	 */
	public int getDrv2WriteErrorCount() {
		return Drv2WriteErrorCount;
	}

	/**
	 * @param Drv2WriteErrorCount 光学ユニット2ライトエラー回数
	 */
	public void setDrv2WriteErrorCount(int Drv2WriteErrorCount) {
		this.Drv2WriteErrorCount = Drv2WriteErrorCount;
	}

	/**
	 * @return int 光学ユニット2CD書き込み時間
	 */
	public int getDrv2CDWriteSeconds() {
		return Drv2CDWriteSeconds;
	}

	/**
	 * @param Drv2CDWriteSeconds 光学ユニット2CD書き込み時間
	 */
	public void setDrv2CDWriteSeconds(int Drv2CDWriteSeconds) {
		this.Drv2CDWriteSeconds = Drv2CDWriteSeconds;
	}

	/**
	 * @return int 光学ユニット2DVD書き込み時間
	 */
	public int getDrv2DVDWriteSeconds() {
		return Drv2DVDWriteSeconds;
	}

	/**
	 * @param Drv2DVDWriteSeconds 光学ユニット2DVD書き込み時間
	 */
	public void setDrv2DVDWriteSeconds(int Drv2DVDWriteSeconds) {
		this.Drv2DVDWriteSeconds = Drv2DVDWriteSeconds;
	}

	/**
	 * @return int CD-R累積発行数
	 */
	public int getCDR_PublishCount() {
		return CDR_PublishCount;
	}

	/**
	 * @param CDR_PublishCount CD-Rのメディア種別の累積発行数
	 */
	public void setCDR_PublishCount(int CDR_PublishCount) {
		this.CDR_PublishCount = CDR_PublishCount;
	}

	/**
	 * @return int DVD-R累積発行数
	 */
	public int getDVDMinusR_PublishCount() {
		return DVDMinusR_PublishCount;
	}

	/**
	 * @param DVDMinusR_PublishCount DVD-Rのメディア種別の累積発行数
	 */
	public void setDVDMinusR_PublishCount(int DVDMinusR_PublishCount) {
		this.DVDMinusR_PublishCount = DVDMinusR_PublishCount;
	}

	/**
	 * @return int DVD-R DL累積発行数
	 */
	public int getDVDMinusRDL_PublishCount() {
		return DVDMinusRDL_PublishCount;
	}

	/**
	 * @param DVDMinusRDL_PublishCount DVD-R DLのメディア種別の累積発行数
	 */
	public void setDVDMinusRDL_PublishCount(int DVDMinusRDL_PublishCount) {
		this.DVDMinusRDL_PublishCount = DVDMinusRDL_PublishCount;
	}

	/**
	 * @return int DVD+R累積発行数
	 */
	public int getDVDPlusR_PublishCount() {
		return DVDPlusR_PublishCount;
	}

	/**
	 * @param DVDPlusR_PublishCount DVD+Rのメディア種別の累積発行数
	 */
	public void setDVDPlusR_PublishCount(int DVDPlusR_PublishCount) {
		this.DVDPlusR_PublishCount = DVDPlusR_PublishCount;
	}

	/**
	 * @return int DVD+R DL累積発行数
	 */
	public int getDVDPlusRDL_PublishCount() {
		return DVDPlusRDL_PublishCount;
	}

	/**
	 * @param DVDPlusRDL_PublishCount DVD+R DLのメディア種別の累積発行数
	 */
	public void setDVDPlusRDL_PublishCount(int DVDPlusRDL_PublishCount) {
		this.DVDPlusRDL_PublishCount = DVDPlusRDL_PublishCount;
	}
}
