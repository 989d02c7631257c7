/*
 * Backs a city-name autocomplete. Each typed filter runs a LIKE query on moji_city through
 * DBManager, and the cursor's cityname column fills one-line dropdown rows and becomes the text
 * put in the field on selection.
 */
package com.cn.zenritix.forecast.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.cn.zenritix.forecast.manager.DBManager;

public class SearchAdapter extends CursorAdapter
{
    
    private LayoutInflater layoutInflater;
    
    public SearchAdapter(Context context,  Cursor c, int col)
    {
        super(context, c);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Reads by column name, so the query must keep returning a column called cityname.
        String str = cursor.getString(cursor.getColumnIndex("cityname"));
        ((TextView)view).setText(str);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        String str = cursor.getString(cursor.getColumnIndex("cityname"));
        // The framework layout's root is a TextView, which is why bindView can cast the row
        // directly.
        TextView tv = (TextView) layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        tv.setText(str); //在autoCompleteTextView中显示城市名
        return tv;
    }
    
    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex("cityname"));
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        Cursor cursor = null;
        // A null constraint yields a null cursor; otherwise the input matches anywhere in the
        // name, e.g. "州" becomes "%州%", capped at 100 rows, with cityid aliased to _id as
        // CursorAdapter requires.
        if (constraint != null) {
            //constraint 是autoCompleteTextView输入的字符串
              String sql = "SELECT cityid as _id, cityname FROM moji_city WHERE cityname"
                      +" LIKE ? limit 100";
              
              try {
                DBManager dbManager = DBManager.getInstance();
                cursor = dbManager.readableDatabase(sql, new String[] {"%" + constraint.toString() + "%"});
            } catch (InterruptedException e)
            {
                // If the database wait is interrupted, the trace is printed and a null cursor is
                // returned.
                e.printStackTrace();
            }
        }
        return cursor;
    }
}
