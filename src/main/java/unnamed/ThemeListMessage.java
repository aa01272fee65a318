/*
 * Keeps a list of theme records that buildBody writes out as a JSON array and parseBody merges new
 * entries into. The list is kept across parses, and an entry whose id matches an existing one
 * replaces it and moves to the end. addedThemes is reset on each parse to hold only what the
 * latest call read. Both getters return the live vectors themselves.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于表示一个消息体的类，继承自BaseMessage类。
 * 这个消息体包含了主题列表和最近一次解析时新增的主题列表。
 * buildBody方法将主题列表转换为JSON数组字符串；parseBody方法从JSON数组字符串中读取主题信息，
 * 替换相同ID的旧主题后添加到主题列表和新增主题列表中。
 */
public class ThemeListMessage extends BaseMessage {

	private Vector themes = new Vector();
	private Vector addedThemes = new Vector();

	/**
	 * 从列表中移除指定id的主题
	 * @param id
	 */
	private void removeThemeById(String id) {
		if (themes == null || id == null) {
			return;
		}
		int n = themes.size();
		TemplateMeta theme = null;
		String themeId = null;
		// The loop stops after the first match, so at most one entry per id is removed. A null id
		// matches nothing, so themes without an id are never replaced.
		for (int i = 0; i < n; i++) {
			theme = (TemplateMeta) themes.get(i);
			if (theme != null) {
				themeId = theme.id;
				if (id.equals(themeId)) {
					themes.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * 构建消息体的字符串形式，主要是将主题列表转换为JSON数组的形式，并返回该数组的字符串形式。
	 * @return
	 */
	@Override
	public String buildBody() {
		int n = themes.size();				//主题的数量
		TemplateMeta theme = null; 			//变量用于存储每个主题的具体信息
		String content = null;				//存储生成的JSON字符串

		//接下来，在for循环中遍历Vector中的各个元素，
		//检查是否为null，
		//如果该元素不是null，则将其各项内容写入到新创建的JSONObject中
		try {
			JSONArray jsonarray = new JSONArray();
			// Null entries are skipped. Null fields passed to put are left out of the object
			// rather than written as JSON null.
			for (int i = 0; i < n; i++) {
				theme = (TemplateMeta) themes.get(i);
				if (theme != null) {
					JSONObject obj = new JSONObject();
					//添加内容到对象
					obj.put("ver", theme.version);
					obj.put("id", theme.id);
					obj.put("name", theme.name);
					obj.put("author", theme.author);
					obj.put("create_time", theme.createTime);
					obj.put("thumbnail_url", theme.thumbnailUrl);
					jsonarray.put(obj);
				}
			}
			// On a JSONException the method returns null rather than a partial array.
			content = jsonarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}

	/**
	 * 方法用于获取一个名为 "themes" 的 Vector 对象，并将该实例变量返回。
	 * @return
	 */
	public Vector getThemes() {
		return themes;
	}

	/**
	 * 这段代码定义了一个名为parseBody的方法，该方法接收一个字符串参数body，并在其中提取JSON数据并存储在themes列表中。
	 * 具体来说，该方法首先清空addedThemes列表，然后尝试解析传入的body字符串，提取每个主题的相关信息，并将其添加到themes列表中。
	 * 如果提取过程中出现异常，则输出异常信息并返回false。最后，该方法返回一个布尔值，表示处理是否成功。
	 * @param body
	 * @return
	 */
	@Override
	public boolean parseBody(String body) {
		boolean success = true;
		// Cleared before parsing, so after a failure addedThemes holds only the themes read before
		// the error, and those are already in themes as well.
		addedThemes.clear();			//清空已经添加的主题
		try {
			JSONArray jsonarray = new JSONArray(body);
			int n = jsonarray.length();
			TemplateMeta theme = null;		//主题信息实例，内部有六个成员字段
			JSONObject obj = null;
			for (int i = 0; i < n; i++) {
				// getJSONObject throws if an element is not an object, which ends the whole parse
				// with false.
				obj = jsonarray.getJSONObject(i);
				if (obj != null) {
					theme = new TemplateMeta();
					// A missing key or a JSON null leaves the field at its default.
					if (!obj.isNull("ver")) {
						theme.version = obj.getString("ver");
					}
					if (!obj.isNull("id")) {
						theme.id = obj.getString("id");
					}
					if (!obj.isNull("name")) {
						theme.name = obj.getString("name");
					}
					if (!obj.isNull("author")) {
						theme.author = obj.getString("author");
					}
					if (!obj.isNull("create_time")) {
						theme.createTime = obj.getString("create_time");
					}
					if (!obj.isNull("thumbnail_url")) {
						theme.thumbnailUrl = obj.getString("thumbnail_url");
					}
					// For example, themes [A with id 1, B with id 2] and a body holding id 1 give
					// [B, new 1]. The old A is gone, and the new entry is also added to
					// addedThemes.
					removeThemeById(theme.id);
					themes.add(theme);
					addedThemes.add(theme);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 返回最近一次parseBody中新增的主题列表。
	 * @return
	 */
	public Vector getAddedThemes() {
		return addedThemes;
	}
}
