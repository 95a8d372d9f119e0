/** Stand-in for the RxDownload library: a streamed download with OkHttp that reports its progress. */
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {

    private static volatile RxDownload sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<String, File> mFiles = new ConcurrentHashMap<>();

    private RxDownload() {
    }

    public static RxDownload getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RxDownload.class) {
                if (sInstance == null) {
                    sInstance = new RxDownload();
                }
            }
        }
        return sInstance;
    }

    /** On subscribe GETs the url into savePath/saveName, emitting the progress after every chunk. */
    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.create(emitter -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = mClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("下载失败：HTTP " + response.code());
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                File dir = new File(savePath);
                dir.mkdirs();
                File file = new File(dir, saveName);
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
                mFiles.put(url, file);
                // A body without a length counts as whole once it has ended.
                emitter.onNext(new DownloadStatus(done, total > 0 ? total : done));
                emitter.onComplete();
            } catch (IOException e) {
                // tryOnError: an error after the caller has gone must not become an uncaught one.
                emitter.tryOnError(e);
            }
        });
    }

    /** The downloaded file of the url first; null when the url was never downloaded here. */
    public File[] getRealFiles(String url) {
        File file = mFiles.get(url);
        return file == null ? null : new File[]{file};
    }
}
