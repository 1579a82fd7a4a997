/* Stand-in for Fragmentation's SupportActivity (the library is not served): the AppCompat activity that the app's screens extend. */
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
