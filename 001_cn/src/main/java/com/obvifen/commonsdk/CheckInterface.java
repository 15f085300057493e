/*
 * Records which SDK entry points a game has called by keeping a JSON object of flags in a log file
 * on external storage, and can show a toast for each entry point still unmarked. setPackName
 * builds a template with every key set to "0", moves the file path under the app's package name,
 * and writes the template only if the file does not yet exist. Write_CheckSign, reached through
 * putIntefaceSign, reads the file back, sets one key to "1" and rewrites the whole file, creating
 * it first if it is missing. CheckToast checks every key on the UI thread of the stored activity,
 * but only when QdPlatInfo reports that checking is on. File work is skipped when external storage
 * is not mounted, and errors are logged rather than thrown.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

public class CheckInterface {
	/**
	 * Each value is a JSON key in the log file; CheckToast reports on all fourteen.
	 */
	public static String INIT_TNTERFACE = "init_interface";
	public static String LOGIN_INTERFACE = "login_interface";
	public static String LOGOUT_INTERFACE = "logout_interface";
	public static String APPLICATION_INTETFACE = "application_interface";
	public static String ONRESUME_INTERFACE = "resume_interface";
	public static String PAUSE_INTERFACE = "pause_interface";
	public static String START_INTERFACE = "onstart_interface";
	public static String STOP_INTERFACE = "onstop_interface";
	public static String RESTART_INTERFACE = "onrestart_interface";
	public static String DESTROY_INTERFACE = "ondestroy_interface";
	public static String SDKQUIT_INTERFACE = "sdkquit_interface";
	public static String CREATE_INTERFACE = "create_interface";
	public static String LEVELUP_INTERFACE = "leveup_interface";
	public static String ENTER_INTERFACE = "enter_interface";
	
	public static String TAG = "checkinterface";
	
	public static String packagename = "";
	/**
	 * Relative to the external storage root. setPackName replaces it with a path under the package
	 * name, so reads and writes made before that call use this default file.
	 */
	public static String filepath= "/Android/data/code/checkinterface.log";
	/**
	 * Template with every key at "0". setPackName rebuilds it on each call, and Write_CheckSign
	 * builds it lazily if it is still null.
	 */
	public static JSONObject JMEssageBundle = null;
	/**
	 * Activity used by CheckToast for runOnUiThread and as the toast context; a null argument to
	 * setPackName keeps the previous value.
	 */
	public static Activity ACheckContext = null;
	public static Context AContext = null;

	public static void setPackName(Activity Amcontext,Context contex){
		String pkname = contex.getPackageName();
		packagename = pkname;
		if(Amcontext != null){
			ACheckContext = Amcontext;
		}
		AContext = contex;
		
		// An empty package name leaves the default path in place.
		if(packagename != null && !packagename.equals("")){
			filepath="/Android/data/"+packagename+"/checkinterface.log";
		}
		try{
			JMEssageBundle = new JSONObject();
			JMEssageBundle.put(INIT_TNTERFACE, "0");
			JMEssageBundle.put(LOGIN_INTERFACE, "0");
			JMEssageBundle.put(LOGOUT_INTERFACE, "0");
			JMEssageBundle.put(APPLICATION_INTETFACE, "0");
			JMEssageBundle.put(ONRESUME_INTERFACE, "0");
			JMEssageBundle.put(PAUSE_INTERFACE, "0");
			JMEssageBundle.put(START_INTERFACE, "0");
			JMEssageBundle.put(STOP_INTERFACE, "0");
			JMEssageBundle.put(RESTART_INTERFACE, "0");
			JMEssageBundle.put(DESTROY_INTERFACE, "0");
			JMEssageBundle.put(SDKQUIT_INTERFACE, "0");
			JMEssageBundle.put(CREATE_INTERFACE, "0");
			JMEssageBundle.put(LEVELUP_INTERFACE, "0");
			JMEssageBundle.put(ENTER_INTERFACE, "0");
		}catch(Exception e){
			Log.e(TAG,"init JMEssageBundle error ");
		}
		// The template is written only when no log exists, so flags recorded in an earlier run
		// survive later calls.
		initInterface(JMEssageBundle);
		
	}
	
	public static void putIntefaceSign(String sign){
		Write_CheckSign(sign);
	}
	
	/**
	 * Writes jCmess as UTF-8 JSON to a newly created log file. It returns without writing if
	 * jCmess is null, storage is not mounted, the file already exists, or the directory or file
	 * cannot be created.
	 */
	public static void initInterface(JSONObject jCmess){
		 if(jCmess == null){
			 //初始化参数为空
			 Log.e(TAG,"jCmess is null ====");
			 return;
		 }
		 
		try{
			if (!"mounted".equals(Environment.getExternalStorageState())){
				Log.e(TAG,"not sdk card permission ====");
				return;
			}
			File file=new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);
			if(file.exists()){
				//文件已存在，不需要初始化
				return;
			}else{
				File parent=file.getParentFile();
				if(!parent.exists()){
					boolean isok = parent.mkdirs();
					if(!isok){
						Log.e(TAG,"parent.mkdirs() error ");
						return;
					}
				}
				boolean isok = file.createNewFile();
				if(!isok){
					Log.e(TAG,"createNewFile error ");
					return;
				}
				
				String JsonMessage = jCmess.toString();//json 字符 
				FileOutputStream writer=new FileOutputStream(file);
				StringBuffer sb=new StringBuffer();
				sb.append(JsonMessage);
				writer.write(sb.toString().getBytes("utf-8"));
				writer.close();
				}
		}catch(Exception e){
			Log.e(TAG,"init error ");
		}
	}
	
	/**
	 * Marks messKey as called. The whole file is parsed, so an unreadable file gives an empty
	 * string, JSONObject throws, and the call is only logged.
	 */
	public static void Write_CheckSign(String messKey){
		
		try{
			if (!"mounted".equals(Environment.getExternalStorageState())){
				Log.e(TAG,"not sdk card permission ====");
				return;
			}
			File file=new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);
			if(file.exists()){
				String CheckMess = GetFileMess();//json 字符
				JSONObject JsonCheckMess = new JSONObject(CheckMess);
				JsonCheckMess.put(messKey, "1");
				
				Write_CheckMess(JsonCheckMess);
			}else{
				// When the file is missing, the method creates the file from the template and
				// calls itself once. That second call finds the file and takes the first branch,
				// so it does not recurse again. If creation failed, file.exists() is false and
				// nothing more happens.
				if(JMEssageBundle == null){ 
					JMEssageBundle = new JSONObject();
					JMEssageBundle.put(INIT_TNTERFACE, "0");
					JMEssageBundle.put(LOGIN_INTERFACE, "0");
					JMEssageBundle.put(LOGOUT_INTERFACE, "0");
					JMEssageBundle.put(APPLICATION_INTETFACE, "0");
					JMEssageBundle.put(ONRESUME_INTERFACE, "0");
					JMEssageBundle.put(PAUSE_INTERFACE, "0");
					JMEssageBundle.put(START_INTERFACE, "0");
					JMEssageBundle.put(STOP_INTERFACE, "0");
					JMEssageBundle.put(RESTART_INTERFACE, "0");
					JMEssageBundle.put(DESTROY_INTERFACE, "0");
					JMEssageBundle.put(SDKQUIT_INTERFACE, "0");
					JMEssageBundle.put(CREATE_INTERFACE, "0");
					JMEssageBundle.put(LEVELUP_INTERFACE, "0");
					JMEssageBundle.put(ENTER_INTERFACE, "0");
				}
				initInterface(JMEssageBundle);
				if(file.exists()){
					//文件已建好，再记下本次调用
					Write_CheckSign(messKey);
				}
			}
		}catch(Exception e){
			Log.e(TAG,"Write_CheckSign error ");
		}
	}
	
	/**
	 * Replaces the file's contents with jMess. It does nothing when the file is missing, so it
	 * never creates the log.
	 */
	public static void Write_CheckMess(JSONObject jMess){
		
		try{
			if (!"mounted".equals(Environment.getExternalStorageState())){
				Log.e(TAG,"not sdk card permission ====");
				return;
			}
			File file=new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);
			if(file.exists()){
				// Deleting and recreating the file starts from an empty file before the new JSON
				// is written.
				file.delete();
				file.createNewFile();
				String JsonMessage = jMess.toString();//json 字符
				FileOutputStream writer=new FileOutputStream(file);
				StringBuffer sb=new StringBuffer();
				sb.append(JsonMessage);
				writer.write(sb.toString().getBytes("utf-8"));
				writer.close();
			}
		}catch(Exception e){
			Log.e(TAG,"Write_CheckMess error ");
		}
	}
	
	/**
	 * Reads the whole log as one string, joining lines with no separator. A missing or unreadable
	 * file prints a stack trace and returns an empty string.
	 */
	public static String GetFileMess(){
		String filemess = "";
		File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+filepath);
		try {
			BufferedReader br = new BufferedReader(new FileReader(filesign));
			StringBuffer sb = new StringBuffer();
			String temp = br.readLine();
			while(temp != null){
				sb.append(temp);
				
				temp = br.readLine();
			}
			br.close();
			filemess  =  sb.toString();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filemess;
	}
	
	/**
	 * Returns false only when the key holds "1". An empty file, a missing key (getString throws)
	 * or bad JSON all return true, which CheckToast treats as not called.
	 */
	public static boolean GetCheckResult(String key){
		boolean isok = true;
		String FileMess = GetFileMess();//json 字符
		if(FileMess == null || FileMess.equals("")){
			return isok;
		}
		try{
			JSONObject JsonCheckMess = new JSONObject(FileMess);
			String signString = JsonCheckMess.getString(key);
			Log.e("test", "key:mESS:"+JsonCheckMess.toString());
			Log.e("test", "key:"+key+"="+signString);
			if(signString != null && signString.equals("1")){
				//有调用api接口
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isok;
	}
	
	public static void CheckToast(){
		// The guard requires setPackName to have stored an activity. Each GetCheckResult call
		// rereads and reparses the file, and one toast is queued for every key not yet marked.
		if((QdPlatInfo.getInstance().getIsCheckInter()) && (ACheckContext != null)){
			ACheckContext.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if((GetCheckResult(INIT_TNTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_Init 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(LOGIN_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_Open_Common_Login 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(LOGOUT_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_Logout 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					// Unlike the other keys, this one reports that the game's application class is
					// not set, rather than naming a missing call.
					if((GetCheckResult(APPLICATION_INTETFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "游戏没有设置 android:name 为 QdCommonSDKApplication", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(ONRESUME_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Resume 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(PAUSE_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Pause 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(START_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Start 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(STOP_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Stop 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(RESTART_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Restart 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(DESTROY_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Destroy 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(SDKQUIT_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_Do_Sdk_Quit 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(CREATE_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Create_Role 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(LEVELUP_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Level_Up 没有进行接入", Toast.LENGTH_SHORT).show();
					}
					if((GetCheckResult(ENTER_INTERFACE))){
						//没有调用api接口：
						Toast.makeText(ACheckContext, "Action_Qd_On_Enter_Server 没有进行接入", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
	}
	
}
