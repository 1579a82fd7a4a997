/*
 * Lists tender-offer bidders fetched from the server and lets the user pick one to hand back to
 * the calling screen. onCreate builds the adapter, reads an optional stock code filter from the
 * launching intent and calls requestTenders once. The response callback flattens a JSON array of
 * groups into TenderOfferBean rows, then shows either the list or an empty layout.
 * TenderItemHolder binds each row, and choosing a row ends the activity with RESULT_OK and the
 * bidder's code, price, stock code and market as extras.
 */
package com.obdatro.imaster.trade.tenderOffer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.obdatro.app.R
import com.obdatro.imaster.logger.Logger
import com.obdatro.imaster.net.NetUtils
import com.obdatro.imaster.net.ResponseCallback
import com.obdatro.imaster.utils.ToastUtils
import com.torvotra.ui.common.BaseListAdapter
import com.torvotra.util.DateUtils
import com.torvotra.util.StringUtils
import com.jalvirex.adf.ui.AppHelper
import com.jalvirex.android.app_engine.basic.BaseTradeActivity
import kotlinx.android.synthetic.main.activity_tender_offer_list.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class TenderListActivity : BaseTradeActivity() {

    /**
     * Created in onCreate before the request is sent, so the callback can fill it through the
     * safe-call operator.
     */
    var adapter: BaseListAdapter<TenderOfferBean>? = null
    /**
     * Collects parsed rows across all groups of the response and is handed to the adapter as a
     * whole.
     */
    val tenderList: ArrayList<TenderOfferBean> = ArrayList<TenderOfferBean>()
    var stockCode: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tender_offer_list)
        title_name.text = "收购人列表"
        title_back.setOnClickListener { finish() }
        adapter = object: BaseListAdapter<TenderOfferBean>(){
            override fun createViewHolder(parent: ViewGroup): ViewHolder<*> {
                val view = LayoutInflater.from(this@TenderListActivity).inflate(R.layout.item_tender_offer_list, parent, false)
                return TenderItemHolder(view, this)
            }
        }
        list_tender_listview.setAdapter(adapter)
        // With no "stkCode" extra this stays null and the callback keeps every entry instead of
        // filtering.
        stockCode = intent?.getStringExtra("stkCode")
        Logger.log("----"+stockCode)
        requestTenders()
    }
    /**
     * Sends the customer and credit parameters as a JSON POST; the loading indicator is dismissed
     * in both callbacks before anything else runs.
     */
    private fun requestTenders() {
        showLoading()
        val url = NetUtils.getBaseUrl() + "trade/tenderers"
        val jsonObject = JSONObject()
        AppHelper.putCustomerParams(jsonObject)
        NetUtils.putCreditParams(jsonObject, this)
        NetUtils.postJsonRequest(url, jsonObject, object : ResponseCallback {
            override fun onRequestSuc(code: Int, msgStr: String,
                                      resultJObj: JSONObject) {
                dismissLoading()
                if(code == 0){
                    // "data" is expected to be an array of arrays, one inner array per group; a
                    // missing or empty outer array adds no rows.
                    val outData: JSONArray? = resultJObj.optJSONArray("data")
                    if(outData!= null && outData.length() > 0) {
                        for(i in 0..outData.length()-1){
                            val inData: JSONArray? = outData.optJSONArray(i)
                            if(inData != null && inData.length() > 0) {
                                for(j in 0..inData.length()-1){
                                    // Each inner element must be a JSON object, or the cast
                                    // throws.
                                    val value = inData[j] as JSONObject
                                    val stockCode = value.optString("stkcode")
                                    // Stop at the first entry that does not belong to the requested stock
                                    if(this@TenderListActivity.stockCode != null && !stockCode.contains(this@TenderListActivity.stockCode!!))
                                        break
                                    val bean = TenderOfferBean()
                                    // Index is the position within its group, not in the whole
                                    // list: the first bidder of every group gets 0, which bind
                                    // uses to show the stock header.
                                    bean.index = j
                                    bean.name = value.optString("stkname")
                                    val market = value.optString("market")
                                    bean.code = stockCode
                                    // Market "0" maps to SZ; any other value, including a missing
                                    // one read as an empty string, maps to SH.
                                    bean.market = if("0" == market)"SZ" else "SH"
                                    bean.tenderCode = value.optString("tendererid")
                                    bean.tenderName = value.optString("tenderername")
                                    bean.tenderPrice = value.optString("offeringprice")
                                    // Both dates are reformatted from DateUtils' YYYY_MM_DD_MY1
                                    // pattern to its YYYY_MM_DD pattern.
                                    bean.startDate = DateUtils.convertBetweenPatterns(value.optString("begindate"), DateUtils.DatePattern.YYYY_MM_DD_MY1, DateUtils.DatePattern.YYYY_MM_DD)
                                    bean.endDate = DateUtils.convertBetweenPatterns(value.optString("enddate"), DateUtils.DatePattern.YYYY_MM_DD_MY1, DateUtils.DatePattern.YYYY_MM_DD)
                                    tenderList.add(bean)
                                }
                            }
                        }
                    }
                }else{
                    if(StringUtils.isNotEmpty(msgStr)){
                        ToastUtils.showToast(this@TenderListActivity, msgStr)
                    }else{
                        ToastUtils.showToast(this@TenderListActivity, getString(R.string.network_server_error))
                    }
                }
                // Runs after both a success and a non-zero code; after an error code nothing was
                // added, so with an empty list the empty layout is shown.
                if(tenderList.size > 0){
                    no_tender_layout.visibility = android.view.View.GONE
                    list_tender_listview.visibility = android.view.View.VISIBLE
                    adapter?.setItems(tenderList)
                    adapter?.notifyDataSetChanged()
                }else {
                    no_tender_layout.visibility = android.view.View.VISIBLE
                    list_tender_listview.visibility = android.view.View.GONE

                }
            }

            // A transport failure only shows a toast; list and empty-layout visibility are left as
            // they were.
            override fun onRequestFail(errorMsg: String) {
                dismissLoading()
                ToastUtils.showToast(this@TenderListActivity, getString(R.string.network_server_error))
            }
        })
    }

    /**
     * Inner so the click handler can set the activity's result and finish it.
     */
    inner class TenderItemHolder(parent: View, adapter: BaseListAdapter<TenderOfferBean>) : BaseListAdapter.ViewHolder<TenderOfferBean>(parent, adapter) {

        /**
         * Lookups may return null, but bind dereferences every field with !!, so the item layout
         * must contain all of these ids.
         */
        private val layoutBase: LinearLayout? = parent.findViewById(R.id.ll_base_layout)
        private val stockName: TextView? = parent.findViewById(R.id.tv_stock_name)
        private val stockCode: TextView? = parent.findViewById(R.id.tv_stock_code)
        private val tenderOrder: TextView? = parent.findViewById(R.id.tv_tender_order)
        private val tenderNo: TextView? = parent.findViewById(R.id.tv_tender_no)
        private val tenderName: TextView? = parent.findViewById(R.id.tv_tender_name)
        private val tenderPrice: TextView? = parent.findViewById(R.id.tv_tender_price)
        private val tenderEndDate: TextView? = parent.findViewById(R.id.tv_tender_end_date)
        private val tenderStartDate: TextView? = parent.findViewById(R.id.tv_tender_start_date)
        private val chooseButton: Button? = parent.findViewById(R.id.btn_choose)


        override fun bind(tenderBean: TenderOfferBean, position: Int) {
            val index = tenderBean.index
            // Only the first row of a group shows the stock name and code block, so one header
            // sits over the bidders of that group.
            if(index == 0){
                layoutBase!!.visibility = View.VISIBLE
                stockName!!.text = tenderBean.name
                stockCode!!.text = tenderBean.code
            }else{
                layoutBase!!.visibility = View.GONE
            }
            // The label counts from one within the group, e.g. index 2 shows "收购人3".
            tenderOrder!!.text = "收购人"+(index+1)

            tenderNo!!.text = tenderBean.tenderCode
            tenderName!!.text = tenderBean.tenderName
            tenderPrice!!.text = tenderBean.tenderPrice
            tenderEndDate!!.text = tenderBean.endDate
            tenderStartDate!!.text = tenderBean.startDate

            chooseButton!!.setOnClickListener {
                // Replaces the activity's intent with a fresh one carrying the four extras and
                // returns it as the result to whoever started this screen for a result.
                this@TenderListActivity.intent = Intent()
                this@TenderListActivity.intent.putExtra("tenderCode",tenderBean.tenderCode)
                this@TenderListActivity.intent.putExtra("tenderPrice",tenderBean.tenderPrice)
                this@TenderListActivity.intent.putExtra("stockCode",tenderBean.code)
                this@TenderListActivity.intent.putExtra("stockMarket",tenderBean.market)
                this@TenderListActivity.setResult(Activity.RESULT_OK,this@TenderListActivity.intent)
                this@TenderListActivity.finish()
            }
        }
    }

    companion object

}
