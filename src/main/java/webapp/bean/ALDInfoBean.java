package webapp.bean;

/**
 * ALDInfo の Bean
 *
 */
public class ALDInfoBean
{
	private int StackerRemoveStatus = 0;		/**< スタッカ取出し */
	private int StackerOverflowStatus = 0;		/**< スタッカオーバーフロー */
	private int DevStatus = 0;					/**< 現在のデバイス状態 */
	private int ErrorStatus = 0;				/**< エラーコード */

	/**
	 * コンストラクタ
	 *
	 */
	public ALDInfoBean()
	{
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
	 * @return int 現在のデバイス状態
	 */
	public int getDevStatus() {
		return DevStatus;
	}

	/**
	 * @param DevStatus 現在のデバイス状態
	 */
	public void setDevStatus(int DevStatus) {
		this.DevStatus = DevStatus;
	}

	/**
	 * @return int エラーコード
	 */
	public int getErrorStatus() {
		return ErrorStatus;
	}

	/**
	 * @param ErrorStatus エラーコード
	 */
	public void setErrorStatus(int ErrorStatus) {
		this.ErrorStatus = ErrorStatus;
	}
}
