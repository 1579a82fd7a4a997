package com.android.dazhihui.ui.delegate.screen.cashbao;

import com.android.dazhihui.ui.delegate.screen.cdr.CDRFragmentActivity;

/**
 * An agreement to sign under the title in name_Mark (OTC首次开户, 电子签名合同, 理财协议): the query in
 * id_Mark (12376, 12382) of the kind in str1026 (1026; 6 the OTC account) shows it, or that it is
 * signed; 同意并签署 signs it (12380), which opens the business.
 */
public class CashBaoQuirys extends CDRFragmentActivity {

    @Override
    protected String function() {
        return String.valueOf(getIntent().getIntExtra("id_Mark", 12376));
    }

    @Override
    protected String kind() {
        String kind = getIntent().getStringExtra("str1026");
        return kind == null ? "" : kind;
    }
}
