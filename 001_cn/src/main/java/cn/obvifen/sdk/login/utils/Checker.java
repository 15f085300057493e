/*
 * Validates login and registration input. Each check returns the constant IS_OK when the value
 * passes, and otherwise a localized error message looked up by string resource name through
 * ResUtil and ResourceUtil, so any result other than IS_OK is an error message.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Checker {
    public static String IS_OK = "OK";
    
    public static String checkUsername(String usr,Context cxt){
	    if(usr == null || usr.equals("")){
	    		return ResourceUtil.getStringFromRes(cxt,  ResUtil.getStringId(cxt, "obvifen_username_empty_error"));
	    }else{
	    		// The whole string must be 6 to 20 ASCII letters or digits: "user01" passes, while
	    		// "user_1" and "abc12" fail.
	    		if(!usr.matches("[a-zA-Z0-9]{6,20}")){
	    			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_username_cons_error"));
	    		}else{
	    			return IS_OK;
	    		}
	    }
    }
    
    public static String checkPassword(String pass,Context cxt){
	    if(pass == null || pass.equals("")){
	    		return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_empty_error"));
	    }else{
	    		// Uses the same letters-and-digits alphabet as usernames, but allows up to 32
	    		// characters.
	    		if(!pass.matches("[a-zA-Z0-9]{6,32}")){
	    			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_cons_error"));
	    		}else{
	    			return IS_OK;
	    		}
	    }
    }
    
    public static String checkPhoneNumber(String phonenumber,Context cxt){
    		if(phonenumber == null || phonenumber.equals("")){
    			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_null"));
    		}else{
    			// Accepts digits only, with no length limit; "*" would match an empty string, but
    			// empty input is already caught above.
    			if(!phonenumber.matches("[0-9]*")){
    				return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_error"));
    			}else{
    				return IS_OK;
    			}
    		}
    }
    
    public static String checkVerifyCode(String vcode ,Context cxt){
    		if(vcode == null || vcode.equals("")){
    			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_vcode_null"));
    		}else{
    			// Accepts any non-empty code, with no format check here.
    			return IS_OK;
    		}
    }
    
    //小写字母（a～z）、大写字母（A～Z）、数字（0～9）以及符号"._-"
    public static String CheckEmail(String email, Context cxt){
    		if(email == null || email.equals("")){
    			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_null"));
    		}else{
    			String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 
    			Pattern pattern = Pattern.compile(regex);
    			Matcher matcher = pattern.matcher(email);
    			if(matcher.matches()){
    				return IS_OK;
    			}else{
    				return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_error"));
    			}
    		}
    }
    
}
