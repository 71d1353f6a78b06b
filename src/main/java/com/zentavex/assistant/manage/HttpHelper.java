/*
 * Performs blocking HTTP GET and POST calls with the Apache HttpClient. On I/O failure or a
 * non-200 status it returns a string rather than throwing: the body on 200, otherwise a small JSON
 * text with error_no and error_msg, so callers parse one format for both cases. Each call builds a
 * new DefaultHttpClient with 60-second timeouts. It installs the cookie store held by
 * BaseApplication before executing and, when asked, hands the client's cookies back afterwards, so
 * a session set by one call is sent on later ones. Form posts are URL-encoded UTF-8, file posts
 * are multipart, and headers come from a map via assembHead.
 */
package com.zentavex.assistant.manage;

import com.abel.http.PersistentCookieStore;
import com.zentavex.assistant.BaseApplication;
import com.zentavex.assistant.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @category 网络请求工具类, get post 及 资源上传
 *
 */
public class HttpHelper {

    /**
     * Both values are milliseconds: 60 * 1000 = 60000, which allows 60 seconds to connect and 60
     * seconds of silence while reading.
     */
    private final static int CONNECTION_TIMEOUT = 60 * 1000; // 网络超时时长, 60 seconds
    private final static int SO_TIMEOUT = 60 * 1000;

    /**
     * Returns a new client on every call with nothing pooled or shared, so cookies have to be
     * loaded into each one through addCookies.
     */
    public static HttpClient getHttpClient() {
    	
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params,
                CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        return client;
    }

    /**
     * 保存cookie
     */
    public static void saveCookies(DefaultHttpClient httpClient) {
        // Builds a new PersistentCookieStore on the application, copies the client's cookies into
        // it and hands it to BaseApplication.setCookies. Callers run this after execute, because
        // only then does the client hold the cookies the server set.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                BaseApplication.getInstance());
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            myCookieStore.addCookie(cookie);
        }
        BaseApplication.getInstance().setCookies(
                (myCookieStore));
    }
    
    /**
     * 加载本地cookie
     */
    public static void addCookies(DefaultHttpClient httpClient) {
    	BaseApplication app = BaseApplication.getInstance();
    	PersistentCookieStore cookieStore = app.getCookies();
    	// Once the application's store is installed as this client's cookie store, any cookies the
    	// server sets during the request land in that same object.
    	httpClient.setCookieStore(cookieStore);
    }

    /**
     * GET 请求, 失败时返回带 error_no 的 JSON 字符串
     */
    public static String sendGet(String url, Map<String, String> headers,
                                 boolean saveCookies) {
        String result = "";
        DefaultHttpClient httpClient = (DefaultHttpClient) getHttpClient();
        HttpGet httpGet = new HttpGet(url);
        //设置请求头部
        if (headers != null) {
            httpGet.setHeaders(assembHead(headers));
        }
        //设置请求cookie
        addCookies(httpClient);
        try {
            //请求服务器
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            //请求成功
            if (responseCode == HttpStatus.SC_OK) {
                if (saveCookies) {
                    saveCookies(httpClient);
                }
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
            	result = "{ \"error_no\": " + responseCode + ", \"error_msg\": \"\"}";
            }
            //终止请求释放连接
            httpGet.abort();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            //异常情况
            result = "{ \"error_no\": 1000, \"error_msg\": \"\"}";
        } catch (IOException e) {
            result = "{ \"error_no\": 400, \"error_msg\": \"网络异常\"}";
        }
        return result;
    }

    /**
     * Calls the three-argument form with saveCookies false. That form catches every IOException,
     * so the declared exceptions never escape, but callers must still handle them to compile.
     */
    public static String sendGet(String url, Map<String, String> headers)
            throws ClientProtocolException, IOException {
        return sendGet(url, headers, false);
    }
    
    
    /**
     * 使用post方法上传参数和文件
     */
    public static String sendPostWithFile(String url, Map<String, String> paramsMap,
                                 Map<String, String> headers,  Map<String, File> fileMap) {
        String result = "";
        DefaultHttpClient httpClient = (DefaultHttpClient) getHttpClient();
        httpClient.getParams().setParameter("Content-Type", "multipart/form-data;image/*");
        HttpPost httpPost = new HttpPost(url);
        LogUtil.e("----------url = " + url);
        try {
            MultipartEntity entity = new MultipartEntity();
            
            // Null or blank values are dropped entirely, so a value of "  " trims to length 0 and
            // sends no part. Text parts are encoded as UTF-8.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                	if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
                		entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(HTTP.UTF_8)));
					}
                }
            }
            if (fileMap != null && !fileMap.isEmpty()) {
                for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                	// Null files are skipped. Unlike the list overload, this one does not check
                	// whether a file exists before attaching it.
                	if (entry.getValue() != null) {
                		entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
                	}
                }
            }

            httpPost.setEntity(entity);

            if (headers != null) {
                httpPost.setHeaders(assembHead(headers));
            }
            addCookies(httpClient);
            HttpResponse response = httpClient.execute(httpPost);
            // Any non-200 status is reported as error_no 401 whatever the real code was. Each
            // exception below gives 400 with an empty message.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            } else {
            	result = "{ \"error_no\": 401, \"error_msg\": \"\"}";
            }
            httpPost.abort();
        } catch (UnsupportedEncodingException e1) {
            result = "{ \"error_no\": 400, \"error_msg\": \"\"}";
            e1.printStackTrace();
        } catch (ClientProtocolException e1) {
        	result = "{ \"error_no\": 400, \"error_msg\": \"\"}";
            e1.printStackTrace();
        } catch (IOException e1) {
        	result = "{ \"error_no\": 400, \"error_msg\": \"\"}";
            e1.printStackTrace();
        }
        LogUtil.e("----------response = " + result);
        return result;
    }
    
    
    /**
     * 使用post方法上传参数和文件
     * @param url
     * @param paramsMap 提交到服务器的参数
     * @param headers header
     * @param fileList 提交到服务器的文件(是本地已存在的)
     * @param fileKey key字段
     */
    public static String sendPostWithFile(String url, Map<String, String> paramsMap,
            Map<String, String> headers, List<File> fileList, String fileKey) {
    	String result = "";
    	
    	DefaultHttpClient httpClient = (DefaultHttpClient) getHttpClient();
    	httpClient.getParams().setParameter("Content-Type", "multipart/form-data;image/*");
    	HttpPost httpPost = new HttpPost(url);
    	LogUtil.e("----------url = " + url);
    	try {
    		MultipartEntity entity = new MultipartEntity();
    		
    		if (paramsMap != null && !paramsMap.isEmpty()) {
    			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
    				if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
    					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName(HTTP.UTF_8)));
    				}
    			}
    		}
    		
    		String existfile = "";
    		if (fileList != null && fileList.size() > 0) {
    			for (File file : fileList) {
    				// Readable local files are uploaded, all under the same fileKey part name. Any
    				// other entry is taken to be a name already on the server and is collected
    				// instead.
    				if (file.exists() && file.canRead()) {
    					// 该照片在本地存在
    					entity.addPart(fileKey, new FileBody(file));
    					// 打印LOG
    					LogUtil.e("----------upload pic = " + file.getAbsolutePath());
    				} else {
    					// 该照片在服务器已存在并且没有被用户删除
    					// 将已经存在的照片名称发到服务器
    					LogUtil.e("----------exist pic = " + file.toString());
    					// Names are joined with commas, so two non-local entries "a.jpg" and
    					// "b.jpg" produce "a.jpg,b.jpg".
    					if (existfile.equals("")) {
    						existfile = file.toString();
    					} else {
    						existfile += "," + file.toString();
    					}
    				}
    			}
    		}
    		// The exist_pic part is added only when at least one non-local entry was found.
    		if (!existfile.equals("")) {
    			entity.addPart("exist_pic", new StringBody(existfile, Charset.forName(HTTP.UTF_8)));
    		}
    		
    		httpPost.setEntity(entity);
    		
    		if (headers != null) {
    			httpPost.setHeaders(assembHead(headers));
    		}
    		addCookies(httpClient);
    		HttpResponse response = httpClient.execute(httpPost);
    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    			result = EntityUtils.toString(response.getEntity());
    		} else {
    			result = "{ \"error_no\": 401, \"error_msg\": \"\"}";
    		}
    		httpPost.abort();
    	} catch (UnsupportedEncodingException e1) {
    		// Here error_msg carries the exception's class name, whereas the map-based overload
    		// leaves it empty.
    		result = "{ \"error_no\": 400, \"error_msg\": \"UnsupportedEncodingException\"}";
    		e1.printStackTrace();
    	} catch (ClientProtocolException e1) {
    		result = "{ \"error_no\": 400, \"error_msg\": \"ClientProtocolException\"}";
    		e1.printStackTrace();
    	} catch (IOException e1) {
    		result = "{ \"error_no\": 400, \"error_msg\": \"IOException\"}";
    		e1.printStackTrace();
    	}
    	LogUtil.e("----------response = " + result);
    	return result;
    }

    /**
     * POST 表单请求, 失败时返回带 error_no 的 JSON 字符串
     */
    public static String sendPost(String url, Map<String, String> paramsMap,
                                  Map<String, String> headers, boolean saveCookies) {
        String result = "";
        DefaultHttpClient httpClient = (DefaultHttpClient) getHttpClient();
        HttpPost httpPost = new HttpPost(url);
        LogUtil.e("----------url = " + url);
        //设置post请求参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null map produces an empty form body.
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                params.add(new BasicNameValuePair(key, paramsMap.get(key)));
                // 只打印参数名, 参数值可能含密码
                LogUtil.e("----------" + key);
            }
        }
        try {
        	//加载post请求参数
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            //设置post请求头部
            if (headers != null) {
                httpPost.setHeaders(assembHead(headers));
            }
            addCookies(httpClient);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            // Only a 200 reply saves cookies and returns the body. Any other status code is passed
            // through as error_no.
            if (responseCode == HttpStatus.SC_OK) {
                if (saveCookies) {
                    saveCookies(httpClient);
                }
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
            	result = "{ \"error_no\": " + responseCode + ", \"error_msg\": \"\"}";
            }
            httpPost.abort();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            result = "{ \"error_no\": 400, \"error_msg\": \"\"}";
        } catch (IOException e) {
            result = "{ \"error_no\": 400, \"error_msg\": \"网络异常\"}";
        }
        LogUtil.e("----------response = " + result);
        return result;
    }
    
    public static String sendPost(String url, Map<String, String> paramsMap,
                                  Map<String, String> headers) {
        // Calls the four-argument form with saveCookies false, which is the form FriendManager
        // uses.
        return sendPost(url, paramsMap, headers, false);
    }

    /**
     * 拼接cookies
     */
    public static String assembCookies(List<Cookie> cookies) {
        // Joins cookies as name=value pairs, each ending in ";", so two cookies give "a=1;b=2;".
        // An empty list gives "".
        StringBuffer sb = new StringBuffer();

        for (Cookie cookie : cookies) {
            sb.append(cookie.getName()).append("=").append(cookie.getValue())
                    .append(";");
        }

        return sb.toString();
    }

    /**
     * 拼接头部
     */
    public static Header[] assembHead(Map<String, String> headers) {
        // The array is sized to the map and filled in key iteration order. A null map would throw
        // here, which is why every caller checks headers for null first.
        Header[] allHeader = new BasicHeader[headers.size()];
        int i = 0;
        for (String key : headers.keySet()) {
            allHeader[i] = new BasicHeader(key, headers.get(key));
            i++;
        }

        return allHeader;
    }


}
