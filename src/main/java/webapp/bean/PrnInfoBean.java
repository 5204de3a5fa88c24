package webapp.bean;

/**
 * PrnInfo の Bean
 *
 */
public class PrnInfoBean
{
	private int PrnStatus = 0;					/**< プリンタの状態 */

	/**
	 * コンストラクタ
	 *
	 */
	public PrnInfoBean()
	{
	}

	/**
	 * @return int プリンタの状態
	 */
	public int getPrnStatus()
	{
		return PrnStatus;
	}

	/**
	 * @param PrnStatus プリンタの状態
	 */
	public void setPrnStatus( int PrnStatus )
	{
		this.PrnStatus = PrnStatus;
	}
}
