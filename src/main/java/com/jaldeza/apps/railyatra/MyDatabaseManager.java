/*
 * Keeps one local SQLite database of train, station and route data, plus user lists: PNR history,
 * starred PNRs, favourite trains and stations, station pairs, booked PNRs, travel history and
 * saved passengers. The inner helper creates all eleven tables when the file is first made. open()
 * must run before any insert, update, query or delete, because only open() sets the shared db
 * field those methods use. Writes pass values through ContentValues keyed by the static column
 * names. Most reads return a Cursor already moved to its last row, while the two row counters open
 * a helper and database of their own.
 */
package com.jaldeza.apps.railyatra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseManager
{
	/**
	 * Built in the constructor; open() gets the writable database from it and close() shuts that
	 * database again.
	 */
	MySQLiteOpenHelper helper;
	/**
	 * Stays null until open() is called, so every insert, update, query and delete method throws
	 * NullPointerException if used before open().
	 */
	SQLiteDatabase db;
	/**
	 * Kept so the row-count methods can build their own helper without depending on open().
	 */
	Context context;
	
	/**
	 * File name passed to SQLiteOpenHelper; every MyDatabaseManager instance points at this same
	 * database file.
	 */
	public static String DB_NAME = "Train_Database";
	/**
	 * Passed to the helper, which calls onCreate when no file exists and onUpgrade when the stored
	 * version is lower than this value.
	 */
	public static int DB_VERSION = 1;
	
	/**
	 * Table names used in both the create statements and the queries; onCreate runs only for a new
	 * file, so renaming one here leaves an existing file's table under its old name.
	 */
	public static String TABLE_TRAINS_DATA = "TrainsData";
	public static String TABLE_STATION_DATA = "StationData";
	public static String TABLE_ROUTE_DATA = "RouteData";
	public static String TABLE_HISTORY_NO = "HistoryNo";
	public static String TABLE_STARRED_NO = "StarredNo";
	public static String TABLE_FAV_TRAIN = "FavTrain";
	public static String TABLE_FAV_STATION = "FavStation";
	public static String TABLE_MOST_USED_STATIONS = "MostUsedStations";
	public static String TABLE_BOOKED_PNR_HISTORY = "BookedPNRHistory";
	public static String TABLE_TRAVEL_HISTORY = "TravelHistory";
	public static String TABLE_PASSENGER_HISTORY = "PassengerHistory";
	
	/**
	 * Column names shared across tables: Id is the autoincrement key of every table, and Train_No,
	 * for example, is a column in TrainsData, RouteData and FavTrain.
	 */
	public static String ID = "Id";
	public static String TRAIN_NO = "Train_No";
	public static String TRAIN_NAME = "Train_Name";
	public static String SOURCE_STATION = "Source_Station";
	public static String DESTINATION_STATION = "Destination_Station";
	public static String TRAIN_ROUTE = "Train_Route";
	public static String TRAIN_CLASS = "Train_Class";
	public static String PNR_NO = "Pnr_No";
	public static String DATE = "Date";
	public static String TRAIN_DAYS = "Train_Days";
	public static String QUOTA = "Quota";
	public static String BOARDING_STATION = "Boarding_Station";
	public static String BOARDING_LIST = "Boarding_List";
	public static String STATION_CODE = "Station_Code";
	public static String STATION_NAME = "Station_Name";
	public static String STD_CODE = "Std_Code";
	public static String FROM_STATION_CODE = "From_Station_Code";
	public static String FROM_STATION_NAME = "From_Station_Name";
	public static String TO_STATION_CODE = "To_Station_Code";
	public static String TO_STATION_NAME = "To_Station_Name";
	public static String PASSENGER_1 = "Passenger1";
	public static String PASSENGER_2 = "Passenger2";
	public static String PASSENGER_3 = "Passenger3";
	public static String PASSENGER_4 = "Passenger4";
	public static String PASSENGER_5 = "Passenger5";
	public static String PASSENGER_6 = "Passenger6";
	public static String PASSENGER_NAME = "Passenger_Name";
	public static String PASSENGER_AGE = "Passenger_Age";
	public static String PASSENGER_GENDER = "Passenger_Gender";
	public static String PASSENGER_BERTH_PREF = "Passenger_Berth_Pref";
	public static String PASSENGER_FOOD_PREF = "Passenger_Food_Pref";
	public static String SENIOR_CITIZEN = "Senior_Citizen";
	public static String ID_TYPE = "Id_Type";
	public static String ID_NUMBER = "Id_Number";
	
	/**
	 * Creating the helper does not open or create the file; that happens on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public MyDatabaseManager(Context ct)
	{
		context = ct;
		helper = new MySQLiteOpenHelper(context);
	}
	/**
	 * Returns this so construction and opening can be chained, as in new
	 * MyDatabaseManager(ct).open(); SQLException propagates if the database cannot be opened.
	 */
	public MyDatabaseManager open() throws SQLException
	{
		db=helper.getWritableDatabase();
		return this;
	}
	/**
	 * Closes the database the helper opened; db still refers to it afterwards, so open() must run
	 * again before further calls.
	 */
	public void close()
	{
		helper.close();
	}
	/**
	 * insert returns the new row id, or -1 if the insert fails; no column is unique, so inserting
	 * the same train number twice stores two rows.
	 */
	public long insertTrainData(String train_no,String train_name, String train_class,String train_days)
	{
		ContentValues values = new ContentValues();
		values.put(TRAIN_NO, train_no);
		values.put(TRAIN_NAME, train_name);
		values.put(TRAIN_CLASS, train_class);	
		values.put(TRAIN_DAYS, train_days);
		return db.insert(TABLE_TRAINS_DATA, null, values);
	}
	public long insertStationData(String station_code,String station_name)
	{
		ContentValues values = new ContentValues();
		values.put(STATION_CODE, station_code);
		values.put(STATION_NAME, station_name);
		return db.insert(TABLE_STATION_DATA, null, values);
	}
	/**
	 * Despite its name this updates instead of inserting: it sets Std_Code on every StationData
	 * row with the given code and returns how many rows changed. It returns 0 and adds nothing
	 * when insertStationData has not stored that station yet.
	 */
	public long insertStdCode(String station_code, String std_code)
	{
		ContentValues values = new ContentValues();
		values.put(STD_CODE, std_code);
		// String.valueOf turns a null code into the text "null", so the match then finds only rows
		// whose code is that literal text, never SQL NULL.
		return db.update(TABLE_STATION_DATA,values,STATION_CODE+"=?", new String[]{String.valueOf(station_code)});
	}
	/**
	 * Adds a new row even if the train already has a route; updateRouteData changes existing rows
	 * instead.
	 */
	public long insertRouteData(String train_no, String train_route)
	{
		ContentValues values = new ContentValues();
		values.put(TRAIN_NO, train_no);
		values.put(TRAIN_ROUTE, train_route);
		return db.insert(TABLE_ROUTE_DATA, null, values);
	}
	/**
	 * Stores the same PNR again if called twice; deleteHistoryNo later removes every copy at once.
	 */
	public long insertHistoryNo(String pnr_no)
	{
		ContentValues values = new ContentValues();
		values.put(PNR_NO, pnr_no);
		return db.insert(TABLE_HISTORY_NO, null, values);
	}
	public long insertStarredNo(String pnr_no)
	{
		ContentValues values = new ContentValues();
		values.put(PNR_NO, pnr_no);
		return db.insert(TABLE_STARRED_NO, null, values);		
	}
	public long insertFavTrain(String train_no, String train_name)
	{
		ContentValues values = new ContentValues();
		values.put(TRAIN_NO, train_no);
		values.put(TRAIN_NAME, train_name);
		return db.insert(TABLE_FAV_TRAIN, null, values);
	}
	public long insertFavStation(String station_code, String station_name)
	{
		ContentValues values = new ContentValues();
		values.put(STATION_CODE, station_code);
		values.put(STATION_NAME, station_name);
		return db.insert(TABLE_FAV_STATION, null, values);		
	}
	/**
	 * Stores one from/to pair per row; deleteMostUsedStations matches on both codes together.
	 */
	public long insertMostUsedStation(String from_station_code, String from_station_name, String to_station_code, String to_station_name)
	{
		ContentValues values = new ContentValues();
		values.put(FROM_STATION_CODE, from_station_code);
		values.put(FROM_STATION_NAME, from_station_name);
		values.put(TO_STATION_CODE, to_station_code);
		values.put(TO_STATION_NAME, to_station_name);
		return db.insert(TABLE_MOST_USED_STATIONS, null, values);		
	}
	/**
	 * Six fixed passenger columns; a null argument is stored as SQL NULL in that column.
	 */
	public long insertBookedPNR(String pnr_number, String source_stn, String destinatino_stn, String date,String pas1,String pas2,String pas3, String pas4, String pas5, String pas6)
	{
		ContentValues values = new ContentValues();
		values.put(PNR_NO, pnr_number);
		values.put(SOURCE_STATION, source_stn);
		values.put(DESTINATION_STATION, destinatino_stn);
		values.put(DATE, date);
		values.put(PASSENGER_1, pas1);
		values.put(PASSENGER_2, pas2);
		values.put(PASSENGER_3, pas3);
		values.put(PASSENGER_4, pas4);
		values.put(PASSENGER_5, pas5);
		values.put(PASSENGER_6, pas6);
		return db.insert(TABLE_BOOKED_PNR_HISTORY, null, values);		
	}
	public long insertTravelHistory(String source_stn, String destinatino_stn, String train_name, String train_class, String quota_str, String boarding_str, String boarding_list)
	{
		ContentValues values = new ContentValues();
		values.put(SOURCE_STATION, source_stn);
		values.put(DESTINATION_STATION, destinatino_stn);
		values.put(TRAIN_NAME, train_name);
		values.put(TRAIN_CLASS, train_class);
		values.put(QUOTA, quota_str);
		values.put(BOARDING_STATION, boarding_str);
		values.put(BOARDING_LIST, boarding_list);
		return db.insert(TABLE_TRAVEL_HISTORY, null, values);		
	}
	public long insertPassengerHistory(String name, String age, String gender, String berth, String food, String senior_citizen, String id_type, String id_number)
	{
		ContentValues values = new ContentValues();
		values.put(PASSENGER_NAME, name);
		values.put(PASSENGER_AGE, age);
		values.put(PASSENGER_GENDER, gender);
		values.put(PASSENGER_BERTH_PREF, berth);
		values.put(PASSENGER_FOOD_PREF, food);
		values.put(SENIOR_CITIZEN, senior_citizen);
		values.put(ID_TYPE, id_type);
		values.put(ID_NUMBER, id_number);
		return db.insert(TABLE_PASSENGER_HISTORY, null, values);		
	}

	
	/**
	 * Replaces the route text on every RouteData row with this train number and returns the count;
	 * with no matching row it returns 0 and changes nothing.
	 */
	public long updateRouteData(String train_no, String train_route)
	{
		ContentValues values = new ContentValues();
		values.put(TRAIN_ROUTE, train_route);
		return db.update(TABLE_ROUTE_DATA,values,TRAIN_NO+"=?", new String[]{String.valueOf(train_no)});
	}
	/**
	 * The first eight arguments pick the rows to change and the last eight up_ values replace
	 * them. For example, ("A","30",...) matched against ("A","31",...) rewrites every row whose
	 * eight columns equal the old set, so exact duplicates all change together.
	 */
	public long updatePassengerHistoryData(String name, String age, String gender, String berth, String food, String sen_cit, String id_type, String id_number, String up_name, String up_age, String up_gender, String up_berth, String up_food, String up_sen_cit, String up_id_type, String up_id_number)
	{
		ContentValues values = new ContentValues();
		values.put(PASSENGER_NAME, up_name);
		values.put(PASSENGER_AGE, up_age);
		values.put(PASSENGER_GENDER, up_gender);
		values.put(PASSENGER_BERTH_PREF, up_berth);
		values.put(PASSENGER_FOOD_PREF, up_food);
		values.put(SENIOR_CITIZEN, up_sen_cit);
		values.put(ID_TYPE, up_id_type);
		values.put(ID_NUMBER, up_id_number);
		// A row matches only if all eight columns equal the old values. A null old value becomes
		// the text "null" through String.valueOf, so it never matches a NULL column.
		return db.update(TABLE_PASSENGER_HISTORY,values,PASSENGER_NAME+"=? AND "+PASSENGER_AGE+"=? AND "+PASSENGER_GENDER+"=? AND "+PASSENGER_BERTH_PREF+"=? AND "+PASSENGER_FOOD_PREF+"=? AND "+SENIOR_CITIZEN+"=? AND "+ID_TYPE+"=? AND "+ID_NUMBER+"=?", new String[]{String.valueOf(name), String.valueOf(age), String.valueOf(gender), String.valueOf(berth), String.valueOf(food), String.valueOf(sen_cit), String.valueOf(id_type), String.valueOf(id_number)});
	}
	
	/**
	 * moveToLast leaves the cursor on the final row of a result with no ORDER BY; on an empty
	 * table it returns false and no row is current, so callers must check before reading.
	 */
	public Cursor getTrainData() throws SQLException
	{
		Cursor c= db.query(TABLE_TRAINS_DATA, new String[]{TRAIN_NO,TRAIN_NAME,TRAIN_CLASS,TRAIN_DAYS}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	/**
	 * Because train numbers are not unique, several rows can match; the cursor then sits on
	 * whichever row the unordered result returns last.
	 */
	public Cursor getTrainNameFromNumber(String train_no) throws SQLException
	{
		Cursor c= db.query(TABLE_TRAINS_DATA, new String[]{TRAIN_NAME}, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	/**
	 * Unlike its neighbours this cursor is not moved, so it starts before the first row and the
	 * caller must move it before reading.
	 */
	public Cursor getRouteData(String train_no) throws SQLException
	{
		Cursor c= db.query(TABLE_ROUTE_DATA, new String[]{TRAIN_ROUTE}, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}, null, null, null);
		return c;		
	}
	public Cursor getAllRoutes() throws SQLException
	{
		Cursor c= db.query(TABLE_ROUTE_DATA, new String[]{TRAIN_NO,TRAIN_ROUTE}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	/**
	 * Fetches every route row with a raw query and no WHERE clause; the returned cursor starts
	 * before the first row.
	 */
	public Cursor getAllRoutes_FTS(String sourcecode) throws Exception
	{
		String query="SELECT "+TRAIN_NO +","+TRAIN_ROUTE+ " FROM " + TABLE_ROUTE_DATA;
		return db.rawQuery(query,null);	
	}
	public Cursor getStationData() throws SQLException
	{
		Cursor c= db.query(TABLE_STATION_DATA, new String[]{STATION_CODE,STATION_NAME}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	public Cursor getStationNameFromCode(String station_code) throws SQLException
	{
		Cursor c= db.query(TABLE_STATION_DATA, new String[]{STATION_NAME}, STATION_CODE+"=?", new String[]{String.valueOf(station_code)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	/**
	 * Matching uses SQL equality on text, which is case-sensitive in SQLite by default, so the
	 * name must equal the stored name exactly.
	 */
	public Cursor getStationCodeFromName(String station_name) throws SQLException
	{
		Cursor c= db.query(TABLE_STATION_DATA, new String[]{STATION_CODE}, STATION_NAME+"=?", new String[]{String.valueOf(station_name)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	public Cursor getStationSTDCodeFromStnCode(String station_code) throws SQLException
	{
		Cursor c= db.query(TABLE_STATION_DATA, new String[]{STD_CODE}, STATION_CODE+"=?", new String[]{String.valueOf(station_code)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	/**
	 * One STD code can belong to many stations, so the result may hold several codes, and the
	 * cursor starts on the last one.
	 */
	public Cursor getStationCodesFromSTDCode(String std_code) throws SQLException
	{
		Cursor c= db.query(TABLE_STATION_DATA, new String[]{STATION_CODE}, STD_CODE+"=?", new String[]{String.valueOf(std_code)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	public Cursor getTrainClass(String train_no) throws SQLException
	{
		Cursor c= db.query(TABLE_TRAINS_DATA, new String[]{TRAIN_CLASS}, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	
	/**
	 * Returns every stored PNR, duplicates included, positioned on the last row of the result.
	 */
	public Cursor getHistoryNo() throws SQLException
	{
		Cursor c= db.query(TABLE_HISTORY_NO, new String[]{PNR_NO}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getStarredNo() throws SQLException
	{
		Cursor c= db.query(TABLE_STARRED_NO, new String[]{PNR_NO}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getFavTrain() throws SQLException
	{
		Cursor c= db.query(TABLE_FAV_TRAIN, new String[]{TRAIN_NO,TRAIN_NAME}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}		
		return c;
	}
	public Cursor getFavStation() throws SQLException
	{
		Cursor c= db.query(TABLE_FAV_STATION, new String[]{STATION_CODE,STATION_NAME}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getMostUsedStation() throws SQLException
	{
		Cursor c= db.query(TABLE_MOST_USED_STATIONS, new String[]{FROM_STATION_CODE, FROM_STATION_NAME, TO_STATION_CODE, TO_STATION_NAME}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	/**
	 * Returns all ten stored columns of each booked PNR in the same order insertBookedPNR wrote
	 * them.
	 */
	public Cursor getBookedPNRNumber() throws SQLException
	{
		Cursor c= db.query(TABLE_BOOKED_PNR_HISTORY, new String[]{PNR_NO, SOURCE_STATION, DESTINATION_STATION, DATE,PASSENGER_1, PASSENGER_2, PASSENGER_3, PASSENGER_4, PASSENGER_5, PASSENGER_6}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getTravelHistory() throws SQLException
	{
		Cursor c= db.query(TABLE_TRAVEL_HISTORY, new String[]{SOURCE_STATION, DESTINATION_STATION, TRAIN_NAME, TRAIN_CLASS, QUOTA, BOARDING_STATION,BOARDING_LIST}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getPassengerHistory() throws SQLException
	{
		Cursor c= db.query(TABLE_PASSENGER_HISTORY, new String[]{PASSENGER_NAME, PASSENGER_AGE, PASSENGER_GENDER, PASSENGER_BERTH_PREF, PASSENGER_FOOD_PREF, SENIOR_CITIZEN, ID_TYPE, ID_NUMBER}, null, null, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;
	}
	public Cursor getTrainDays(String train_no) throws SQLException
	{
		Cursor c= db.query(TABLE_TRAINS_DATA, new String[]{TRAIN_DAYS}, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}, null, null, null);
		if(c!= null)
		{
			c.moveToLast();
		}
		return c;		
	}
	
	
	/**
	 * Removes every row with this PNR and returns true when at least one was deleted, false when
	 * none matched.
	 */
	public boolean deleteHistoryNo(String pnr_no)
	{
		return db.delete(TABLE_HISTORY_NO, PNR_NO+"=?", new String[]{String.valueOf(pnr_no)}) > 0;	
	}
	public boolean deleteStarredNo(String pnr_no)
	{
		return db.delete(TABLE_STARRED_NO, PNR_NO+"=?", new String[]{String.valueOf(pnr_no)}) > 0;		
	}
	public boolean deleteFavTrain(String train_no)
	{
		return db.delete(TABLE_FAV_TRAIN, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}) > 0;		
	}
	public boolean deleteFavStation(String station_code)
	{
		return db.delete(TABLE_FAV_STATION, STATION_CODE+"=?", new String[]{String.valueOf(station_code)}) > 0;		
	}
	/**
	 * Both codes must match; deleting a pair from A to B leaves a stored pair from B to A
	 * untouched.
	 */
	public boolean deleteMostUsedStations(String from_station_code, String to_station_code)
	{
		return db.delete(TABLE_MOST_USED_STATIONS, FROM_STATION_CODE+"=? AND "+TO_STATION_CODE+"=?", new String[]{String.valueOf(from_station_code), String.valueOf(to_station_code)}) > 0;		
	}
	/**
	 * Deletes every row equal in all eight columns; changing any single value leaves the row in
	 * place.
	 */
	public boolean deletePassengerHistory(String name, String age, String gender, String berth, String food, String sen_cit, String id_type, String id_number)
	{
		return db.delete(TABLE_PASSENGER_HISTORY, PASSENGER_NAME+"=? AND "+PASSENGER_AGE+"=? AND "+PASSENGER_GENDER+"=? AND "+PASSENGER_BERTH_PREF+"=? AND "+PASSENGER_FOOD_PREF+"=? AND "+SENIOR_CITIZEN+"=? AND "+ID_TYPE+"=? AND "+ID_NUMBER+"=?", new String[]{String.valueOf(name), String.valueOf(age), String.valueOf(gender), String.valueOf(berth), String.valueOf(food), String.valueOf(sen_cit), String.valueOf(id_type), String.valueOf(id_number)}) > 0;		
	}
	/**
	 * Deletes only the TrainsData rows; RouteData rows for the same number stay until
	 * deleteRouteData is called.
	 */
	public boolean deleteTrainData(String train_no)
	{
		return db.delete(TABLE_TRAINS_DATA, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}) > 0;		
	}
	public boolean deleteRouteData(String train_no)
	{
		return db.delete(TABLE_ROUTE_DATA, TRAIN_NO+"=?", new String[]{String.valueOf(train_no)}) > 0;		
	}
	public boolean deleteBookedPNR(String pnr_no)
	{
		return db.delete(TABLE_BOOKED_PNR_HISTORY, PNR_NO+"=?", new String[]{String.valueOf(pnr_no)}) > 0;		
	}

		
	/**
	 * A non-static inner class, so it can only be built through a MyDatabaseManager instance, as
	 * the constructor and the row counters do.
	 */
	class MySQLiteOpenHelper extends SQLiteOpenHelper
	{

		public MySQLiteOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		/**
		 * Runs only when the database file does not yet exist. It creates all eleven tables, each
		 * with an autoincrement integer Id key and untyped-constraint text columns, so nothing
		 * stops duplicate or null values.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) 
		{
			System.out.println("onCreate MyDatabaseHelper...........................................");
			
			// For example, this builds "create table TrainsData ( Id integer primary key
			// autoincrement not null,Train_No text,Train_Name text,Train_Class text,Train_Days
			// text );".
			String create_table_train = "create table "+TABLE_TRAINS_DATA+" ( "+ID+" integer primary key autoincrement not null,"+TRAIN_NO+" text,"+TRAIN_NAME+" text,"+TRAIN_CLASS+" text,"+TRAIN_DAYS+" text );";
			database.execSQL(create_table_train);
			
			String create_table_stations = "create table "+TABLE_STATION_DATA+" ( "+ID+" integer primary key autoincrement not null,"+STATION_CODE+" text,"+STATION_NAME+" text,"+STD_CODE+" text );";
			database.execSQL(create_table_stations);
			
			String create_table_routes = "create table "+TABLE_ROUTE_DATA+" ( "+ID+" integer primary key autoincrement not null,"+TRAIN_NO+" text,"+TRAIN_ROUTE+" text );";
			database.execSQL(create_table_routes);

			String create_table_history_no = "create table "+TABLE_HISTORY_NO+" ( "+ID+" integer primary key autoincrement not null,"+PNR_NO+" text );";
			database.execSQL(create_table_history_no);
			
			String create_table_starred_no = "create table "+TABLE_STARRED_NO+" ( "+ID+" integer primary key autoincrement not null,"+PNR_NO+" text );";
			database.execSQL(create_table_starred_no);
			
			String create_table_fav_train = "create table "+TABLE_FAV_TRAIN+" ( "+ID+" integer primary key autoincrement not null,"+TRAIN_NO+" text,"+TRAIN_NAME+" text );";
			database.execSQL(create_table_fav_train);
			
			String create_table_fav_station = "create table "+TABLE_FAV_STATION+" ( "+ID+" integer primary key autoincrement not null,"+STATION_CODE+" text,"+STATION_NAME+" text );";
			database.execSQL(create_table_fav_station);
			
			String create_table_most_used_stations = "create table "+TABLE_MOST_USED_STATIONS+" ( "+ID+" integer primary key autoincrement not null,"+FROM_STATION_CODE+" text,"+FROM_STATION_NAME+" text,"+TO_STATION_CODE+" text,"+TO_STATION_NAME+" text );";
			database.execSQL(create_table_most_used_stations);
			
			String create_table_booked_history = "create table "+TABLE_BOOKED_PNR_HISTORY+" ( "+ID+" integer primary key autoincrement not null,"+PNR_NO+" text,"+SOURCE_STATION+" text,"+DESTINATION_STATION+" text,"+DATE+" text,"+PASSENGER_1+" text,"+PASSENGER_2+" text,"+PASSENGER_3+" text,"+PASSENGER_4+" text,"+PASSENGER_5+" text,"+PASSENGER_6+" text );";
			database.execSQL(create_table_booked_history);
			
			String create_table_travel_history = "create table "+TABLE_TRAVEL_HISTORY+" ( "+ID+" integer primary key autoincrement not null,"+SOURCE_STATION+" text,"+DESTINATION_STATION+" text,"+TRAIN_NAME+" text,"+TRAIN_CLASS+" text,"+QUOTA+" text,"+BOARDING_STATION+" text,"+BOARDING_LIST+" text );";
			database.execSQL(create_table_travel_history);
			
			String create_table_passenger_history = "create table "+TABLE_PASSENGER_HISTORY+" ( "+ID+" integer primary key autoincrement not null,"+PASSENGER_NAME+" text,"+PASSENGER_AGE+" text,"+PASSENGER_GENDER+" text,"+PASSENGER_BERTH_PREF+" text,"+PASSENGER_FOOD_PREF+" text,"+SENIOR_CITIZEN+" text,"+ID_TYPE+" text,"+ID_NUMBER+" text );";
			database.execSQL(create_table_passenger_history);
			
		}
		/**
		 * Only prints a line and changes no tables, so raising DB_VERSION alters no existing
		 * schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion,	int newVersion) 
		{
			System.out.println("onUpgrade MyDatabaseHelper...........................................");
		}		
	}
	/**
	 * Works without open(): it makes a separate helper and readable database and counts rows by
	 * loading every row and reading getCount. It closes that cursor and database before returning.
	 */
	public int getTrainRowsCount() 
	{
	    String countQuery = "SELECT  * FROM " + TABLE_TRAINS_DATA;
	    MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db=helper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    int count = cursor.getCount();
	    cursor.close();
	    db.close();
	    // return count
	    return count;
	}
	/**
	 * Same approach as getTrainRowsCount, applied to StationData; an empty table gives 0.
	 */
	public int getStationRowsCount() 
	{
	    String countQuery = "SELECT  * FROM " + TABLE_STATION_DATA;
	    MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		SQLiteDatabase db=helper.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    int count = cursor.getCount();
	    cursor.close();
	    db.close();
	    // return count
	    return count;
	}

	
}
