package webapp.bean;

/**
 * JobInfo の Bean
 *
 */
public class JobInfoBean
{
	private byte Status = 0;
	private byte StatusFactor = 0;
	private short PublishNum = 0;
	private short CompleteNum = 0;
	private String Publisher = "";
	private byte JobType = 0;
	private short LoadStacker = 0;
	private short EjectStacker = 0;
	private int EstimateTime = 0;
	private short ErrorNum = 0;
	private String JobName = "";
	private int ErrorHistory = 0;
	private byte PublishMode = 0;
	private String JobID = "";
	private int ServerJobID = 0;
	private String UpdateTime = "";
	private byte PrintMode = 0;
	private int PublisherID = 0;
	private int ApproverID = 0;
	private int ProxyApproverID = 0;
	private int Approved = 0;
	private long DiscDataSize = 0;
	private int SaveJobData = 0;


	/**
	 * コンストラクタ
	 *
	 */
	public JobInfoBean()
	{
	}

	/**
	 * @return byte ジョブステータスの状態
	 */
	public byte getStatus()
	{
		return this.Status;
	}

	/**
	 * @param Status ジョブステータスの状態
	 */
	public void setStatus( byte Status )
	{
		this.Status = Status;
	}

	/**
	 * @return byte ジョブステータスの詳細
	 */
	public byte getStatusFactor()
	{
		return this.StatusFactor;
	}

	/**
	 * @param StatusFactor ジョブステータスの詳細
	 */
	public void setStatusFactor( byte StatusFactor )
	{
		this.StatusFactor = StatusFactor;
	}

	/**
	 * @return short 現在発行したディスク枚数
	 */
	public short getPublishNum()
	{
		return this.PublishNum;
	}

	/**
	 * @param PublishNum 現在発行したディスク枚数
	 */
	public void setPublishNum( short PublishNum )
	{
		this.PublishNum = PublishNum;
	}

	/**
	 * @return short 完了ディスク枚数
	 */
	public short getCompleteNum()
	{
		return this.CompleteNum;
	}

	/**
	 * @param CompleteNum 完了ディスク枚数
	 */
	public void setCompleteNum( short CompleteNum )
	{
		this.CompleteNum = CompleteNum;
	}

	/**
	 * @return String ジョブの登録ユーザ名
	 */
	public String getPublisher()
	{
		return this.Publisher;
	}

	/**
	 * @param Publisher ジョブの登録ユーザ名
	 */
	public void setPublisher( String Publisher )
	{
		this.Publisher = Publisher;
	}

	/**
	 * @return byte ジョブのタイプ
	 */
	public byte getJobType()
	{
		return this.JobType;
	}

	/**
	 * @param JobType ジョブのタイプ
	 */
	public void setJobType( byte JobType )
	{
		this.JobType = JobType;
	}

	/**
	 * @return short ロードスタッカ(詰　めすとっか)
	 */
	public short getLoadStacker()
	{
		return this.LoadStacker;
	}

	/**
	 * @param LoadStacker ロードスタッカ
	 */
	public void setLoadStacker( short LoadStacker )
	{
		this.LoadStacker = LoadStacker;
	}

	/**
	 * @return short イジェクトスタッカ(受け取りすとっか)
	 */
	public short getEjectStacker()
	{
		return this.EjectStacker;
	}

	/**
	 * @param EjectStacker イジェクトスタッカ
	 */
	public void setEjectStacker( short EjectStacker )
	{
		this.EjectStacker = EjectStacker;
	}

	/**
	 * @return int 予測時間(残り時)
	 */
	public int getEstimateTime()
	{
		return this.EstimateTime;
	}

	/**
	 * @param EstimateTime 予測時間
	 */
	public void setEstimateTime( int EstimateTime )
	{
		this.EstimateTime = EstimateTime;
	}

	/**
	 * @return short エラーメッセージ数
	 */
	public short getErrorNum()
	{
		return this.ErrorNum;
	}

	/**
	 * @param ErrorNum エラーメッセージ数
	 */
	public void setErrorNum( short ErrorNum )
	{
		this.ErrorNum = ErrorNum;
	}

	/**
	 * @return String ジョブ名
	 */
	public String getJobName()
	{
		return this.JobName;
	}

	/**
	 * @param JobName ジョブ名
	 */
	public void setJobName( String JobName )
	{
		this.JobName = JobName;
	}

	/**
	 * @return int エラー履歴
	 */
	public int getErrorHistory()
	{
		return this.ErrorHistory;
	}

	/**
	 * @param ErrorHistory エラー履歴
	 */
	public void setErrorHistory( int ErrorHistory )
	{
		this.ErrorHistory = ErrorHistory;
	}

	/**
	 * @return byte 発行モード
	 */
	public byte getPublishMode()
	{
		return this.PublishMode;
	}

	/**
	 * @param PublishMode 発行モード
	 */
	public void setPublishMode( byte PublishMode )
	{
		this.PublishMode = PublishMode;
	}

	/**
	 * @return String ジョブ登録時の登録ID
	 */
	public String getJobID()
	{
		return this.JobID;
	}

	/**
	 * @param JobID ジョブ登録時の登録ID
	 */
	public void setJobID( String JobID )
	{
		this.JobID = JobID;
	}

	/**
	 * @return int サーバが割り振るジョブID
	 */
	public int getServerJobID()
	{
		return this.ServerJobID;
	}

	/**
	 * @param ServerJobID サーバが割り振るジョブID
	 */
	public void setServerJobID( int ServerJobID )
	{
		this.ServerJobID = ServerJobID;
	}

	/**
	 * @return String 更新日時
	 */
	public String getUpdateTime()
	{
		return this.UpdateTime;
	}

	/**
	 * @param UpdateTime 更新日時
	 */
	public void setUpdateTime( String UpdateTime )
	{
		this.UpdateTime = UpdateTime;
	}

	/**
	 * @return byte 印刷モード
	 */
	public byte getPrintMode()
	{
		return this.PrintMode;
	}

	/**
	 * @param PrintMode 印刷モード
	 */
	public void setPrintMode( byte PrintMode )
	{
		this.PrintMode = PrintMode;
	}

	/**
	 * @return int publisherid
	 */
	public int getPublisherID()
	{
		return this.PublisherID;
	}

	/**
	 * @param PublisherID publisher id
	 */
	public void setPublisherID( int PublisherID )
	{
		this.PublisherID = PublisherID;
	}

	/**
	 * @return int approverid
	 */
	public int getApproverID()
	{
		return this.ApproverID;
	}

	/**
	 * @param ApproverID approver id
	 */
	public void setApproverID( int ApproverID )
	{
		this.ApproverID = ApproverID;
	}
	/**
	 * @return int proxyapproverid
	 */
	public int getProxyApproverID()
	{
		return this.ProxyApproverID;
	}

	/**
	 * @param ProxyApproverID proxyapprover id
	 */
	public void setProxyApproverID( int ProxyApproverID )
	{
		this.ProxyApproverID = ProxyApproverID;
	}
	/**
	 * @return int
	 */
	public int getApproved()
	{
		return this.Approved;
	}

	/**
	 * @param Approved
	 */
	public void setApproved( int Approved )
	{
		this.Approved = Approved;
	}
	/**
	 * @return long DiscDataSize
	 */
	public long getDiscDataSize()
	{
		return this.DiscDataSize;
	}

	/**
	 * @param DiscDataSize
	 */
	public void setDiscDataSize( long DiscDataSize )
	{
		this.DiscDataSize = DiscDataSize;
	}

	/**
	 * @return SaveJobData
	 */
	public int getSaveJobData() {
		return SaveJobData;
	}

	/**
	 * @param SaveJobData
	 */
	public void setSaveJobData(int SaveJobData) {
		this.SaveJobData = SaveJobData;
	}
}
