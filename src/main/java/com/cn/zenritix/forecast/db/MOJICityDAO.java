/*
 * Looks up a single row of the moji_city table, either by city id or by city name, and copies it
 * into a MOJICityVO. Both lookups open the shared DBManager for reading, read only the first
 * matching row, close the cursor and then call closeRead. Unlike AreaDAO, an InterruptedException
 * here is rethrown wrapped in a RuntimeException.
 */
package com.cn.zenritix.forecast.db;

import android.database.Cursor;

import com.cn.zenritix.forecast.manager.DBManager;

public class MOJICityDAO {

    /**
     * Passed in by the constructor, and each lookup puts its cursor between this manager's
     * openRead and closeRead calls.
     */
    private DBManager dbManager;

    public MOJICityDAO(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * 城市id查询
     * @param cityID
     * @return
     */
    public MOJICityVO findCityByID(String cityID) {

        // The id is matched as a quoted text literal with single quotes doubled, and
        // String.valueOf turns a null id into the text null.
        String sql = "SELECT * FROM moji_city WHERE cityid='" + String.valueOf(cityID).replace("'", "''") + "';";

        // Returned as null when no row matches.
        MOJICityVO mojiCityVO = null;

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    String cityName = cursor.getString(cursor.getColumnIndex("cityname"));

                    String pyCityName = cursor.getString(cursor.getColumnIndex("pycityname"));

                    String pyshort = cursor.getString(cursor.getColumnIndex("pyshort"));

                    String provinceid = cursor.getString(cursor.getColumnIndex("provinceid"));

                    String alias = cursor.getString(cursor.getColumnIndex("alias"));

                    mojiCityVO = new MOJICityVO();

                    // The id comes from the argument, not the row, because the WHERE clause
                    // already matched it.
                    mojiCityVO.setCityID(cityID);
                    mojiCityVO.setCityName(cityName);
                    mojiCityVO.setPyCityName(pyCityName);
                    mojiCityVO.setPyshort(pyshort);
                    mojiCityVO.setProvinceID(provinceid);
                    mojiCityVO.setAlias(alias);

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Wrapping the exception passes the interruption to the caller as an unchecked failure
            // instead of returning null.
            throw new RuntimeException(e);
        }

        return mojiCityVO;

    }

    /**
     * 本地城市名称查询
     * @param cityName
     * @return
     */
    public MOJICityVO findCityByName(String cityName) {

        // The name is escaped the same way as the id in findCityByID, by doubling single quotes.
        String sql = "SELECT * FROM moji_city WHERE cityname='" + String.valueOf(cityName).replace("'", "''") + "';";

        MOJICityVO mojiCityVO = null;

        try {

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    String cityID = cursor.getString(cursor.getColumnIndex("cityid"));

                    String pyCityName = cursor.getString(cursor.getColumnIndex("pycityname"));

                    String pyshort = cursor.getString(cursor.getColumnIndex("pyshort"));

                    String provinceid = cursor.getString(cursor.getColumnIndex("provinceid"));

                    String alias = cursor.getString(cursor.getColumnIndex("alias"));

                    mojiCityVO = new MOJICityVO();

                    mojiCityVO.setCityID(cityID);
                    // The name is taken from the argument that the WHERE clause matched, while the
                    // other fields come from the row.
                    mojiCityVO.setCityName(cityName);
                    mojiCityVO.setPyCityName(pyCityName);
                    mojiCityVO.setPyshort(pyshort);
                    mojiCityVO.setProvinceID(provinceid);
                    mojiCityVO.setAlias(alias);

                }

                cursor.close();

            }

            dbManager.closeRead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return mojiCityVO;

    }

}
