/*
 * Shows two swipeable pages, the call log at position 0 and contacts at 1, with tab titles from
 * string resources. It binds the TabLayout to the pager so tabs and swipes select the same page.
 * The settings menu item starts SettingsActivity; any other item goes to the superclass.
 */
package com.caldanor.fakecalllog;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.caldanor.fragment.CallLogView;
import com.caldanor.fragment.Contacts;

/**
 * Main screen behind the lock: the call log and contacts tabs. The settings item of the call
 * log's menu opens the settings screen.
 */
public class MainContainor extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.containor);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives Contacts; getCount keeps positions to 0 and 1.
                return position == 0 ? new CallLogView() : new Contacts();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.calllog : R.string.contacts);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            // Returning true marks the item handled, so the superclass does not see it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
