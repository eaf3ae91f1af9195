package com.lorlatra.adsjh.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * The DBT API ids of the platforms served through a DBT API adapter (an adapter with a static
 * IS_DBT_API). No adapter of this library is one, so every platform answers null and is found by
 * its ADPLAT_ID.
 */
public class DBTApiAdapterConfig {

    /**
     * Nothing fills this map, so getDbtApiIds returns null for every platId.
     */
    private static final Map<Integer, int[]> DBT_API_IDS = new HashMap<>();

    public static int[] getDbtApiIds(int platId) {
        return DBT_API_IDS.get(platId);
    }
}
