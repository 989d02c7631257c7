/*
 * Reads the prov, district and city tables through a shared DBManager and turns each row into a
 * map from column name to string value. Every query follows the same sequence: build the SQL, log
 * it with MLog.v, call openRead, get a Cursor from readableDatabase, copy the rows, close the
 * cursor, and then call closeRead. Name lookups keep only the first row of a result ordered by
 * sort descending, while list queries keep all rows in that order. Text arguments pass through
 * quote before being spliced into the SQL, and integer ids are appended directly.
 */
package com.cn.zenritix.forecast.db;

import android.database.Cursor;

import com.cn.zenritix.forecast.manager.DBManager;
import com.cn.zenritix.forecast.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaDAO {
    /**
     * 该类的名称标识
     */
    private final static String TAG = AreaDAO.class.getSimpleName();
    /**
     * Supplied by the constructor and used by every query, each of which puts its cursor work
     * between this manager's openRead and closeRead calls.
     */
    private DBManager dbManager;

    public AreaDAO(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String quote(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal, so O'Neil
        // becomes O''Neil. String.valueOf turns a null argument into the four-letter text null, so
        // a null name searches for that text instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 根据省名查询省
     * @param provName
     * @return
     */
    public Map<String, String> findByProv(String provName) {

        // Only the first row is read below, so when several provinces share the name, the one with
        // the largest SORT value is returned.
        String sql = "SELECT * FROM prov WHERE provname='" + quote(provName) + "' ORDER BY SORT DESC;";

        // Stays null when the cursor is null or no row matches, so callers have to check for null.
        Map<String, String> provMap = null;

        MLog.v(TAG, sql);

        try {

            // The cursor obtained after this call is closed before closeRead is reached further
            // down.
            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    provMap = new HashMap<String, String>();

                    // Every column of the row is copied under its column name, and getString gives
                    // each value as text.
                    final String[] cols = cursor.getColumnNames();
                    String value = null;

                    for (String c : cols) {

                        value = cursor.getString(cursor.getColumnIndex(c));

                        provMap.put(c, value);

                    }

                }

                cursor.close();

            }

            dbManager.closeRead();

        } catch (InterruptedException e) {
            // An interruption from the DBManager calls is printed and not rethrown, so the method
            // still returns provMap as it stood at that point.
            e.printStackTrace();
        }

        return provMap;

    }

    /**
     * 查询所有的省
     * @return
     */
    public List<Map<String, String>> findByAllProv() {

        // Returns every province, highest SORT first.
        String sql = "SELECT * FROM prov ORDER BY SORT DESC;";

        // Stays null, not an empty list, when the table has no rows.
        List<Map<String, String>> list = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    list = new ArrayList<Map<String, String>>();

                    // moveToFirst has already placed the cursor on the first row, so each pass
                    // reads the current row and advances at the end. When moveToNext returns false
                    // after the last row, the loop ends, so three rows are read in order and then
                    // the loop stops.
                    for(;;) {

                        // Each row gets a fresh map, so list entries do not share state.
                        Map<String, String> map = new HashMap<String, String>();

                        final String[] cols = cursor.getColumnNames();
                        String value = null;

                        for (String c : cols) {

                            value = cursor.getString(cursor.getColumnIndex(c));

                            map.put(c, value);

                        }

                        list.add(map);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 查询所有的洲
     * @return
     */
    public List<Map<String, String>> findByAllDistrict() {

        // Returns every district, highest SORT first, with the same row-to-map copying as
        // findByAllProv.
        String sql = "SELECT * FROM district ORDER BY SORT DESC;";

        // Stays null when the district table is empty or the cursor is null.
        List<Map<String, String>> list = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    list = new ArrayList<Map<String, String>>();

                    for(;;) {

                        Map<String, String> map = new HashMap<String, String>();

                        final String[] cols = cursor.getColumnNames();
                        String value = null;

                        for (String c : cols) {

                            value = cursor.getString(cursor.getColumnIndex(c));

                            map.put(c, value);

                        }

                        list.add(map);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                }

                cursor.close();

            }

            dbManager.closeRead();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 根据洲名查询洲
     * @param districtName
     * @return
     */
    public Map<String, String> findByDistrict(String districtName) {

        // Only the first row is kept, so among districts with the same name, the one with the
        // largest SORT value is returned.
        String sql = "SELECT * FROM district WHERE districtName='" + quote(districtName) + "' ORDER BY SORT DESC;";

        Map<String, String> map = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    map = new HashMap<String, String>();

                    final String[] cols = cursor.getColumnNames();
                    String value = null;

                    for (String c : cols) {

                        value = cursor.getString(cursor.getColumnIndex(c));
                        map.put(c, value);

                    }

                }

                cursor.close();

            }

            dbManager.closeRead();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * 查询所有的市
     * @return
     */
    public List<Map<String, String>> findByAllCity() {

        // Lowercase sort names the same column as SORT elsewhere, because SQLite identifiers are
        // case-insensitive.
        String sql = "SELECT * FROM city ORDER BY sort DESC;";

        List<Map<String, String>> list = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    list = new ArrayList<Map<String, String>>();

                    for(;;) {

                        Map<String, String> map = new HashMap<String, String>();

                        final String[] cols = cursor.getColumnNames();
                        String value = null;

                        for (String c : cols) {

                            value = cursor.getString(cursor.getColumnIndex(c));

                            map.put(c, value);

                        }

                        list.add(map);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 根据市名查询市
     * @param cityName
     * @return
     */
    public Map<String, String> findByCity(String cityName) {

        // Returns the first city with this name in SORT-descending order, or null when none
        // matches.
        String sql = "SELECT * FROM city WHERE cityName='" + quote(cityName) + "' ORDER BY SORT DESC;";

        Map<String, String> map = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    map = new HashMap<String, String>();

                    final String[] cols = cursor.getColumnNames();
                    String value = null;

                    for (String c : cols) {

                        value = cursor.getString(cursor.getColumnIndex(c));
                        map.put(c, value);

                    }

                }

                cursor.close();

            }

            dbManager.closeRead();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return map;

    }

    /**
     * 根据省查询洲
     * @param provID
     * @return
     */
    public List<Map<String, String>> findByDistrictToProv(int provID) {

        // provID is an int, so it is appended without quotes or escaping.
        String sql = "SELECT * FROM district WHERE proId=" + provID + " ORDER BY sort DESC;";

        List<Map<String, String>> list = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                // Unlike the other list queries, the list is created before moveToFirst, so a
                // province with no districts yields an empty list. Null comes back only when the
                // cursor is null or an interruption happens before this line.
                list = new ArrayList<Map<String, String>>();

                if (cursor.moveToFirst()) {

                    for(;;) {

                        final Map<String, String> map = new HashMap<String, String>();

                        final String[] cols = cursor.getColumnNames();

                        String value = null;

                        for (String c : cols) {

                            value = cursor.getString(cursor.getColumnIndex(c));

                            map.put(c, value);

                        }

                        list.add(map);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 根据洲查询市
     * @param districtId
     * @return
     */
    public List<Map<String, String>> findByCityToDistrict(int districtId) {

        // Selects the cities whose districtId equals the given int, highest sort first.
        String sql = "SELECT * FROM city WHERE districtId=" + districtId + " ORDER BY sort DESC;";

        // Stays null when the district has no cities, unlike findByDistrictToProv, which returns
        // an empty list in that case.
        List<Map<String, String>> list = null;

        MLog.v(TAG, sql);

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    list = new ArrayList<Map<String, String>>();

                    for(;;) {

                        Map<String, String> map = new HashMap<String, String>();

                        final String[] cols = cursor.getColumnNames();
                        String value = null;

                        for (String c : cols) {

                            value = cursor.getString(cursor.getColumnIndex(c));

                            map.put(c, value);

                        }

                        list.add(map);

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return list;

    }


}
