package webapp.bean;

/**
 * DevFatalInfo の Bean
 *
 */
public class DevFatalInfoBean
{
	private int DevFatalStatus = 0;				/**< デバイスフェータル */

	/**
	 * コンストラクタ
	 *
	 */
	public DevFatalInfoBean()
	{
	}

	/**
	 * @return int デバイスフェータル
	 */
	public int getDevFatalStatus() {
		return DevFatalStatus;
	}

	/**
	 * @param DevFatalStatus デバイスフェータル
	 */
	public void setDevFatalStatus(int DevFatalStatus) {
		this.DevFatalStatus = DevFatalStatus;
	}
}
