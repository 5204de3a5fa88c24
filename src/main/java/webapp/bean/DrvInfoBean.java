package webapp.bean;

/**
 * DrvInfo の Bean
 *
 */
public class DrvInfoBean
{
	private int Drv1Status = 0;					/**< 光学ユニット1 */
	private int Drv2Status = 0;					/**< 光学ユニット2 */

	/**
	 * コンストラクタ
	 *
	 */
	public DrvInfoBean()
	{
	}

	/**
	 * @return int 光学ユニット1
	 */
	public int getDrv1Status()
	{
		return Drv1Status;
	}

	/**
	 * @param Drv1Status 光学ユニット1
	 */
	public void setDrv1Status( int Drv1Status )
	{
		this.Drv1Status = Drv1Status;
	}
	
	/**
	 * @return int 光学ユニット2
	 */
	public int getDrv2Status()
	{
		return Drv2Status;
	}

	/**
	 * @param Drv2Status 光学ユニット2
	 */
	public void setDrv2Status( int Drv2Status )
	{
		this.Drv2Status = Drv2Status;
	}

}
