package kotlinx.android.synthetic.main.activity_tender_offer_list

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.obdatro.app.R

// The views of layout activity_tender_offer_list, looked up by their ids (what the Android Extensions plugin generated).
val Activity.title_name: TextView get() = findViewById<TextView>(R.id.title_name)!!
val Activity.title_back: View get() = findViewById<View>(R.id.title_back)!!
val Activity.list_tender_listview: ListView get() = findViewById<ListView>(R.id.list_tender_listview)!!
val Activity.no_tender_layout: View get() = findViewById<View>(R.id.no_tender_layout)!!
