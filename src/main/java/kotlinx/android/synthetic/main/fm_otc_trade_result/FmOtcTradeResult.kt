package kotlinx.android.synthetic.main.fm_otc_trade_result

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.obdatro.app.R

// The views of layout fm_otc_trade_result, looked up by their ids (what the Android Extensions plugin generated).
val Activity.title_name: TextView get() = findViewById<TextView>(R.id.title_name)!!
val Activity.title_back: View get() = findViewById<View>(R.id.title_back)!!
val Activity.otcResultFinishTv: TextView get() = findViewById<TextView>(R.id.otcResultFinishTv)!!
val Activity.otcQueryHoldingTv: TextView get() = findViewById<TextView>(R.id.otcQueryHoldingTv)!!
