/*
 * Entry screen for tender offers. Each of four views starts MainOfferActivity through its launcher
 * with a different number: shGetView passes 1, szGetView 2, shRemoveView 3 and szRemoveView 4, and
 * MainOfferActivity decides what each number means.
 */
package com.obdatro.imaster.trade.tenderOffer

import android.os.Bundle
import com.obdatro.app.R
import com.jalvirex.android.app_engine.basic.BaseTradeActivity
import kotlinx.android.synthetic.main.activity_tender_offer_main.*

class TenderOfferMainActivity : BaseTradeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tender_offer_main)
        title_name.text = "要约收购"
        title_back.setOnClickListener { finish() }

        shGetView.setOnClickListener {
            MainOfferActivity.launcher.start(this,1)
        }
        szGetView.setOnClickListener {
            MainOfferActivity.launcher.start(this,2)
        }
        shRemoveView.setOnClickListener {
            MainOfferActivity.launcher.start(this,3)
        }
        szRemoveView.setOnClickListener {
            MainOfferActivity.launcher.start(this,4)
        }
    }


}
