package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Callback of the okhttputils stand-in that saves the body as destDir/destName and hands over that File. */
public abstract class FileCallBack extends Callback<File> {
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileCallBack(String destDir, String destName) {
        file = new File(destDir, destName);
    }

    /** Progress of the download, 0 to 1 of total bytes (0 while the length is unknown), on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        long total = response.body().contentLength();
        file.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        long written = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                float progress = total > 0 ? (float) written / total : 0f;
                main.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }
}
