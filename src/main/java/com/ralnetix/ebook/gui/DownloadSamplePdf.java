/*
 * Downloads one sample PDF of a book in the background and then moves it from the temp folder into
 * the sample folder, reporting progress in a status-bar notification. onPreExecute parses the
 * notification id and posts the first notification, and doInBackground streams the server file
 * into the temp folder while publishing percentages. onProgressUpdate updates the notification on
 * the UI thread. onPostExecute moves the file on success and removes the notification. The id and
 * the single builder are shared fields, so every stage edits the same notification.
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

public class DownloadSamplePdf extends AsyncTask<Boolean, Integer, Boolean> {

    // Context, system
    boolean downloadSamplePdfStatus = true;
    private Context context;
    String samplePdfName;
    String bookTitle;
    String productId;
    /**
     * Stays 0 when the product id cannot be parsed, and every notify and cancel then uses 0.
     */
    int id;
    File tempSamplePdfPath;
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
     * The context must provide Context.NOTIFICATION_SERVICE; the builder made here is reused by
     * all later stages.
     */
    public DownloadSamplePdf(Context context, String samplePdfName,String productId,String bookTitle) {

        this.context = context;
        this.samplePdfName = samplePdfName;
        this.productId=productId;
        this.bookTitle = bookTitle;

        this.mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.mBuilder = new NotificationCompat.Builder(context);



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
    protected void onPostExecute(Boolean downloadSamplePdfStatus) {

        // This parameter shadows the field and carries the result of doInBackground.
        if (downloadSamplePdfStatus) {



            tempSamplePdfPath = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.tempFolderName + File.separator + samplePdfName);
            // renameTo reports a failed move by returning false, which skips only the success
            // toast.
            if (tempSamplePdfPath.renameTo(new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.samplepdfbookfolder + File.separator + tempSamplePdfPath.getName()))) {

                Toast.makeText(context, bookTitle + " Download Successfully", Toast.LENGTH_LONG).show();
            }

            mBuilder.setContentText(bookTitle + " Download Complete");
            mBuilder.setProgress(0,0,false);
            mNotifyManager.notify(id, mBuilder.build());
            // Posting and then cancelling at once removes the notification whether or not the move
            // worked.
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
            String url = Constant.samplePdfDownloadUrl + File.separator + samplePdfName;
            if(url.contains(" ")) {

                // Only spaces become "%20"; no other character is encoded.
                url = url.replaceAll(" ", "%20");
            }
            URL decodedUrl = new URL(url);
            connection = decodedUrl.openConnection();
            stream = connection.getInputStream();
            in = new BufferedInputStream(stream);
            // A name leading outside the temp folder makes tempFile throw, and the task then
            // reports failure.
            file = new FileOutputStream(tempFile(samplePdfName));
            // -1 when the server sends no length, so no progress is published.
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

                    // For example 1024 of 4096 bytes gives 25. The product is computed in long, so
                    // it does not overflow for large files, and min caps it at 100 if more bytes
                    // arrive than announced.
                    int progress = (int) (100 * downloadSize / size);
                    publishProgress(Math.min(progress, 100));

                }

                out.write(data, 0, count);

            }

            out.flush();

        } catch (Exception exception) {

            exception.printStackTrace();

            // Any failure reaches onPostExecute as the "No Book Found" toast.
            downloadSamplePdfStatus = false;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return downloadSamplePdfStatus;
    }

    /**
     * Resolves the name against the temp folder and rejects it unless its canonical path lies
     * under that folder, so "../x.pdf" throws. The trailing separator keeps a sibling folder with
     * a longer name from matching.
     */
    private File tempFile(String name) throws IOException {
        File tempFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.rootFolderName + File.separator + Constant.tempFolderName);
        File target = new File(tempFolder, name);
        if (!target.getCanonicalPath().startsWith(tempFolder.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Bar and text both run from 0 to 100.
        mBuilder.setProgress(100, progress[0], false);
        mBuilder.setContentText(progress[0]+" %");
        mNotifyManager.notify(id, mBuilder.build());
        super.onProgressUpdate(progress);

    }
}
