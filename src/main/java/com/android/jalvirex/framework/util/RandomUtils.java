package com.android.jalvirex.framework.util;

import java.util.Random;

public class RandomUtils {

    /**
     * 返回一个 0 到 end 之间的随机数. 包括 0,不包括 end.
     * @param end int 上限
     * @return int 从 0 到 end - 1 间的随机数.
     */
    public static int randomInt(final int end) {
        return RandomUtils.randomInt(0, end);
    }

    /**
     * 返回一个 begin 到 end 之间的随机数. 包括 begin,不包括 end.
     * @param begin int 下限
     * @param end   int 上限
     * @return int   从 begin 到 end - 1 间的随机数.
     */
    public static int randomInt(final int begin, final int end) {
        // A reversed range returns 0 instead of throwing. An equal range returns begin even though
        // end is exclusive, so randomInt(5, 5) is 5.
        if (begin > end) {
            return 0;
        }
        if (begin == end) {
            return begin;
        }
        // For example, randomInt(3, 7) returns 3, 4, 5 or 6.
        return begin + new Random().nextInt(end - begin);
    }
}
