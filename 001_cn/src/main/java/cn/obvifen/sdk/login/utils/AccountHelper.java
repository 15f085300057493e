/*
 * Keeps a list of saved accounts in one file, CAS.DAT, under the external storage directory. It
 * can also read a single account from an older source through DevUtil. updateLocalAccounts reads
 * the current list with getLocalAccountsAsArrayList(false) and merges the given account in by
 * case-insensitive username. It then sorts the list by last login time and writes the whole list
 * back. Records are joined as username:password:isValid:last_login_time separated by commas, and
 * the bytes pass through SE.getInstance().encrypt before writing and decrypt after reading.
 * Neither file method touches the file unless external storage reports MEDIA_MOUNTED; the reader
 * then returns an empty list.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;
import android.util.Pair;

import cn.obvifen.sdk.common.utils.DevUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.SE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * @see 本地账号信息管理
 * 
 *      1.获取上一个成功登录的用户（如果存在） 2.确认用户名密码是否被保存在本地CAS.DAT文件 3.确定Qdazzle
 *      SDK是否保存帐号信息
 */
public class AccountHelper {

	/**
	 * Flag values stored in isValid; reading with valid_only keeps only records whose flag equals
	 * ACCOUNT_VALID, and DBHelper writes ACCOUNT_INVALID when disabling a row.
	 */
	public static int ACCOUNT_VALID = 1;
	public static int ACCOUNT_INVALID = 0;

	/**
	 * @see 获取上一个成功登录的用户（如果存在）
	 * @return 可用帐号 Local_Account
	 */
	public static Local_Account getLastestLoginAccountFromOldSdk() {
		// The method returns a non-null Local_Account in every case; when the old source yields no
		// pair, the result keeps empty username and password, so callers can test it with
		// isEmpty().
		Pair<String, String> oldAccount = DevUtil.getAccountFromSDcard_old();
		Local_Account acct = new Local_Account();
		if (oldAccount != null) {
			acct.username = oldAccount.first;
			acct.password = oldAccount.second;
			Logger.print_red("getAccount(...) - ", "Account from old account file");
		}
		return acct;
	}

	/**
	 * @see 更新可用帐号 将新的帐号信息加入CAS.DAT
	 * @param lacct
	 *            Local_Account
	 */
	public static void updateLocalAccounts(Local_Account lacct) {
		// Without mounted external storage the update is abandoned after logging, and nothing is
		// kept for a later attempt.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.print_red("Sd Card is not present");
			return;
		}
		// isEmpty() is true when username or password is an empty string, so an account with a
		// blank password is not stored.
		if (lacct != null && !lacct.isEmpty()) {
			String username = lacct.username.toLowerCase();
			String password = lacct.password;
			int isValid = lacct.isValid;
			long last_login_time = lacct.last_login_time;
			// Reads every record, including invalid ones, so that rewriting the file keeps
			// accounts that were marked invalid.
			ArrayList<Local_Account> accts = getLocalAccountsAsArrayList(false);
			boolean isAccountPresents = false;
			for (int i = 0; i < accts.size(); i++) {
				Local_Account temp = accts.get(i);
				// The match is case-insensitive and stops at the first hit. The existing entry
				// takes the new password and validity, but its login time changes only when the
				// new one is nonzero, so passing 0 keeps the stored timestamp.
				if (temp.username.equalsIgnoreCase(username)) {
					temp.isValid = isValid;
					temp.password = password;
					if (last_login_time != 0) {
						temp.last_login_time = last_login_time;
					}
					isAccountPresents = true;
					break;
				}
			}
			if (!isAccountPresents) {
				accts.add(new Local_Account(username, password, isValid,
						last_login_time));
			}
			// compareTo orders by ascending last_login_time, so the most recently logged-in
			// account is written last and entries with time 0 come first.
			Collections.sort(accts);
			File file = null;
			FileOutputStream writer = null;
			try {
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsoluteFile() + "/Android/data/code/obvifen/CAS.DAT");
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// 先写入临时文件，写完再替换CAS.DAT，写入失败时原有帐号不丢失
				File temp = new File(file.getPath() + ".tmp");
				if (temp.exists()) {
					temp.delete();
				}
				temp.createNewFile();
				writer = new FileOutputStream(temp);
				// Example: two accounts give "alice:pw1:1:100,bob:pw2:1:200", with no trailing
				// comma. Reading splits on ',' and ':', so usernames and passwords must not
				// contain either character.
				String content = "";
				for (int i = 0; i < accts.size(); i++) {
					Local_Account acct = accts.get(i);
					if (i == accts.size() - 1) {
						content += acct.username + ":" + acct.password + ":"
								+ acct.isValid + ":" + acct.last_login_time;
					} else {
						content += acct.username + ":" + acct.password + ":"
								+ acct.isValid + ":" + acct.last_login_time
								+ ",";
					}
				}
				Logger.print_red("updateLocalAccounts(...) accounts= " + accts.size());
				byte[] plain_bytes = content.getBytes("utf-8");
				byte[] encrypted_bytes = SE.getInstance().encrypt(plain_bytes);
				writer.write(encrypted_bytes);
				writer.flush();
				writer.close();
				temp.renameTo(file);
			} catch (Exception e) {
				// Any failure, including one inside encrypt, is only logged, and the caller gets
				// no signal that the write did not happen.
				Logger.print_red(e.getLocalizedMessage());
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (Exception closeError) {
				}
			}
		}
	}

	/**
	 * @see 确定帐号都在CAS.DAT中
	 * @param valid_only
	 *            帐号是否可用
	 * @return 帐号信息 ArrayList<Local_Account>
	 */
	public static ArrayList<Local_Account> getLocalAccountsAsArrayList(
			boolean valid_only) {
		ArrayList<Local_Account> accounts = new ArrayList<Local_Account>();
		File f = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			f = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/Android/data/code/obvifen/CAS.DAT");
			if (f.exists()) {
				// The buffer is the file length plus 10 bytes of slack. n is the count the read
				// actually returned, and only those n bytes are handed to decrypt.
				int flength = (int) f.length();
				if (flength == 0) {
					return accounts;
				}
				byte[] encrypted_bytes = new byte[flength + 10];
				FileInputStream reader = null;
				try {
					reader = new FileInputStream(f);
					int n = reader.read(encrypted_bytes, 0, encrypted_bytes.length);
					if (n != -1) {
						byte[] plain_bytes = SE.getInstance().decrypt(encrypted_bytes,
								0, n);
						String temp_accts = new String(plain_bytes, "utf-8");
						if (temp_accts != null && !"".equals(temp_accts)) {
							// Each comma-separated record needs at least four ':' fields with
							// numeric third and fourth parts. A malformed record throws into the
							// catch below, and the method returns the records parsed before it.
							String[] Acct_Array = temp_accts.split(",");
							if (Acct_Array != null && Acct_Array.length > 0) {
								for (int i = 0; i < Acct_Array.length; i++) {
									String[] act = Acct_Array[i].split(":");
									Local_Account acct = new Local_Account();
									acct.username = act[0];
									acct.password = act[1];
									// The trimmed text "null" becomes an empty password; string
									// concatenation in updateLocalAccounts writes a null password
									// as that text.
									if(acct.password.trim().equals("null")){
										acct.password="";
									}
									acct.isValid = Integer.parseInt(act[2]);
									acct.last_login_time = Long
											.parseLong(act[3]);
									if (valid_only) {
										if (acct.isValid == ACCOUNT_VALID) {
											accounts.add(acct);
											Logger.print_red("getLocalAccountsAsArrayList(valid) - "
															+ acct.username					
											          );
										}
									} else {
										accounts.add(acct);
										Logger.print_red("getLocalAccountsAsArrayList(all) - "
											+ acct.username);
									}

								}
							}
						}
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception closeError) {
					}
				}
			}
		}

		return accounts;
	}

	/**
	 * In-memory record of one saved account. Fields default to empty strings, valid, and time 0,
	 * and every constructor that takes a username lowercases it.
	 */
	public static class Local_Account implements Comparable<Local_Account> {
		public String username = "";
		public String password = "";
		public int isValid = ACCOUNT_VALID;
		public long last_login_time = 0;

		public Local_Account() {
		}

		public Local_Account(String u, String p) {
			this.username = u.toLowerCase();
			this.password = p;
		}

		public Local_Account(String u, String p, int v) {
			this.username = u.toLowerCase();
			this.password = p;
			this.isValid = v;
		}

		public Local_Account(String u, String p, int v, long t) {
			this.username = u.toLowerCase();
			this.password = p;
			this.isValid = v;
			this.last_login_time = t;
		}

		@Override
		public String toString() {
			return "username=" + username + ",password=" + password + ",valid="
					+ isValid + ",last_login_time=" + last_login_time;
		}

		@Override
		public int compareTo(Local_Account another) {
			// Compares last_login_time only, so two accounts with equal times compare as 0
			// whatever their usernames, and Collections.sort leaves them in their existing order.
			return this.last_login_time < another.last_login_time ? -1
					: (this.last_login_time == another.last_login_time ? 0 : 1);
		}
		
		public boolean isEmpty(){
			return "".equals(this.username)||"".equals(this.password);
		}

	}
}
