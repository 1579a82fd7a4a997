/*
 * Shows a fixed success screen after an OTC operation. The back arrow and the finish button only
 * close it, while the holdings button opens OtcHoldingActivity and closes this screen.
 */
package com.obdatro.imaster.otc

import android.content.Intent
import android.os.Bundle
import com.obdatro.app.R
import com.jalvirex.android.app_engine.basic.BaseTradeActivity
import kotlinx.android.synthetic.main.fm_otc_trade_result.*

class OtcTradeResultActivity : BaseTradeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fm_otc_trade_result)
        title_name.text = "操作成功"

        title_back.setOnClickListener { finish() }
        otcResultFinishTv.setOnClickListener {
            finish()
        }
        otcQueryHoldingTv.setOnClickListener {
            openHoldingActivity()
        }
    }

    // Calling finish after startActivity takes this result screen off the back stack, so Back from
    // the holdings screen does not return here.
    private fun openHoldingActivity() {
        val intent = Intent(this, OtcHoldingActivity::class.java)
        startActivity(intent)
        finish()
    }

}
