/*
 * Keeps an in-memory tally of used and free disk bytes. The tally is seeded from the inherited
 * HardDisk sizes, shifted by addSize and subSize, and resampled by renew. After construction every
 * read and write of the pair holds one lock.
 */
package webapp.dev;

import webapp.exception.ServerErrorException;

public class VirtualHardDisk extends HardDisk {

	public VirtualHardDisk() throws ServerErrorException {
		// ローカルの空き容量の初期化を行う。
		clUsedDiskSize = super.getSize(TOTAL_SPACE)
						- super.getSize(FREE_SPACE);
		clFreeDiskSize = super.getSize(FREE_SPACE);
	}

    private Object lock = new Object();
    private Long clUsedDiskSize = null;
    private Long clFreeDiskSize = null;

    public long getUsedSize(){
        long lSize = 0;
        synchronized (lock){
            lSize = clUsedDiskSize;
        }
        return lSize;
    }

    public long getFreeSize(){
        long lSize = 0;
        synchronized (lock){
            lSize = clFreeDiskSize;
        }
        return lSize;
    }

    public void addSize(long lSize) {
        ControlSize(lSize);
    }

    public void subSize(long lSize) {
        ControlSize(-lSize);
    }

    /**
     * The getters re-enter the same lock, and both fields move by the same amount, so used plus
     * free stays fixed. Example: used 100 and free 900 with addSize(50) give 150 and 850. Nothing
     * clamps free at zero.
     */
    private void ControlSize(long lSize) {
        synchronized (lock){
            long lUsedSize = getUsedSize();
            long lFreeSize = getFreeSize();

            lUsedSize += lSize;
            lFreeSize -= lSize;


            clUsedDiskSize = lUsedSize;
            clFreeDiskSize = lFreeSize;
        }
    }

    public void renew() throws ServerErrorException {
        // 一緒に更新する
        synchronized (lock) {
            clUsedDiskSize = super.getSize(TOTAL_SPACE)
                    - super.getSize(FREE_SPACE);
            clFreeDiskSize = super.getSize(FREE_SPACE);
        }
    }

}
