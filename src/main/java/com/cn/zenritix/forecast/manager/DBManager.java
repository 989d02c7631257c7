/*
 * Owns the one SQLite file sg_info.db in the app's files directory and serialises every open,
 * query, write and close through a single ReentrantLock. The handle is opened lazily by whichever
 * call needs it. Each open, query, write and close signals a condition. A background CloseDBTask
 * waits on that condition and closes the handle after 60 seconds without a signal, unless openRead
 * has set hasRequest. On construction, check rebuilds the file from the bundled raw resource when
 * it is missing or unreadable. It migrates cached city data when the stored version is older than
 * VERSIONCODE. destory shuts everything down, and activation brings the manager back.
 */
package com.cn.zenritix.forecast.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.zenritix.android.R;
import com.cn.zenritix.android.forecast.MApp;
import com.cn.zenritix.forecast.bean.AirIndex;
import com.cn.zenritix.forecast.bean.DetailedForecast;
import com.cn.zenritix.forecast.bean.ForecastInformation;
import com.cn.zenritix.forecast.bean.LifeIndex;
import com.cn.zenritix.forecast.bean.Weather;
import com.cn.zenritix.forecast.bean.old.Forecast;
import com.cn.zenritix.forecast.bean.old.Index;
import com.cn.zenritix.forecast.bean.old.Weather2;
import com.cn.zenritix.forecast.util.MLog;
import com.cn.zenritix.forecast.util.Tools;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DBManager {
	private static final String TAG = DBManager.class.getSimpleName();

	private static final String DBNAME = "sg_info.db";

	private static DBManager manager;

	/**
	 * Compared with versioncode in row id=1 of the version table: a lower stored value triggers
	 * the save_city migration in check.
	 */
	private static final int VERSIONCODE = 13;
	
	//防止多线程，对访问数据进行同步
	private Lock lock;
	/**
	 * Signalled after every open, query, write and close, which restarts the auto-close thread's
	 * 60-second wait.
	 */
	private Condition condition;
	
	//为管理器做的标识，说明管理器已经注销。
	private boolean isDestory;
	
	//自动关闭数据库的线程
	private Thread thread;
	
	/**
	 * Counted as closed when null or not open (see isClose); read and write calls reopen it on
	 * demand.
	 */
	private SQLiteDatabase db;
	
	//存储数据的路径
	private String path;
	
	//收到读取数据的请求
	private boolean hasRequest;

	/**
	 * The auto-close thread starts before check runs, so it is already waiting while migration
	 * queries open the database.
	 */
	private DBManager(Context context) {
		lock = new ReentrantLock();
		condition = lock.newCondition();
		isDestory = false;
		thread = null;
		db = null;
		path = null;
		path = context.getFilesDir().getAbsolutePath() + File.separator;
		// thread was just set to null, so this branch always runs and the constructor always
		// starts a thread.
		if(thread == null || !thread.isAlive()){
			thread = new CloseDBTask(TAG);
			thread.start();
		}
		check(context);
	}

	public static synchronized DBManager getInstance(){
		if(manager == null)
			manager = new DBManager(MApp.app);
		return manager;
	}

	/**
	 * Four outcomes: no file means copy the bundled database; a null cursor or a missing version
	 * row means close, delete and copy; an old version means migrate or, with no saved cities,
	 * copy over the file; a current version means nothing.
	 */
	private void check(Context context) {
		String sql;
		File f = new File(path + DBNAME);
		if (f.exists()) {
			MLog.v(TAG, "存在数据库");
			sql = "SELECT versioncode FROM version WHERE id=1;";
			try {
				Cursor cursor = readableDatabase(sql, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						int versioncode = cursor.getInt(cursor
						.getColumnIndex("versioncode"));
						// Migration converts each old save_city JSON record into a
						// ForecastInformation and stores it in the city_weather table under the
						// city's numeric id.
						if(versioncode < VERSIONCODE) {
							MLog.v(TAG, "数据转移");
							sql = "SELECT * FROM save_city;";
							Cursor cityCursor = readableDatabase(sql, null);
							if(cityCursor != null){
								if(cityCursor.moveToFirst()){
									// 创建获取最新数据的存储空间
									sql = "CREATE TABLE IF NOT EXISTS city_weather(id integer primary key,cityname text,content text,updatetime text, savetime text);";
									writableDatabase(sql);
									do{
										String content = cityCursor.getString(cityCursor.getColumnIndex("content"));
										Gson gson = new Gson();
										Weather2 w = gson.fromJson(content, Weather2.class);
										// Drops the 级 unit from the wind force so the value holds
										// only the level.
										w.setFengli(w.getFengli().replace("级", ""));
										Calendar ca = Calendar.getInstance();
										StringBuffer stringbuffer = new StringBuffer();
										int year = ca.get(Calendar.YEAR);
										// Calendar.MONTH counts from 0, hence +1. updatetime is
										// today's date as year, month and day strung together, not
										// the record's own date.
										String month = Tools.pad(ca.get(Calendar.MONTH) + 1, 2);
										String day = Tools.pad(ca.get(Calendar.DAY_OF_MONTH), 2);
										stringbuffer.append(year).append(month).append(day);
										String updatetime = stringbuffer.toString();
										sql = "SELECT cityid FROM Moji_city WHERE cityname=?;";
										// A city with no matching Moji_city row is skipped and is
										// not copied into city_weather.
										Cursor idCursor = readableDatabase(sql, new String[]{w.getCityName()});
										if(idCursor != null && idCursor.moveToFirst()){
											int id = idCursor.getInt(0);
											idCursor.close();
											
											ForecastInformation forecastInformation = new ForecastInformation();
											List<DetailedForecast> detailedForecastList = new ArrayList<DetailedForecast>();
											Weather weather = new Weather();
											List<LifeIndex> lifeIndexList = new ArrayList<LifeIndex>();
											weather.setLifeIndexs(lifeIndexList);
											forecastInformation.setCityId(String.valueOf(id));
											forecastInformation.setCityName(w.getCityName());
											forecastInformation.setForecastList(detailedForecastList);
											forecastInformation.setWeather(weather);
											forecastInformation.setTimeZone("GMT+08:00");
											
											//将所有详细预报填充完毕
											for(Forecast f2 : w.getMforecast()){
												DetailedForecast detailedForecast = new DetailedForecast();
												detailedForecast.setId("0");
												detailedForecast.setDate(f2.getDate());
												detailedForecast.setDayWeatherType(f2.getType());
												detailedForecast.setRightWeatherType(f2.getType());
												String temp = f2.getDate();
												// The first two characters of the forecast date are
												// read as a day of the current month; for example
												// "15..." sets day 15 so the weekday can be worked
												// out.
												temp = temp.substring(0, 2);
												Calendar c2 = Calendar.getInstance();
												c2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temp));
												
												// The text after the first space loses its ℃ sign,
												// e.g. "高温 30℃" gives "30". An entry without a space
												// would throw here.
												String high = f2.getHigh().split(" ")[1].replace("℃", "");
												String low = f2.getLow().split(" ")[1].replace("℃", "");
												detailedForecast.setHeightTemp(high);
												detailedForecast.setLowTemp(low);
												// Calendar gives Sunday=1 … Saturday=7. Subtracting
												// 1 and mapping 0 to 7 gives Monday=1 … Sunday=7,
												// e.g. Sunday: 1-1=0 → 7.
												int i = c2.get(Calendar.DAY_OF_WEEK) - 1;
												if(i <= 0)
													i = 7;
												detailedForecast.setWeek(String.valueOf(i));
												detailedForecast.setDayWindPower(f2.getFengli());
												detailedForecast.setDayWind(f2.getFengxiang());
												detailedForecast.setRightWindPower(f2.getFengli());
												detailedForecast.setRightWind(f2.getFengxiang());
												detailedForecast.setSunriseTime("08:00");
												detailedForecast.setSunsetTime("18:00");
												
												detailedForecastList.add(detailedForecast);
											}
											
											AirIndex airIndex = new AirIndex();
											airIndex.setPm10("42");
											airIndex.setPm2("42");
											airIndex.setPollutionIndex("-1");
											airIndex.setReleaseTime("08:00");
											
											weather.setAirIndex(airIndex);
											weather.setTimeZone("GMT+08:00");
											weather.setCityID(String.valueOf(id));
											weather.setCityName(w.getCityName());
											String temp3 = Tools.formatDateTime(w.getUpdateDate(), "yyyyMMdd", "yyyy/MM/dd");
											weather.setGregorianCalendar(temp3);
											//农历阳历没有更新
											weather.setLunarCalendar("需要更新的部分");
											weather.setWeek(String.valueOf(ca.get(Calendar.DAY_OF_WEEK)));
											weather.setUpdateTime(w.getUpdateTime());
											weather.setTemp(w.getNowTemp());
											weather.setHeightTemp(w.getNowTemp());
											// Today's low comes from the first forecast entry,
											// e.g. "低温 12℃" → "12".
											temp3 = w.getMforecast().get(0).getLow().replace("低温 ", "");
											temp3 = temp3.replace("℃", ""); 
											weather.setLowTemp(temp3);
											weather.setType(w.getMforecast().get(0).getType());
											weather.setWind(w.getFengxiang());
											weather.setWindPower(w.getFengli());
											//湿度没有更新
											weather.setHumidity("25");
											weather.setSunriseTime("08:00");
											weather.setSunsetTime("18:00");
											
											
											for(Index i2 : w.getIndex()){
												LifeIndex lifeIndex = new LifeIndex();
												lifeIndex.setId("0");
												lifeIndex.setSuitableLevel("0");
												lifeIndex.setSuitable(i2.getValue());
												lifeIndex.setIndexName(i2.getName());
												lifeIndex.setInfo(i2.getDetail());
												
												lifeIndexList.add(lifeIndex);
											}
	
											
											
											gson = new Gson();
											String contentNEW = gson.toJson(forecastInformation);
											
											// 将新的数据存储到city_weather
											sql = new StringBuilder("INSERT INTO city_weather")
												.append("('id','cityname','content','updatetime','savetime')")
												.append(" VALUES(").append(id).append(",")
												.append("?")
												.append(",?")
												.append(",?")
												// 存储时间等同于更新时间
												.append(",?")
												.append(");").toString();
											writableDatabase(sql, new String[]{w.getCityName(), contentNEW, updatetime, updatetime});
										}
									} while(cityCursor.moveToNext());
									// Written only after every saved city has been processed, so
									// the migration runs once; the literal 13 matches VERSIONCODE.
									sql = "UPDATE version set versioncode=13 where id=1;";
									writableDatabase(sql);
								}else{
									// With no saved cities there is nothing to migrate. The handle
									// is closed first, and the bundled copy then overwrites the
									// file, since FileOutputStream truncates it.
									this.close();
									importData(context, path, DBNAME,
											R.raw.sg_info);
								}
							}else{
								this.close();
								importData(context, path, DBNAME,
										R.raw.sg_info);
							}
						} 
					}else {
						// The version table exists but row id=1 is missing. The handle is closed
						// first, so later writes go to the new copy.
						this.close();
						f.delete();
						MLog.v(TAG, "数据库异常，重建数据库.1");
						importData(context, path, DBNAME,
								R.raw.sg_info);
					}
					cursor.close();
				}else {
					// A null cursor means the version query failed, so the file is treated as
					// broken and replaced.
					this.close();
					f.delete();
					MLog.v(TAG, "数据库异常，重建数据库.2");
					importData(context, path, DBNAME,
							R.raw.sg_info);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		} else {
			MLog.v(TAG, "没有数据库，直接存储数据.");
			importData(context, path, DBNAME,
					R.raw.sg_info);
		}
		// 皮肤表
		sql = "CREATE TABLE IF NOT EXISTS fixskin(id integer primary key, skinsize integer, skinname TEXT ,skinauthor TEXT, description TEXT, skinversion TEXT, skinengineversion TEXT, logourl TEXT, skinurl TEXT);";
		// Runs on every path, including right after a fresh copy, so the skin table always exists
		// once construction ends.
		try {
			writableDatabase(sql);
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Undoes destory: it starts a new close thread if the old one has ended and clears hasRequest,
	 * so reads are no longer held open.
	 */
	public void activation() throws InterruptedException{
		lock.lockInterruptibly();
		try{
			if(isDestory()){
				if(thread == null || !thread.isAlive()){
					thread = new CloseDBTask(TAG);
					thread.start();
					hasRequest = false;
				}
				isDestory = false;
			}
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * 注销管理器
	 * 
	 * @throws InterruptedException
	 */
	public void destory() throws InterruptedException{
		// The handle is closed before isDestory is set. signalAll wakes a thread blocked in await,
		// and the interrupt makes its next interruptible lock or await throw, which ends its loop.
		lock.lockInterruptibly();
		try{
			close();
			isDestory = true;
			if(thread != null){
				thread.interrupt();
			}
			condition.signalAll();
			thread = null;
			MLog.v(TAG, new StringBuilder(toString()).append("destory").toString());
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * 判断管理器是否已经注销了
	 * 
	 * @throws InterruptedException
	 */
	public boolean isDestory() throws InterruptedException{
		lock.lockInterruptibly();
		try{
			return isDestory;
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * 设置可改变的数据
	 * 
	 * @param sql
	 *            sql语句
	 * @throws InterruptedException
	 */
	public void writableDatabase(String sql) throws InterruptedException {
		// The lock is reentrant, so the nested isDestory and isClose calls re-enter it without
		// blocking. SQL errors are only printed, so callers cannot tell a failed write from a
		// successful one.
		lock.lockInterruptibly();
		try {
			if(!isDestory()){
				MLog.v(TAG, sql);
				try {
					if (isClose()) {
						MLog.v(TAG, "启动数据库.");
						db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(
								path).append(DBNAME).toString(), null);
					}
					db.execSQL(sql);
					condition.signalAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				MLog.v(TAG,"管理器已注销.");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 设置可改变的数据
	 * 
	 * @param sql
	 *            sql语句
	 * @param c
	 *            sql语句中？的值
	 * @throws InterruptedException
	 */
	public void writableDatabase(String sql, String[] c) throws InterruptedException {
		lock.lockInterruptibly();
		try {
			if(!isDestory()){
				MLog.v(TAG, sql);
				try {
					if (isClose()) {
						MLog.v(TAG, "启动数据库.");
						db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(
								path).append(DBNAME).toString(), null);
					}
					// Values in c fill the ? placeholders in order.
					db.execSQL(sql, c);
					condition.signalAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				MLog.v(TAG,"管理器已注销.");
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 打开读取，保持数据库联通
	 * 
	 * @throws InterruptedException
	 */
	public void openRead() throws InterruptedException{
		// While hasRequest is true the auto-close thread skips closing after its timeout, keeping
		// cursors usable until closeRead.
		lock.lockInterruptibly();
		try{
			hasRequest = true;
		}finally{
			lock.unlock();
		}
	}
	
	public void closeRead() throws InterruptedException{
		lock.lockInterruptibly();
		try{
			hasRequest = false;
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * 查询数据库
	 * 
	 * @param sql
	 *            查询的sql语句
	 * @param selectionArgs
	 *            sql语句中？中的值
	 * @throws InterruptedException 
	 */
	public Cursor readableDatabase(String sql, String[] selectionArgs) throws InterruptedException {
		// Returns null when the manager is destroyed or the query throws. Otherwise the caller
		// owns the returned cursor and must close it.
		lock.lockInterruptibly();
		try {
			Cursor cursor = null;
			if(!isDestory()){
				MLog.v(TAG, sql);
				try {
					if (isClose()) {
						MLog.v(TAG, "启动数据库.");
						db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(
								path).append(DBNAME).toString(), null);
					}
					cursor = db.rawQuery(sql, selectionArgs);
					condition.signalAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				MLog.v(TAG,"管理器已注销.");
			}
			return cursor;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() throws InterruptedException {
		// Does nothing when already closed. signalAll wakes the auto-close thread so it returns to
		// its untimed wait.
		lock.lockInterruptibly();
		try {
			if(!isClose()){
				db.close();
				db = null;
				condition.signalAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 数据库是否已经关闭了
	 * 
	 * @return true说明已经关闭, false说明数据库还是打开.
	 * @throws InterruptedException
	 */
	public boolean isClose() throws InterruptedException{
		lock.lockInterruptibly();
		try{
			if(db != null){
				if(db.isOpen()){
					return false;
				}else{
					return true;
				}
			}
			return true;
		}finally{
			lock.unlock();
		}
	}

	/**
	 * Creates the directory if needed and copies the raw resource into the database file in
	 * 1024-byte chunks. An IOException is only printed, which can leave a partial file.
	 */
	private final void importData(Context context, String filePath,
			String dbName, int resource) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
		File db = new File(file, dbName);

		// 开始导入
		InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			MLog.v(TAG, "导入数据库");
			db.createNewFile();
			is = context.getApplicationContext().getResources()
					.openRawResource(resource);
			fos = new FileOutputStream(db);
			bufferedInputStream = new BufferedInputStream(is);
			byte[] buff = new byte[1024];
			int len = -1;
			while ((len = bufferedInputStream.read(buff)) != -1) {
				fos.write(buff, 0, len);
			}
			bufferedInputStream.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 自动关闭数据库的线程
	 */
	private class CloseDBTask extends Thread{
		/**
		 * Loops on the shared lock: with the database closed it waits without a timeout, otherwise
		 * it waits up to 60 seconds for activity.
		 */
		public CloseDBTask(String name){
			super(name);
		}
		
		@Override
		public void run() {
			try{
				// In practice the loop ends when an interrupt makes lockInterruptibly or await
				// throw.
				while(!isInterrupted() || !isDestory()){
					lock.lockInterruptibly();
					try{
						if(isClose() && !isDestory()){
							MLog.v(TAG, "数据库已关闭，等待激活.");
							// await releases the lock while waiting, so read and write calls can
							// proceed and their signal wakes this thread.
							condition.await();
						}else{
							MLog.v(TAG, "等待60s关闭数据库");
							// await returns false only when the full 60 seconds pass with no
							// signal. The handle is then closed unless the manager was destroyed
							// or a reader holds it open.
							if(!condition.await(60000, TimeUnit.MILLISECONDS) && !isDestory() && !hasRequest){
								MLog.v(TAG, "60秒自动关闭数据库");
								close();
							}
						}
					}catch(InterruptedException e){
						e.printStackTrace();
						break;
					}finally{
						lock.unlock();
					}
				}
			}catch(InterruptedException e){
				e.printStackTrace();
				return;
			}
			MLog.v(TAG, "准备关闭子线程");
		}
	}
}
