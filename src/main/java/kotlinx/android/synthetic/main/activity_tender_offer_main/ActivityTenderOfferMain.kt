package kotlinx.android.synthetic.main.activity_tender_offer_main

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.obdatro.app.R

// The views of layout activity_tender_offer_main, looked up by their ids (what the Android Extensions plugin generated).
val Activity.title_name: TextView get() = findViewById<TextView>(R.id.title_name)!!
val Activity.title_back: View get() = findViewById<View>(R.id.title_back)!!
val Activity.shGetView: View get() = findViewById<View>(R.id.shGetView)!!
val Activity.szGetView: View get() = findViewById<View>(R.id.szGetView)!!
val Activity.shRemoveView: View get() = findViewById<View>(R.id.shRemoveView)!!
val Activity.szRemoveView: View get() = findViewById<View>(R.id.szRemoveView)!!
