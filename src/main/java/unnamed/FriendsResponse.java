/*
 * Wraps the friends request and its reply. buildBody writes the request type as {"type": n}.
 * parseBody reads back the type and keeps the friends array as an unparsed JSON string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友数据返回结果。
 * 
 */
public class FriendsResponse extends BaseMessage {
	/**
	 * 构造请求。
	 * 
	 * @return 生成的请求内容。
	 */
	@Override
	public String buildBody() {
		JSONObject jsonBody = new JSONObject();
		
		try {
			jsonBody.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonBody.toString();
	}
	
	/**
	 * 解析朋友数据。
	 * 
	 * @param json 返回的数据。
	 * @return false 处理失败。
	 */
	@Override
	public boolean parseBody(String json) {
		try {
			JSONObject jsonBody = new JSONObject(json);
			
			// Absent or null keys leave the current values in place (0 and null by default);
			// malformed JSON returns false.
			if (!jsonBody.isNull("type")) {
				type = jsonBody.getInt("type");
			}
			
			if (!jsonBody.isNull("friends")) {
				friends = jsonBody.getString("friends");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/// 请求类型。
	private int type = 0; 
	/// 好友信息列表Json串。
	private String friends = null;
}
