/*
 * Shows the almanac entry for one date given in the "date" extra, which is split on "-" into year,
 * month and day. The year picks an XML asset, which is parsed into a map keyed by the full date
 * string. The lunar date and weekday are computed for the header, and the entry's ";"-separated
 * fields fill the remaining text views. Without extras no layout is set and nothing is shown.
 */
package com.cn.zenritix.android.forecast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.zenritix.android.R;
import com.cn.zenritix.forecast.bean.HuangLi;
import com.cn.zenritix.forecast.util.ChineseCalendar;
import com.cn.zenritix.forecast.util.XMLHandlerHuangLi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ZodiacActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			setContentView(R.layout.huangli);
			View view = findViewById(R.id.iv_huangli_back);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZodiacActivity.this.finish();
				}
			});
			
			String date = bundle.getString("date");
			TextView title = (TextView) findViewById(R.id.tv_huangli_title);
			title.setText(String.valueOf(date));
			String[] dateArrays = date.split("-");
			try {
				// The date must split into at least three parts; the first part selects the asset
				// file.
				InputStream in = this.getAssets().open("almanac"+dateArrays[0] + ".xml");
				XMLHandlerHuangLi xmlHandlerHuangLi = new XMLHandlerHuangLi();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				parser.parse(in, xmlHandlerHuangLi);
				in.close();
				Map<String, HuangLi> map = xmlHandlerHuangLi.get();
				// Looked up with the unsplit date string, so the extra must match the key format
				// in the file exactly.
				HuangLi huangli = map.get(date);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, Integer.parseInt(dateArrays[0]));
				// Calendar months start at 0 while the text month starts at 1.
				calendar.set(Calendar.MONTH, Integer.parseInt(dateArrays[1]) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArrays[2]));
				ChineseCalendar cl = new ChineseCalendar();
				cl.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				cl.getChinese(806);
				String chineseDate = "农历" + cl.getChinese(802) + "月" + cl.getChinese(803);
				int week = calendar.get(Calendar.DAY_OF_WEEK);
				// Maps Calendar's Sunday 1 to Saturday 7 onto Monday 1 to Sunday 7. Monday (2)
				// gives (2+5)%7+1 = 1, and Sunday (1) gives 6%7+1 = 7.
				week = (week + 5) % 7 + 1;
				String weekName = MApp.weekMap.get(week);
				
				TextView huangliDate = (TextView) findViewById(R.id.tv_huangli_date);
				// Year and month are shown exactly as they appear in the extra, not reformatted.
				huangliDate.setText(String.valueOf( dateArrays[0] + "年" + dateArrays[1] + "月"));
				TextView huangliDay = (TextView) findViewById(R.id.tv_huangli_day);
				huangliDay.setText(String.valueOf(dateArrays[2]));
				TextView huangliWeek = (TextView) findViewById(R.id.tv_huangli_weekName);
				huangliWeek.setText(weekName);
				TextView tv_lasttime = (TextView) findViewById(R.id.tv_huangli_lasttime);
				tv_lasttime.setText(chineseDate);
				
				String about  = huangli.getAbout();
				// Needs at least eight ";" separated fields in a fixed order; the limit -1 keeps
				// empty trailing fields, such as a day without a solar term. Fewer fields throw
				// an index error, which the catch blocks below do not cover.
				String[] message = about.split(";", -1);
				String yi = String.valueOf(message[0]);
				String ji = String.valueOf(message[1]);
				String chong = String.valueOf(message[2]);
				String sa = String.valueOf(message[3]);
				String cheng = String.valueOf(message[4]);
				String zhengchong = String.valueOf(message[5]);
				String taisheng = String.valueOf(message[6]);
				String jieqi = String.valueOf(message[7]);
				
				String lastTimes = huangli.getLasttime();
				
			
				if (lastTimes != null) {
					// Only the second and third "/" parts are used, so at least three are
					// required. Otherwise the datetime view keeps its layout text, while the lunar
					// line set above stays.
					String[] lastTimeArrays = lastTimes.split("/");
					if (lastTimeArrays != null && lastTimeArrays.length > 2) {
						
						TextView nongliYear = (TextView) findViewById(R.id.tv_huangli_datetime);
						
						chineseDate = cl.getChinese(806)+cl.getChinese(807)+"·"+lastTimeArrays[1]+"·"+lastTimeArrays[2] ;
						nongliYear.setText(chineseDate);
					}
				}
				
				TextView yitv = (TextView) findViewById(R.id.tv_huangli_yi);
				yitv.setText(yi);
				
				TextView jitv = (TextView) findViewById(R.id.tv_huangli_ji);
				jitv.setText(ji);
				
				TextView chongtv = (TextView) findViewById(R.id.tv_huangli_chong_about);
				chongtv.setText(chong);
				
				TextView satv = (TextView) findViewById(R.id.tv_huangli_sa_about);
				satv.setText(sa);
				
				TextView chengtv = (TextView) findViewById(R.id.tv_huangli_cheng_about);
				chengtv.setText(cheng);
				
				TextView zhengchongtv = (TextView) findViewById(R.id.tv_huangli_zhengchong);
				zhengchongtv.setText(zhengchong);
				
				TextView taishengtv = (TextView) findViewById(R.id.tv_huangli_taisheng);
				taishengtv.setText(taisheng);
				
				TextView jieqitv = (TextView) findViewById(R.id.tv_huangli_jieqi);
				jieqitv.setText(jieqi);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}
	

}
