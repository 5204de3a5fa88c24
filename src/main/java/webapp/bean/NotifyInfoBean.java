package webapp.bean;

/**
 * NotifyInfo の Bean
 *
 */
public class NotifyInfoBean
{
	private int DevActiveStatus = 0;			/**< デバイス稼働中 */
	private int StackerEmptyStatus = 0;			/**< スタッカ空き */
	private int StackerFullStatus = 0;			/**< スタッカ満杯 */
	private int StackerOverflowStatus = 0;		/**< スタッカオーバーフロー */
	private int StackerExistStatus = 0;			/**< スタッカ存在通知 */
	private int StackerRemoveStatus = 0;		/**< スタッカ取出し */
	private int DevErrorStatus = 0;				/**< デバイス動作停止(errorfactor) */
	private int JobErrorStatus = 0;				/**< 印刷停止(errorfactor) */

	/**
	 * コンストラクタ
	 *
	 */
	public NotifyInfoBean()
	{
	}

	/**
	 * @return int デバイス稼働中
	 */
	public int getDevActiveStatus() {
		return DevActiveStatus;
	}

	/**
	 * @param DevActiveStatus デバイス稼働中
	 */
	public void setDevActiveStatus(int DevActiveStatus) {
		this.DevActiveStatus = DevActiveStatus;
	}

	/**
	 * @return int スタッカ空き
	 */
	public int getStackerEmptyStatus() {
		return StackerEmptyStatus;
	}

	/**
	 * @param StackerEmptyStatus スタッカ空き
	 */
	public void setStackerEmptyStatus(int StackerEmptyStatus) {
		this.StackerEmptyStatus = StackerEmptyStatus;
	}

	/**
	 * @return int スタッカ満杯
	 */
	public int getStackerFullStatus() {
		return StackerFullStatus;
	}

	/**
	 * @param StackerFullStatus スタッカ満杯
	 */
	public void setStackerFullStatus(int StackerFullStatus) {
		this.StackerFullStatus = StackerFullStatus;
	}

	/**
	 * @return int スタッカオーバーフロー
	 */
	public int getStackerOverflowStatus() {
		return StackerOverflowStatus;
	}

	/**
	 * @param StackerOverflowStatus スタッカオーバーフロー
	 */
	public void setStackerOverflowStatus(int StackerOverflowStatus) {
		this.StackerOverflowStatus = StackerOverflowStatus;
	}

	/**
	 * @return int スタッカ存在通知
	 */
	public int getStackerExistStatus() {
		return StackerExistStatus;
	}

	/**
	 * @param StackerExistStatus スタッカ存在通知
	 */
	public void setStackerExistStatus(int StackerExistStatus) {
		this.StackerExistStatus = StackerExistStatus;
	}

	/**
	 * @return int スタッカ取出し
	 */
	public int getStackerRemoveStatus() {
		return StackerRemoveStatus;
	}

	/**
	 * @param StackerRemoveStatus スタッカ取出し
	 */
	public void setStackerRemoveStatus(int StackerRemoveStatus) {
		this.StackerRemoveStatus = StackerRemoveStatus;
	}

	/**
	 * @return int デバイス動作停止(errorfactor)
	 */
	public int getDevErrorStatus() {
		return DevErrorStatus;
	}

	/**
	 * @param DevErrorStatus デバイス動作停止(errorfactor)
	 */
	public void setDevErrorStatus(int DevErrorStatus) {
		this.DevErrorStatus = DevErrorStatus;
	}

	/**
	 * @return int 印刷停止(errorfactor)
	 */
	public int getJobErrorStatus() {
		return JobErrorStatus;
	}

	/**
	 * @param JobErrorStatus 印刷停止(errorfactor)
	 */
	public void setJobErrorStatus(int JobErrorStatus) {
		this.JobErrorStatus = JobErrorStatus;
	}
}
