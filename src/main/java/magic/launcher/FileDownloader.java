/*
 * Downloads a list of URLs to matching files in index order, as a Runnable, and can be stopped
 * early by cancel. Each body is written to a sibling .tmpdl file and then moved over the target.
 * The target takes the server's Last-Modified time when the server sends one. The callback gets
 * null once after every file is done, or the first exception, which ends the run.
 */
package magic.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileDownloader implements Runnable {
    private String[] urls = null;
    private File[] files = null;
    private ErrorCallback callback = null;
    /**
     * volatile so that a write from cancel on another thread is seen by the loop in run.
     */
    private volatile boolean stopped = false;

    /**
     * The arrays are paired by index, so lengths that differ are rejected here. A null array
     * throws NullPointerException at the length check.
     */
    public FileDownloader(String[] urls, File[] files, ErrorCallback callback)
    {
        this.urls = urls;
        this.files = files;
        this.callback = callback;

        if (urls.length != files.length) {
            throw new IllegalArgumentException(
                "Urls and files does not match, urls: "
                + urls.length + ", files:" + files.length);
        }
    }

    @Override
    public final void run() {
        try {
            // The stop flag is checked only between files, so a cancel during a transfer takes
            // effect after that file is moved into place.
            for (int i = 0; i < this.urls.length; i++) {
                if (this.stopped) {
                    return;
                }
                String urlString = this.urls[i];
                File file = this.files[i];
                LauncherUtils.log("Downloading: " + urlString);
                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection)
                    url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();

                // Integer division keeps the hundreds digit: 200 and 206 give 2 and pass, while
                // 304 gives 3 and is rejected.
                if (urlConnection.getResponseCode() / 100 != 2) {
                    inputStream.close();
                    throw new IOException("Http response: " +
                        urlConnection.getResponseCode() + "\nURL: " + urlString);
                }

                // Download into a temporary file first, then move it into place.
                File parentFile = file.getParentFile();
                // The result of mkdirs is ignored; if the folder cannot be made, opening the
                // output stream fails instead.
                parentFile.mkdirs();
                File tmpFile = new File(parentFile, file.getName() + ".tmpdl");

                // Both streams close when the block ends, whether the copy finishes or throws.
                try (inputStream; FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
                    LauncherUtils.copyStream(inputStream, outputStream);
                    outputStream.flush();
                }

                // An existing target is replaced; a failed move throws rather than passing as done.
                Files.move(tmpFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

                // getLastModified returns 0 without the header, and then the file keeps its own
                // write time.
                if (urlConnection.getLastModified() > 0L) {
                    file.setLastModified(urlConnection.getLastModified());
                }
            }
            // Reached only when the loop finished without cancel; null stands for success.
            this.callback.onError(null);
        } catch (Exception e) {
            this.callback.onError(e);
        } finally {
            // Setting the flag in finally means a second run of the same instance returns before
            // its first file.
            this.stopped = true;
        }
    }

    /**
     * Fetches one URL the same way as one pass of run's loop, but throws failures to its caller
     * instead of reporting them.
     */
    private static void downloadFile(String urlString, File file) throws IOException
    {
        LauncherUtils.log("Downloading: " + urlString);
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection)
            url.openConnection();
        InputStream inputStream = urlConnection.getInputStream();

        if (urlConnection.getResponseCode() / 100 != 2) {
            inputStream.close();
            throw new IOException("Http response: " +
                urlConnection.getResponseCode() + "\nURL: " + urlString);
        }

        File parentFile = file.getParentFile();
        parentFile.mkdirs();
        File tmpFile = new File(parentFile, file.getName() + ".tmpdl");

        try (inputStream; FileOutputStream outputStream = new FileOutputStream(tmpFile)) {
            LauncherUtils.copyStream(inputStream, outputStream);
            outputStream.flush();
        }

        Files.move(tmpFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        if (urlConnection.getLastModified() > 0L) {
            file.setLastModified(urlConnection.getLastModified());
        }
    }

    /**
     * Can be called from another thread; run sees the change through the volatile field.
     */
    public final void cancel() {
        this.stopped = true;
    }
}
