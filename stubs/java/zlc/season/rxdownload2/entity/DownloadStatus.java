/** Stand-in for the RxDownload library's progress record: bytes done, bytes in all, and the percent. */
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {

    private final long mTotalSize;
    private final long mDownloadSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        mDownloadSize = downloadSize;
        mTotalSize = totalSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    /** The percent as text, e.g. "42.50%"; "0.00%" while the total is unknown. */
    public String getPercent() {
        double percent = mTotalSize > 0 ? mDownloadSize * 100.0 / mTotalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }

    public long getPercentNumber() {
        return mTotalSize > 0 ? mDownloadSize * 100 / mTotalSize : 0;
    }
}
