package com.jaldeza.apps.railyatra;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the train database shipped in the assets in place as the app's Train_Database, the file
 * MyDatabaseManager works on.
 */
public class DataBaseHelper {

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Copies the shipped database into place when the app has none yet; an existing one, with the
	 * user's history in it, is kept.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(MyDatabaseManager.DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = myContext.getAssets().open(MyDatabaseManager.DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(MyDatabaseManager.DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		myDataBase.close();
	}
}
