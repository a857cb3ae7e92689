/*
 * Edits a call-log row through a form and writes it to the call log provider. onCreate fills the
 * form from intent extras: with an "id" extra the row's name, number, date and duration are shown,
 * and without one the date is now and the duration 0. onClick parses date and duration before
 * anything else, turns the radio choices into CallLog values, then inserts a new row or updates
 * the one whose _ID equals id. The SIM column is written only when the SIM group is visible.
 */
package com.caldanor.fakecalllog;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a call to the phone's call log, or edits the one whose "id" CallLogView sends with the
 * row's values. Saving returns RESULT_OK, on which CallLogView reloads the log.
 */
public class EditCallLog extends AppCompatActivity implements View.OnClickListener {

    EditText name, number, date, duration;
    RadioGroup typegroup, simgroup;
    String id, simcolumnname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editcalllog);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        date = findViewById(R.id.date);
        duration = findViewById(R.id.duration);
        typegroup = findViewById(R.id.typegroup);
        simgroup = findViewById(R.id.simgroup);
        Button save = findViewById(R.id.save);

        Intent intent = getIntent();
        // A null id means a new row; onClick uses it to choose between insert and update.
        id = intent.getStringExtra("id");
        simcolumnname = intent.getStringExtra("simcolumnname");
        if (id != null) {
            name.setText(intent.getStringExtra("name"));
            number.setText(intent.getStringExtra("number"));
            date.setText(intent.getStringExtra("date"));
            duration.setText(intent.getStringExtra("duration"));
        } else {
            date.setText(dateFormat().format(new Date()));
            duration.setText("0");
        }
        String type = intent.getStringExtra("type");
        // A missing or unknown type selects incoming, matching the fallback in onClick's mapping.
        typegroup.check("OUTGOING".equals(type) ? R.id.outgoing : "MISSED".equals(type) ? R.id.missed
                : "REJECTED".equals(type) ? R.id.rejected : R.id.incoming);

        String mutisim = intent.getStringExtra("mutisim");
        // SIM choice is offered only for a non-zero "mutisim" and a usable column name; otherwise
        // the group keeps its layout visibility.
        if (mutisim != null && !mutisim.equals("0") && simcolumnname != null && !simcolumnname.equals("nosimcolumn")) {
            simgroup.setVisibility(View.VISIBLE);
            // Any other non-zero value, such as "1", selects SIM 1.
            simgroup.check(mutisim.equals("2") ? R.id.sim2 : R.id.sim1);
        }
        String text = intent.getStringExtra("text");
        save.setText(text != null ? text : getString(R.string.addlog));
        save.setOnClickListener(this);
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Non-lenient parsing makes a day of 32 or a month of 13 fail instead of rolling into the
        // next month or year.
        format.setLenient(false);
        return format;
    }

    @Override
    public void onClick(View v) {
        ContentValues values = new ContentValues();
        try {
            // Both parses come first, so a bad entry shows the toast and leaves the log untouched;
            // the date is stored as epoch milliseconds.
            values.put(CallLog.Calls.DATE, dateFormat().parse(date.getText().toString()).getTime());
            // An empty, decimal or non-numeric duration throws NumberFormatException; a negative
            // one passes.
            values.put(CallLog.Calls.DURATION, Long.parseLong(duration.getText().toString()));
        } catch (ParseException | NumberFormatException e) {
            Toast.makeText(this, R.string.wrongentry, Toast.LENGTH_LONG).show();
            return;
        }
        values.put(CallLog.Calls.NUMBER, number.getText().toString());
        values.put(CallLog.Calls.CACHED_NAME, name.getText().toString());
        int checked = typegroup.getCheckedRadioButtonId();
        values.put(CallLog.Calls.TYPE, checked == R.id.outgoing ? CallLog.Calls.OUTGOING_TYPE
                : checked == R.id.missed ? CallLog.Calls.MISSED_TYPE
                : checked == R.id.rejected ? CallLog.Calls.REJECTED_TYPE : CallLog.Calls.INCOMING_TYPE);
        if (simgroup.getVisibility() == View.VISIBLE) {
            // CallLogView labels a SIM column value of "1" as SIM 2 and "0" as SIM 1.
            values.put(simcolumnname, simgroup.getCheckedRadioButtonId() == R.id.sim2 ? "1" : "0");
        }
        if (id == null) {
            getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        } else {
            getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls._ID + "=?", new String[]{id});
        }
        setResult(RESULT_OK);
        finish();
    }
}
