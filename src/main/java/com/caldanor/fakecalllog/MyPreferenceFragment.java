package com.caldanor.fakecalllog;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldanor.newpasswordview.MainActivity;

import java.util.ArrayList;

public class MyPreferenceFragment extends PreferenceFragment {
    private static final ComponentName LAUNCHER_COMPONENT_NAME = new ComponentName("com.caldanor.fakecalllog", "com.caldanor.fakecalllog.Launcher");
    private static final ComponentName LAUNCHER_COMPONENT_NAME_TWO = new ComponentName("com.caldanor.fakecalllog", "com.caldanor.fakecalllog.MainAlish");
    /**
     * The request code passed to requestPermissions, which must match the check in
     * onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS = 6;
    private static String PREFS_NAME = "robin";
    ChooserAdapter adapter;
    boolean boolean_permission;
    Preference changeicon;
    ArrayList<Boolean> checkedArray;
    Preference changepass;
    ArrayList<ModelChooser> chooserArrayList;
    int defval;

    MaterialDialog dialog;

    ArrayList<Integer> imageArray;
    RadioButton main;
    RelativeLayout mainc;

    ArrayList<String> nameArray;
    RadioButton other;

    RelativeLayout otherc;
    private PackageManager pm;

    String restoredText;

    SharedPreferences sharedPreferences;
    private final String PREFS_NAME2 = "filename";
    /**
     * Each entry pairs a string resource with an icon resource.
     */
    final Itemonew[] items = {new Itemonew(R.string.app_name, R.mipmap.ic_launcher), new Itemonew(R.string.app_name1,
            R.drawable.cal), new Itemonew(R.string.app_name2, R.drawable.fcl), new Itemonew(R.string.app_name3, R.drawable.keyboard)};
    ListAdapter ladapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref);

        // Three preference files are in use: PREFS_NAME holds "namevalue",
        // PREFS_NAME2 holds the chooser index "den", and "checkval" holds the icon flags.
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        this.sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME2, Activity.MODE_PRIVATE);

        this.restoredText = prefs.getString("namevalue", "");
        this.pm = getActivity().getPackageManager();
        this.changepass = findPreference("changepassword");

        this.changeicon = findPreference("changeicon");
        // Returning true marks the click as handled, so the default preference handling does not
        // also run.
        this.changeicon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MyPreferenceFragment.this.showLauncherDialog();
                return true;
            }
        });
        // Request code 12 is matched in onActivityResult to show the success snackbar.
        this.changepass.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(MyPreferenceFragment.this.getActivity(), MainActivity.class);
                startActivityForResult(intent, 12);
                return true;
            }
        });
       // The list data is built here once, before any chooser dialog can open and need it.
       addData();
    }


    /**
     * Only an explicit DISABLED state counts as hidden. The DEFAULT state, which follows the
     * manifest, counts as visible.
     */
    private boolean isLauncherIconVisible() {
        return getActivity().getPackageManager().getComponentEnabledSetting(LAUNCHER_COMPONENT_NAME) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
    /**
     * The launcher component is disabled only after the user confirms with OK; dismissing the
     * dialog leaves it unchanged.
     */
    private void fn_hideicon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.important));
        builder.setMessage(getResources().getString(R.string.imp_title)
        );
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().getPackageManager().setComponentEnabledSetting(LAUNCHER_COMPONENT_NAME, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Toast.makeText(getActivity(), getResources().getString(R.string.imp_tost), Toast.LENGTH_LONG).show();
                    }
        });

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }
    /**
     * The component is enabled explicitly rather than reset to DEFAULT, so it stays visible
     * whatever the manifest declares.
     */
    private void fn_unhide() {
        PackageManager p = getActivity().getPackageManager();
        p.setComponentEnabledSetting( LAUNCHER_COMPONENT_NAME,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        }
    /**
     * When PROCESS_OUTGOING_CALLS is already granted, the icon toggles at once. Otherwise the
     * permission is requested and the toggle waits for onRequestPermissionsResult. When the system
     * says a rationale should be shown, the toggle runs without asking.
     */
    private void fn_permission(){
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager
                .PERMISSION_GRANTED)) {

            if ((ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS))) {

                hideorunhide();

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_PERMISSIONS);

            }
            if ((ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS))) {
                hideorunhide();

            } else {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_PERMISSIONS);

            }

        } else {
            boolean_permission = true;
            hideorunhide();

          }
     }

    /**
     * This toggles the launcher entry: a visible one is hidden after confirmation, and a hidden
     * one is shown again with no prompt.
     */
    private  void hideorunhide(){
        if (isLauncherIconVisible()) {
            fn_hideicon();
        } else {
            fn_unhide();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission is requested. An empty
        // grantResults array, as after an interrupted request, is treated as a denial.
        if (requestCode == REQUEST_PERMISSIONS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                boolean_permission = true;
                hideorunhide();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.permission_toast), Toast.LENGTH_LONG).show();

            }
        }
    }
    /**
     * Asks the launcher, through the legacy install broadcast, for a home-screen shortcut that
     * opens PassWordEntry.
     */
    private void addShortcut() {
        Intent shortcutIntent = new Intent(getActivity().getApplicationContext(),
                PassWordEntry.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "robinlee");

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getActivity().getApplicationContext(),
                        R.drawable.calender));

        addIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getActivity().getApplicationContext().sendBroadcast(addIntent);
    }
    /**
     * The launcher finds the shortcut to remove by its name and intent, so both must stay
     * identical to those in addShortcut.
     */
    private void removeShortcut() {
        Intent shortcutIntent = new Intent(getActivity().getApplicationContext(),
                PassWordEntry.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "robinlee");

        addIntent
                .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getActivity().getApplicationContext().sendBroadcast(addIntent);
    }
    /**
     * Exceptions are printed and otherwise swallowed, so the caller gets no sign that the
     * component state did not change.
     */
    private void enableComponent(ComponentName componentName) {
        try {
            getActivity().getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void disableComponent(ComponentName componentName) {
        try {
            getActivity().getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The flag is saved first so that showCustomDialog reflects the choice even when the component
     * switch below throws. Green is enabled before Red is disabled, so one of the two stays
     * enabled.
     */
    private void MainIconShow() {
        SharedPreferences settings = getActivity().getSharedPreferences("checkval", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("changeicon", false);
        editor.commit();
        try {
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(),
                            "com.caldanor.fakecalllog.PassWordEntry-Green"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(),
                            "com.caldanor.fakecalllog.PassWordEntry-Red"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getActivity(), getResources().getString(R.string.icon_change_toast), Toast.LENGTH_LONG).show();
    }
    /**
     * This mirrors MainIconShow with the flag set to true and the Red and Green aliases swapped.
     */
    private void otherIconShow() {
        SharedPreferences settings = getActivity().getSharedPreferences("checkval", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("changeicon", true);
        editor.commit();
        try {
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(),
                            "com.caldanor.fakecalllog.PassWordEntry-Red"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity().getApplicationContext(),
                            "com.caldanor.fakecalllog.PassWordEntry-Green"),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getActivity(), " Icon will be changed in 10 sec, please check after 10 sec.", Toast.LENGTH_LONG).show();
    }
    private void showCustomDialog() {
        this.dialog = new MaterialDialog.Builder(getActivity())
                .title("Fake Call Log")
                .customView(R.layout.custom_view, true)
                .show();

        View view = this.dialog.getCustomView();
        this.mainc = view.findViewById(R.id.mainc);
        this.otherc = view.findViewById(R.id.otherc);
        this.main = view.findViewById(R.id.main);
        this.other = view.findViewById(R.id.other);
        // A "changeicon" value of true means the Red alias was chosen last; false, or no value,
        // means Green.
        boolean changeiconval = getActivity().getSharedPreferences("checkval", Activity.MODE_PRIVATE).getBoolean("changeicon", false);
        System.out.println("chnageiconval:" + changeiconval);
        // The radios are set from the stored flag before any change listener is attached. Attached
        // earlier, this first setChecked would fire a listener and switch the icon just because
        // the dialog opened.
        if (changeiconval) {
            this.main.setChecked(false);
            this.other.setChecked(true);
        } else {
            this.main.setChecked(true);
            this.other.setChecked(false);
        }
        this.mainc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPreferenceFragment.this.MainIconShow();
                MyPreferenceFragment.this.main.setChecked(false);
                MyPreferenceFragment.this.other.setChecked(true);
                MyPreferenceFragment.this.dialog.dismiss();
            }
        });
        this.otherc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPreferenceFragment.this.otherIconShow();
                MyPreferenceFragment.this.main.setChecked(true);
                MyPreferenceFragment.this.other.setChecked(false);
                MyPreferenceFragment.this.dialog.dismiss();
            }
        });
        this.main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyPreferenceFragment.this.MainIconShow();
                    MyPreferenceFragment.this.dialog.dismiss();
                    return;
                }
                MyPreferenceFragment.this.otherIconShow();
                MyPreferenceFragment.this.dialog.dismiss();
            }
        });
        this.other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyPreferenceFragment.this.otherIconShow();
                    MyPreferenceFragment.this.dialog.dismiss();
                    return;
                }
                MyPreferenceFragment.this.MainIconShow();
                MyPreferenceFragment.this.dialog.dismiss();
            }
        });
    }

    /**
     * A new Typeface is created from the asset file on every call, including once for each list
     * row that is bound.
     */
    private Typeface getTypefacenarrow() {
        return Typeface.createFromAsset(getActivity().getAssets(), "fonts/regular.ttf");
    }
    private void showLauncherDialog() {
        // remember the current selection so cancel can restore it
        defval = this.sharedPreferences.getInt("den", 0);
        // The list is inflated fresh for each dialog. The adapter reads the current "den" value as
        // its rows bind, so they open with the stored choice selected.
        View dialogView = View.inflate(getActivity(), R.layout.listshow, null);
        ListView lv = dialogView.findViewById(R.id.chooselist);
        adapter = new ChooserAdapter();
        lv.setAdapter(adapter);
        // Because the dialog can't be cancelled, it closes only through OK or Cancel. The value
        // tapped in the list is therefore either applied or rolled back.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.select_app_icon))
                .setView(dialogView).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The stored index selects the launcher alias to enable. 0 enables
                                // PassWordEntry-Green, 1 Blue, 2 Red and 3 Yellow; in each case
                                // the other three are disabled. The index is the chooser row
                                // position, so the order in addData must match this mapping. Any
                                // other value leaves every alias as it is and shows no toast.
                                int val = sharedPreferences.getInt("den", 0);
                                if (val == 0) {
                                    try {
                                        // The chosen alias is enabled before the others are
                                        // disabled, so at least one of these launcher entries
                                        // stays enabled at every step. DONT_KILL_APP keeps the
                                        // running process alive while the components change.
                                        getActivity().getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Green"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Red"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);

                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Yellow"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Blue"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);

                                    } catch (Exception e) {
                                        // A failure is only printed. The toast below is still
                                        // shown, even when the switch stopped partway.
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(
                                            getActivity(),
                                            getResources()
                                                    .getString(
                                                            R.string.icon_change_toast),
                                            Toast.LENGTH_LONG).show();

                                } else if (val == 1) {
                                    try {
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Blue"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Red"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);

                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Green"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Yellow"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(
                                            getActivity(),
                                            getResources()
                                                    .getString(
                                                            R.string.icon_change_toast),
                                            Toast.LENGTH_LONG).show();

                                } else if (val == 2) {
                                    try {
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Red"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Green"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Yellow"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Blue"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(
                                            getActivity(),
                                            getResources()
                                                    .getString(
                                                            R.string.icon_change_toast),
                                            Toast.LENGTH_LONG).show();

                                } else if (val == 3) {
                                    try {
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Yellow"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Red"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Green"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                        getActivity()
                                                .getPackageManager()
                                                .setComponentEnabledSetting(
                                                        new ComponentName(
                                                                getActivity()
                                                                        .getApplicationContext(),
                                                                "com.caldanor.fakecalllog.PassWordEntry-Blue"),
                                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                        PackageManager.DONT_KILL_APP);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(
                                            getActivity(),
                                            getResources()
                                                    .getString(
                                                            R.string.icon_change_toast),
                                            Toast.LENGTH_LONG).show();

                                }

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // This undoes the taps made while the dialog was open, so the
                                // stored index again matches the alias that is enabled.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("den", defval);
                                editor.commit();
                            }
                        });
        builder.create().show();
    }
    /**
     * Code 12 is the request code used when the change-password screen is opened in onCreate. Only
     * RESULT_OK shows the success snackbar; any other result is silent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 12) && (resultCode == Activity.RESULT_OK)) {
            showSnackbar(getActivity());
        }

    }

    /**
     * The snackbar is anchored to the activity's content view. Its text view is looked up by the
     * design library's snackbar_text id so it can be coloured green.
     */
    public static void showSnackbar(Activity mActivity) {
        Snackbar snackbar = Snackbar
                .make(mActivity.findViewById(android.R.id.content), mActivity.getResources().getString(R.string.password_succes_toast), Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.GREEN);
        snackbar.show();
    }
    /**
     * The names, images and checked flags are parallel lists, joined by index. The loop runs over
     * nameArray.size(), so the other two lists need at least that many entries. Row i becomes
     * "den" value i in showLauncherDialog, which fixes which alias each row enables.
     */
    private void addData() {
        chooserArrayList = new ArrayList<>();
        nameArray = new ArrayList<>();
        imageArray = new ArrayList<>();
        checkedArray = new ArrayList<>();
        nameArray.add(getResources().getString(R.string.app_name));
        nameArray.add(getResources().getString(R.string.app_name3));
        nameArray.add(getResources().getString(R.string.app_name1));
        nameArray.add(getResources().getString(R.string.app_name2));
        imageArray.add(R.drawable.iconf);
        imageArray.add(R.drawable.keyboard);
        imageArray.add(R.drawable.cal);
        imageArray.add(R.drawable.fcl);
        checkedArray.add(false);
        checkedArray.add(false);
        checkedArray.add(false);
        checkedArray.add(false);
        for (int i = 0; i < nameArray.size(); i++) {
            chooserArrayList.add(new ModelChooser(imageArray.get(i),
                    nameArray.get(i), checkedArray.get(i)));
        }

    }


    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        RadioButton checked;
        ImageView image;
        LinearLayout mainc;
        TextView name;
    }

    /**
     * List adapter for the icon chooser. Its rows follow the order of chooserArrayList as built in
     * addData.
     */
    private class ChooserAdapter extends BaseAdapter {
        private ChooserAdapter() {
        }

        public int getCount() {
            return MyPreferenceFragment.this.chooserArrayList.size();
        }

        public Object getItem(int postion) {
            return MyPreferenceFragment.this.chooserArrayList.get(postion);
        }

        /**
         * The id is just the position, which holds only while the list stays in its fixed order.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled. The holder is created only when a fresh view is inflated, and every
         * field is set again below on each call, so no state is left over from a row's earlier
         * position.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = MyPreferenceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.singlelauncher, viewGroup, false);

                holder.image = view.findViewById(R.id.ImageView01);
                holder.name = view.findViewById(R.id.TextView01);
                holder.checked = view.findViewById(R.id.RadioButton01);
                holder.mainc = view.findViewById(R.id.mainc);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setTypeface(MyPreferenceFragment.this.getTypefacenarrow());

            // The radio state comes only from the stored "den" index, never from the model's
            // checked flag, so exactly one row shows as selected. With nothing stored, row 0 is
            // selected.
            int clickedPos = MyPreferenceFragment.this.sharedPreferences.getInt("den", 0);
            if (position == clickedPos) {
                holder.checked.setChecked(true);
            } else {
                holder.checked.setChecked(false);
            }

            holder.name.setText(MyPreferenceFragment.this.chooserArrayList.get(position).getName());
            holder.image.setImageResource(MyPreferenceFragment.this.chooserArrayList.get(position).getImage());
            // A tap writes the row position to "den" at once, before OK is pressed; the Cancel
            // handler in showLauncherDialog depends on this and writes the earlier value back.
            // notifyDataSetChanged redraws every row so the previous radio is cleared.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = MyPreferenceFragment.this.sharedPreferences.edit();
                    editor.putInt("den", position);
                    editor.commit();
                    ChooserAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
