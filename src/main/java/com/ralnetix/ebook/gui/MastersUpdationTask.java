/*
 * Runs at start-up, off the UI thread, to prepare local storage and the book catalogue before
 * choosing the next screen. doInBackground creates the folder tree and the user-info table. It
 * then compares the catalogue version reported by the server with the one saved in the version
 * file. On a first run or a version change it replaces the XML config files, rewrites the version
 * file and loads the configuration through EbookSingleton. Offline, or when the versions agree, it
 * loads the files already on disk. onPostExecute hides the spinner and, on success, opens either
 * the phone-number form or the class view, then finishes the calling activity.
 */
package com.ralnetix.ebook.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.ralnetix.ebook.constant.Constant;
import com.ralnetix.ebook.util.EbookSingleton;
import com.ralnetix.ebook.xml.SubjectParser;
import com.souvenir.store.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * doInBackground never reads the Boolean parameters passed to execute; its Boolean result reaches
 * onPostExecute as the success flag.
 */
public class MastersUpdationTask extends AsyncTask<Boolean, Void, Boolean> {

    private ProgressDialog dialog;
    private boolean downloadThumbnailStatus;
    private ArrayList<String> thumbnailImages;
    private String versionEbook, versionLocalOnDevice;
    private Handler h;
    private Runnable r;
    private TransparentProgressDialog pd;

    private Context context;

    /**
     * These status flags start true and only their owning helper sets them false, so once a helper
     * has failed it keeps returning false for the rest of this task instance.
     */
    boolean statusDownlaodConfigFiles = true;
    boolean makeVersionFileStatus = true;
    private boolean makeDirectoriesStatus = true;
    private boolean copyFileStatus = true;

    private File dynamicPixelConfigFolder = null, dynamicPixelThumbnailFolder = null,
            dynamicPixelSamplePdfFolder = null, dynamicPixelOriginalPdfFolder = null,
            dynamicPixelTempFolder = null, dynamicPixelDatabaseFolder = null;
    private String dynamicPixelConfigFolderPath = null;
    private String dynamicPixelThumbnailFolderPath = null;
    private String dynamicPixelSamplePdfFolderPath = null;
    private String dynamicPixelOriginalPdfFolderPath = null;
    private String dynamicPixelTempFolderPath = null;
    private String dynamicPixelDatabasePath = null;

    private File[] dynamicPixelFiles = null;
    private File versionFile = null;
    private String versionFilePath = null;
    SubjectParser subjectParser;
    boolean mismatch;

    InputStream inputStreamMain = null;

    private String dynamicPixelRootFolderName = null;
    private File dynamicPixelRootFolder = null;
    private String url = null;

    private URL decodedUrl = null;
    private URLConnection connection = null;
    BufferedOutputStream out;

    InputStream stream = null;
    BufferedReader br = null;
    BufferedInputStream in = null;
    FileOutputStream file = null;
    public android.database.sqlite.SQLiteDatabase sampleDB;

    /**
     * MobileNumberInformation builds the same database path and table name; both must stay
     * identical, or the row it saves is never found here.
     */
    final String SAMPLE_DB_NAME = Environment.getExternalStorageDirectory()
            + File.separator + Constant.rootFolderName + File.separator + Constant.databaseFolder + File.separator + "mobileinfo";
    final String SAMPLE_TABLE_NAME = "mobilenoInfo";

    /**
     * The context must be an Activity, because startNextActivity casts it to finish it; it also
     * hosts the spinner and opens the database.
     */
    public MastersUpdationTask(Context context) {

        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        h = new Handler();
        pd = new TransparentProgressDialog(context, R.drawable.spinner);
        pd.show();
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        ConnectionDetector cd = new ConnectionDetector(context);
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Folders come first because the config download, the version file and the database all
        // write into them.
        makeDirectoriesStatus = makeDirectories();

        // The table must exist before getValueFromDatabase queries it in onPostExecute.
        createDatabase();
        // makeVersionFile writes to this field, so it must be set before any branch below calls
        // it.
        versionFilePath = Environment.getExternalStorageDirectory()
                + File.separator + Constant.rootFolderName + File.separator + Constant.configfolder + File.separator + Constant.versionfile;

        versionFile = new File(versionFilePath);

        if (isInternetPresent) {
            // A missing version file means no catalogue has been saved yet, so everything is
            // fetched.
            if (!versionFile.exists()) {
                // no local version file: download everything

                versionEbook = getVersionFromServer();
                // The version file is written only after the catalogue has downloaded, so a failed
                // first sync is done again on the next start.
                if (versionEbook != null && downloadConfigFilesFromServer()) {

                    if (makeVersionFile()) {
                        if (EbookSingleton.loadXmlConfiguration()) {
                            downloadThumbnailStatus = true;
                        }
                    }
                }
            } else { // local version file exists

                // Example: server "7" with local "7" (case ignored) keeps the files; server "8"
                // with local "7" replaces them. A null local version with a server version also
                // counts as a change.
                versionEbook = getVersionFromServer();
                versionLocalOnDevice = getLocalVersionOnDevice();

                // An unreachable store keeps the local catalogue.
                if (versionEbook == null || versionEbook.equalsIgnoreCase(versionLocalOnDevice)) {
                    mismatch = false;
                } else {
                    mismatch = true;
                }

                if (mismatch) {
                    // The version file lives in the config folder, so it is deleted here as well;
                    // if the download then fails, the next start takes the first-run branch.
                    if (deleteLocalConfigurationFiles()) {
                        if (downloadConfigFilesFromServer()) {
                            if (makeVersionFile()) {

                                if (EbookSingleton.loadXmlConfiguration()) {
                                    downloadThumbnailStatus = true;

                                }
                            }
                        }
                    }

                } else {
                    // Versions agree, so the existing files on disk are loaded unchanged.
                    downloadThumbnailStatus = EbookSingleton.loadXmlConfiguration();

                }
            }
        } else { // no internet present

            // Offline, the result depends entirely on whatever config files were saved earlier.
            downloadThumbnailStatus = EbookSingleton.loadXmlConfiguration();

        }

        return downloadThumbnailStatus;

    }


    /**
     * Fetches every thumbnail named in the loaded configuration into the thumbnail folder,
     * overwriting files already there. A failure on one image sets the result to false, but the
     * loop carries on with the rest.
     */
    private boolean downloadThumbnailsfromServer() {

        boolean thumbnailStatus = true;
        thumbnailImages = EbookSingleton.getEbookSharedInstance().getThumbnailImages();

        for (int k = 0; k < thumbnailImages.size(); k++) {
            try {

                File thumbnailFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                        + Constant.rootFolderName + File.separator + Constant.thumbnailfolder);
                File targetFile = new File(thumbnailFolder, thumbnailImages.get(k));
                // Rejects names that resolve outside the thumbnail folder, such as
                // "../config/books.xml", before anything is written.
                if (!isInsideFolder(thumbnailFolder, targetFile)) {
                    thumbnailStatus = false;
                    continue;
                }

                // Only spaces are escaped; for example "my book.jpg" becomes "my%20book.jpg", and
                // other characters pass through unchanged.
                String url = Constant.imageDownloadUrl + File.separator + thumbnailImages.get(k);
                if (url.contains(" ")) {
                    url = url.replaceAll(" ", "%20");
                }
                URL decodedUrl = new URL(url);
                connection = decodedUrl.openConnection();

                stream = connection.getInputStream();
                in = new BufferedInputStream(stream);

                file = new FileOutputStream(targetFile);
                out = new BufferedOutputStream(file);
                int i;

                // Copies one byte at a time; the buffered streams on both sides keep this from
                // becoming a system call per byte.
                while ((i = in.read()) != -1) {
                    out.write(i);
                }

                // Flushing pushes the buffered tail of the image into the file.
                out.flush();

            } catch (Exception e) {
                thumbnailStatus = false;
            }
        }

        return thumbnailStatus;
    }

    /**
     * Same loop and path check as downloadThumbnailsfromServer, but a file that already exists is
     * skipped, so only absent thumbnails are fetched.
     */
    private boolean downloadMissingThumbnailsfromServer() {

        boolean thumbnailStatus = true;
        thumbnailImages = EbookSingleton.getEbookSharedInstance().getThumbnailImages();

        for (int k = 0; k < thumbnailImages.size(); k++) {
            try {

                File thumbnailFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                        + Constant.rootFolderName + File.separator + Constant.thumbnailfolder);
                File targetFile = new File(thumbnailFolder, thumbnailImages.get(k));
                if (!isInsideFolder(thumbnailFolder, targetFile)) {
                    thumbnailStatus = false;
                    continue;
                }

                // Existence is the only test; a partly written file from an earlier failure counts
                // as present.
                if (!targetFile.exists()) {
                    String url = Constant.imageDownloadUrl + File.separator + thumbnailImages.get(k);
                    if (url.contains(" ")) {
                        url = url.replaceAll(" ", "%20");
                    }
                    URL decodedUrl = new URL(url);
                    connection = decodedUrl.openConnection();

                    stream = connection.getInputStream();
                    in = new BufferedInputStream(stream);

                    file = new FileOutputStream(targetFile);
                    out = new BufferedOutputStream(file);
                    int i;

                    while ((i = in.read()) != -1) {
                        out.write(i);
                    }

                    out.flush();

                }
            } catch (Exception e) {
                thumbnailStatus = false;
            }
        }

        return thumbnailStatus;
    }


    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
     * as "thumbs2" from matching "thumbs". An IOException from either call reaches the caller's
     * catch, which marks that image as failed.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String basePath = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Deletes each entry directly inside the config folder, including the version file. It returns
     * false only when an exception is thrown, for instance a NullPointerException when listFiles
     * returns null because the folder is missing or unreadable.
     */
    private boolean deleteLocalConfigurationFiles() {
        boolean deleteLocalConfigurationFileStatus = true;

        try {
            dynamicPixelRootFolderName = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.configfolder;
            dynamicPixelRootFolder = new File(dynamicPixelRootFolderName);
            dynamicPixelFiles = dynamicPixelRootFolder.listFiles();


            for (int j = 0; j < dynamicPixelFiles.length; j++) {

                dynamicPixelFiles[j].delete();

            }
        } catch (Exception e) {
            deleteLocalConfigurationFileStatus = false;
        }

        return deleteLocalConfigurationFileStatus;
    }

    /**
     * Takes the text after the first "=" on each line, so "Version=12" yields "12" and the last
     * line wins. If a line has no "=", the ArrayIndexOutOfBounds exception is caught and the field
     * keeps its earlier value, which may be null.
     */
    private String getLocalVersionOnDevice() {

        versionFilePath = Environment.getExternalStorageDirectory()
                + File.separator + Constant.rootFolderName + File.separator + Constant.configfolder + File.separator + Constant.versionfile;

        String	sCurrentLine;

        try {

            br = new BufferedReader(new FileReader(versionFilePath));

            while ((sCurrentLine = br.readLine()) != null) {
                versionLocalOnDevice = sCurrentLine.split("=")[1];

            }
            br.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return versionLocalOnDevice;
    }

    /**
     * Saves books.xml and then subjects.xml into the config folder in 1024-byte chunks. Any
     * exception ends the loop, so a failure on the first file means the second is never fetched,
     * and the result is false.
     */
    private boolean downloadConfigFilesFromServer(){

        ArrayList<String> configFilesArrayList = new ArrayList<String>();
        configFilesArrayList.add("books.xml");
        configFilesArrayList.add("subjects.xml");

        Integer.parseInt(Constant.configfilesCount);
        try {
            for (int i = 0; i < configFilesArrayList.size(); i++) {
                String _url =  "http://www.publisher.example/cms/webservices/xmlfiles/" + configFilesArrayList.get(i);

                URL url = new URL(_url);
                URLConnection urlConnection = url.openConnection();

                // reading from the file
                BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());

                // writing the file
                FileOutputStream fileOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator
                        + Constant.rootFolderName + File.separator + Constant.configfolder + File.separator + configFilesArrayList.get(i));
                int next;
                byte[] bytesIn = new byte[1024];

                // read returns -1 at end of stream, which ends the loop.
                while ((next = bufferedInputStream.read(bytesIn)) >= 0) {
                    fileOutputStream.write(bytesIn, 0, next);
                }
                fileOutputStream.close();
                bufferedInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusDownlaodConfigFiles = false;


        }
        return statusDownlaodConfigFiles;
    }

    /**
     * Replaces the whole file with a single line, for example "Version=7" when versionEbook is
     * "7"; getLocalVersionOnDevice parses this format. Requires versionFilePath and versionEbook
     * to be set first.
     */
    private boolean makeVersionFile() {
        try {
            String versiontowrite = "Version=" + versionEbook;

            File newFile = new File(versionFilePath);
            BufferedWriter output = new BufferedWriter(new FileWriter(newFile));
            output.write(versiontowrite);
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
            makeVersionFileStatus = false;
        }
        return makeVersionFileStatus;
    }

    /**
     * Posts to the version service and expects a body such as {"response":{"version":"7"}}. Any
     * failure, whether network, malformed JSON or a missing key, is caught and returns null, which
     * doInBackground treats as "keep the local catalogue" or "skip the first sync".
     */
    private String getVersionFromServer() {
        String version = null;
        String url= "http://www.publisher.example/cms/webservices/versions.php?type=get";

        try {
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are rejoined with newlines and then trimmed, so surrounding whitespace cannot
            // break the JSON parse.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            String result = sb.toString().trim();
            JSONObject versionObject = new JSONObject(result);
            version = versionObject.getJSONObject("response").getString("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Builds the six folder paths under the root folder and creates any that are missing; mkdirs
     * also creates the root itself. The mkdirs results are not checked, so the result is false
     * only when an exception occurs.
     */
    private boolean makeDirectories() {
        try {

            dynamicPixelSamplePdfFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.samplepdfbookfolder;
            dynamicPixelOriginalPdfFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.originalpdfbookfolder;
            dynamicPixelConfigFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.configfolder;
            dynamicPixelThumbnailFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.thumbnailfolder;
            dynamicPixelTempFolderPath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.tempFolderName;
            dynamicPixelDatabasePath = Environment.getExternalStorageDirectory()
                    + File.separator + Constant.rootFolderName + File.separator + Constant.databaseFolder;

            dynamicPixelSamplePdfFolder = new File(dynamicPixelSamplePdfFolderPath);
            dynamicPixelOriginalPdfFolder = new File(dynamicPixelOriginalPdfFolderPath);
            dynamicPixelConfigFolder = new File(dynamicPixelConfigFolderPath);
            dynamicPixelThumbnailFolder = new File(dynamicPixelThumbnailFolderPath);
            dynamicPixelTempFolder = new File(dynamicPixelTempFolderPath);
            dynamicPixelDatabaseFolder = new File(dynamicPixelDatabasePath);

            if (!dynamicPixelConfigFolder.exists()) {
                if (!dynamicPixelConfigFolder.isDirectory()) {
                    dynamicPixelConfigFolder.mkdirs();
                }
            }

            if (!dynamicPixelThumbnailFolder.exists()) {
                if (!dynamicPixelThumbnailFolder.isDirectory()) {
                    dynamicPixelThumbnailFolder.mkdirs();
                }
            }

            if (!dynamicPixelSamplePdfFolder.exists()) {
                if (!dynamicPixelSamplePdfFolder.isDirectory()) {
                    dynamicPixelSamplePdfFolder.mkdirs();
                }
            }

            if (!dynamicPixelOriginalPdfFolder.exists()) {
                if (!dynamicPixelOriginalPdfFolder.isDirectory()) {
                    dynamicPixelOriginalPdfFolder.mkdirs();
                }
            }

            if (!dynamicPixelTempFolder.exists()) {
                if (!dynamicPixelTempFolder.isDirectory()) {
                    dynamicPixelTempFolder.mkdirs();
                }
            }

            if (!dynamicPixelDatabaseFolder.exists()) {
                if (!dynamicPixelDatabaseFolder.isDirectory()) {
                    dynamicPixelDatabaseFolder.mkdirs();
                }
            }
        } catch (Exception e) {
            makeDirectoriesStatus = false;
        }
        return makeDirectoriesStatus;
    }





    /**
     * Copies in 1024-byte chunks until read returns -1; the caller keeps ownership of both streams
     * and must close them.
     */
    private boolean copyFile(InputStream in, OutputStream out) {

        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyFileStatus = false;
        }
        return copyFileStatus;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        pd.dismiss();
        startNextActivity(result);

    }

    /**
     * When initialisation succeeded, the "0" marker from getValueFromDatabase means no user row
     * exists yet, so the form opens; any stored phone number leads to ClassView. The calling
     * activity finishes in every case, so a failure closes it without opening another screen.
     */
    private void startNextActivity(boolean initialisationStatus) {
        if (initialisationStatus) {
            if (getValueFromDatabase() == "0") {
                Intent classList = new Intent(context, MobileNumberInformation.class);

                context.startActivity(classList);
            } else {
                Intent classList = new Intent(context, ClassView.class);

                context.startActivity(classList);

            }

        }

        ((Activity) context).finish();

    }

    /**
     * Returns "0" for an empty table; otherwise it returns the PhoneNumber of the last row read.
     * An exception inside the loop is swallowed, leaving the value from rows already read, or
     * null.
     */
    private String getValueFromDatabase() {
        String mobileNumber = null ;
        SQLiteDatabase database = context.openOrCreateDatabase(SAMPLE_DB_NAME, Context.MODE_PRIVATE, null);
        // A cursor provides read-access to database results
        Cursor c = database.rawQuery("Select * from " + SAMPLE_TABLE_NAME, null);
        int count = c.getCount();

        if (count > 0) {
            int phoneNumberIndex = c.getColumnIndex("PhoneNumber");
            try {
                c.moveToFirst();
                if (c != null) {
                    do {

                        mobileNumber = c.getString(phoneNumberIndex);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            }
        } else {
            mobileNumber = "0";
        }
        c.close();
        database.close();

        return mobileNumber;

    }


    /**
     * Creates the three text columns only if the table is absent, so repeated starts keep the
     * saved row. MobileNumberInformation's positional insert depends on this column order.
     */
    private void createDatabase() {

        try {
            sampleDB = context.openOrCreateDatabase(SAMPLE_DB_NAME, Context.MODE_PRIVATE, null);
            String CREATE_BOOK_TABLE = "CREATE TABLE IF NOT EXISTS " + SAMPLE_TABLE_NAME + "( " + "PhoneNumber VARCHAR, EmailAddress VARCHAR, UserName VARCHAR )";
            sampleDB.execSQL(CREATE_BOOK_TABLE);
            sampleDB.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }








}
