/*
 * Loads the device call log on a background task and turns each row into a CallGetterSetter with a
 * formatted date, a direction string and a SIM label. It then shows the rows in a RecyclerView
 * whose adapter reads the fragment's callLogList directly. onActivityCreated starts the first load
 * and registers a phone-state receiver, which reloads the list after calls. The menu add action,
 * the row edit icon and the row call icon all start activities with request code 12, and a
 * RESULT_OK reply to that code also reloads. The fields showdata, multisim and simcolumnname are
 * written during loading, binding and clicks, and are read when EditCallLog is launched.
 */
package com.caldanor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import call.log.editor.R;

import com.caldanor.fakecalllog.CallGetterSetter;
import com.caldanor.fakecalllog.EditCallLog;
import com.caldanor.fakecalllog.WrapContentLinearLayoutManager;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CallLogView extends Fragment{


    /**
     * Name of the SIM column that getSimSlotName found on the last load, or "nosimcolumn". It is
     * passed to EditCallLog on both the edit and the add launch.
     */
    String simcolumnname=null;
    /**
     * SIM value sent as the "mutisim" extra when a row is edited. Binding may set it to "3", but
     * the edit click always overwrites it before launching.
     */
    String multisim="0";
    public static Activity context;

    String simId="0";
    /**
     * getCallDetails sets this to true once any row's SIM column reads "1" or "2", and never
     * resets it. Binding and edit clicks also rewrite it. The options menu reads it to choose "1"
     * or "0" for a new entry.
     */
    Boolean showdata=false;

    /**
     * Shown in UpdateLog.onPreExecute and dismissed in onPostExecute, so it must exist before the
     * first load starts.
     */
    ProgressDialog pleaseWaitDialog;

    RecyclerView list;
    CallLogAdapter adapter;
    RelativeLayout norec,addview;

    /**
     * Stays null until the first showData run. The adapter is only created inside that run, so
     * getItemCount never sees it null.
     */
    ArrayList<CallGetterSetter> callLogList;
    AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.loglist, container, false);
        // Views and the wait dialog are looked up here, before onActivityCreated starts UpdateLog,
        // whose onPreExecute needs pleaseWaitDialog.
        getViewItem(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the add-entry action never
        // appears.
        setHasOptionsMenu(true);


        // execute() is called on the UI thread, so onPreExecute shows the dialog right away while
        // the query runs in the background.
        new UpdateLog().execute();
        phoneStateReceiver=new PhoneStateReceiver();
        IntentFilter intentFilter=new IntentFilter();
        // Both actions are handled by PhoneStateReceiver.onReceive. The receiver is registered on
        // the host activity and is released in onDestroy.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        getActivity().registerReceiver(phoneStateReceiver,intentFilter);

    }

    /**
     * Caches the views that showData later toggles. The dialog message comes from string
     * resources, so it must be built while the fragment is attached.
     */
    private void getViewItem(View view)
    {
        pleaseWaitDialog = new ProgressDialog(getActivity());
        pleaseWaitDialog.setMessage(getResources().getString(R.string.pleasewait));

        addview=view.findViewById(R.id.addview);
        list = view.findViewById(R.id.recycler_view);
        norec=view.findViewById(R.id.norec);
    }



    private void getCallDetails()
    {
        // Each load fills its own list. showData hands it to the adapter on the UI thread, so the
        // shown list never changes under the adapter.
        ArrayList<CallGetterSetter> loglist=new ArrayList<>();
        // Without READ_CALL_LOG, or once the fragment is detached, this returns before showData and
        // the previous list stays on screen.
        Activity activity=getActivity();
        if (activity==null || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            return;
        ContentResolver contentResolver=activity.getContentResolver();
        // Asks for all columns with the newest call first, so the list shows the most recent calls
        // at the top.
        Cursor cursor= contentResolver.query(CallLog.Calls.CONTENT_URI,null,null,null,CallLog.Calls.DATE+" DESC");
        if(cursor!=null)
        {
            int number=cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int type=cursor.getColumnIndex(CallLog.Calls.TYPE);
            int date=cursor.getColumnIndex(CallLog.Calls.DATE);
            int duration=cursor.getColumnIndex(CallLog.Calls.DURATION);
            int name=cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int id=cursor.getColumnIndex(CallLog.Calls._ID);

            // On versions before Lollipop the phone account column is never looked up, so this
            // stays 0 and every row's accountId becomes "0".
            int accountIdColumn=0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            {
                accountIdColumn =cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
            }
            // Both helpers search the same candidate names in the same order, so simcolumnname
            // always names the column that simIdColumn indexes, or "nosimcolumn" when simIdColumn
            // is -1.
            int simIdColumn=getSimIdColumn(cursor);

            simcolumnname=getSimSlotName(cursor);
            while(cursor.moveToNext())
            {
                String logNumber=cursor.getString(number);
                String logType=cursor.getString(type);
                String logDate=cursor.getString(date);
                String logName=cursor.getString(name);
                String callId=cursor.getString(id);

                // Only accountIdColumn==0 yields "0". Otherwise the phone account id column is read
                // for this row.
                String accountId=accountIdColumn==0 ? "0": cursor.getString(accountIdColumn);

                String simLabel="0";
                if(simIdColumn>=0) {
                    // simId is a field. When no SIM column exists, it keeps its previous value
                    // (initially "0"), so every row is classified from that value.
                    this.simId = cursor.getString(simIdColumn);
                }
               if(this.simId!=null ) {


                   if(this.simId.matches("1") || this.simId.matches("2"))
                   {
                       showdata=true;
                   }
                   // Maps the SIM column value to simLabel: "1" gives "2", longer than three chars
                   // gives "0", "-1" gives "0", anything else gives "1". For example, "2" or "0"
                   // both give "1". The adapter shows simLabel unless the row's accountId is "0"
                   // or longer than three chars.
                   if (this.simId.equals("1")) {
                       simLabel="2";

                   } else if(this.simId.length()>3) {
                       simLabel="0";
                   }else if(this.simId.matches("-1")) {
                       simLabel="0";
                   }else{
                       simLabel="1";
                   }

               }


                // DATE holds epoch milliseconds as text. It is parsed to a long and rendered as
                // day-month-year with 24-hour time, while the raw value is also kept as the row's
                // timestamp.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String callDays = dateFormat.format(new Date(Long.parseLong(logDate)));

                String logDuration=cursor.getString(duration);

                String dirCode = null;
                // The numeric type is mapped to a word that the adapter later matches with
                // contains(). Any other type code leaves dirCode null.
                int callType= Integer.parseInt(logType);
                switch (callType)
                {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dirCode="OUTGOING";
                        break;

                    case CallLog.Calls.INCOMING_TYPE:
                        dirCode="INCOMING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        dirCode="MISSED";
                        break;
                    case CallLog.Calls.REJECTED_TYPE:
                        dirCode="REJECTED";
                        break;

                }

                // Only rows without a cached name trigger a contacts lookup, one query per such
                // row. The result may still be null when nothing matches.
                if(logName==null || logName.isEmpty())
                {
                    logName=getContactName(getActivity(),logNumber);
                }


                // The argument order fixes which getter returns which value. For example, simLabel
                // and accountId are the last two arguments.
                CallGetterSetter callVO=new CallGetterSetter(logName,logNumber,callDays,dirCode,logDuration,callId,logDate,simLabel,accountId);
                loglist.add(callVO);
            }
        }

        // The cursor is closed after the loop has read every row. This also runs when the loop
        // read nothing.
        if(cursor!=null) {
            cursor.close();
        }



        // Called even when the query returned null. In that case the list is empty and showData
        // shows the no-records view.
        showData(loglist);
    }

    /**
     * getCallDetails runs in doInBackground, so views must be touched on the UI thread. A new
     * adapter is created on every reload. Nothing is shown once the fragment is detached.
     */
    private void showData(final ArrayList<CallGetterSetter> loaded)
    {
        Activity activity=getActivity();
        if(activity==null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callLogList=loaded;
                if(callLogList.size()>0)
                {
                    norec.setVisibility(View.INVISIBLE);
                    list.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                    adapter=new CallLogAdapter();
                    list.setAdapter(adapter);
                }else
                {
                    norec.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    private String getStringFirstName(String title)
    {
        // Returns the first character as the avatar letter, for example "Home" gives "H". An empty
        // title gives "U".
        return  title.length()>0 ? String.valueOf(title.charAt(0)) :"U";
    }

    /**
     * Returns the index of the first column that exists, checking sim_id, then simid, then sub_id.
     * It returns -1 when the cursor is null or none of them exist.
     */
    public static int getSimIdColumn(Cursor cursor) {
        if (cursor == null) {
            return -1;
        }

        String[] columns = new String[] {
                "sim_id", "simid", "sub_id"
        };
        for (int i = 0; i < columns.length; i++) {
            int columnIndex = cursor.getColumnIndex(columns[i]);
            if (columnIndex >= 0) {
                return columnIndex;
            }
        }
        return -1;
    }

    /**
     * Same search order as getSimIdColumn, but it returns the column name. "nosimcolumn" covers
     * both a null cursor and no match.
     */
    public String getSimSlotName(Cursor cursor) {
        if (cursor == null) {
            return "nosimcolumn";
        }

        String[] columns = new String[] {
                "sim_id", "simid", "sub_id"
        };
        for (int i = 0; i < columns.length; i++) {
            int columnIndex = cursor.getColumnIndex(columns[i]);
            if (columnIndex >= 0) {
                return columns[i];
            }
        }
        return "nosimcolumn";
    }

    /**
     * Resolves a number to a contact display name through PhoneLookup. It returns "Unknown"
     * without a context, and null when the query fails or no contact matches.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if(context==null) {
            return "Unknown";
        }
        if(phoneNumber==null) {
            // A null or empty number is replaced by "000000", so the filter URI always gets a
            // non-empty path segment.
            phoneNumber = "000000";
        }
        if(phoneNumber.isEmpty()) {
            phoneNumber = "000000";
        }

        ContentResolver cr = context.getContentResolver();
        // Uri.encode escapes characters such as "+" in international numbers, so they survive as
        // one path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        // Only the first match is used when several contacts share the number.
        if(cursor.moveToFirst()) {
            contactName
                    = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }



    /**
     * Places the call directly with ACTION_CALL, which needs the CALL_PHONE permission. Request
     * code 12 routes the result through onActivityResult, which reloads on RESULT_OK.
     */
    private void makeCall(String phnum) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phnum));
        startActivityForResult(callIntent, 12);
    }



    /**
     * Has no list of its own. It reads the outer callLogList each time, so the positions it binds
     * refer to whatever list showData last set.
     */
    public class CallLogAdapter  extends RecyclerView.Adapter<CallLogAdapter.MyViewHolder>
    {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calllogrow, parent, false);
            return new MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The list can be swapped by a reload, so a position may exceed the current size.
            if(position>callLogList.size()-1)
            {
                return;
            }

            // The display name falls back from the log name, to the number, to "UnKnown" for a
            // null or empty number. In both fallback cases the avatar letter is "U".
            if(callLogList.get(position).getLogName()==null || callLogList.get(position).getLogName().isEmpty())
            {
                if(callLogList.get(position).getLogNumber()!=null)
                {
                    if(callLogList.get(position).getLogNumber().isEmpty())
                    {
                        holder.name.setText("UnKnown");
                    }else
                    {
                        holder.name.setText(callLogList.get(position).getLogNumber());
                    }
                }else
                {
                    holder.name.setText("UnKnown");
                }
                holder.firstname.setText("U");
            }else
            {
                holder.name.setText(callLogList.get(position).getLogName());
                holder.firstname.setText(getStringFirstName(callLogList.get(position).getLogName()));
            }



            // A new random colour is picked on every bind, so a row's circle can change colour
            // when it is rebound while scrolling. The cast requires the ImageView's drawable to be
            // a GradientDrawable.
            int[] androidColors=getResources().getIntArray(R.array.androidcolors);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            GradientDrawable gradientDrawable= (GradientDrawable) holder.userimage.getDrawable();
            gradientDrawable.setColor(randomAndroidColor);


            // Builds the time line. For example, a getValshow of "2" with a SIM number of "1"
            // gives the date, three spaces, then "SIM 1". matches("0") compares the whole string,
            // so "00" is not treated as "0".
            if(callLogList.get(position).getValshow()==null)
            {
                if(showdata)
                {
                    // With a null getValshow, the choice depends on showdata as left by the load
                    // and by earlier binds, not on this row alone.
                    showdata=true;
                    holder.time.setText(callLogList.get(position).getLogdate()+"   "+"SIM"+" "+callLogList.get(position).getSimnumber());
                }else
                {
                    showdata=false;
                    holder.time.setText(callLogList.get(position).getLogdate());
                }
            }else if(callLogList.get(position).getValshow().matches("0"))
            {
                holder.time.setText(callLogList.get(position).getLogdate());
                showdata=false;
            }else if(callLogList.get(position).getValshow().length()>3)
            {
                showdata=false;
                holder.time.setText(callLogList.get(position).getLogdate());
            }else {
                showdata=true;
                multisim="3";
                holder.time.setText(callLogList.get(position).getLogdate()+"   "+"SIM"+" "+callLogList.get(position).getSimnumber());
            }
            // Direction words are matched with contains(). A value that is none of the first
            // three, such as "MISSED", gets the missed icon, and a null value sets no icon at all.
            String logType=callLogList.get(position).getLogtype();
            if(logType!=null)
            {
                if(logType.contains("OUTGOING"))
                {
                    holder.typeimage.setBackgroundResource(R.drawable.out);
                }else if(logType.contains("INCOMING"))
                {
                    holder.typeimage.setBackgroundResource(R.drawable.in);
                }else if(logType.contains("REJECTED"))
                {
                    holder.typeimage.setBackgroundResource(R.drawable.rejected);
                }else
                {
                    holder.typeimage.setBackgroundResource(R.drawable.mi);
                }
            }



            // The listener captures the position at bind time. The checks below compare it with
            // the current list size, because a reload may have replaced the list since then.
            holder.editimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(position>callLogList.size()-1)
                    {
                        return;
                    }

                    if(position<callLogList.size())
                    {
                        // multisim becomes "0" for a single-SIM row, or the row's SIM label
                        // otherwise. It overrides the "3" set during binding.
                        if(callLogList.get(position).getValshow()==null)
                        {
                            if(showdata)
                            {
                                multisim=callLogList.get(position).getSimnumber();
                                showdata=true;
                            }else {
                                showdata=false;
                                multisim="0";
                            }
                        }else if(callLogList.get(position).getValshow().matches("0"))
                        {
                            multisim="0";
                            showdata=false;
                        }else if(callLogList.get(position).getValshow().length()>3)
                        {
                            showdata=false;
                            multisim="0";
                        }else {
                            showdata=true;
                            multisim=callLogList.get(position).getSimnumber();
                        }

                        // Launches the editor with the row's values. Request code 12 makes
                        // onActivityResult reload the list when the editor returns RESULT_OK.
                        Intent intent=new Intent(getActivity(), EditCallLog.class);
                        intent.putExtra("name",callLogList.get(position).getLogName());
                        intent.putExtra("date",callLogList.get(position).getLogdate());
                        intent.putExtra("duration",callLogList.get(position).getLogduration());
                        intent.putExtra("number",callLogList.get(position).getLogNumber());
                        intent.putExtra("type",callLogList.get(position).getLogtype());
                        intent.putExtra("timestam",callLogList.get(position).getTimestamp());
                        intent.putExtra("id", callLogList.get(position).getCallId());
                        // Only the edit launch sends this label. The menu's add launch sends just
                        // the SIM extras.
                        intent.putExtra("text",getResources().getString(R.string.updatelog));
                        intent.putExtra("mutisim",multisim);
                        intent.putExtra("simcolumnname",simcolumnname);
                        startActivityForResult(intent,12);

                    }

                }
            });

            // Dials the row's number through makeCall. It uses the same bind-time position check
            // as the edit icon.
            holder.callimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(position>callLogList.size()-1)
                    {
                        return;
                    }
                    if(position<callLogList.size())
                    {

                        makeCall(callLogList.get(position).getLogNumber());
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return callLogList.size();
        }

        /**
         * Caches the row's child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,firstname;
            public TextView time;
            ImageView userimage,typeimage,editimage,callimage;
            RelativeLayout maincnew;
            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.title);
                time = view.findViewById(R.id.time);
                firstname=view.findViewById(R.id.firstname);
                userimage=view.findViewById(R.id.imageView);
                typeimage=view.findViewById(R.id.type);
                editimage=view.findViewById(R.id.editimage);
                callimage=view.findViewById(R.id.callimage);
                maincnew=view.findViewById(R.id.maincnew);

            }
        }
    }



    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the content
     * query off it. getCallDetails itself posts the results back with runOnUiThread.
     */
    public class UpdateLog extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() {
            // Shows the wait dialog for the duration of the query.
            pleaseWaitDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getCallDetails();
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {

            // isDestroyed needs API 17. Older versions only check isFinishing. In both cases the
            // dialog stays up if the activity is gone, as it does once the fragment is detached.
            if(getActivity()==null) {
                return;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // When the activity is already destroyed or finishing, the dialog is left alone,
                // since dismissing it then would touch a dead window.
                if (getActivity().isDestroyed()) {

                    return;
                }
                if(pleaseWaitDialog!=null && pleaseWaitDialog.isShowing()) {
                    pleaseWaitDialog.dismiss();
                }

            }else {
                if (getActivity().isFinishing()) {
                    return;
                }
                if(pleaseWaitDialog!=null && pleaseWaitDialog.isShowing()) {
                    pleaseWaitDialog.dismiss();
                }

            }

        }
    }



    /**
     * These static fields track one call across broadcasts and are shared by every receiver
     * instance. lastState starts as idle, so an initial idle broadcast is dropped by the debounce.
     */
    private static Date callStartTime;
    private static boolean isIncoming;
    String savedNumber;
    private static int lastState=TelephonyManager.CALL_STATE_IDLE;
    PhoneStateReceiver phoneStateReceiver;

    /**
     * Turns phone broadcasts into state changes. Any exception, for example from a null action or
     * missing extras, is caught and printed, and the broadcast is then ignored.
     */
    public class PhoneStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {

                    // An outgoing call records the dialed number and sets isIncoming. Because of
                    // that, the following off-hook or idle change also triggers a reload through
                    // onIncomingCallEnded.
                    if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
                    {
                        savedNumber=intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
                        System.out.println("outgoing ringing "+"");
                        isIncoming=true;
                    }else {
                        // EXTRA_STATE is a string, so it is mapped to the numeric CALL_STATE
                        // constants that onCallStateChanged switches on.
                        String state=intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                        String number=intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        // If state matches none of the three strings, stat stays CALL_STATE_IDLE. A
                        // missing state throws and is swallowed by the catch below.
                        int stat=TelephonyManager.CALL_STATE_IDLE;
                        if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                        {
                            stat=TelephonyManager.CALL_STATE_IDLE;
                        }else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                        {
                            stat=TelephonyManager.CALL_STATE_OFFHOOK;
                        }else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
                        {
                            stat=TelephonyManager.CALL_STATE_RINGING;
                        }
                        onCallStateChanged(context,stat,number);
                    }


            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Empty hook that runs when ringing starts. Nothing here reloads the list.
         */
        protected void onIncomingCallStarted(Context ctx, String number, Date start,String name){}
        /**
         * Called both when a call goes off-hook and when it returns to idle.
         */
        protected void onIncomingCallEnded(Context ctx,String number,Date start,Date end)
        {
            // Each call starts a new task. Overlapping loads each replace callLogList, and the
            // last to finish wins.
            new UpdateLog().execute();



        }

        //Deals with actual events
        public void onCallStateChanged(Context context,int state,String number){

           // The contact lookup runs on every broadcast, before the debounce check, including
           // repeated broadcasts that are then dropped.
           String callernumber= getContactName(context,number);
            // Example for an answered incoming call. Ringing sets isIncoming, off-hook reloads,
            // and idle reloads again. No shown code sets isIncoming back to false, so after the
            // first call each later off-hook or idle change also reloads.
            if(lastState==state){
                //No change, debounce extras
                return;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    {
                        System.out.println("call CALL_STATE_RINGING "+"");
                        isIncoming = true;
                        callStartTime = new Date();
                        savedNumber = number;
                        onIncomingCallStarted(context, number, callStartTime,callernumber);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                   {

                       System.out.println("call CALL_STATE_OFFHOOK "+"");
                       if(isIncoming)
                       {
                           System.out.println("true 1");
                           onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                       }else
                       {
                           System.out.println("false 1");
                       }
                   }
                   break;

                case TelephonyManager.CALL_STATE_IDLE:
                    {
                        System.out.println("call CALL_STATE_IDLE "+"");
                        //Went to idle-  this is the end of a call.
                        if (isIncoming) {
                            System.out.println("true 2");

                            onIncomingCallEnded(context, savedNumber, callStartTime, new Date());

                        }else
                        {
                            System.out.println("false 2");
                        }
                    }
                break;
            }
            // Stored last, so a repeated broadcast for the same state returns at the debounce
            // check above.
            lastState = state;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 is shared by the edit, add and call launches, so any of them returning RESULT_OK
        // refreshes the list.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK)
        {
            new UpdateLog().execute();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, which uses the same activity.
        getActivity().unregisterReceiver(phoneStateReceiver);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu comes from settingmenu. Its sedule item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.settingmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {


        switch (item.getItemId()){
            // Opens the editor to create an entry with no row data. mutisim is "1" when showdata
            // is set and "0" otherwise. Request code 12 makes a RESULT_OK reply reload the list.
            case R.id.sedule:
            {
                Intent callIntent = new Intent(getActivity(),EditCallLog.class);
                if(showdata)
                {
                    callIntent.putExtra("mutisim","1");
                }else {
                    callIntent.putExtra("mutisim","0");
                }
                callIntent.putExtra("simcolumnname",simcolumnname);
                startActivityForResult(callIntent, 12);

                return true;
            }

                default:
                return super.onOptionsItemSelected(item);
        }

    }

}
