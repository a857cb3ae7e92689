/*
 * Shows the device's contacts that have a phone number in a list, loading them on a background
 * thread and revealing the list in batches while loading continues. QueryContactList walks the
 * Contacts table, most-contacted first, looks up each contact's first phone number and ringtone
 * title, and posts a ContactDataProvider to the UI thread to be appended to the shared data list.
 * At fixed counts it publishes progress, which creates a ContactListAdapter over that same list or
 * refreshes it. onPostExecute marks loading finished and snapshots the list for filter and update.
 * The scroll listener shows a loading footer when the user reaches the end before loading
 * completes.
 */
package com.caldanor.fragment;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import call.log.editor.R;

import com.caldanor.fakecalllog.ContactDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Contacts extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String ARG_CONTACTS = "CONTACTS";
    /**
     * The field is static, so it is shared by every instance of this fragment. It is set to true
     * when loading ends, and onScroll reads it to decide whether the footer may appear.
     */
    public static boolean IS_FULL_LIST_SHOWN = false;
    int mPage;
    ContactListAdapter adapter;
    ContactDataProvider dataProvider;
    /**
     * The list the adapter displays. It is appended on the UI thread during loading, and filter
     * clears and refills it.
     */
    List<ContactDataProvider> data;
    /**
     * These column-name fields are set in onPreExecute and read by doInBackground.
     */
    String LOOKUP_KEY;
    Uri CONTENT_URI;
    String _ID;
    String DISPLAY_NAME;
    String CUSTOM_RINGTONE;
    ProgressBar progressBar;
    Typeface customFont, customFontLight;
    RelativeLayout footerContainor;
    ListView contactlist;
    LinearLayout permissionNotGrantedView;
    /**
     * The lastItem value for which the footer was last triggered. It starts at 0.
     */
    private int preLast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initializeViews creates data and finds progressBar and contactlist,
        // which the loading task uses from its first callback onward.
        initializeViews();
        checkRuntimePermission();
    }

    private void initializeViews() {
        //inflate and hide the permission denied view
        permissionNotGrantedView = getView().findViewById(R.id.permissionNotGrantedView);
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        contactlist = getView().findViewById(R.id.contactList);
        contactlist.setOnScrollListener(this);
        contactlist.setOnItemClickListener(this);
        footerContainor = getView().findViewById(R.id.footerContainor);
        footerContainor.setVisibility(View.GONE);
        // Must exist before the task starts, since every posted runnable appends to it.
        data = new ArrayList<>();
        progressBar = getView().findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // Both fonts are loaded from assets once here and reused for every list row.
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "Santosh.ttf");
        customFontLight = Typeface.createFromAsset(getActivity().getAssets(), "santoshlight.ttf");
    }

    /**
     * Starts parsing the contact list.
     */
    private void checkRuntimePermission() {
        parseContactList();
    }

    public void parseContactList() {
        // The permission-denied view is hidden again before each load.
        permissionNotGrantedView.setVisibility(View.INVISIBLE);
        QueryContactList queryTask = new QueryContactList();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //nothing to do
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
        if (view.getId() == R.id.contactList) {
            // lastItem is one past the last visible position. For example, first 30 with 10
            // visible gives 40; if totalItemCount is 40, the list has been scrolled to its end.
            final int lastItem = firstVisibleItem + visibleItemCount;

            if (lastItem == totalItemCount) {
                // onScroll fires repeatedly while the list rests at its end. After firing for 40,
                // it fires again only once the total changes, for example to 60.
                if (preLast != lastItem) { //to avoid multiple calls for last item

                    preLast = lastItem;

                    // onScroll already runs on the UI thread, so runOnUiThread executes this
                    // Runnable immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //show the loading footer until the full list is loaded
                            if (!IS_FULL_LIST_SHOWN)
                                footerContainor.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        }

    }

    /**
     * Gives the avatar initial, such as "M" for "Maria". An empty name gives "U".
     */
    private String getStringFirstName(String text) {
        String str = "";
        if (text.length() > 0) {
            str = String.valueOf(text.charAt(0));
        } else {
            str = "U";
        }
        return str;
    }

    /**
     * Row subviews are found once and kept in the row's tag, so a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder {
        TextView contactName, firstname;
        ImageView editimage, callimage;
        ImageView imageView;
        LinearLayout removeview;
    }

    public class ContactListAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it is only meaningful within that call.
         */
        ViewHolder holder;

        /**
         * A full-list snapshot that filter uses as its source, while data holds what is currently
         * shown.
         */
        ArrayList<ContactDataProvider> searchData;

        public void setTempData(List<ContactDataProvider> data) {
            // Copies the list, so filter clearing data later does not empty the snapshot.
            searchData = new ArrayList<ContactDataProvider>(data);
        }

        @Override
        public int getCount() {
            // Count and items come straight from the fragment's data, so the adapter always
            // reflects the latest filter result.
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change whenever filtering changes the order.
            return i;
        }

        /**
         * Replaces the first snapshot entry whose phone number matches ignoring case. Only
         * searchData changes; the shown data picks it up at the next filter call. When no entry
         * matches, nothing happens.
         */
        public void update(String number, ContactDataProvider contactDataProvider) {

            // If no snapshot exists yet, one is taken from the currently shown list.
            if (searchData == null) {
                searchData = new ArrayList<ContactDataProvider>(data);
            }

            int i = -1;
            for (int x = 0; x < searchData.size(); x++) {
                if (searchData.get(x).getPhoneNumber().equalsIgnoreCase(number)) {
                    i = x;
                    break;
                }
            }

            if (i != -1) {
                searchData.set(i, contactDataProvider);
            }
        }


        public void filter(String charText) {
            // Both the query and each name are lowercased with the default locale, so matching
            // ignores case; for example, "AN" matches "Dana".
            charText = charText.toLowerCase(Locale.getDefault());
            if (searchData == null) {
                searchData = new ArrayList<ContactDataProvider>(data);
            }
            // data is cleared before refilling, which is why the refill must come from searchData
            // and not from data.
            data.clear();
            // An empty query restores the whole snapshot.
            if (charText.length() == 0) {
                data.addAll(searchData);
            } else {
                if (searchData != null) {
                    for (ContactDataProvider wp : searchData) {
                        // Matches the query anywhere in the name, not only at its start.
                        if (charText.length() != 0 && wp.getContactName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            data.add(wp);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // A new row is inflated only when no recycled view is offered, and its fonts are set
            // just once at that point.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.calllogrow, viewGroup, false);
                holder.contactName = convertView.findViewById(R.id.title);
                holder.firstname = convertView.findViewById(R.id.firstname);
                holder.contactName.setTypeface(customFont);
                holder.removeview = convertView.findViewById(R.id.removeview);
                holder.imageView = convertView.findViewById(R.id.imageView);
                holder.editimage = convertView.findViewById(R.id.editimage);
                holder.callimage = convertView.findViewById(R.id.callimage);
                holder.firstname.setTypeface(customFontLight);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // These views are hidden on every bind, since a reused row may carry any earlier
            // state.
            holder.removeview.setVisibility(View.GONE);
            holder.editimage.setVisibility(View.GONE);
            holder.callimage.setVisibility(View.GONE);
            holder.contactName.setText(data.get(i).getContactName());
            holder.firstname.setText(getStringFirstName(data.get(i).getContactName()));
            int[] androidColors = getResources().getIntArray(R.array.androidcolors);
            // A random colour is picked on each bind, so the same contact can change colour
            // whenever its row is redrawn.
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            // The row's image drawable must be a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable bgShape = (GradientDrawable) holder.imageView.getDrawable();
            bgShape.setColor(randomAndroidColor);
            return convertView;
        }
    }

    /**
     * The progress type is the list itself, so onProgressUpdate receives the live data list.
     */
    private class QueryContactList extends AsyncTask<Void, List<ContactDataProvider>, Void> {
        private volatile boolean running = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //initialize the variables
            _ID = ContactsContract.Contacts._ID;
            CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
            DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
            CUSTOM_RINGTONE = ContactsContract.Contacts.CUSTOM_RINGTONE;
            LOOKUP_KEY = ContactsContract.Contacts.LOOKUP_KEY;
            //start showing progress
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... contactInfoList) {

            // A null projection returns all columns. Sorting by times_contacted DESC puts the
            // most-contacted contacts first.
            Cursor cursorAllContacts = getActivity().getContentResolver().query(CONTENT_URI, null, null, null, "times_contacted DESC");

            // Counts the contacts handed to the UI thread, where data itself is filled.
            int loaded = 0;
            if (cursorAllContacts != null && cursorAllContacts.getCount() > 0) {
                cursorAllContacts.moveToFirst();

                do {
                    // HAS_PHONE_NUMBER is "1" or "0". Contacts without a number are skipped and
                    // are not counted.
                    String hasPhoneNumber = cursorAllContacts.getString(cursorAllContacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhoneNumber.equalsIgnoreCase("1")) {

                        final String contactId = cursorAllContacts.getString(cursorAllContacts.getColumnIndex(_ID));
                        final String contactName = cursorAllContacts.getString(cursorAllContacts.getColumnIndex(DISPLAY_NAME));
                        String customRingtoneName = cursorAllContacts.getString(cursorAllContacts.getColumnIndex(CUSTOM_RINGTONE));
                        final String lookupKey = cursorAllContacts.getString(cursorAllContacts.getColumnIndex(LOOKUP_KEY));

                        // break leaves the whole do-while, not just this contact, so loading stops
                        // and the cursor is closed below.
                        if (getActivity() == null) {
                            //fragment detached, stop loading
                            break;
                        }

                        // Only the first returned row's NUMBER is used, so a contact with several
                        // numbers shows one of them. A contact whose query returns no rows keeps a
                        // null number.
                        Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                        String phoneNumber = null;
                        if (phoneCursor != null) {
                            if (phoneCursor.getCount() > 0) {
                                phoneCursor.moveToFirst();
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phoneCursor.close();
                        }


                        //custom ringtone setter
                        String notificationTone = null;
                        final String ringtoneName;
                        // CUSTOM_RINGTONE holds a URI string when the contact has its own
                        // ringtone, and is null otherwise.
                        if (customRingtoneName != null) {
                            Uri customRingtoneUri;
                            customRingtoneUri = Uri.parse(customRingtoneName);
                            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), customRingtoneUri);
                            // A removed or unreadable sound gives no ringtone, and so no title.
                            ringtoneName = ringtone == null ? null : ringtone.getTitle(getActivity());
                            // "Custom" marks a contact-specific ringtone. On the default path the
                            // tone is "" only while the fragment is added, otherwise it stays
                            // null.
                            notificationTone = "Custom";

                        } else {

                            if (getActivity() == null && !isAdded()) {
                                //fragment detached, stop loading
                                break;
                            }
                            Uri defaultRingtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
                            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), defaultRingtoneUri);
                            // A missing default ringtone stops loading for all remaining contacts,
                            // not only this one.
                            if (ringtone == null) {
                                //no default ringtone available, stop loading
                                break;
                            } else {
                                if (getActivity() == null) {
                                    //fragment detached, stop loading
                                    break;
                                }
                                ringtoneName = ringtone.getTitle(getActivity());
                                if (isAdded()) {
                                    notificationTone = "";
                                }

                            }
                        }

                        // A detached fragment skips posting, so loaded does not grow for that
                        // contact.
                        if (getActivity() != null) {

                            final String finalPhoneNumber = phoneNumber;
                            final String finalNotificationTone = notificationTone;
                            // loaded is incremented here on the worker thread, before the Runnable
                            // that adds the item has run.
                            loaded++;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Items are added on the UI thread, and a shown list is told
                                    // of each one.
                                    dataProvider = new ContactDataProvider(contactId, contactName,
                                            ringtoneName, finalNotificationTone,
                                            finalPhoneNumber, lookupKey
                                    );
                                    data.add(dataProvider);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        //live show the data
                        if (loaded == 20 || loaded == 50 || loaded == 100 || loaded == 150 ||
                                loaded == 200 || loaded == 250 || loaded == 300 || loaded == 400 ||
                                loaded == 500 || loaded == 600 || loaded == 700) {
                            // The same list object is passed each time, not a copy. The contacts
                            // counted are posted before it, so they are in it when it is shown.
                            publishProgress(data);
                        }

                    }
                } while (cursorAllContacts.moveToNext());
            }
            if (cursorAllContacts != null) {
                cursorAllContacts.close();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final List<ContactDataProvider>... values) {
            // onProgressUpdate already runs on the UI thread, so the inner runOnUiThread executes
            // at once.
            super.onProgressUpdate(values);
            //start showing the inflated view
            contactlist.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            if (getActivity() != null) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first publish creates the adapter over data and attaches it to the
                        // list.
                        if (adapter == null) {
                            adapter = new ContactListAdapter();
                            contactlist.setAdapter(adapter);
                        } else {
                            footerContainor.setVisibility(View.GONE);
                            // Later publishes hide the footer and keep the reader's place. For
                            // example, with first visible position 12, the list is set so position
                            // 13 sits at the top edge.
                            final int currentPosition = contactlist.getFirstVisiblePosition();
                            adapter.notifyDataSetChanged();
                            contactlist.setSelectionFromTop(currentPosition + 1, 0);
                        }
                    }
                });
            }


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The flag is set here so that onScroll stops showing the footer from now on.
            IS_FULL_LIST_SHOWN = true;
            //keep a copy of the loaded list for filtering
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The filter snapshot is taken again once loading completes. Until then searchData
                // stays null unless update or filter creates it.
                adapter.setTempData(data);
            } else {
                // This branch runs when no progress was ever published, for example with fewer
                // than 20 contacts, so the adapter is created here instead.
                adapter = new ContactListAdapter();
                contactlist.setAdapter(adapter);
                adapter.setTempData(data);
            }


            if (getActivity() != null) {

                // onPostExecute runs on the UI thread, so this Runnable executes immediately; it
                // hides the footer and the progress bar for good.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footerContainor.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

        }
    }
}
