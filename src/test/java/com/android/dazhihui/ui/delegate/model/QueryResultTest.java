package com.android.dazhihui.ui.delegate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.Charset;

public class QueryResultTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Test
    public void batchRowsAndHeaderSurviveTheWire() {
        QueryResult q = new QueryResult("18400").put("1022", "20260101").put("1277", 20);
        q.beginBatch(2);
        for (int i = 0; i < 2; i++) {
            q.beginRow(i).putRowField("1036", "73299" + i).putRowField("1040", "1000");
            q.endRow(i);
        }
        q.endBatch(2);
        QueryResult back = QueryResult.parse(q.build());
        assertEquals("18400", back.getFunctionId());
        assertEquals("20", back.getString("1277"));
        assertEquals(2, back.getRowCount());
        assertEquals("732991", back.getString(1, "1036"));
    }

    @Test
    public void replyStatusMessageAndMissingFields() {
        String reply = "\u000121000=11101\u000121004=-2\u000121008=交易密码错误\u00011289=0";
        QueryResult r = QueryResult.parse(reply.getBytes(UTF8));
        assertFalse(r.isSuccess());
        assertEquals("交易密码错误", r.getMessage());
        assertEquals(0, r.getRowCount());
        assertNull(r.getString(0, "1036"));
        assertEquals("-", r.getString(3, "1036", "-"));
        assertEquals(0, r.getHeaderInt("9999"));

        QueryResult ok = QueryResult.parse("\u000121004=0\u00011289=1\u0004\u00011078=100.00".getBytes(UTF8));
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.getHeaderInt("1289"));
        assertEquals(0, ok.getInt(0, "1078"));
        assertEquals("100.00", ok.getString(0, "1078"));
    }
}
