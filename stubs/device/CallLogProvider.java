// Stand-in for the phone's call-log provider (authority call_log), for Robolectric runs only:
// content://call_log/calls with the columns CallLogView reads, and a SIM column, sim_id, as on
// dual-SIM phones. The start and the tests register it; the app's manifest does not.
package device;

public class CallLogProvider extends SqliteProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, name TEXT, subscription_id TEXT, sim_id TEXT)"
        };
    }
}
