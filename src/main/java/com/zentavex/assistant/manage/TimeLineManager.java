/*
 * Fetches a friends' timeline, one user's personal timeline, a count, new-message lists and
 * comment or answer submissions from the server. Each network call builds a form-parameter map,
 * posts it with HttpHelper.sendPost and passes the raw response to a ZentavexManagerJson parser
 * that yields a ReturnData. Both timeline methods share one ACache instance. For both, page 0 is
 * read from the cache, and only a successful, non-empty page 1 from the server replaces the cached
 * copy. A caller can therefore show cached content at once and then refresh.
 */
package com.zentavex.assistant.manage;

import com.abel.cache.ACache;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.view.CircleNewMessage;
import com.zentavex.assistant.view.ReturnData;
import com.zentavex.assistant.view.TimeLine;
import com.zentavex.assistant.view.TimelinePerson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeLineManager {
	
	/**
	 * Disk cache bound to the application context; keys include a user id so cached timelines of
	 * different accounts stay apart.
	 */
	private ACache mCache=ACache.get(BaseApplication.getInstance().getApplicationContext());
	/**
	 * Lazily creates the single instance on first call; later calls return that same object and
	 * its cache.
	 */
	public static TimeLineManager getInstance(){
		if(instance==null){
			instance=new TimeLineManager();
		}
		return instance;
	}
	
	public static TimeLineManager instance;
	
	/**
	 * Page 0 never touches the network and only reads the cache; pages 1 and up are fetched, and
	 * just page 1 is written back.
	 */
	public  ReturnData<List<TimeLine>> getTimeLine(int page){
		// Forms the cache key, e.g. uid 42 gives "timeline42".
		int id=BaseApplication.getInstance().getUser_2().getUid();
		List<TimeLine>timelines=new ArrayList<TimeLine>();
		ReturnData<List<TimeLine>>data=null;
	    if(page==0){
	    	 data=new ReturnData<List<TimeLine>>();
	    	 timelines=(List<TimeLine>)mCache.getAsObject("timeline"+id);
	    	 // Status is 0 even on a cache miss, so callers have to check getData for null to tell
	    	 // a hit from a miss.
	    	 data.status=0;
	    	 if(timelines!=null){
	    		 data.setData(timelines);
	    	 }
	    }else{
	    	Map<String,String>paramsMap=new HashMap<String,String>();
	    	paramsMap.put("page", String.valueOf(page));
	    	String str=HttpHelper.sendPost("http://api.askapp.example//api/friend_info_lists", paramsMap, null);
	    	data=ZentavexManagerJson.parseTimeLine(str);
	    	// A failed, null or empty response never overwrites the cache, so the last good first
	    	// page survives errors.
	    	if(data.status==0 && data.getData()!=null &&data.getData().size()>0){
	    		if(page==1){//保存新首页数据
			    	// ACache.put needs a Serializable, so the cast relies on the parsed list type
			    	// being serializable.
			    	mCache.put("timeline"+id, (Serializable)data.getData());
			    }
	    	}
	    }
		return data;
	}
	
	/**
	 * Sends no parameters; the server decides whose count to return, and the result is parsed as a
	 * single integer.
	 */
	public ReturnData<Integer>getInfoNum(){
		Map<String,String>paramsMap=new HashMap<String,String>();
		String str=HttpHelper.sendPost("http://api.askapp.example//api/info_num", paramsMap, null);
		return ZentavexManagerJson.parseInt(str);
	}
	
	//获取个人的信息流
	public  ReturnData<TimelinePerson> getPersonTimeLine(int uid,int page){
		ReturnData<TimelinePerson>data=null;
	    // Unlike getTimeLine, a cache miss here falls through to a network request for page "0"
	    // instead of returning empty data.
	    if(page==0){
	    	 data=new ReturnData<TimelinePerson>();
	    	 try {
	    	    TimelinePerson timeline=(TimelinePerson)mCache.getAsObject("persontimeline_"+uid);
	    	    data.status=0;
		    	 if(timeline!=null){
		    		 data.setData(timeline);
		    		 // Returns early only on a cache hit.
		    		 return data;
		    	 }
			} catch (Exception e) {
				// A failed read or cast of the cached object is logged, and the method falls
				// through to the network request.
				e.printStackTrace();
			}
	    }
	   
    	Map<String,String>paramsMap=new HashMap<String,String>();
    	paramsMap.put("page", String.valueOf(page));
    	paramsMap.put("uid", String.valueOf(uid));
    	String str=HttpHelper.sendPost("http://api.askapp.example//api/my_info_lists", paramsMap, null);
    	data=ZentavexManagerJson.parsePersonTimeLine(str);
    	// Emptiness is judged on the TimelinePerson's list field, not on the wrapper object.
    	if(data.status==0 && data.getData()!=null&&!data.getData().list.isEmpty()){
    		if(page==1){//保存新首页数据
		    	 mCache.put("persontimeline_"+uid, data.getData());
		    }
    	}
	    
		return data;
	}
	
	/**
	 * Passes page, size and m to the server unchanged as decimal strings.
	 */
	public ReturnData<List<CircleNewMessage>>getNewMessages(int page,int pageSize,int m){
		Map<String,String>paramsMap=new HashMap<String,String>();
		paramsMap.put("page", ""+page);
		paramsMap.put("size", ""+pageSize);
		paramsMap.put("m", ""+m);
		String str=HttpHelper.sendPost("http://api.askapp.example//api/new_message_lists", paramsMap, null);
    	return ZentavexManagerJson.parseCircleNewMessage(str);
 	}
	
	/****
	 * flag为1或2时提交问题回答，其它提交分享评论
	 */
	public ReturnData<Integer> sendComment(int shareId, String content, int uid,int flag) {
		Map<String,String>paramsMap=new HashMap<String,String>();
		String url="";
		// Flags 1 and 2 send ask_id to the answer endpoint; any other flag, including 0, sends
		// share_id to the share-comment endpoint.
		if(flag==1||flag==2)
		{
			paramsMap.put("ask_id", shareId+"");
			url="http://api.askapp.example//api/ask_answer_save";
		}else{
			paramsMap.put("share_id", shareId+"");		
			url="http://api.askapp.example//api/share_comment";
		}
		// content and uid are sent the same way on both branches.
		paramsMap.put("content", content);
		paramsMap.put("uid", uid+"");

		String str = HttpHelper.sendPost(url, paramsMap, null);
		return ZentavexManagerJson.sendComment(str);
	}
	
}
