package webapp.bean;

/**
 * InkInfo の Bean
 *
 */
public class InkInfoBean
{
	private int BlackStatus = 0;				/**< ブラックインクの状態 */
	private int CyanStatus = 0;					/**< シアンインクの状態 */
	private int LightCyanStatus = 0;			/**< ライトシアンインクの状態 */
	private int MagentaStatus = 0;				/**< マゼンタインクの状態 */
	private int LightMagentaStatus = 0;			/**< ライトマゼンタインクの状態 */
	private int YellowStatus = 0;				/**< 黄インクの状態 */

	/**
	 * コンストラクタ
	 *
	 */
	public InkInfoBean()
	{
	}

	/**
	 * @return int ブラックインクの状態
	 */
	public int getBlackStatus() {
		return BlackStatus;
	}

	/**
	 * @param BlackStatus ブラックインクの状態
	 */
	public void setBlackStatus(int BlackStatus) {
		this.BlackStatus = BlackStatus;
	}

	/**
	 * @return int シアンインクの状態
	 */
	public int getCyanStatus() {
		return CyanStatus;
	}

	/**
	 * @param CyanStatus シアンインクの状態
	 */
	public void setCyanStatus(int CyanStatus) {
		this.CyanStatus = CyanStatus;
	}

	/**
	 * @return int ライトシアンインクの状態
	 */
	public int getLightCyanStatus() {
		return LightCyanStatus;
	}

	/**
	 * @param LightCyanStatus ライトシアンインクの状態
	 */
	public void setLightCyanStatus(int LightCyanStatus) {
		this.LightCyanStatus = LightCyanStatus;
	}

	/**
	 * @return int マゼンタインクの状態
	 */
	public int getMagentaStatus() {
		return MagentaStatus;
	}

	/**
	 * @param MagentaStatus マゼンタインクの状態
	 */
	public void setMagentaStatus(int MagentaStatus) {
		this.MagentaStatus = MagentaStatus;
	}

	/**
	 * @return int ライトマゼンタインクの状態
	 */
	public int getLightMagentaStatus() {
		return LightMagentaStatus;
	}

	/**
	 * @param LightMagentaStatus ライトマゼンタインクの状態
	 */
	public void setLightMagentaStatus(int LightMagentaStatus) {
		this.LightMagentaStatus = LightMagentaStatus;
	}

	/**
	 * @return int 黄インクの状態
	 */
	public int getYellowStatus() {
		return YellowStatus;
	}

	/**
	 * @param YellowStatus 黄インクの状態
	 */
	public void setYellowStatus(int YellowStatus) {
		this.YellowStatus = YellowStatus;
	}
}
