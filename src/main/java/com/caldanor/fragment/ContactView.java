/*
 * Reads every raw contact from the Android contacts provider once the host activity exists, and
 * writes each contact's data rows to the debug log as one entry per raw contact.
 * getRawContactsIdList first collects all raw contact ids. getAllContacts then runs one Data-table
 * query per id and, for each row, asks getColumnValueByMimetype for labelled "Label : value"
 * strings. That method uses getPhoneTypeString and getEmailTypeString to turn numeric type codes
 * into text. The inflated layout is returned without being filled, and the list getAllContacts
 * builds stays empty, so the log is the only output.
 */
package com.caldanor.fragment;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import call.log.editor.R;

import com.caldanor.fakecalllog.ContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment's visible result is the unchanged inflated layout; its work happens in the log
 * output, and it keeps no state besides the log tag.
 */
public class ContactView extends Fragment{

    /**
     * Tag for each raw contact's assembled details and for the separator line; the per-id "raw
     * contact id" line uses a different tag.
     */
    private static final String TAG_ANDROID_CONTACTS = "ANDROID_CONTACTS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.loglist,container,false);
        getViewItem(view);
        return view;
    }

    /**
     * Receives the freshly inflated view, but its body is empty, so onCreateView returns the
     * layout exactly as inflated.
     */
    private void getViewItem(View view) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getAllContacts needs getActivity() for its ContentResolver, and the activity is attached
        // by this callback. All queries run synchronously on the calling main thread, and the
        // returned list is ignored.
        getAllContacts();
    }

    /**
     * Get's contact details from all raw contacts inside android contacts
     * database using content query and logs them.
     * <p/>
     * 1.Cycle through every raw contacts id list and do the following
     * a. Query Data table as per the raw contacts id.
     * b. For every mimetype available in data table, get the column values
     * and append them to the logged details.
     *
     * @return an empty list
     */
    private List<ContactDTO> getAllContacts() {

        List<ContactDTO> contactDtoLst = new ArrayList<>();
        Cursor cursor = null;
        // The ids are fetched up front. With no raw contacts the loop below never runs and an
        // empty list comes back.
        List<Integer> rawContactIdsList = getRawContactsIdList();
        int rawContactIdCount = rawContactIdsList.size();

        // getActivity() must be non-null here; it is when called from onActivityCreated.
        ContentResolver contentResolver = getActivity().getContentResolver();

        // Costs one query per raw contact plus the id query. For example, 50 raw contacts means 51
        // provider queries in total.
        for (int n = 0; n < rawContactIdCount; n++) {
            Integer contactID = rawContactIdsList.get(n);

            Log.d("media contact", "raw contact id : " + contactID);
            Uri uri = ContactsContract.Data.CONTENT_URI;

            // Every column read later in getColumnValueByMimetype must be in this projection. The
            // kind constants used there, such as StructuredName.DISPLAY_NAME or
            // StructuredPostal.CITY, are aliases of these DATA1..DATA15 columns; the photo row
            // reads PHOTO_URI.
            List<String> projection = new ArrayList<>();
            projection.add(ContactsContract.Data.CONTACT_ID);
            projection.add(ContactsContract.Data.MIMETYPE);
            projection.add(ContactsContract.Data.DATA1);
            projection.add(ContactsContract.Data.DATA2);
            projection.add(ContactsContract.Data.DATA3);
            projection.add(ContactsContract.Data.DATA4);
            projection.add(ContactsContract.Data.DATA5);
            projection.add(ContactsContract.Data.DATA6);
            projection.add(ContactsContract.Data.DATA7);
            projection.add(ContactsContract.Data.DATA8);
            projection.add(ContactsContract.Data.DATA9);
            projection.add(ContactsContract.Data.DATA10);
            projection.add(ContactsContract.Data.DATA11);
            projection.add(ContactsContract.Data.DATA12);
            projection.add(ContactsContract.Data.DATA13);
            projection.add(ContactsContract.Data.DATA14);
            projection.add(ContactsContract.Data.DATA15);
            projection.add(ContactsContract.Data.PHOTO_URI);
            //selection - RAW_CONTACT_ID =
            String selection = ContactsContract.Data.RAW_CONTACT_ID + "=" + contactID;

            // No sort order is given, so the rows of one raw contact come in provider order and
            // the log lists their mimetypes in that order.
            cursor = contentResolver.query(uri,
                    projection.toArray(new String[projection.size()]),
                    selection,
                    null, null);

            // A raw contact with no data rows, or a null cursor, logs nothing here; only the
            // separator line below is written for it.
            if (cursor != null && cursor.getCount() > 0) {

                StringBuffer contactDetails = new StringBuffer();

                // A fresh cursor sits before its first row. moveToFirst positions it so the
                // do-while can read row one before advancing.
                cursor.moveToFirst();

                String mimeType = null;

                // Each entry begins with the raw contact id. The aggregate CONTACT_ID is then read
                // once from the first row, since every row here belongs to the same raw contact
                // and so carries the same contact id.
                contactDetails.append("Raw Contact Id : ").append(contactID);

                //get the contact id, once valid cursor is obtained
                long mLongCID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                contactDetails.append(" , Contact Id : ").append(mLongCID);

                do {
                    // The mimetype chooses the switch branch in getColumnValueByMimetype. For
                    // example, a phone row adds three pieces: " , Phone Number : …", " , Phone
                    // Type Integer : …" and " , Phone Type String : …".
                    mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    contactDetails.append(" \r\n , MimeType : ").append(mimeType);

                    /******************** Get columns corresponding to each mimetype ***************************/
                    List<String> columnValues = getColumnValueByMimetype(cursor, mimeType);
                    // A mimetype the switch does not handle gives an empty list, so for that row
                    // only its "MimeType :" part is logged.
                    int size = columnValues.size();
                    for (int n2 = 0; n2 < size; n2++) {

                        String colValue = columnValues.get(n2);
                        contactDetails.append(" , ").append(colValue);
                    }

                } while (cursor.moveToNext());

                // All rows of one raw contact go out in a single log call, separated by the \r\n
                // appended before each mimetype.
                Log.d(TAG_ANDROID_CONTACTS, contactDetails.toString());

            }
            // The cursor is closed whether or not it had rows. A null cursor is skipped, and the
            // loop moves on to the next id.
            if (cursor != null) {
                cursor.close();
            }

            Log.d(TAG_ANDROID_CONTACTS, "=========================================================================");
        }
        // Nothing is ever added to contactDtoLst, so the caller receives an empty list.
        return contactDtoLst;
    }

    /**
     * Get's the respective column values of the mimetype
     *
     * @param cursor
     * @param mimeType
     * @return
     */
    private List<String> getColumnValueByMimetype(Cursor cursor, String mimeType) {
        // Holds one "Label : value" string per column read. An unmatched mimetype leaves it empty.
        List<String> columns = new ArrayList<>();

        // A switch on a String throws NullPointerException when mimeType is null. The matching
        // cases compare with equals against the CONTENT_ITEM_TYPE constants.
        switch (mimeType) {
            case StructuredName.CONTENT_ITEM_TYPE:
                /************************** Mimetype : StructuredName *************************     ****/
                /*
                * Mimetype : vnd.android.cursor.item/name
                Columns: DATA1 : Display Name
                DATA2 : Given Name
                DATA3 : Family Name
                * */


                String data1Value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                // getString returns null for an empty column, and concatenation then prints the
                // word null, for example "Given Name : null".
                String data2Value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                String data3Value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                columns.add("Display Name : " + data1Value);
                columns.add("Given Name : " + data2Value);
                columns.add("Family Name : " + data3Value);


                break;
            case Photo.CONTENT_ITEM_TYPE:
                /************************** Mimetype : Photo *************************     ****/

                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
                String photoDataId = null;

                // PHOTO_URI is read from the projection, not from a DATA column, so it can be a
                // content URI string or null.
                columns.add("Photo : " + photoUri);
                columns.add("Photo File Id: " + photoDataId);
                break;
            case Website.CONTENT_ITEM_TYPE:
                /************************** Mimetype : Website *************************     ****/

                String webSiteUrl = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
                int webSiteType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
                // Website codes differ from email codes: only TYPE_HOME and TYPE_WORK get a
                // label. A null TYPE reads as 0 and gives an empty label.
                String typestringwebsite = webSiteType == Website.TYPE_HOME ? "Home"
                        : webSiteType == Website.TYPE_WORK ? "Work" : "";

                columns.add("Website Url : " + webSiteUrl);
                columns.add("Website Type Integer : " + webSiteType);
                columns.add("Website Type String : " + typestringwebsite);
                break;
            case GroupMembership.CONTENT_ITEM_TYPE:
                /************************* Mimetype : GroupId ********************************/
                int groupId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
                columns.add("Group ID : " + groupId);
                /********************** End of Mimetype : GroupId ****************************/
                break;
            case Phone.CONTENT_ITEM_TYPE:
                /************************* Mimetype : PhoneNumber ********************************/
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                // DATA2 holds Phone.TYPE. For example, 2 (TYPE_MOBILE) is labelled "Mobile" by
                // getPhoneTypeString, while a custom type such as 0 gets "".
                int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
                String typestring = getPhoneTypeString(phoneType);

                columns.add("Phone Number : " + phoneNumber);
                columns.add("Phone Type Integer : " + phoneType);
                columns.add("Phone Type String : " + typestring);

                break;
            // Organization columns are read by raw index. DATA1 is the company, DATA4 the title,
            // DATA5 the department, DATA6 the job description and DATA9 the office location,
            // matching the Organization constant aliases.
            case Organization.CONTENT_ITEM_TYPE:
                /****************************Mimetype : Organisation****************************/
                String company = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                String department = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
                String jobTitle = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
                String jobDesc = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
                String officeLoc = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9));

                columns.add("Company : " + company);
                columns.add("department : " + department);
                columns.add("Title : " + jobTitle);
                columns.add("Job Description : " + jobDesc);
                columns.add("Office Location : " + officeLoc);


                /*********************************** End Mimetype : Organisation***************************/
                break;
            case SipAddress.CONTENT_ITEM_TYPE:

                String fieldString = ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS;
                String datatype = ContactsContract.CommonDataKinds.SipAddress.TYPE;

                String sipAddress = cursor.getString(cursor.getColumnIndex(fieldString));
                // The SIP type code is labelled with getEmailTypeString, so only a code equal to
                // Email.TYPE_HOME or Email.TYPE_WORK gets "Home" or "Work"; any other code gives
                // "".
                int sipType = cursor.getInt(cursor.getColumnIndex(datatype));
                String typestringanother = getEmailTypeString(sipType);

                columns.add("Address : " + sipAddress);
                columns.add("Address Type Integer : " + sipType);
                columns.add("Address Type String : " + typestringanother);

                break;
            case Note.CONTENT_ITEM_TYPE:
        /*
        Mimetype : vnd.android.cursor.item/note
        Columns: DATA1 - Note
        */
                String fieldNameNote = ContactsContract.CommonDataKinds.Note.NOTE;
                // Note.NOTE is an alias of DATA1, which is in the projection.
                String stringName = cursor.getString(cursor.getColumnIndex(fieldNameNote));
                columns.add("Note : " + stringName);
                break;

            case Nickname.CONTENT_ITEM_TYPE:
        /*
        Mimetype : vnd.android.cursor.item/nickname
        Columns: DATA1 - Nick name
        */
                String fieldNameNickName = Nickname.DATA;
                // Nickname.DATA is the generic DATA column, which is DATA1.
                String nickname = cursor.getString(cursor.getColumnIndex(fieldNameNickName));

                columns.add("Nick name : " + nickname);
                break;
            case Email.CONTENT_ITEM_TYPE:
                /************************ Mimetype : EmailId ***************************************/
                String emailId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                // DATA2 holds Email.TYPE. For example, 1 gives "Home", 2 gives "Work", and 3
                // (other) gives "".
                int emailIdtype = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
                String typestringEmail = getEmailTypeString(emailIdtype);

                columns.add("Email Address : " + emailId);
                columns.add("Email Int Type : " + emailIdtype);
                columns.add("Email String Type : " + typestringEmail);
                /********************** End of Mimetype : EmailId ************************************/
                break;
            case StructuredPostal.CONTENT_ITEM_TYPE:
                /********************** Mimetype : Address ******************************************/
                String country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
                String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
                String region = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
                String street = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
                String postCode = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                // DATA2 is StructuredPostal.TYPE. It is labelled through getEmailTypeString, so 1
                // reads "Home", 2 reads "Work" and any other code reads "".
                int postType = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
                String postTypeString = getEmailTypeString(postType);

                columns.add("Country : " + country);
                columns.add("City : " + city);
                columns.add("Region : " + region);
                columns.add("Street : " + street);
                columns.add("Postcode : " + postCode);
                columns.add("Post Type Integer : " + postType);
                columns.add("Post Type String : " + postTypeString);


                /***************************Mimetype : Address *****************************************/
                break;
            case Identity.CONTENT_ITEM_TYPE:
                // Identity.IDENTITY and Identity.NAMESPACE alias DATA1 and DATA2.
                String identityAddress = cursor.getString(cursor.getColumnIndex(Identity.IDENTITY));
                String identityNamespace = cursor.getString(cursor.getColumnIndex(Identity.NAMESPACE));

                columns.add("Identity : " + identityAddress);
                columns.add("Identity Namespace : " + identityNamespace);
                break;
            case Im.CONTENT_ITEM_TYPE:
                // DATA5 holds Im.PROTOCOL. It is read as a string, so a numeric protocol code is
                // logged as its digits.
                String protocol = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
                String imID = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

                columns.add("IM Protocol : " + protocol);
                columns.add("IM ID : " + imID);
                break;


        }
        return columns;
    }


    /**
     * List of all raw contacts present in the contacts content provider
     *
     * @return
     */
    private List<Integer> getRawContactsIdList() {
        // Ids are returned in provider order. The list is empty when the query gives a null cursor
        // or no rows.
        List<Integer> contactIdsList = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Only _ID is projected, since the ids are all the next step needs.
        String[] projection = {ContactsContract.RawContacts._ID};
        cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null);

        // moveToFirst returns false on an empty cursor, which skips the do-while; without that
        // check the first getInt would fail.
        if (cursor != null && cursor.moveToFirst()) {
            //get the contactid from current row
            do {
                int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
                contactIdsList.add(new Integer(contactId));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return contactIdsList;
    }

    /**
     * Below API 23 (M), permissions are granted at install time, so the method returns true
     * without checking. From API 23 it returns true only when ContextCompat reports the permission
     * as granted.
     */
    private boolean hasPhoneContactsPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Need Permission
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps a type code to a label by comparing against the Email constants: 1 gives "Home", 2
     * gives "Work", and any other value gives an empty string.
     */
    private String getEmailTypeString(int anInt) {
        String email = "";

        if (Email.TYPE_HOME == anInt) {
            email = "Home";
        } else if (Email.TYPE_WORK == anInt) {
            email = "Work";
        }

        return email;
    }

    /**
     * Compares against the Phone constants: 1 gives "Home", 2 gives "Mobile", 3 gives "Work", and
     * anything else, for example 7, gives "".
     */
    private String getPhoneTypeString(int anInt) {
        String phoneType = "";

        if (Phone.TYPE_HOME == anInt) {
            phoneType = "Home";
        } else if (Phone.TYPE_WORK == anInt) {
            phoneType = "Work";
        } else if (Phone.TYPE_MOBILE == anInt) {
            phoneType = "Mobile";
        }

        return phoneType;
    }

}
