/*
 * Checks that CityListManager.filterCities keeps only the cities whose Pinyin initial lies in the
 * inclusive letter range. The expected lists come back in Pinyin order, not in the map's insertion
 * order or by the codes' values.
 */
package com.android.businessoutlets.ui.businessoutlets.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class CityListManagerTest {

    @Test
    public void filtersCitiesByPinyinInitialRange() {
        Map<String, Integer> codes = new LinkedHashMap<>();
        codes.put("上海", 2);
        codes.put("广州", 3);
        codes.put("北京", 1);
        codes.put("长沙", 4);
        assertEquals(Arrays.asList("北京", "长沙", "广州"), CityListManager.getInstance().filterCities(codes, 'A', 'G'));
        assertEquals(Arrays.asList("上海"), CityListManager.getInstance().filterCities(codes, 'S', 'S'));
    }
}
