/*
 * Stores saved SDK accounts in a SQLite table through a process-wide SQLiteOpenHelper singleton,
 * with SDK_ACCOUNT as the row model. Usernames are lowercased and passed through
 * SE.DO_ENCRYPT_BASE64 before they are stored or used in a WHERE clause, and passwords go through
 * the same call; reads pass both back through SE.DO_DECRYPT_BASE64. Lookups match on that stored
 * form, so every method that filters by username applies the same lowercase-then-encode step as
 * toContenValues. Every public data method is synchronized on the one instance, and both listing
 * methods return rows newest login first.
 */
package cn.obvifen.sdk.login.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.SE;

import java.util.ArrayList;

/** @see Obvifen SDK 本地账号 */
public class DBHelper extends SQLiteOpenHelper {

	/** @see 用户ID */
	public static final String USERID = "user_id";
	/** @see 用户名 */
	public static final String USERNAME = "user_name";
	/** @see 用户密码 */
	public static final String PASSWORD = "user_password";
	/** @see 是否自动登录（待定） */
	public static final String AUTOLOGIN = "auto_login";
	/** @see 最后一次登陆时间 */
	public static final String LASTLOGINTIME = "last_login_time";
	/** @see 数据库表 */
	public static final String TABLE_NAME = "native";
	/** @see 账号是否可用（1 可用 0 不可用） */
	public static final String VALID = "is_valid";

	/** @see DBHelper实例 */
	private static DBHelper mInstance = null;

	private static final String CMGE_DB = "Obvifen_sdk";
	/**
	 * Raising DB_VERSION triggers onUpgrade, which only reruns onCreate; because the create
	 * statement uses "if not exists", an existing table keeps its old columns and rows.
	 */
	private static final int DB_VERSION = 10;

	public DBHelper(Context context) {
		super(context, CMGE_DB, null, DB_VERSION);
	}

	/**
	 * @see DBHelper调用，创建用户信息表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the autoincrement key, and user_name holds the encoded username that every lookup
		// matches against. There is no uniqueness constraint on user_name, so inserting the same
		// name twice yields two rows, and update and delete by name affect all of them.
		String sql_create_db = "create table if not exists " + TABLE_NAME
				+ " ( _id integer primary key autoincrement ,"
				+ " user_id varchar(100),user_name varchar(100),"
				+ "user_password varchar(100),is_valid integer, auto_login integer, last_login_time integer);";
		db.execSQL(sql_create_db);
	}

	/**
	 * @see SDK内只初始化一次
	 * @param context
	 *            应用上下文
	 * @return mInstance DBHelper的实例
	 */
	public static synchronized DBHelper getInstance(Context context) {
		// Only the first context passed in is used; later calls get the same instance whatever
		// context they pass.
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	/**
	 * @see 获取SDK内保存的所有已登录帐号
	 * @return SDK_ACCOUNT的集合
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
		ArrayList<SDK_ACCOUNT> accts = new ArrayList<SDK_ACCOUNT>();
		// Reads go through getWritableDatabase as well; the cursor is walked from first to last
		// row and closed before returning.
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null, null, null,
				null, null, LASTLOGINTIME + " desc");
		if (cs.moveToFirst()) {
			while (!cs.isAfterLast()) {
				SDK_ACCOUNT temp = SDK_ACCOUNT.buildSdkAccountFromCursor(cs);
				if (temp != null) {
					Logger.print_red("DBHelper.getAllAccounts() - ",temp.user_name);
					accts.add(temp);
				}
				cs.moveToNext();
			}
		}
		cs.close();
		return accts;
	}
	
	/**
	 * @see 将账号至为不可用
	 * @param username
	 * @return 受影响的账号条数
	 */
	public synchronized int setAccountInvalid(String username){
		// Returns -1 for a null or empty username or on an exception. Otherwise it returns the
		// number of rows updated, which is 0 when no row matches. Only is_valid changes; the
		// password and login time stay as they are.
		int i = -1;
		if(username!=null&&!"".equals(username)){
			try {
				String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
				ContentValues cvalue = new ContentValues();
				cvalue.put("is_valid", AccountHelper.ACCOUNT_INVALID);
				i = getWritableDatabase().update(TABLE_NAME, cvalue, USERNAME+"=?", new String[]{encrypted_user_name});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * @see 获取所有可用帐号
	 * @return ArrayList<SDK_ACCOUNT>
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> accts = new ArrayList<SDK_ACCOUNT>();
		// Keeps only rows whose is_valid is 1, newest login first.
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null,
				"is_valid=1", null, null, null, LASTLOGINTIME + " desc");
		if (cs.moveToFirst()) {
			while (!cs.isAfterLast()) {
				SDK_ACCOUNT temp = SDK_ACCOUNT.buildSdkAccountFromCursor(cs);
				if (temp != null) {
					accts.add(temp);
				}
				cs.moveToNext();
			}
		}
		cs.close();
		return accts;
	}

	/**
	 * @see 根据账号获取本地数据
	 * @param username
	 *            用户名
	 * @return SDK_ACCOUNT
	 */
	public synchronized SDK_ACCOUNT getAccountByName(String username) {
		// Returns null for a null or empty name, but a default SDK_ACCOUNT (empty strings, valid,
		// time 0) when no row matches, so a miss is told apart from a hit by isEmpty() or
		// user_name. If several rows share the name, only the first returned row is read.
		SDK_ACCOUNT account = new SDK_ACCOUNT();
		if(username!=null&&!"".equals(username)){
			String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
			Cursor cs = getWritableDatabase().query(TABLE_NAME, null,
					USERNAME + "=?", new String[] { encrypted_user_name }, null, null,	null);
			if (cs != null && cs.moveToFirst()) {
				account.auto_login = cs.getInt(cs.getColumnIndex(AUTOLOGIN));
				account.is_valid = cs.getInt(cs.getColumnIndex(VALID));
				account.last_login_time = cs.getLong(cs.getColumnIndex(LASTLOGINTIME));
				account.user_id = cs.getString(cs.getColumnIndex(USERID));
				account.user_name = SE.DO_DECRYPT_BASE64(cs.getString(cs
						.getColumnIndex(USERNAME)));
				account.user_password = SE.DO_DECRYPT_BASE64(cs.getString(cs
						.getColumnIndex(PASSWORD)));
			}
			if (cs != null) {
				cs.close();
			}
		}else{
			return null;
		}
		return account;
	}

	/**
	 * @see 探测本地数据中是否存在账号
	 * @param acct
	 *            SDK_ACCOUNT
	 * @return true 存在 false 不存在
	 */
	@SuppressLint("DefaultLocale")
	public synchronized boolean isAccountPresent(SDK_ACCOUNT acct) {
		boolean  is_present = false;
		// An account with an empty name or password reports false without querying, even if a row
		// for that name exists.
		if (acct == null || acct.isEmpty()) {
			return false;
		}
		String lowStr = acct.user_name.toLowerCase();
		String encrypted_user_name = SE.DO_ENCRYPT_BASE64(lowStr);
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null,
				USERNAME + "=?", new String[] { encrypted_user_name }, null, null,
				null);
		// Any count of one or more means present; duplicate rows are not told apart.
		if (cs.getCount() < 1) {
			Logger.e("ssssss", "false");
			is_present = false;
		} else {
			Logger.e("ssssss", "true");
			is_present = true;
		}
		cs.close();
		return is_present;
	}

	/**
	 * 将某账号插入数据库
	 * @param acct
	 * @return 新记录的行ID，失败返回-1
	 */
	public synchronized long insertNewAccount(SDK_ACCOUNT acct) {
		long id = -1;
		if (acct == null || acct.isEmpty()) {
			return id;
		}
		try {
			// toContenValues stamps the current time when last_login_time is 0, so a new row never
			// stores 0 as its login time.
			id = getWritableDatabase().insert(TABLE_NAME, null,	acct.toContenValues());
			if (id > 0) {
				Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + acct.user_name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return id;
	}

	/**
	 * @see 更新本地数据
	 * @param acct
	 *            SDK_ACCOUNT
	 * @return 更新本地数据条数，失败返回-1
	 */
	public synchronized int updateAccount(SDK_ACCOUNT acct) {
		int rows = -1;
		if (acct == null || acct.isEmpty()) {
			return rows;
		}
		try {
			// Every column, including user_id and auto_login, is overwritten with the values in
			// acct, and a login time of 0 is stored as the current time.
			String encrypted_user_name = SE.DO_ENCRYPT_BASE64(acct.user_name.toLowerCase());
			rows = getWritableDatabase().update(TABLE_NAME, acct.toContenValues(),
					USERNAME + "=?", new String[] { encrypted_user_name });
			if (rows > 0) {
				Logger.print_red("DBHelper.updateAccount(...)", "update a record");
			}
		} catch (Exception e) {
			e.printStackTrace();
			rows = -1;
		}
		return rows;
	}

	/**
	 * @see 根据用户名删除本地数据
	 * @param username String 用户名
	 * @return true 删除了数据 false 未删除
	 */
	public synchronized boolean deleteAccountByUsername(String username) {
		boolean b = false;
		if(username==null||"".equals(username)){
			return b;
		}
		String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
		// Deletes every row whose encoded name matches, and returns true if at least one row was
		// removed.
		int rows = getWritableDatabase().delete(TABLE_NAME,
				USERNAME + "=?", new String[] { encrypted_user_name });
		if (rows > 0) {
			b = true;
		}
		return b;
	}

	/**
	 * @see 删除本地所有账号信息
	 * @return true 删除了数据 false 未删除
	 */
	public synchronized boolean deleteAllAccounts() {
		boolean b = false;
		// Passing null as the where clause removes every row in the table.
		int rows = getWritableDatabase().delete(TABLE_NAME, null, null);
		if (rows > 0) {
			b = true;
		}
		return b;
	}

	/**
	 * Row model for the table. Fields hold plain values; encoding to the stored form happens in
	 * toContenValues, and decoding in the readers.
	 */
	public static class SDK_ACCOUNT {
		/** @see 用户ID */
		public String user_id = "";
		/** @see 用户名 */
		public String user_name = "";
		/** @see 用户密码 */
		public String user_password = "";
		/** @see 帐号是否可用 */
		public int is_valid = AccountHelper.ACCOUNT_VALID;
		/** @see 是否自动登录（待定） */
		public int auto_login = 1;
		/** @see 最后一次登陆时间 */
		public long last_login_time = 0;

		/**
		 * @see SDK_ACCOUNT对象转为ContentValues
		 * @return ContentValues
		 */
		public ContentValues toContenValues() {
			ContentValues value = new ContentValues();
			value.put(USERID, user_id);
			// The username is lowercased before encoding so it matches the lookups above, which
			// lowercase their argument the same way; the password keeps its case.
			value.put(USERNAME, SE.DO_ENCRYPT_BASE64(user_name.toLowerCase()));
			value.put(PASSWORD, SE.DO_ENCRYPT_BASE64(user_password));
			value.put(VALID, is_valid);
			value.put(AUTOLOGIN, auto_login);
			if (last_login_time == 0) {
				value.put(LASTLOGINTIME, System.currentTimeMillis());
			} else {
				value.put(LASTLOGINTIME, last_login_time);
			}
			return value;
		}

		/**
		 * @see 从Cursor构建SDK_ACCOUNT对象
		 * @param cursor
		 * @return SDK_ACCOUNT
		 */
		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor cursor) {
			SDK_ACCOUNT acct = null;
			// Returns null for a null cursor or one positioned after the last row; otherwise it
			// reads the current row without moving the cursor.
			if (cursor == null || cursor.isAfterLast()) {
				return acct;
			}
			acct = new SDK_ACCOUNT();
			acct.user_id = cursor.getString(cursor.getColumnIndex(USERID));
			acct.user_name = SE.DO_DECRYPT_BASE64(cursor.getString(cursor
					.getColumnIndex(DBHelper.USERNAME)));
			acct.user_password = SE.DO_DECRYPT_BASE64(cursor.getString(cursor
					.getColumnIndex(DBHelper.PASSWORD)));
			// A decoded password of "null" becomes empty, and such an account then reports
			// isEmpty() as true, so insertNewAccount and updateAccount reject it.
			if(acct.user_password.trim().equals("null")){
				acct.user_password="";
			}
			acct.is_valid = cursor.getInt(cursor.getColumnIndex(VALID));
			acct.auto_login = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
			acct.last_login_time = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
			return acct;
		}

		/**
		 * @see SDK_ACCOUNT toString
		 */
		@Override
		public String toString() {
			return "user_id=" + user_id + " user_name=" + user_name
					+ " user_password=" + user_password + " auto_login="
					+ auto_login + " is_valid=" + is_valid + " last_login_time="
					+ last_login_time +"\n";
		}
		
		/**
		 * @return  用户名或密码是否为空
		 */
		public boolean isEmpty(){
			return "".equals(user_name)||"".equals(user_password);
		}

	}
}
