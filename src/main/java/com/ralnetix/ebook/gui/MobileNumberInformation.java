/*
 * Collects the user's phone number, name and email and stores them as one row in the database that
 * MastersUpdationTask checks at start-up, then opens ClassView. The checks run on the submit
 * click: all three fields must be non-empty and the phone text exactly ten characters long. A
 * failed check or a failed insert shows a toast and leaves the form open.
 */
package com.ralnetix.ebook.gui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnetix.ebook.constant.Constant;
import com.souvenir.store.R;

import java.io.File;

public class MobileNumberInformation extends Activity implements View.OnClickListener {


    private EditText etMobileNumber;
    private EditText etUserName;
    private EditText etEmailAddress;
    private Button etSubmit;
    SQLiteDatabase sampleDB;
    /**
     * Must stay identical to the path and table name in MastersUpdationTask, which reads this row
     * to decide whether to show this form again.
     */
    final String SAMPLE_DB_NAME = Environment.getExternalStorageDirectory()
            + File.separator + Constant.rootFolderName + File.separator + Constant.databaseFolder + File.separator + "mobileinfo";
    final String SAMPLE_TABLE_NAME = "mobilenoInfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_screen);
        initialiseViews();
        initialiseListeners();
    }

    private void initialiseListeners() {
        etSubmit.setOnClickListener(this);
    }

    private void initialiseViews() {

        etMobileNumber = (EditText) findViewById(R.id.et_mobile);
        etUserName = (EditText) findViewById(R.id.et_username);
        etEmailAddress = (EditText) findViewById(R.id.et_email);
        etSubmit = (Button) findViewById(R.id.et_submit);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.et_submit:
                if (etMobileNumber.getText().toString().length() > 0
                        && etUserName.getText().toString().length() > 0
                        && etEmailAddress.getText().toString().length() > 0) {
                    // Counts the characters of the raw text; it checks length only.
                    if (etMobileNumber.getText().length() == 10){
                        if (!insertValueIntoDatabase(etMobileNumber.getText().toString(), etUserName.getText().toString(), etEmailAddress.getText().toString())) {
                            Toast.makeText(getBaseContext(), "Could not save your information. Please try again.",

                                    Toast.LENGTH_SHORT).show();
                            // Leaving the switch here keeps the form open so the user can retry.
                            break;
                        }

                        Intent classView = new Intent(MobileNumberInformation.this, ClassView.class);

                        startActivity(classView);
                        // Finishing removes the form from the back stack, so Back from ClassView
                        // does not return to it.
                        finish();

                    } else {
                        Toast.makeText(getBaseContext(), "Please Provide Mobile Number of 10 Digit",

                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getBaseContext(), "Please Provide All Information",

                            Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Binds the values as ? parameters in the table's column order: PhoneNumber, EmailAddress,
     * UserName. Returns false on any exception, for example when the table is missing, so onClick
     * can show its toast.
     */
    private boolean insertValueIntoDatabase(String phoneNumber, String userName, String emailAddress) {
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase(SAMPLE_DB_NAME, MODE_PRIVATE,null);

            sampleDB.execSQL("INSERT INTO "
                    + SAMPLE_TABLE_NAME
                    + " Values (?,?,?);", new Object[] { phoneNumber, emailAddress, userName });
            sampleDB.close();



        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;


    }
}
