/*
 * Runs one tender-offer order screen in four modes chosen by the pageType extra: Shanghai or
 * Shenzhen, either pre-accepting an offer or cancelling one. onCreate reads the mode, then
 * refreshByPageType sets the title, colours and visible inputs and wires the listeners. Picking a
 * stock checks its market against the mode, stores it in selectedStock and asks the server for
 * commitBean. A tender picked in TenderListActivity comes back through onActivityResult. The
 * commit button validates the inputs and opens ConfirmDialog, whose confirm button sends the order
 * through submitEntrust; dispatchTouchEvent switches between the custom keyboards and the system
 * keyboard on each finger lift.
 */
package com.obdatro.imaster.trade.tenderOffer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.obdatro.app.R
import com.obdatro.imaster.beans.trade.StockBean
import com.obdatro.imaster.net.NetUtils
import com.obdatro.imaster.net.callback.ResponseListener
import com.obdatro.imaster.trade.PwdKeybordEditText
import com.obdatro.imaster.trade.StockCodeEditText
import com.obdatro.imaster.trade.stockHolding.FundAccountResponse
import com.obdatro.imaster.trade.stockbuy.beans.CommitBean
import com.obdatro.imaster.trade.stockbuy.commit.CommitResponse
import com.obdatro.imaster.trade.stockbuy.views.StockCodeInputView
import com.obdatro.imaster.trade.stockbuy.views.StockInputView
import com.obdatro.imaster.trade.stockbuy.views.StockListPopup
import com.obdatro.imaster.trade.zhuanqian.StockAmountEditText
import com.obdatro.imaster.ui.dialog.ConfirmDialog
import com.obdatro.imaster.utils.ToastUtils
import com.torvotra.util.FormatUtils
import com.jalvirex.android.app_engine.basic.BaseTradeActivity

/**
 * 要约预受 / 解除要约页面
 */
class MainOfferActivity : BaseTradeActivity() {

    /**
     * Named companion holding the only launcher shown here; callers go through start() so that the
     * mode extra is always set under the key onCreate reads.
     */
    companion object launcher {
        /**
         * 启动要约页面。
         * @param context 上下文
         * @param pageType 页面类型 1=沪市预受要约 2=深市预受要约 3=沪市解除要约 4=深市解除要约
         */
        fun start(context: Context, pageType: Int) {
            val intent = Intent(context, MainOfferActivity::class.java)
            // The key "pageType" must match the one read in onCreate; a missing extra reads as -1
            // there, and refreshByPageType then finishes the activity.
            intent.putExtra("pageType", pageType)
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 until onCreate runs; only this class can change it. Every branch below tests it
     * against 1..4, so 1 and 3 mean the Shanghai price form and 2 and 4 mean the Shenzhen
     * acquirer-code form.
     */
    var pageType: Int = -1
        private set
    /**
     * Set only by the success reply of queryStockQuote; submitEntrust reads exchange_type and
     * stock_account from it, so those two request fields are null until that reply has arrived for
     * the chosen stock.
     */
    var commitBean: CommitBean? = null
    /**
     * The stock that passed the market check. validateInput requires its stkCode, and the commit
     * button prefers its stkName over the typed text.
     */
    var selectedStock: StockBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_acc_offer)
        // Must run before refreshByPageType, because every layout helper and listener branches on
        // pageType.
        pageType = intent.getIntExtra("pageType", -1)
        refreshByPageType()
    }

    private fun refreshByPageType() {
        when (pageType) {
            1 -> showShPreOfferLayout()
            2 -> showSzPreOfferLayout()
            3 -> showShCancelLayout()
            4 -> showSzCancelLayout()
            else -> {
                // Values outside 1..4, including the -1 default, close the screen.
                if (1 > pageType || pageType > 4) {
                    finish()
                }
            }
        }
        // Runs after the mode-specific layout, so the listeners see the final pageType.
        setupClickListeners()
    }

    /** 沪市预受要约：显示收购价格输入框 */
    private fun showShPreOfferLayout() {
        applyBuyTheme()
        hideTenderViews()
        // The cancel hint view stays hidden on pre-offer pages; only the cancel layouts show it
        // and fill its text.
        findViewById<TextView>(R.id.title_name).text = "沪市预受要约"
        findViewById<Button>(R.id.commitBtn).text = "预受要约"
        findViewById<TextView>(R.id.cancelTv).visibility = View.GONE
    }

    /** 深市预受要约：隐藏价格输入框，显示收购代码相关视图 */
    private fun showSzPreOfferLayout() {
        applyBuyTheme()
        // Shenzhen pages hide the price input, so the price comes from the tender picked in the
        // list (stored as a tag on acqCodeEt) rather than from typing.
        toggleTenderLayout()
        findViewById<TextView>(R.id.title_name).text = "深市预受要约"
        findViewById<Button>(R.id.commitBtn).text = "预受要约"
        findViewById<TextView>(R.id.cancelTv).visibility = View.GONE
    }

    /** 沪市解除要约：显示收购价格输入框及撤单提示 */
    private fun showShCancelLayout() {
        applySellTheme()
        // Shanghai pages keep the price input visible with two decimals, and fillPrice pre-fills
        // it from the selected stock's buy price on this cancel page.
        hideTenderViews()
        findViewById<TextView>(R.id.title_name).text = "沪市解除要约"
        findViewById<Button>(R.id.commitBtn).text = "解除要约"
        findViewById<TextView>(R.id.cancelTv).visibility = View.VISIBLE
        setupCancelHint()
    }

    /** 深市解除要约：隐藏价格输入框，显示撤单提示 */
    private fun showSzCancelLayout() {
        applySellTheme()
        toggleTenderLayout()
        findViewById<TextView>(R.id.title_name).text = "深市解除要约"
        findViewById<Button>(R.id.commitBtn).text = "解除要约"
        findViewById<TextView>(R.id.cancelTv).visibility = View.VISIBLE
        setupCancelHint()
    }

    /** 温馨提示中"[撤单]"用特殊颜色高亮 */
    private fun setupCancelHint() {
        // Span offsets below count UTF-16 characters in this exact string, so any change to the
        // wording must move them as well.
        val text = "温馨提示：若要约当天解除，请在  [撤单]  列表做撤单操作"
        val ss = SpannableString(text)
        // Offsets 15 to 23 cover the two spaces before "[撤单]", the bracketed word itself and the
        // two spaces after it, stopping just before "列".
        ss.setSpan(BlueLinkSpan(), 15, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.cancelTv).text = ss
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without
        // this line the span would still be coloured but never clicked.
        findViewById<TextView>(R.id.cancelTv).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupClickListeners() {
        // 返回
        findViewById<TextView>(R.id.title_back).setOnClickListener { finish() }

        // 股票选择回调
        findViewById<StockCodeInputView>(R.id.stockInputET)
                .setOnStockSelectListener(StockListPopup.OnStockSelectListener { data ->
                    if (data != null) {
                        // Stays true unless the market check for the current mode fails; only a
                        // true value stores the stock and starts the quote query.
                        var valid = true
                        if (pageType == 1 || pageType == 3) {
                            // toUpperCase makes "sh" and "SH" both pass; a null stkMarket compares
                            // as null and is rejected like any other market.
                            if (data.stkMarket?.toUpperCase() != "SH") {
                                valid = false
                                selectedStock = null
                                ToastUtils.show(this@MainOfferActivity, "证券代码不是沪市类型，请重新输入")
                                findViewById<StockCodeInputView>(R.id.stockInputET).clearSelection()
                                // The Shanghai branch also empties the price box, since that box
                                // is visible only on Shanghai pages.
                                findViewById<StockInputView>(R.id.stockPriceET).setPrice("")
                            }
                        }
                        if (pageType == 2 || pageType == 4) {
                            // Same rule for Shenzhen modes 2 and 4, which accept only "SZ"; the
                            // price view is hidden on these pages, so this branch leaves it alone.
                            if (data.stkMarket?.toUpperCase() != "SZ") {
                                valid = false
                                selectedStock = null
                                ToastUtils.show(this@MainOfferActivity, "证券代码不是深市类型，请重新输入")
                                findViewById<StockCodeInputView>(R.id.stockInputET).clearSelection()
                            }
                        }
                        if (valid) {
                            selectedStock = data
                            // Asynchronous: commitBean is replaced only when the reply arrives,
                            // while fillPrice below fills the price at once from the bean's own
                            // quote fields.
                            queryStockQuote(data.stkCode, data.stkMarket)
                            fillPrice(data)
                        }
                    } else {
                        // A null selection clears the stored stock and the price text, so
                        // validateInput will then reject a commit until a stock is chosen again.
                        selectedStock = null
                        findViewById<StockInputView>(R.id.stockPriceET).setText("")
                    }
                })

        // 确定按钮
        findViewById<Button>(R.id.commitBtn).setOnClickListener {
            // Falls back to whatever text is in the code input when no selected stock name exists,
            // so the dialog still shows something in its first line.
            val stockName = if (!TextUtils.isEmpty(selectedStock?.stkName)) {
                selectedStock?.stkName
            } else {
                findViewById<StockCodeInputView>(R.id.stockInputET)?.text?.toString()
            }
            val code = selectedStock?.stkCode
            val market = selectedStock?.stkMarket
            // Modes 1 and 2 are pre-offer, 3 and 4 are cancel; this title is passed to the dialog,
            // which then replaces it for every mode from 1 to 4.
            val title = if (pageType == 1 || pageType == 2) "预受要认" else "解除要约"
            // Shenzhen modes read the price stored as a tag by onActivityResult; Shanghai modes
            // read the visible price box. A missing tag gives null, which validateInput receives
            // as an empty string.
            val price: String? = if (pageType == 2 || pageType == 4) {
                findViewById<EditText>(R.id.acqCodeEt)?.getTag(R.id.tender_offer_price)?.toString()
            } else {
                findViewById<StockInputView>(R.id.stockPriceET)?.editText?.text?.toString()
            }
            val number = findViewById<EditText>(R.id.stockNumET).text.toString()
            val acqCode = findViewById<EditText>(R.id.acqCodeEt).text.toString()

            // Validation shows its own toast on the first failure, so nothing else happens here
            // when it returns false.
            if (validateInput(price ?: "", number, acqCode)) {
                showConfirmDialog(stockName, code, market, title, price, number, acqCode)
            }
        }

        // 委托记录
        findViewById<TextView>(R.id.orderRecordTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {}
        })

        // 收购代码查询按钮
        findViewById<Button>(R.id.queryBtn).setOnClickListener {
            // Replaces the activity's own intent with one aimed at the list screen, then adds the
            // extra and launches it. pageType was already read in onCreate, so the mode is
            // unaffected.
            setIntent(Intent(this@MainOfferActivity, TenderListActivity::class.java))
            // Current code from the input view, passed so the list can open with it; it may be
            // empty if nothing was typed.
            val stockCode = findViewById<StockCodeInputView>(R.id.stockInputET).stkCode
            getIntent().putExtra("stkCode", stockCode)
            startActivityForResult(getIntent(), 10)
        }

        // 要约列表入口，整行均可点击
        findViewById<LinearLayout>(R.id.shTenderOfferView).setOnClickListener {
            // Same request code 10 as the query button, but no stkCode extra is sent from this
            // entry.
            startActivityForResult(Intent(this@MainOfferActivity, TenderListActivity::class.java), 10)
        }
    }

    /**
     * 处理：要约列表返回值，选中要约后将证券、收购代码、价格带回填入框中。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both launchers share request code 10. This runs for any resultCode that carries data.
        if (requestCode == 10 && data != null) {
            // Every field is read from the extras bundle; a missing bundle leaves all four values
            // null.
            val bundle = data.extras
            val acqCode = bundle?.getString("tenderCode")
            val price = bundle?.getString("tenderPrice", "")
            val stockCode = bundle?.getString("stockCode", "")
            val stockMarket = bundle?.getString("stockMarket", "")
            // The rebuilt bean carries only code and market, no name or prices.
            val bean = StockBean()
            bean.stkCode = stockCode
            bean.stkMarket = stockMarket
            findViewById<StockCodeInputView>(R.id.stockInputET).selectStock(bean, true, 0)
            findViewById<EditText>(R.id.acqCodeEt).setText(acqCode)
            // Stores the tender price on the code box under R.id.tender_offer_price; the commit
            // button reads it back from there for modes 2 and 4.
            findViewById<EditText>(R.id.acqCodeEt).setTag(R.id.tender_offer_price, price)
        }
    }

    private fun applyBuyTheme() {
        // Pre-offer pages (modes 1 and 2) use type 1 on the code input, the TYPE_SELL price type
        // and blue inputs and buttons; applySellTheme is the red counterpart with the opposite
        // values.
        findViewById<StockCodeInputView>(R.id.stockInputET).setType(1)
        findViewById<StockInputView>(R.id.stockPriceET).setType(StockInputView.TradeType.TYPE_SELL)
        findViewById<EditText>(R.id.acqCodeEt).setBackgroundResource(R.drawable.trade_inputbox_blue)
        findViewById<EditText>(R.id.stockNumET).setBackgroundResource(R.drawable.trade_inputbox_blue)
        findViewById<Button>(R.id.queryBtn).setBackgroundResource(R.color.color_blue_main)
        findViewById<Button>(R.id.commitBtn).setBackgroundResource(R.drawable.btn_blue_bg_radius_5dp)
    }

    private fun applySellTheme() {
        findViewById<StockCodeInputView>(R.id.stockInputET).setType(0)
        findViewById<StockInputView>(R.id.stockPriceET).setType(StockInputView.TradeType.TYPE_BUY)
        findViewById<EditText>(R.id.acqCodeEt).setBackgroundResource(R.drawable.trade_inputbox_red)
        findViewById<EditText>(R.id.stockNumET).setBackgroundResource(R.drawable.trade_inputbox_red)
        findViewById<Button>(R.id.queryBtn).setBackgroundResource(R.color.color_red_main)
        findViewById<Button>(R.id.commitBtn).setBackgroundResource(R.drawable.btn_radius_red_bg_shape)
    }

    /** 沪市：隐藏要约列表入口和收购人列表，显示价格输入框（两位小数，最低0.01） */
    private fun hideTenderViews() {
        findViewById<LinearLayout>(R.id.shTenderOfferView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.shBuyerList).visibility = View.GONE
        findViewById<StockInputView>(R.id.stockPriceET).visibility = View.VISIBLE
        // Two decimals with 0.01 as the lowest price, matching the two-digit scale used by
        // fillPrice.
        findViewById<StockInputView>(R.id.stockPriceET).scale = 2
        findViewById<StockInputView>(R.id.stockPriceET).setMinTradePrice(0.01)
        findViewById<StockInputView>(R.id.stockPriceET).setHint("收购价格")
    }

    /** 深市：仅预受要约时显示要约列表入口，显示收购人列表，隐藏价格输入框 */
    private fun toggleTenderLayout() {
        // Only the Shenzhen pre-offer page offers the tender list row; the Shenzhen cancel page
        // (4) hides it but still shows the acquirer list.
        if (pageType == 2) {
            findViewById<LinearLayout>(R.id.shTenderOfferView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.shTenderOfferView).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.shBuyerList).visibility = View.VISIBLE
        findViewById<StockInputView>(R.id.stockPriceET).visibility = View.GONE
    }

    /** 输入合法性校验。沪市需填收购价格，深市需填收购代码，数量必填 */
    private fun validateInput(price: String, number: String, acqCode: String?): Boolean {
        val stockInput = findViewById<StockCodeInputView>(R.id.stockInputET)
        // Both the typed text and a selected stock code are needed, so typing a code without
        // picking it from the popup fails here.
        if (TextUtils.isEmpty(stockInput.text) || TextUtils.isEmpty(selectedStock?.stkCode)) {
            ToastUtils.show(this, "请输入股票代码")
            return false
        }
        if (pageType == 1 || pageType == 3) {
            // Shanghai modes need a price that parses to non-zero with 0.0 as the fallback, so
            // "0", "0.00" and unparsable text all fail.
            if (TextUtils.isEmpty(price) || FormatUtils.parseDouble(price, 0.0) == 0.0) {
                ToastUtils.show(this, "请输入收购价格")
                return false
            }
        } else if (TextUtils.isEmpty(acqCode)) {
            ToastUtils.show(this, "请输入收购代码")
            return false
        }
        // Checked last, so a missing stock or price is reported before the share count; a count of
        // "0" is rejected like an empty one.
        if (TextUtils.isEmpty(number) || FormatUtils.parseInt(number, 0) == 0) {
            ToastUtils.show(this, "请输入委托股数")
            return false
        }
        return true
    }

    /** 点击确定后弹出确认面板，按页面类型展示不同的下单参数 */
    private fun showConfirmDialog(stockName: String?, stockCode: String?, market: String?,
                                  title: String, price: String?, number: String,
                                  acqCode: String?) {
        val dlg = ConfirmDialog(this)
        dlg.setTitle(title)
        when (pageType) {
            1, 2 -> dlg.setTitle("预受要约确认")
            3, 4 -> dlg.setTitle("解除要约确认")
            else -> {}
        }
        // First row shows stock name against code, both in the same gray colour, for every mode.
        dlg.addLine(stockName,
                resources.getColor(R.color.text_color_gray_3),
                stockCode,
                resources.getColor(R.color.text_color_gray_3))
        when (pageType) {
            // Shanghai rows show price and count; Shenzhen rows show acquirer code and count, even
            // though the Shenzhen request also sends the tag price.
            1, 3 -> {
                dlg.addLine("价格：",
                        resources.getColor(R.color.text_color_gray_9),
                        price,
                        resources.getColor(R.color.color_red_main))
                dlg.addLine("数量：",
                        resources.getColor(R.color.text_color_gray_9),
                        number,
                        resources.getColor(R.color.color_red_main))
            }
            2, 4 -> {
                dlg.addLine("收购代码：",
                        resources.getColor(R.color.text_color_gray_9),
                        acqCode,
                        resources.getColor(R.color.color_red_main))
                dlg.addLine("数量：",
                        resources.getColor(R.color.text_color_gray_9),
                        number,
                        resources.getColor(R.color.color_red_main))
            }
            else -> {}
        }
        dlg.setListener(object : ConfirmDialog.ButtonListener {
            override fun onLeftClick() {
                // The left button is labelled "确定" below, so confirming is what sends the order;
                // the right button has no action here.
                submitEntrust(number, stockCode, acqCode, price)
            }

            override fun onRightClick() {}
        })
        dlg.setLeftBackground(R.drawable.btn_red_bg_shape_5dp)
        dlg.setLeftTextColor(R.color.color_white)
        dlg.setLeftText("确定")
        dlg.setRightBackground(R.drawable.btn_white_bg_red_border_shape_5dp)
        dlg.setRightTextColor(R.color.color_red_main)
        dlg.setRightText("取消")
        // With cancelling disabled, the dialog can be closed only through its two buttons.
        dlg.setCancelable(false)
        dlg.show()
    }

    /**
     * 提交委托
     * 深市委托附带收购代码（remark）；预受要约委托类别为0Y，解除要约为0E
     */
    private fun submitEntrust(number: String, stockCode: String?, acqCode: String?,
                              price: String?) {
        val params = NetUtils.buildTradeParams(this)
        // One function number serves all four modes; entrust_bs below tells pre-offer ("0Y") apart
        // from cancel ("0E").
        params["funcNo"] = "301501"
        params["stock_code"] = stockCode
        if (pageType == 1 || pageType == 3) {
            params["entrust_price"] = price
        } else {
            // Shenzhen orders carry the acquirer code in remark and the price from the tender
            // list; Shanghai orders carry only the typed price.
            params["remark"] = acqCode
            params["entrust_price"] = price
        }
        if (pageType == 1 || pageType == 2) {
            params["entrust_bs"] = "0Y"
        } else {
            params["entrust_bs"] = "0E"
        }
        // Both values come from commitBean, so they are sent as null if queryStockQuote has not
        // yet answered successfully.
        params["exchange_type"] = commitBean?.exchange_type
        params["entrust_amount"] = number
        params["stock_account"] = commitBean?.stock_account
        NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), params,
                object : ResponseListener<FundAccountResponse> {
                    override fun onSuccess(result: FundAccountResponse?) {
                        if (this@MainOfferActivity == null) return
                        // Code 0 empties every input and the price tag so the next order starts
                        // blank; any other code keeps the inputs for editing.
                        if (result != null && result.getCode() == 0) {
                            findViewById<StockCodeInputView>(R.id.stockInputET).clearSelection()
                            findViewById<StockInputView>(R.id.stockPriceET).setPrice("")
                            findViewById<EditText>(R.id.acqCodeEt).setText("")
                            findViewById<EditText>(R.id.acqCodeEt).setTag(R.id.tender_offer_price, "")
                            findViewById<EditText>(R.id.stockNumET).setText("")
                        }
                        // The server message is shown for both outcomes of a delivered reply.
                        ToastUtils.show(this@MainOfferActivity, result?.getMsg())
                    }

                    override fun onFailure(result: FundAccountResponse) {
                        ToastUtils.show(this@MainOfferActivity, result.getMsg() ?: "")
                    }
                }, FundAccountResponse())
    }

    /**
     * 根据证券代码查询委托所需的交易类别和股东账号
     */
    private fun queryStockQuote(code: String, market: String) {
        val params = NetUtils.buildTradeParams(this)
        // Quote query that also yields the exchange type and stock account later read by
        // submitEntrust.
        params["funcNo"] = "400000"
        params["stock_code"] = code
        params["market"] = market
        NetUtils.sendFormRequest(NetUtils.getTradeServletUrl(), params,
                object : ResponseListener<CommitResponse> {
                    override fun onSuccess(result: CommitResponse) {
                        if (this == null) return
                        // On a non-zero code commitBean keeps its previous value, which may belong
                        // to the stock selected before.
                        if (result.getCode() == 0) {
                            commitBean = result.commitBean
                        } else {
                            // An empty server message is replaced by a generic network error text,
                            // both here and in onFailure.
                            if (TextUtils.isEmpty(result.msg)) {
                                ToastUtils.show(this@MainOfferActivity, "网络异常，请稍后再试")
                            } else {
                                ToastUtils.show(this@MainOfferActivity, result.getMsg())
                            }
                        }
                    }

                    override fun onFailure(result: CommitResponse) {
                        if (this == null) return
                        if (TextUtils.isEmpty(result.msg)) {
                            ToastUtils.show(this@MainOfferActivity, "网络异常，请稍后再试")
                        } else {
                            ToastUtils.show(this@MainOfferActivity, result.getMsg())
                        }
                    }
                }, CommitResponse())
    }

    private fun fillPrice(data: StockBean?) {
        // Only Shanghai modes have a visible price box: pre-offer uses the bean's sellPrice,
        // cancel its buyPrice, both shown with two decimals and 0.0 when absent.
        if (pageType == 1 || pageType == 3) {
            if (pageType == 1) {
                findViewById<StockInputView>(R.id.stockPriceET).setPriceWithScale(FormatUtils.parseDouble(data?.sellPrice, 0.0), 2)
            } else {
                findViewById<StockInputView>(R.id.stockPriceET).setPriceWithScale(FormatUtils.parseDouble(data?.buyPrice, 0.0), 2)
            }
        }
    }

    /**
     * 抬起手指时根据焦点输入框的类型切换自定义键盘或系统键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event is dispatched first, so the focused view and focus changes below reflect the
        // tap that just ended.
        val isHandl = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP) {
            // Only an EditText with focus is handled; otherwise the dispatch result is returned
            // unchanged.
            val v: EditText = currentFocus as? EditText ?: return isHandl
            val leftT = IntArray(2)
            v.getLocationOnScreen(leftT)
            // Converts the screen tap into the view's parent coordinates. Example: view at screen
            // x 100 with left 20, tap at rawX 150 gives x = 150 + 20 - 100 = 70, inside when right
            // is above 70.
            val x = ev.rawX + v.left - leftT[0]
            val y = ev.rawY + v.top - leftT[1]
            // A tap exactly on the bottom edge counts as inside for this test, and one exactly on
            // the left edge or top edge as well; the inside test below uses strict bounds, so such
            // edge taps do nothing.
            val showKeyboard = x < v.left || x >= v.right || y < v.top || y > v.bottom
            if (showKeyboard) {
                v.clearFocus()
                // Fields that use the app's own keyboard close it with hideKeyboard; any other
                // field closes the system keyboard.
                if (v is StockCodeEditText || v is PwdKeybordEditText || (v is StockAmountEditText && !v.getKeyBoard())) {
                    hideKeyboard()
                } else {
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
            } else if (x > v.left && x < v.right && y > v.top && y < v.bottom) {
                if (v is StockCodeEditText) {
                    // Opens the custom keyboard for this field, then closes any system keyboard
                    // tied to the current window focus so both are not shown at once.
                    attachKeyboard(v, 2)
                    if (window == null || window.currentFocus == null) return isHandl
                    if (window.currentFocus!!.windowToken != null) {
                        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
                    }
                } else if (v is PwdKeybordEditText) {
                    attachKeyboard(v, 4)
                    if (window == null || window.currentFocus == null) return isHandl
                    if (window.currentFocus!!.windowToken != null) {
                        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
                    }
                } else if (v is StockAmountEditText && !v.getKeyBoard()) {
                    attachKeyboard(v, 6)
                    if (window == null || window.currentFocus == null) return isHandl
                    if (window.currentFocus!!.windowToken != null) {
                        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
                    }
                } else {
                    // Ordinary fields get the system keyboard, after any custom keyboard has been
                    // closed.
                    hideKeyboard()
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(v, 0)
                }
            }
        }
        return isHandl
    }

    /** "[撤单]"蓝色链接样式 */
    class BlueLinkSpan : ClickableSpan() {
        /**
         * Colours the "[撤单]" span blue without an underline; onClick is empty, so tapping it
         * changes nothing.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#4377bf")
            ds.isUnderlineText = false
        }

        override fun onClick(view: View) {
        }
    }
}
