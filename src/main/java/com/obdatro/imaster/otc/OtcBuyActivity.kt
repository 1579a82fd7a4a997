/*
 * Screen for buying one product whose id arrives as a JSON string in the intent's "data" extra. On
 * every resume it requests the product details and the available balance separately, and each
 * response fills its own part of the screen through bindInfo. The details are kept in infoBean,
 * which is shared state read later when the user submits. Submitting checks the amount, shows
 * FundConfirmDialog, and on confirmation posts the purchase. Success opens the trade result page,
 * and every exit path sets result code 100.
 */
package com.obdatro.imaster.otc

import com.obdatro.imaster.HelperBridge
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.qqtheme.framework.util.LogUtils

import com.obdatro.app.R
import com.obdatro.imaster.dialog.FundConfirmDialog
import com.obdatro.imaster.net.NetUtils
import com.obdatro.imaster.net.ResponseCallback
import com.obdatro.imaster.otc.bean.OtcInfoBean
import com.obdatro.imaster.utils.DialogHelper
import com.obdatro.imaster.utils.ToastUtils
import com.torvotra.util.FormatUtils
import com.torvotra.util.StringUtils
import com.jalvirex.adf.ui.AppHelper
import com.jalvirex.android.app_engine.basic.BaseTradeActivity

import org.json.JSONObject

class OtcBuyActivity : BaseTradeActivity() {

    /**
     * Read once in onCreate and then sent by loadInfo on each resume; it stays null when the extra
     * is missing or malformed.
     */
    private var instId: String? = null
    /**
     * Product last loaded by loadInfo; null until a successful response with a data object, so a
     * submit tapped earlier passes a null name and id to the dialog and the request.
     */
    private var infoBean: OtcInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fm_otc_buy)
        // Runs in onCreate, before onResume, so the first loadInfo call already has the id.
        readInstId()
        val titleName = findViewById<TextView>(R.id.title_name)
        titleName?.text = "购买产品"
        findViewById<TextView>(R.id.title_back)?.setOnClickListener {
            // The result code is set before finishing, and matches the code used on back press and
            // after a purchase, so the caller sees 100 on every exit shown.
            setResult(100)
            finish()
        }
        findViewById<TextView>(R.id.queryBankTv)?.setOnClickListener {
            launchBankQuery()
        }
        val submitBtn = findViewById<Button>(R.id.otcSubmitBtn)
        submitBtn?.setOnClickListener {
            val buyEt = findViewById<EditText>(R.id.otcAmountEt)
            val moneyStr = buyEt?.text?.toString()
            if (checkAmount(moneyStr)) {
                // Name and id come from the loaded infoBean rather than the intent field, so the
                // purchase uses what the server returned.
                val instSName = getInfoBean()?.instSName
                val instId = getInfoBean()?.instId
                confirmBuy(instSName, instId, moneyStr)
            }
        }
    }

    override fun onBackPressed() {
        // Set before super because the default back handling finishes the activity, and the result
        // must already be in place by then.
        setResult(100)
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps details and balance current, including after a return
        // from the bank flow; the two requests are independent, and either may finish first.
        loadInfo(instId)
        loadBalance("0")
    }

    private fun readInstId() {
        try {
            // The extra is expected to hold a JSON string such as {"instId":"X"}; a null extra,
            // bad JSON or a missing key throws, the exception is swallowed, and instId keeps its
            // previous value.
            val dataJson = intent.getStringExtra("data")
            val dataJObj = JSONObject(dataJson)
            instId = dataJObj.getString("instId")
        } catch (e: Exception) {
        }
    }

    private fun loadInfo(instId: String?) {
        // The loading indicator shown here is dismissed in both callbacks before anything else
        // runs.
        showLoading()
        val procode = "income-receipt/info"
        val url = NetUtils.getBaseUrl() + procode
        val jData = JSONObject()
        // With a null instId, org.json's put removes the key, so the request then carries no
        // instId.
        jData.put("instId", instId)
        AppHelper.putCommonParams(jData)
        NetUtils.putCreditParams(jData, this)
        NetUtils.postJsonRequest(url, jData, object : ResponseCallback {
            override fun onRequestSuc(resultStatus: Int, msgStr: String, resultJObj: JSONObject) {
                dismissLoading()
                // Status 0 means success; any other status shows the server message, or the
                // generic network error when that message is empty.
                if (resultStatus == 0) {
                    val bean = resultJObj.optJSONObject("data")
                    if (bean != null) {
                        // Missing text fields default to empty strings, while period, risk level
                        // and type name default to "--" so their labels still read sensibly.
                        val item = OtcInfoBean()
                        item.issCode = bean.optString("ISS_CODE", "")
                        item.instCode = bean.optString("INST_CODE", "")
                        item.instId = bean.optString("INST_ID", "")
                        item.instSName = bean.optString("INST_SNAME", "")
                        item.estYield = bean.optString("EST_YIELD", "")
                        item.appendMinBuy = bean.optString("APPEND_MIN_BUY", "")
                        item.firstMinBuy = bean.optString("FIRST_MIN_BUY", "")
                        item.issBgnDate = bean.optString("ISS_BGN_DATE", "")
                        item.issEndDate = bean.optString("ISS_END_DATE", "")
                        item.estDate = bean.optString("EST_DATE", "")
                        item.endDate = bean.optString("END_DATE", "")
                        item.period = bean.optString("PERIOD", "--")
                        item.riskLBL = bean.optString("RISK_LBL", "--")
                        item.instTypeName = bean.optString("INST_TYPE_NAME", "--")
                        // Stored before binding so that any later submit sees this product.
                        setInfoBean(item)
                        bindInfo(item, null)
                    } else {
                        // bindInfo with two nulls only makes the container visible, so the form
                        // still appears without data.
                        bindInfo(null, null)
                    }
                } else {
                    if (StringUtils.isNotEmpty(msgStr)) {
                        ToastUtils.show(this@OtcBuyActivity, msgStr)
                    } else {
                        ToastUtils.show(this@OtcBuyActivity, getString(R.string.network_server_error))
                    }
                    bindInfo(null, null)
                }
            }

            override fun onRequestFail(errorMsg: String) {
                dismissLoading()
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.show(this@OtcBuyActivity, errorMsg)
                } else {
                    ToastUtils.show(this@OtcBuyActivity, getString(R.string.network_server_error))
                }
                bindInfo(null, null)
            }
        })
    }

    /**
     * Updates only the half it is given: a non-null bean fills the product fields and the amount
     * hint, and a non-empty accountMoney fills the balance. Because loadInfo passes only the bean
     * and loadBalance passes only the money, neither call clears what the other set.
     */
    private fun bindInfo(bean: OtcInfoBean?, accountMoney: String?) {
        val viewContainerLayout = findViewById<LinearLayout>(R.id.otcBuyViewContainerll)
        viewContainerLayout?.visibility = View.VISIBLE
        if (bean != null) {
            val stockName = findViewById<TextView>(R.id.otcStockNameTv)
            stockName?.text = bean.instSName + " " + bean.instCode
            val maskLevelTv = findViewById<TextView>(R.id.maskLevelTv)
            maskLevelTv?.visibility = View.VISIBLE
            maskLevelTv?.text = bean.riskLBL + "风险"
            val otcTypeTv = findViewById<TextView>(R.id.otcTypeTv)
            otcTypeTv?.visibility = View.VISIBLE
            otcTypeTv?.text = "${bean.instTypeName}"
            val otcTermTv = findViewById<TextView>(R.id.otcTermTv)
            otcTermTv?.visibility = View.VISIBLE
            otcTermTv?.text = bean.period + "天期限"
            // With firstMinBuy "1000" and appendMinBuy "100", the hint names 1000 as the starting
            // amount and 100 as the step; these values only shape this text.
            val hintStr = "请输入购买金额," + bean.firstMinBuy + "元起," + bean.appendMinBuy + "元递增"
            try {
                val ss = SpannableString(hintStr)
                // Sizes the whole hint at 15 dp, where true selects device-independent units; if
                // anything throws, the catch falls back to the plain, unstyled hint.
                val ass = AbsoluteSizeSpan(15, true)
                ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val buyEt = findViewById<EditText>(R.id.otcAmountEt)
                buyEt?.hint = ss
            } catch (e: Exception) {
                val buyEt = findViewById<EditText>(R.id.otcAmountEt)
                buyEt?.hint = hintStr
            }
        }
        // Empty includes the "" that optString returns when enable_balance is absent, so a missing
        // balance leaves the previous text unchanged.
        if (!TextUtils.isEmpty(accountMoney)) {
            val remainMoneyTv = findViewById<TextView>(R.id.accountEnableTv)
            remainMoneyTv?.text = FormatUtils.formatAmount(accountMoney) + "元"
        }
    }

    private fun submitBuy(instId: String?, amount: String?) {
        // Called only from the confirmation dialog's confirm callback; the amount is sent exactly
        // as typed.
        showLoading()
        val procode = "income-receipt/buy"
        val url = NetUtils.getBaseUrl() + procode
        val jData = JSONObject()
        jData.put("instId", instId)
        jData.put("amount", amount)
        AppHelper.putCommonParams(jData)
        NetUtils.putCreditParams(jData, this)
        NetUtils.postJsonRequest(url, jData, object : ResponseCallback {
            override fun onRequestSuc(resultStatus: Int, msgStr: String, resultJObj: JSONObject) {
                dismissLoading()
                if (resultStatus == 0) {
                    // The success notice takes a callback, and only when the user confirms it does
                    // the screen open the result page, set result 100 and close.
                    ToastUtils.show(this@OtcBuyActivity, "购买成功", object : DialogHelper.DialogCallback {
                        override fun onConfirm() {
                            startActivity(Intent(this@OtcBuyActivity, OtcTradeResultActivity::class.java))
                            setResult(100)
                            finish()
                        }
                    })
                } else {
                    if (StringUtils.isNotEmpty(msgStr)) {
                        ToastUtils.show(this@OtcBuyActivity, msgStr)
                    } else {
                        ToastUtils.show(this@OtcBuyActivity, getString(R.string.network_server_error))
                    }
                }
            }

            override fun onRequestFail(errorMsg: String) {
                dismissLoading()
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.show(this@OtcBuyActivity, errorMsg)
                } else {
                    ToastUtils.show(this@OtcBuyActivity, getString(R.string.network_server_error))
                }
            }
        })
    }

    fun setInfoBean(infoBean: OtcInfoBean?) {
        this.infoBean = infoBean
    }

    fun getInfoBean(): OtcInfoBean? {
        return infoBean
    }

    private fun loadBalance(accountId: String?) {
        HelperBridge.queryAmount(object : HelperBridge.ResultCallback {
            override fun onResult(jObj: String) {
                LogUtils.debug("jzsdk", "getUsefulMoney" + jObj)
                // jObj arrives as a JSON string; when it has no data object, enableBalance stays
                // null and bindInfo changes nothing but the container's visibility.
                val data = JSONObject(jObj).optJSONObject("data")
                var enableBalance: String? = null
                if (data != null) {
                    enableBalance = data.optString("enable_balance")
                }
                LogUtils.debug("jzsdk", "enable_balance=" + jObj)
                bindInfo(null, enableBalance)
            }
        })
    }

    private fun checkAmount(amount: String?): Boolean {
        // Null or empty text is refused with a toast; any other text passes unchanged to
        // confirmBuy.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show(this, "购买金额不能为空")
            return false
        }
        return true
    }

    private fun confirmBuy(instName: String?, instId: String?, amount: String?) {
        // Shows the product name and amount for approval; cancelling does nothing, so the user
        // stays on the form with the typed amount kept.
        val comfirmDialog = FundConfirmDialog.show(this, instName, amount, object : FundConfirmDialog.ConfirmCallback {
            override fun onConfirm() {
                submitBuy(instId, amount)
            }

            override fun onCancel() {
            }
        })
        comfirmDialog.show()
    }

    private fun launchBankQuery() {
        // Hands control to HelperBridge's bank transfer flow; if that flow leaves this activity,
        // onResume reloads the balance when the user returns.
        HelperBridge.bankTransfer(this)
    }

    companion object
}
