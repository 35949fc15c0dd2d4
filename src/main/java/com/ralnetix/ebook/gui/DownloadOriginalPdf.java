/*
 * Downloads one full book PDF in the background, then moves it into the full-book folder while a
 * status-bar notification shows progress. onPreExecute derives the notification id and posts the
 * first notification. doInBackground streams the file into the temp folder on external storage and
 * publishes percentages, and onProgressUpdate redraws the notification on the UI thread.
 * onPostExecute moves the file and removes the notification. The fields id, mBuilder and
 * mNotifyManager carry one notification through all four stages.
 */
package com.ralnetix.ebook.gui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadOriginalPdf extends AsyncTask<Boolean, Integer, Boolean> {

    // Context, system
    boolean downloadOriginalPdfStatus = true;
    private Context context;
    String originalPdfName;
    String bookTitle;
    String productId;
    /**
     * Notification id shared by every stage; it stays 0 when onPreExecute cannot parse one.
     */
    int id;
    File tempOriginalPdfPath;
    private NotificationManager mNotifyManager;

    private NotificationCompat.Builder mBuilder;
    private ProgressDialog dialog;




    // Housekeeping stuff
    private String url = null;
    private URL decodedUrl = null;
    private URLConnection connection = null;
    BufferedInputStream in = null;
    FileOutputStream file = null;
    InputStream stream = null;
    BufferedReader br = null;
    BufferedOutputStream out;
    int size;

    /**
     * Gets the notification service and one builder up front, so the context must supply
     * Context.NOTIFICATION_SERVICE; nothing is fetched until the task is executed.
     */
    public DownloadOriginalPdf(Context context, String originalPdfName,String productId,String bookTitle) {

        this.context = context;
        this.originalPdfName = originalPdfName;
        this.productId=productId;
        this.bookTitle = bookTitle;
        mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);



    }
    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        try {
            // Notification id is the number found in the second dot-separated part of the product id
            id = Integer.parseInt(productId.trim().split("\\.")[1].replaceFirst(".*?(\\d+).*", "$1"));


            mBuilder.setContentTitle("Downloading " + bookTitle)
                    .setContentText("Downloading " + bookTitle + " . Please Wait")
                    .setSmallIcon(R.drawable.ic_action_download);
            Toast.makeText(context, "Downloading "+ bookTitle +". Please Wait....", Toast.LENGTH_LONG).show();
            mNotifyManager.notify(id, mBuilder.build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Boolean downloadOriginalPdfStatus) {

        // The parameter shadows the field and holds the value doInBackground returned.
        if (downloadOriginalPdfStatus) {



                tempOriginalPdfPath = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.tempFolderName + File.separator + originalPdfName);
                // The file is moved, not copied; renameTo returns false instead of throwing when
                // the move fails, and then only the success toast is skipped.
                if (tempOriginalPdfPath.renameTo(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.originalpdfbookfolder + File.separator + tempOriginalPdfPath.getName()))) {

                    Toast.makeText(context, bookTitle + " Download Successfully", Toast.LENGTH_LONG).show();
                }

            mBuilder.setContentText(bookTitle + " Download Complete");
            mBuilder.setProgress(0,0,false);
            mNotifyManager.notify(id, mBuilder.build());
            // The finished text is posted and cancelled at once, so the notification is gone on
            // success as on failure.
            mNotifyManager.cancel(id);
        } else {

            Toast.makeText(context, "No Book Found on the Server", Toast.LENGTH_SHORT).show();
            mNotifyManager.cancel(id);
        }

    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        long downloadSize = 0;
        try {

            // Fetching of the data to download
            String url = Constant.originalPdfDownloadUrl + File.separator + originalPdfName;
            // Only spaces are escaped, so "My Book.pdf" becomes "My%20Book.pdf"; other characters
            // go into the URL as given.
            if(url.contains(" ")) {

                url = url.replaceAll(" ", "%20");
            }
            URL decodedUrl = new URL(url);
            connection = decodedUrl.openConnection();
            stream = connection.getInputStream();
            in = new BufferedInputStream(stream);
            // A name that tempFile refuses throws IOException, which lands in the catch below like
            // a network error.
            file = new FileOutputStream(tempFile(originalPdfName));
            // getContentLength gives -1 when no length is sent, and then no progress is published.
            size = connection.getContentLength();
            out = new BufferedOutputStream(file);
            byte data[] = new byte[4096];

            while (true) {
                int count = in.read(data);
                if (count == -1) {

                    break;
                }

                downloadSize += count;

                if (size > 0) {

                    // For example, 2048 of 8192 bytes gives 25. The value stops at 100 if more
                    // bytes arrive than were announced.
                    int progress = (int) (100 * downloadSize / size);
                    publishProgress(Math.min(progress, 100));

                }
                out.write(data, 0, count);

            }

            out.flush();

        } catch (Exception exception) {

            exception.printStackTrace();

            // Every failure, from a bad URL to a refused file name, ends as the "No Book Found"
            // toast in onPostExecute.
            downloadOriginalPdfStatus = false;
        } finally {
            try {
                // Closing the buffered output also closes the FileOutputStream it wraps.
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return downloadOriginalPdfStatus;
    }

    /**
     * Compares canonical paths, which resolve "..": for "../x.pdf" the target lands beside the
     * temp folder, not under it, and is rejected. The appended separator stops a sibling folder
     * whose name only begins with the temp folder's name from passing.
     */
    private File tempFile(String name) throws IOException {
        File tempFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.tempFolderName);
        File target = new File(tempFolder, name);
        if (!target.getCanonicalPath().startsWith(tempFolder.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Runs on the UI thread once per publishProgress call; the value is already capped at 100.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

        // The bar and the text run from 0 to 100.
        mBuilder.setProgress(100, progress[0], false);
        mBuilder.setContentText(progress[0]+" %");
        mNotifyManager.notify(id, mBuilder.build());
       super.onProgressUpdate(progress);

    }
}
