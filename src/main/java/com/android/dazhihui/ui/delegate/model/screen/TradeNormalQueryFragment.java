/*
 * Drives a configurable trade-record query screen. An integer query type, supplied by a subclass
 * through initConfig, picks three things: the header built in initLayout, the keys added in
 * addRequestParams and the reaction to row taps. Start and end dates are kept as eight-digit
 * yyyyMMdd strings and can come from date pickers, three range shortcut buttons or the result of
 * HistoryDateSelecteActivity; each path stores both strings and then asks the base class to query.
 * An optional code typed into the header is stored in code and sent with types 4 and 6.
 * setCodeType and setDefaultRanges must be called before initLayout, because the builders read
 * their values while building; config is set only inside initLayout, so methods reading it assume
 * initLayout has run.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.bank.BankSettings;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Subclasses shape the query by overriding initConfig, and may extend it through finishRequest,
 * onCustomRowClick and onConfirmSelected. Here those three only return their input or do nothing.
 */
public class TradeNormalQueryFragment extends TradeTableBaseFragment {

    /**
     * Per-screen settings returned by initConfig. queryType chooses the layout, the request keys
     * and the row-tap behaviour. The two keys are offsets handed to TradeSession.getDate when a
     * history or historic-investment header is built and in refreshDateDisplay; both default to 0.
     */
    public static class QueryConfig {
        public int queryType;
        public int startDateKey = 0;
        public int endDateKey = 0;
    }

    /**
     * Null until initLayout calls initConfig; refreshData, addRequestParams, onTableRowClick and
     * the listeners all dereference it, so they rely on initLayout having run first.
     */
    protected QueryConfig config = null;

    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private Button queryButton;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Both dates are eight-digit yyyyMMdd strings; the query-button check compares them as
     * strings, which orders correctly only because both have that fixed width.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Current code filter, sent only with query types 4 and 6; an empty string means no filter and
     * is restored whenever the code field is emptied.
     */
    private String code = "";

    /**
     * Picker state with a 1-based month; the DatePickerDialog calls subtract one when opening and
     * the set listeners add one back.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    private RelativeLayout searchLayout;
    private EditText codeEdit;
    private ImageView deleteIcon;
    private Button codeSearchButton;
    /**
     * Chooses the code-field hint in buildSubjectQueryLayout: 0 and 1 give specific hints, and any
     * other value, including the default -1, gives a generic one.
     */
    private int codeType = -1;

    // Builds the header layout that matches the configured query type.
    @Override
    public void initLayout() {
        // Called first so every builder below can read queryType and the date keys.
        config = initConfig(new QueryConfig());
        // Query types not listed here get no header view from this method.
        switch (config.queryType) {
            case 1:
            case 5:
            case 8:
                buildHistoryQueryLayout();
                break;
            case 2:
            case 3:
                buildDirectQueryLayout();
                break;
            case 4:
            case 6:
                buildSubjectQueryLayout();
                break;
            case 7:
                buildMarginContractLayout();
                break;
            case 9:
                buildHistoricInvestmentLayout();
                break;
            case 16:
            case 17:
            case 18:
                buildSearchLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTableGroupReady(TableLayoutGroup group) {
        // Only type 7 lets table rows be checked, which is what the select-all, deselect-all and
        // confirm footer from buildMarginContractLayout acts on.
        if (config.queryType == 7) {
            tableLayoutGroup.setCanCheck(true);
        }
    }

    @Override
    public void refreshData() {
        // Types 1 to 8 and unlisted types just resend the request. The search-header types 16 to
        // 18 first re-derive the date range, since their dates come from the shortcut buttons or
        // stored defaults.
        switch (config.queryType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                sendRequest(true);
                break;
            case 16:
            case 17:
            case 18:
                // With type 18 and BankSettings.flag other than "1", buildSearchLayout hides the
                // date controls, so the query always uses offset 0 for both ends of the range.
                if (config.queryType == 18 && !BankSettings.flag.equals("1")) {
                    startDate = TradeSession.getDate(0);
                    endDate = TradeSession.getDate(0);
                    showDateRangeAndHighlight();
                    startQuery();
                    return;
                }
                // Reset so the shortcut listener's repeat-tap guard does not swallow the
                // programmatic click below; without it, a refresh on the already-selected range
                // would not query again.
                selectedRangeIndex = -1;
                // dateRangeType comes from the base class. Values 0, 1 and 2 replay a click on the
                // matching shortcut, which sets the dates and queries. The value -1 uses
                // defaultStartDate and defaultEndDate and removes shortcut styling. Any other
                // value changes nothing and sends no request.
                if (dateRangeType == 0) {
                    weekView.callOnClick();
                } else if (dateRangeType == 1) {
                    oneMonthView.callOnClick();
                } else if (dateRangeType == 2) {
                    threeMonthView.callOnClick();
                } else if (dateRangeType == -1) {
                    startDate = defaultStartDate;
                    endDate = defaultEndDate;
                    showDateRangeAndHighlight();
                    startQuery();
                }
                break;
            default:
                sendRequest(true);
                break;
        }
    }

    /**
     * Handles the three range shortcuts. Each one sets startDate from a custom offset or a fixed
     * default and sets endDate from offset 0. It styles the tapped view as selected and the other
     * two as plain, then records selectedRangeIndex and queries.
     */
    class DateShortcutListener implements View.OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                // A tap on the shortcut already selected returns at once, so repeated taps do not
                // resend the same query.
                if (selectedRangeIndex == 0)
                    return;
                // A non-zero offset from setDefaultRanges replaces the default -6; 0 cannot serve
                // as a custom offset because it marks the offset as unset.
                if (weekOffset != 0) {
                    startDate = TradeSession.getDate(weekOffset);
                } else {
                    startDate = TradeSession.getDate(-6);
                }
                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                weekView.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekView.setTextColor(Color.WHITE);
                oneMonthView.setBackgroundResource(0);
                oneMonthView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                threeMonthView.setBackgroundResource(0);
                threeMonthView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                // Stored before startQuery so later taps can be recognised as repeats; 0, 1 and 2
                // follow the order weekView, oneMonthView, threeMonthView.
                selectedRangeIndex = 0;
                startQuery();
            } else if (id == R.id.one_month) {
                if (selectedRangeIndex == 1)
                    return;
                if (monthOffset != 0) {
                    startDate = TradeSession.getDate(monthOffset);
                } else {
                    startDate = TradeSession.getDate(-30);
                }
                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                oneMonthView.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthView.setTextColor(Color.WHITE);
                weekView.setBackgroundResource(0);
                weekView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                threeMonthView.setBackgroundResource(0);
                threeMonthView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                selectedRangeIndex = 1;
                startQuery();
            } else if (id == R.id.three_month) {
                if (selectedRangeIndex == 2)
                    return;
                if (threeMonthOffset != 0) {
                    startDate = TradeSession.getDate(threeMonthOffset);
                } else {
                    startDate = TradeSession.getDate(-90);
                }
                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                threeMonthView.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthView.setTextColor(Color.WHITE);
                weekView.setBackgroundResource(0);
                weekView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                oneMonthView.setBackgroundResource(0);
                oneMonthView.setTextColor(getActivity().getResources().getColor(R.color.card_item_date_bg));
                selectedRangeIndex = 2;
                startQuery();
            }
            // Runs for every tapped shortcut, including ignored repeats, and copies the current
            // selection index into the hosting activity when it is a FundNewFragmentActivity.
            if (getActivity() instanceof FundNewFragmentActivity) {
                ((FundNewFragmentActivity) getActivity()).fundTabPosition = selectedRangeIndex;
            }
        }
    }

    /**
     * Shared click handler, dispatched by view id, for the clear icon, the query button, both date
     * rows, the code search button and the two calendar icons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.del_iv) {
                // Setting empty text also fires the TextWatcher from bindCodeEditListeners. Its
                // empty branch clears the table, resets code and sends a request, so clearing the
                // field reloads unfiltered data.
                codeEdit.setText("");
                codeEdit.clearFocus();
                searchLayout.setFocusable(true);
                searchLayout.setFocusableInTouchMode(true);
                deleteIcon.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            } else if (id == R.id.btn_query) {
                // Rejects a start after the end before any other check; equal dates pass and give
                // a one-day query.
                if (startDate.compareTo(endDate) > 0) {
                    promptTrade("　　起始日期不能比结束日期晚。");
                    return;
                }
                // Builds with app flag 8678 refuse a span over 32 days, but only for the listed
                // request ids; other ids and other flags skip this check.
                if (AppFeatureConfig.getAppFlag() == 8678) {
                    if (requestId == 11148 || requestId == 12510 || requestId == 12024
                            || requestId == 12522 || requestId == 1) {
                        if (Functions.getDaysBetween(startDate, endDate) > 32) {
                            showMessage("查询的日期间隔不能超过32天");
                            return;
                        }
                    }
                }
                // Builds with app flag 8625 warn instead of refusing. A start before the fixed
                // earliest string, or a span over 100 days, opens a confirm dialog; confirming
                // runs startQuery and cancelling leaves the query unsent. Only one dialog can
                // appear per tap, because the first case returns before the span is checked.
                if (AppFeatureConfig.getAppFlag() == 8625) {
                    if (startDate.compareTo("20070101") < 0) {
                        promptTrade("提示", "查询起始时间过早，记录不存在可能导致查询不成功！", getString(R.string.confirm),
                                getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                                    @Override
                                    public void onListener() {
                                        startQuery();
                                    }
                                }, null, null);
                        return;
                    } else if (Functions.getDaysBetween(startDate, endDate) > 100) {
                        promptTrade("提示", "查询的日期间隔超过100天，结果可能显示不全！", getString(R.string.confirm),
                                getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                                    @Override
                                    public void onListener() {
                                        startQuery();
                                    }
                                }, null, null);
                        return;
                    }
                }
                startQuery();
            } else if (id == R.id.ll_start_date) {
                // DatePickerDialog months are 0-based, so the stored 1-based month is lowered by
                // one. The chosen date comes back through startDateSetListener, which updates
                // fields and the label but does not query until the button is pressed.
                new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, startDateSetListener, startYear, startMonth - 1, startDay).show();
            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, endDateSetListener, endYear, endMonth - 1, endDay).show();
            } else if (id == R.id.btn_codesearch) {
                // Type 6 accepts a five-character code, matching its input filter; every other
                // type needs at least six characters before the search runs.
                if (config.queryType == 6) {
                    if (codeEdit.getText().toString().length() < 5) {
                        showCodeLengthToast(1);
                        return;
                    }
                } else {
                    if (codeEdit.getText().toString().length() < 6) {
                        showCodeLengthToast(0);
                        return;
                    }
                }
                // The table is cleared and paging restarts at 1 so results for the new code do not
                // mix with earlier pages.
                clearData();
                code = codeEdit.getText().toString();
                pageIndex = 1;
                sendRequest(true);
            } else if (id == R.id.img_calendar) {
                // Both calendar icons open HistoryDateSelecteActivity with the current range
                // reformatted by DateUtil. The picked range returns through onActivityResult,
                // which checks result code 1 rather than this request code.
                Intent i = new Intent();
                i.putExtra("parm_sDate", DateUtil.formatDate(startDate));
                i.putExtra("parm_eDate", DateUtil.formatDate(endDate));
                i.setClass(getActivity(), HistoryDateSelecteActivity.class);
                startActivityForResult(i, 1);
            } else if (id == R.id.img_date) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
                intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Empty hook for row taps on types 3, 8, 9 and 16, and on type 6 when
     * AppFeatureConfig.isSupportGgtVersionNew() is true; subclasses override it.
     */
    public void onCustomRowClick(TableLayoutGroup.RowData rowData, int row, String[] keys, String[] values) {
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] keys, String[] values) {
        // Routes a row tap. Types 1, 2, 4, 5, 17 and unlisted types get the built-in detail popup,
        // and types 3, 8, 9 and 16 get the subclass hook. Type 7 rows do nothing, because they are
        // checked instead.
        switch (config.queryType) {
            case 1:
            case 2:
            case 4:
            case 5:
                showDetailPopup(rowData, row, keys, values);
                break;
            case 3:
            case 8:
            case 9:
                onCustomRowClick(rowData, row, keys, values);
                break;
            case 6:
                // Type 6 switches between the hook and the popup according to this feature flag.
                if (AppFeatureConfig.isSupportGgtVersionNew()) {
                    onCustomRowClick(rowData, row, keys, values);
                } else {
                    showDetailPopup(rowData, row, keys, values);
                }
                break;
            case 7:
                break;
            case 16:
                onCustomRowClick(rowData, row, keys, values);
                break;
            case 17:
                showDetailPopup(rowData, row, keys, values);
                break;
            default:
                showDetailPopup(rowData, row, keys, values);
                break;
        }
    }

    private void buildDirectQueryLayout() {
        // Header with no controls of its own; types 2, 3 and 7 get no extra request keys except
        // the two empty ones type 7 adds.
        setHeaderView((RelativeLayout) inflater.inflate(R.layout.trade_base_direct_query_layout, null));
    }

    /**
     * Shows the initial range in year/month/day characters and wires the calendar icon. With no
     * picker rows or query button here, the dates change only through onActivityResult.
     */
    private void buildHistoricInvestmentLayout() {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fund_auto_historic_investment, null);
        setHeaderView(layout);
        startDateView = (TextView) layout.findViewById(R.id.tv_startDate);
        endDateView = (TextView) layout.findViewById(R.id.tv_endDate);
        // TradeSession.getDate results are sliced at fixed positions, so they must be at least
        // eight digits in yyyyMMdd form; a shorter or non-numeric string throws here.
        startDate = TradeSession.getDate(config.startDateKey);
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateView.setText(startYear + "年" + startMonth + "月" + startDay + "日");

        endDate = TradeSession.getDate(config.endDateKey);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateView.setText(endYear + "年" + endMonth + "月" + endDay + "日");
        calendarIcon = (ImageView) layout.findViewById(R.id.img_calendar);
        calendarIcon.setOnClickListener(clickListener);
    }

    /**
     * Builds the shortcut-based header for types 16 to 18. Type 17 adds a currency picker and type
     * 18 a bank picker; changing either selection clears the table and sends a fresh request.
     */
    private void buildSearchLayout() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.fund_trade_search_layout, null);
        setHeaderView(layout);
        currencyLayout = (LinearLayout) layout.findViewById(R.id.ll_bz);
        if (config.queryType == 17) {
            currencySpinner = (DropDownEditTextView) layout.findViewById(R.id.sp_bz);
            currencyLayout.setVisibility(View.VISIBLE);
            currencySpinner.setEditable(false);
            ArrayList<String> list = new ArrayList<String>();
            list.add("人民币");
            list.add("美元");
            list.add("港币");
            currencySpinner.setData(list, 0, false);
            currencySpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
                @Override
                public void onItemChange(String text, int position) {
                    // clearCodeInput does nothing for type 17, so this only resets the table
                    // before requesting with the new currency, which addRequestParams reads from
                    // currencySpinner.
                    clearCodeInput();
                    clearData();
                    sendRequest(true);
                }
            });
        } else if (config.queryType == 18) {
            pageTwoLayout = (LinearLayout) layout.findViewById(R.id.page_two_ll);
            pageTwoLayout.setVisibility(View.VISIBLE);
            RelativeLayout selectDateLayout = (RelativeLayout) layout.findViewById(R.id.rl_selectDate);
            // The manual date selector is shown only when BankSettings.flag is "1"; otherwise
            // refreshData fixes the range to offset 0 for both ends.
            if (BankSettings.flag.equals("1")) {
                selectDateLayout.setVisibility(View.VISIBLE);
            } else {
                selectDateLayout.setVisibility(View.GONE);
            }
            bankSpinner = (DropDownEditTextView) layout.findViewById(R.id.page_three_bankname);
            bankSpinner.setEditable(false);
            bankSpinner.initView();
            bankSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
                @Override
                public void onItemChange(String text, int position) {
                    bankSpinner.setCurrentPositon(position);
                    clearData();
                    sendRequest(true);
                }
            });
        } else {
            currencyLayout.setVisibility(View.GONE);
        }
        weekView = (TextView) layout.findViewById(R.id.week);
        oneMonthView = (TextView) layout.findViewById(R.id.one_month);
        threeMonthView = (TextView) layout.findViewById(R.id.three_month);
        DateShortcutListener shortcutListener = new DateShortcutListener();
        weekView.setOnClickListener(shortcutListener);
        oneMonthView.setOnClickListener(shortcutListener);
        threeMonthView.setOnClickListener(shortcutListener);
        dateIcon = (ImageView) layout.findViewById(R.id.img_date);
        dateIcon.setOnClickListener(clickListener);
        dateRangeLayout = (LinearLayout) layout.findViewById(R.id.ll_date);
        dateShowView = (TextView) layout.findViewById(R.id.date_show_tv);
        // The initial range uses offset -6 with the week view styled as selected, while
        // selectedRangeIndex stays -1, so the first shortcut tap still queries.
        startDate = TradeSession.getDate(-6);
        endDate = TradeSession.getDate(0);
        weekView.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekView.setTextColor(Color.WHITE);
        // For type 18 without flag "1" the range text stays hidden; every other case shows it at
        // once.
        if (config.queryType == 18 && !BankSettings.flag.equals("1")) {
            dateRangeLayout.setVisibility(View.GONE);
        } else {
            updateDateRangeText();
        }
        // Custom labels from setDefaultRanges replace the layout text only when set, so
        // setDefaultRanges must precede initLayout to have any effect here.
        setTextIfNotEmpty(weekText, weekView);
        setTextIfNotEmpty(oneMonthText, oneMonthView);
        setTextIfNotEmpty(threeMonthText, threeMonthView);
    }

    /**
     * Hook for the confirm button of the type 7 footer; it does nothing here.
     */
    public void onConfirmSelected() {
    }

    /**
     * Type 7 reuses the plain header and adds a footer with three buttons: one checks every row,
     * one unchecks every row and one calls onConfirmSelected.
     */
    private void buildMarginContractLayout() {
        buildDirectQueryLayout();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.margin_contract_choice, null);
        setFooterView(layout);
        layout.findViewById(R.id.chooseAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableLayoutGroup.setAllChecked(true);
            }
        });
        layout.findViewById(R.id.reverseAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableLayoutGroup.setAllChecked(false);
            }
        });
        layout.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmSelected();
            }
        });
    }

    /**
     * Adds type-specific keys to the base request, then passes the result through finishRequest so
     * subclasses can add more after these.
     */
    @Override
    public QueryResult addRequestParams(QueryResult baseRequest) {
        // Each dated type sends the current yyyyMMdd strings under "1022" and "1023"; types 2, 3,
        // 4, 6 and 7 send no dates.
        if (config.queryType == 1 || config.queryType == 5
                || config.queryType == 8
                || config.queryType == 9
                || config.queryType == 16
                || config.queryType == 17
                || config.queryType == 18) {
            baseRequest.put("1022", startDate).put("1023", endDate);
        }

        if (config.queryType == 4
                || config.queryType == 6) {
            // The code goes under "1090" only for function id 11916 and under "1036" for every
            // other id; an empty code is still sent.
            if (baseRequest.getFunctionId().equals(String.valueOf(11916))) {
                baseRequest.put("1090", code);
            } else {
                baseRequest.put("1036", code);
            }
        }
        // currencySpinner is assigned only for type 5 in the history header and type 17 in the
        // search header, so only these two types read it. TradeSession.getCurrencyCode turns its
        // position into the value sent.
        if (config.queryType == 5 || config.queryType == 17) {
            baseRequest.put("1028", TradeSession.getCurrencyCode(currencySpinner.getSelectedItemPosition()));
        }
        // Type 7 sends both keys with empty values.
        if (config.queryType == 7) {
            baseRequest.put("1206", "").put("1277", "");
        }
        return finishRequest(baseRequest);
    }

    /**
     * Subclass hook that may add or change parameters; the default returns the request unchanged.
     */
    public QueryResult finishRequest(QueryResult baseRequest) {
        return baseRequest;
    }

    /**
     * Code-entry header for types 4 and 6. The delete icon and search button share clickListener,
     * and bindCodeEditListeners adds the keyboard search action and the auto-query on a full code.
     */
    private void buildSubjectQueryLayout() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.trade_base_subject_query_layout, null);
        setHeaderView(layout);
        searchLayout = (RelativeLayout) layout.findViewById(R.id.search_rl);
        codeEdit = (EditText) layout.findViewById(R.id.et_code);
        deleteIcon = (ImageView) layout.findViewById(R.id.del_iv);
        codeSearchButton = (Button) layout.findViewById(R.id.btn_codesearch);
        deleteIcon.setOnClickListener(clickListener);
        codeSearchButton.setOnClickListener(clickListener);
        bindCodeEditListeners();
        // Type 6 limits input to five digits, so its auto-query and length checks use 5; type 4
        // accepts free text and needs six characters.
        if (config.queryType == 6) {
            InputFilter[] filter = {new InputFilter.LengthFilter(5)};
            codeEdit.setFilters(filter);
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (config.queryType == 4) {
            codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // codeType is read only here, so setCodeType must be called before initLayout to affect
        // the hint.
        if (codeType == 0) {
            codeEdit.setHint("请输入证券代码");
        } else if (codeType == 1) {
            codeEdit.setHint("请输入基金代码");
        } else {
            codeEdit.setHint("请输入代码");
        }
    }

    protected void setCodeType(int type) {
        this.codeType = type;
    }

    /**
     * Wires the code field. The keyboard search action validates and queries explicitly. A
     * TextWatcher keeps the delete icon in step and queries when the text reaches full length or
     * becomes empty.
     */
    private void bindCodeEditListeners() {
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field means no filter: the table is cleared, code reset and a
                    // request sent with false rather than the true used for code searches.
                    if (codeEdit.getText().toString().length() == 0) {
                        clearData();
                        code = "";
                        sendRequest(false);
                        return false;
                    }
                    if (config.queryType == 6) {
                        if (codeEdit.getText().toString().length() < 5) {
                            showCodeLengthToast(1);
                            return false;
                        }
                    } else {
                        if (codeEdit.getText().toString().length() < 6) {
                            showCodeLengthToast(0);
                            return false;
                        }
                    }

                    // Same path as the search button: clear the table, store the code, restart at
                    // page 1 and request.
                    clearData();
                    code = codeEdit.getText().toString();
                    pageIndex = 1;
                    sendRequest(true);
                }
                // Returning false in every branch reports the action as not consumed, leaving the
                // IME's default handling in place.
                return false;
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the delete icon's visibility depends on emptiness here; requests are left
                // to afterTextChanged.
                if (TextUtils.isEmpty(s)) {
                    deleteIcon.setVisibility(View.GONE);
                } else {
                    deleteIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text repeats the unfiltered request from the search action, so deleting
                // the last character reloads all records.
                String newCode = s.toString();
                if (newCode.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    clearData();
                    code = "";
                    sendRequest(false);
                }
                // Query automatically once a full-length code has been typed.
                if (config.queryType == 6) {
                    // An exact length, not a minimum: for a six-character type, typing the sixth
                    // character queries once, while typing a seventh does not query again.
                    if (newCode.length() == 5) {
                        clearData();
                        code = newCode;
                        pageIndex = 1;
                        sendRequest(true);
                    }
                } else {
                    if (newCode.length() == 6) {
                        clearData();
                        code = newCode;
                        pageIndex = 1;
                        sendRequest(true);
                    }
                }
            }
        });
    }

    /**
     * Index 0 asks for a complete six-character code and 1 for five characters; any other index
     * builds the toast but never shows it.
     */
    public void showCodeLengthToast(int index) {
        Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        switch (index) {
            case 0:
                toast.setText("请输入完整的6位代码！");
                toast.show();
                break;
            case 1:
                toast.setText("请输入完整的5位代码！");
                toast.show();
                break;
            default:
                break;
        }
    }

    /**
     * Header for types 1, 5 and 8. It has two tappable date rows that open DatePickerDialogs and a
     * query button that validates the range. Type 5 also gets a currency picker with its first
     * entry selected.
     */
    private void buildHistoryQueryLayout() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.trade_base_history_query_layout, null);
        setHeaderView(layout);
        currencyLayout = (LinearLayout) layout.findViewById(R.id.ll_bz);
        if (config.queryType == 5) {
            currencySpinner = (DropDownEditTextView) layout.findViewById(R.id.sp_bz);
            currencyLayout.setVisibility(View.VISIBLE);
            currencySpinner.setEditable(false);
            ArrayList<String> list = new ArrayList<String>();
            list.add("人民币");
            list.add("美元");
            list.add("港币");
            currencySpinner.setData(list, 0, false);
        } else {
            currencyLayout.setVisibility(View.GONE);
        }
        startDateLayout = (LinearLayout) layout.findViewById(R.id.ll_start_date);
        endDateLayout = (LinearLayout) layout.findViewById(R.id.ll_end_date);
        queryButton = (Button) layout.findViewById(R.id.btn_query);
        startDateView = (TextView) layout.findViewById(R.id.tv_start_date);
        endDateView = (TextView) layout.findViewById(R.id.tv_end_date);
        // Initial dates come from the configured offsets; the default key 0 passes 0 to
        // TradeSession.getDate. The label prints the parsed ints, so a stored month 03 shows as 3.
        startDate = TradeSession.getDate(config.startDateKey);
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateView.setText(startYear + "-" + startMonth + '-' + startDay);

        endDate = TradeSession.getDate(config.endDateKey);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateView.setText(endYear + "-" + endMonth + '-' + endDay);
        queryButton.setOnClickListener(clickListener);
        startDateLayout.setOnClickListener(clickListener);
        endDateLayout.setOnClickListener(clickListener);
    }

    /**
     * Receives the range chosen in HistoryDateSelecteActivity as dash-separated year, month and
     * day strings under startdate and enddate.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not requestCode, so any child activity finishing with
        // result 1 is treated as a date selection.
        switch (resultCode) {
            case 1:
                // Clearing the index means no shortcut counts as selected, so tapping any of them
                // afterwards queries again.
                selectedRangeIndex = -1;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String sDate = bundle.getString("startdate");
                    String eDate = bundle.getString("enddate");
                    String[] fStartDate = sDate.split("-");
                    String[] fendDate = eDate.split("-");
                    // Types 16 to 18 have no separate start and end labels, so only the other
                    // types rewrite them. Those three types show the range through
                    // showDateRangeAndHighlight after the query starts.
                    if (config.queryType != 16 && config.queryType != 17 && config.queryType != 18) {
                        startDateView.setText(fStartDate[0] + "年" + fStartDate[1] + "月" + fStartDate[2] + "日");
                        endDateView.setText(fendDate[0] + "年" + fendDate[1] + "月" + fendDate[2] + "日");
                    }

                    // Converted to yyyyMMdd so the request and the string comparison see the same
                    // format as every other date path.
                    startDate = toDateInt(sDate);
                    endDate = toDateInt(eDate);

                    // PushManager is reattached to the host activity when it is a BaseActivity,
                    // before the query starts.
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        PushManager.getInstance().attachActivity((BaseActivity) getActivity());
                    }
                    startQuery();
                    if (config.queryType == 16 || config.queryType == 17 || config.queryType == 18) {
                        showDateRangeAndHighlight();
                    }
                }

                break;
            default:
                break;
        }
    }

    int selectedRangeIndex = -1;

    @SuppressLint("ResourceAsColor")
    private void showDateRangeAndHighlight() {
        int startY = Integer.parseInt(startDate.substring(0, 4));
        int startM = Integer.parseInt(startDate.substring(4, 6));
        int startD = Integer.parseInt(startDate.substring(6, 8));
        int endY = Integer.parseInt(endDate.substring(0, 4));
        int endM = Integer.parseInt(endDate.substring(4, 6));
        int endD = Integer.parseInt(endDate.substring(6, 8));
        dateShowView.setText(startY + "年" + startM + "月" + startD + "日" + "——" + endY + "年" + endM + "月" + endD + "日");
        dateRangeLayout.setVisibility(View.VISIBLE);

        weekView.setBackgroundResource(0);
        weekView.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        oneMonthView.setBackgroundResource(0);
        oneMonthView.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));
        threeMonthView.setBackgroundResource(0);
        threeMonthView.setTextColor(getActivity().getResources().getColor(R.color.fundtxtcolor));

        // When the host is a FundNewFragmentActivity, it records -1 as the tab along with the raw
        // yyyyMMdd range.
        if (getActivity() instanceof FundNewFragmentActivity) {
            ((FundNewFragmentActivity) getActivity()).fundTabPosition = -1;
            ((FundNewFragmentActivity) getActivity()).queryStartDate = startDate;
            ((FundNewFragmentActivity) getActivity()).queryEndDate = endDate;
        }
    }

    /**
     * Writes the same range text as showDateRangeAndHighlight but leaves shortcut styling and the
     * host activity alone; the shortcut listener and the search-header builder style the shortcuts
     * themselves.
     */
    private void updateDateRangeText() {
        int startY = Integer.parseInt(startDate.substring(0, 4));
        int startM = Integer.parseInt(startDate.substring(4, 6));
        int startD = Integer.parseInt(startDate.substring(6, 8));
        int endY = Integer.parseInt(endDate.substring(0, 4));
        int endM = Integer.parseInt(endDate.substring(4, 6));
        int endD = Integer.parseInt(endDate.substring(6, 8));
        dateShowView.setText(startY + "年" + startM + "月" + startD + "日" + "——" + endY + "年" + endM + "月" + endD + "日");
        dateRangeLayout.setVisibility(View.VISIBLE);
    }

    // Converts "yyyy-M-d" into "yyyyMMdd".
    private String toDateInt(String d) {
        String[] ds = d.split("-");
        int year = Functions.toInt(ds[0]);
        int month = Functions.toInt(ds[1]);
        int day = Functions.toInt(ds[2]);
        // Example: year Y with month 3 and day 9 gives Y*10000 + 300 + 9, so the string ends in
        // 0309; the arithmetic zero-pads single-digit parts, which joining the strings would not.
        return String.valueOf(year * 10000 + month * 100 + day);
    }

    /**
     * Only the code-entry types ever assign codeEdit, so for the others nothing is touched.
     * Setting empty text also fires the TextWatcher, which sends an unfiltered request.
     */
    @Override
    public void clearCodeInput() {
        if (config.queryType == 4
                || config.queryType == 6) {
            codeEdit.setText("");
            code = "";
        }
    }

    public void refreshDateDisplay() {
        // startDateView exists only for types with a history or historic-investment header, so
        // other types return here. The dates reset to the configured offsets, discarding any
        // picked range, and the labels use the dash format.
        if (null == startDateView) return;
        startDate = TradeSession.getDate(config.startDateKey);
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateView.setText(startYear + "-" + startMonth + '-' + startDay);
        endDate = TradeSession.getDate(config.endDateKey);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateView.setText(endYear + "-" + endMonth + '-' + endDay);
    }

    /**
     * Stores the picked start date and label but does not query; the history query button reads
     * startDate later.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            startYear = year;
            // DatePicker months start at 0, so index 2 becomes month 3.
            startMonth = monthOfYear + 1;
            startDay = dayOfMonth;
            startDateView.setText(new StringBuilder().append(startYear).append("-")
                    .append(startMonth).append("-").append(startDay));
            // year*10000 + month*100 + day gives the eight-digit yyyyMMdd form, and appending the
            // empty string turns the int into a String.
            startDate = startYear * 10000 + startMonth * 100 + startDay + "";
        }
    };

    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear + 1;
            endDay = dayOfMonth;
            endDateView.setText(new StringBuilder().append(endYear).append("-")
                    .append(endMonth).append("-").append(endDay));
            endDate = endYear * 10000 + endMonth * 100 + endDay + "";
        }
    };

    private SelfPopwindow detailPopwindow;
    private CustomTextView[] detailValueViews;

    /**
     * Shows every column of the tapped row as label/value pairs in a SelfPopwindow. Row data comes
     * from getmTradeData(index), and labels and field names come from the base class headers and
     * fields arrays. keys and the last argument are not used.
     */
    public void showDetailPopup(TableLayoutGroup.RowData rowData, int index, String[] keys, String[] key) {
        String[] sz = headers;
        String[] fieldNames = fields;
        Hashtable<String, String> h = getmTradeData(index);
        // No data for the row means no popup.
        if (h == null || h.size() <= 0)
            return;
        int szLent = sz.length;
        // The popup and its value views are built once, sized by headers at that moment, and
        // reused; later taps only refill the values.
        if (detailPopwindow == null) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) v.findViewById(R.id.auto_table);
            TableRow[] tableRows = new TableRow[szLent];
            CustomTextView[] tableKeyViews = new CustomTextView[szLent];
            detailValueViews = new CustomTextView[szLent];
            for (int i = 0; i < headers.length; i++) {
                tableRows[i] = new TableRow(getActivity());
                tableRows[i].setGravity(Gravity.CENTER);
                tableKeyViews[i] = new CustomTextView(getActivity());
                tableKeyViews[i].setWidth(0);
                tableKeyViews[i].setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                tableKeyViews[i].setTextColor(0xff6478b5);
                tableKeyViews[i].setGravity(Gravity.LEFT);
                tableKeyViews[i].setMaxSize(50);
                tableKeyViews[i].setPadding(50, 5, 10, 5);
                tableRows[i].addView(tableKeyViews[i]);
                tableKeyViews[i].setText(sz[i]);

                detailValueViews[i] = new CustomTextView(getActivity());
                detailValueViews[i].setWidth(0);
                detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                detailValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(50);
                detailValueViews[i].setPadding(50, 5, 50, 5);
                tableRows[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");

                tableLayout.addView(tableRows[i]);
            }

            detailPopwindow = new SelfPopwindow(getActivity());
            detailPopwindow.setContent(v);
            detailPopwindow.setTitle("详情");
        }
        for (int i = 0; i < szLent; i++) {
            // Null and whitespace-only values show "--"; other values are formatted by
            // TradeSession.formatValue with their field name.
            if (!TextUtils.isEmpty(Functions.nonNull(h.get(fieldNames[i])).trim())) {
                detailValueViews[i].setText(TradeSession.formatValue(fieldNames[i], h.get(fieldNames[i])));
            } else {
                detailValueViews[i].setText("--");
            }
        }
        detailPopwindow.show(getActivity().getWindow().getDecorView());
    }

    /**
     * Subclasses override this to set queryType and the date keys on the fresh QueryConfig. The
     * default leaves queryType 0, which matches no layout case.
     */
    public QueryConfig initConfig(QueryConfig config) {
        return config;
    }

    public QueryConfig getConfig() {
        return config;
    }

    private String weekText;
    private String oneMonthText;
    private String threeMonthText;
    private int weekOffset = 0;
    private int monthOffset = 0;
    private int threeMonthOffset = 0;

    /**
     * Labels replace the shortcut texts during buildSearchLayout. Offsets are read at tap time and
     * replace the default start offset when non-zero.
     */
    public void setDefaultRanges(String weekText, String monthText, String threeMonthText,
                                 int weekOffset, int monthOffset, int threeMonthOffset) {
        this.weekText = weekText;
        this.oneMonthText = monthText;
        this.threeMonthText = threeMonthText;
        this.weekOffset = weekOffset;
        this.monthOffset = monthOffset;
        this.threeMonthOffset = threeMonthOffset;
    }

    private void setTextIfNotEmpty(String source, TextView target) {
        if (!TextUtils.isEmpty(source)) {
            target.setText(source);
        }
    }

    /**
     * Assigned only by the type 18 search header and null otherwise, which turns off the delayed
     * refresh below.
     */
    public DropDownEditTextView bankSpinner;

    @Override
    public void onFragmentChanged(boolean isFragmentVisable) {
        super.onFragmentChanged(isFragmentVisable);
        // When the fragment becomes hidden with a bank picker present, a refresh is posted on
        // refreshHandler 500 ms later.
        if (!isFragmentVisable && null != bankSpinner) {
            refreshHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Reloads the bank picker with its own current list and selected position.
     */
    final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bankSpinner != null) {
                bankSpinner.setData(bankSpinner.getDataList(), bankSpinner.getSelectedItemPosition(), false);
            }
        }
    };

    private LinearLayout pageTwoLayout;
    private LinearLayout currencyLayout;
    private DropDownEditTextView currencySpinner;
    private LinearLayout dateRangeLayout;
    private ImageView calendarIcon;
    private ImageView dateIcon;
    private TextView dateShowView;
    private TextView weekView;
    private TextView oneMonthView;
    private TextView threeMonthView;
}
