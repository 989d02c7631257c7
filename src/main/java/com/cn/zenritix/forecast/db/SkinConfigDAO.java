/*
 * Reads and writes rows of the fixskin table and maps each one to a SkinConfigVO. getAll runs
 * between openRead and closeRead and builds one object per row, while update, del and add each
 * build a single SQL statement and pass it to writableDatabase without that pairing. Text fields
 * are written as single-quoted literals with their quotes doubled, and the int id and skinSize are
 * appended as numbers. In every method, an InterruptedException is printed and not rethrown.
 */
package com.cn.zenritix.forecast.db;

import android.database.Cursor;

import com.cn.zenritix.forecast.manager.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SkinConfigDAO {

    /**
     * Taken from DBManager.getInstance at construction instead of being passed in as AreaDAO and
     * MOJICityDAO do.
     */
    private DBManager dbManager;

    public SkinConfigDAO() {
        dbManager = DBManager.getInstance();
    }

    /**
     * 获取数据库对象集合
     * @return
     */
    public List<SkinConfigVO> getAll() {

        // Created up front, so an empty table or a null cursor gives an empty list, never null.
        List<SkinConfigVO> list = new ArrayList<SkinConfigVO>();

        try {

            String sql = "SELECT * FROM fixskin;";

            dbManager.openRead();

            Cursor cursor = dbManager.readableDatabase(sql,null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    SkinConfigVO skinConfigVO = null;

                    // Reads the current row and then advances. When moveToNext returns false after
                    // the last row, the loop ends, so a table of two skins yields a list of two
                    // objects in cursor order.
                    for(;;) {

                        // Columns are looked up by name on each row, with id and skinsize read as
                        // ints and the rest as text.
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int skinSize = cursor.getInt(cursor.getColumnIndex("skinsize"));
                        String skinName = cursor.getString(cursor.getColumnIndex("skinname"));
                        String skinAuthor = cursor.getString(cursor.getColumnIndex("skinauthor"));
                        String description = cursor.getString(cursor.getColumnIndex("description"));
                        String skinVersion = cursor.getString(cursor.getColumnIndex("skinversion"));
                        String skinEngineVersion = cursor.getString(cursor.getColumnIndex("skinengineversion"));
                        String logoUrl = cursor.getString(cursor.getColumnIndex("logourl"));
                        String skinUrl = cursor.getString(cursor.getColumnIndex("skinurl"));

                        skinConfigVO = new SkinConfigVO();
                        skinConfigVO.setId(id);
                        skinConfigVO.setSkinSize(skinSize);
                        skinConfigVO.setDescription(description);
                        skinConfigVO.setLogoUrl(logoUrl);
                        skinConfigVO.setSkinAuthor(skinAuthor);
                        skinConfigVO.setSkinEngineVersion(skinEngineVersion);
                        skinConfigVO.setSkinName(skinName);
                        skinConfigVO.setSkinUrl(skinUrl);
                        skinConfigVO.setSkinVersion(skinVersion);

                        list.add(skinConfigVO);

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
    public void update(SkinConfigVO skinConfigVO) {

        try {

            // The id selects which row the update rewrites, and every other column of that row is
            // overwritten with the object's current values.
            int id = skinConfigVO.getId();
            // Text fields have their single quotes doubled before being wrapped in single
            // quotes. The two int fields go in unquoted.
            String skinName = skinConfigVO.getSkinName().replace("'", "''");
            // Each getter's result is used directly, so every text field has to be set. A null
            // field makes replace throw a NullPointerException, which the InterruptedException
            // handler does not catch.
            String skinAuthor = skinConfigVO.getSkinAuthor().replace("'", "''");
            String description = skinConfigVO.getDescription().replace("'", "''");
            String skinVersion = skinConfigVO.getSkinVersion().replace("'", "''");
            String skinEngineVersion = skinConfigVO.getSkinEngineVersion().replace("'", "''");
            String logoUrl = skinConfigVO.getLogoUrl().replace("'", "''");
            String skinUrl = skinConfigVO.getSkinUrl().replace("'", "''");
            int skinSize = skinConfigVO.getSkinSize();

            // For id 3 and the skin name It's, the statement contains skinname='It''s' and ends
            // with WHERE id=3. An id that matches no row changes nothing.
            String sql = "UPDATE fixskin SET skinname='" + skinName + "',skinauthor='" + skinAuthor + "',skinsize=" + skinSize +
                    ",description='" + description + "',skinversion='" + skinVersion + "',skinengineversion='" + skinEngineVersion +
                    "',logourl='" + logoUrl + "',skinurl='" + skinUrl + "' WHERE id=" + id +";";

            // Unlike getAll, this write is not surrounded by openRead and closeRead.
            dbManager.writableDatabase(sql);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void del(int id) {

        // Deleting an id that matches no row leaves the table unchanged.
        String sql = "DELETE FROM fixskin WHERE id=" + id + ";";

        try {
            dbManager.writableDatabase(sql);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void add(SkinConfigVO skinConfigVO) {

        // The caller chooses the id, and it is written as given, not generated by the database.
        int id = skinConfigVO.getId();
        // As in update, all seven text fields have to be non-null, or replace throws before any
        // SQL is built.
        String skinName = skinConfigVO.getSkinName().replace("'", "''");
        String skinAuthor = skinConfigVO.getSkinAuthor().replace("'", "''");
        String description = skinConfigVO.getDescription().replace("'", "''");
        String skinVersion = skinConfigVO.getSkinVersion().replace("'", "''");
        String skinEngineVersion = skinConfigVO.getSkinEngineVersion().replace("'", "''");
        String logoUrl = skinConfigVO.getLogoUrl().replace("'", "''");
        String skinUrl = skinConfigVO.getSkinUrl().replace("'", "''");
        int skinSize = skinConfigVO.getSkinSize();

        // The column list names each column as a quoted string. Values follow in the same order:
        // id, skinsize, then the seven text fields in single quotes.
        String sql =
                "INSERT INTO " +
                        "fixskin('id', " +
                                "'skinsize', " +
                                "'skinname', " +
                                "'skinauthor', " +
                                "'description', " +
                                "'skinversion', " +
                                "'skinengineversion', " +
                                "'logourl', " +
                                "'skinurl')" +
                            " VALUES(" +
                                id + "," +
                                skinSize + "," +
                                "'" + skinName + "'," +
                                "'" + skinAuthor + "'," +
                                "'" + description + "'," +
                                "'" + skinVersion + "'," +
                                "'" + skinEngineVersion + "'," +
                                "'" + logoUrl + "'," +
                                "'" + skinUrl + "');";

        try {
            // Runs the insert through the same writableDatabase path as update and del.
            dbManager.writableDatabase(sql);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
