/*
 * Static helpers for the app: a blocking HTTP call to a short-link service, prompt dialogs and
 * toasts, string checks, URL and Base64 encoding, bitmap scaling and recycling, and a
 * compound-drawable setter. The methods share no state and can be called in any order. Network,
 * dialog and view helpers need a Context or view from the caller.
 */
package com.zentavex.assistant.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavex.assistant.view.ExamQuestion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ZentavexUtil {
	
	/**
	 * 通过短链接服务获取短地址，失败时返回null
	 * @param myUrl
	 * @return
	 */
	public static String getLowUrl(String myUrl){
		// myUrl is appended without encoding, so any characters that need escaping must already be
		// escaped by the caller.
		String url="http://oeeee.cc/api.ashx?url="+myUrl;
		String Result = null;
		DefaultHttpClient HttpClt = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = HttpClt.execute(request);
			
			if(response.getStatusLine().getStatusCode() == 200){  
				HttpEntity entity=response.getEntity();
				if(entity != null) Result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {}
		return Result;
	}
	
	public static void showNoDataDialog(Context mContext){
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setTitle("提示");
		b.setMessage("暂无数据");
		b.setPositiveButton("确定", null);
		b.create().show();
	}
	
	public static void showNoSearchDialog(Context mContext){
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setTitle("提示");
		b.setMessage("此知识点的题目不存在");
		b.setPositiveButton("确定", null);
		b.create().show();
	}
	
	public static void showText(Context con,String text){
		final Toast toast = Toast.makeText(con,text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void showText(Context con,int text){
		final Toast toast = Toast.makeText(con, text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static boolean isEmptyEt(EditText et){
		// Treats null and whitespace-only text as empty, e.g. "  " gives true.
		return ((et == null) || ("".equals(et.getText().toString().trim())));
	}
	
	public static boolean isNullArr(String[] arr){
		return (arr == null) || (arr.length == 0);
	}
	
	/**
	 * 复制map
	 * @param map
	 * @return
	 */
	public static Map<String,Object> cloneMap(Map<String,Object> map){
		final Map<String,Object> rmap = new HashMap<String, Object>();
		// Copies entries into a new HashMap, so the values themselves are shared with the source
		// map; a null map throws NullPointerException here.
		for(Map.Entry<String, Object> entry : map.entrySet()){
			rmap.put(entry.getKey(), entry.getValue());
		}
		return rmap;
	}
	
	public static boolean containsApp(Context context, String packageName) {
		boolean contains = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if(packageInfo != null) contains = true;
		} catch (PackageManager.NameNotFoundException e) {}
		return contains;
	}
	
	/**
	 * 解码base64编码字符串gbk
	 * @param content
	 * @return
	 */
	public static String decodeStringGBK(String content){
		String result = null;
		byte[] codeBytes = Base64.decode(content, Base64.DEFAULT);
		try {
			result = new String(codeBytes, "gbk");
		} catch (UnsupportedEncodingException e) {
			// If the charset is unavailable, the still-encoded input is returned unchanged instead
			// of decoded text.
			result = content;
		}
		return result;
	}
	
	public static String encodeString(String content){
		String ec = null;
		try {
			ec = URLEncoder.encode(content,"utf-8");
		} catch (UnsupportedEncodingException e) {
			ec = content;
		}
		return ec;
	}
	
	public static String encodeUri(String content){
		String ec = null;
		try {
			ec = URLEncoder.encode(content,"utf-8");
			ec = ec.replace("%2F", "/");
			ec = ec.replace("%3A", ":");
			return ec;
		} catch (UnsupportedEncodingException e) {
			return content;
		}
	}
	
	/** 
     * 将String类型的秒转换成时间。 
     */ 
    public static String parseTime(String str) 
    {
        String formatTime = null;
        // Non-numeric input throws NumberFormatException. The hour part is always written as "00"
        // and whole hours are dropped by the modulo, e.g. 3725 seconds gives m = 62 % 60 = 2 and s
        // = 5, so "00:02:05".
        int time = Integer.parseInt(str);
        int m = time / 60 % 60; 
        int s = time % 60; 
        String minuteStr = "";
        String secondStr = "";
        if(m < 10){
        	minuteStr = "0"+m;
        }else{
        	minuteStr = m + "";
        }
        if(s < 10){
        	secondStr = "0"+s;
        }else{
        	secondStr = s + "";
        }
        formatTime = "00"+":"+ minuteStr + ":" + secondStr; 
        return formatTime; 
    }
	
	/**
	 * 解码base64编码字符串uft-8
	 * @param content
	 * @return
	 */
	public static String decodeStringUTF8(String content){
		String result = null;
		byte[] codeBytes = Base64.decode(content, Base64.DEFAULT);
		try {
			result = new String(codeBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			result = content;
		}
		return result;
	}
	
	/**
	 * 根据给定的宽按原比例进行拉伸或者压缩，并回收原图像
	 * @param bmp 原图像
	 * @param newWidth 新图像的宽
	 * @return new Scaled Image
	 */
   public static Bitmap getScaledBitmap(Bitmap bmp,int newWidth){
            int width=bmp.getWidth();
            int height=bmp.getHeight();
            // Height over width keeps the aspect ratio, e.g. a 400x300 bitmap scaled to width 200
            // gives 0.75 * 200 = 150.
            float scaleProportion = (float)height / width;
            int newHeight = Math.round(newWidth * scaleProportion);
            // Passing false turns off bilinear filtering, so scaling is faster but coarser.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
            // The source bitmap is recycled here unless it is returned as is, so callers must use the
            // returned bitmap rather than bmp after this call.
            if (newBitmap != bmp) {
                bmp.recycle();
            }
            return newBitmap;
    }
  
    public static void setTextDrawableLeft(Context context,int drawbleResId,TextView tv){
		// A resource id of 0 clears all four compound drawables instead of loading one.
		if (drawbleResId != 0) {
			Resources res = context.getResources();
			Drawable dbl = res.getDrawable(drawbleResId);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
			// size is applied first.
			dbl.setBounds(0, 0, dbl.getMinimumWidth(),
					dbl.getMinimumHeight());
			tv.setCompoundDrawables(dbl, null, null, null);
		} else {
			tv.setCompoundDrawables(null, null, null, null);
		}
	}
	
	public static boolean isNull(String s){
		// Unlike isEmptyEt, whitespace-only strings count as non-empty here.
		return ((s == null) || ("".equals(s)));
	}
	
	/**
	 * 获取一个在系统中不存在的空试题
	 * @return
	 */
	public static ExamQuestion getNewExamQuestion(){
		ExamQuestion question = new ExamQuestion();
		// The id -1 sets this question apart from existing ones.
		question.setId(-1);
		return question;
	}
	
	public static void recyleBitmap(Bitmap bmp){
		// A null bitmap is ignored, so callers need no null check of their own.
		if(bmp != null){
			bmp.recycle();
		}
	}
}
