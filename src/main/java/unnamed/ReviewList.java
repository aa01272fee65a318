/*
 * Builds review submissions and parses review-list replies. buildReviewRequest wraps either a text
 * comment or an ImageMessage into a JSON body together with the gathering and parent ids.
 * parseBody turns each entry of review_list into a ConferenceDetail and parses its content
 * according to retype. Parsed entries accumulate in reviews, which parseBody never clears, so
 * parsing twice on one object appends the second batch to the first.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言。
 * 
 */
public class ReviewList extends BaseMessage {
	/**
	 * 构造提交评论的Json数据。
	 * @param content 评论的文字内容，为空时使用extra内容。
	 * @param gatheringId 会议ID
	 * @param parentId 父评论ID
	 * @param extra 评论的附加内容，content为空时其引用不能为空。
	 * @return 生成的请求内容。
	 */
	public static String buildReviewRequest(final String content, final String gatheringId, final String parentId, ImageMessage extra) {
		JSONObject jsonBody = new JSONObject();
		JSONObject jsonContent = new JSONObject();

		String result = "";
		
		try {
			if (!AppUtils.isBlank(content)) {
				jsonContent.put("retype", 2);

				CommentRequest commentRequest = new CommentRequest();
				commentRequest.setContent(content);
				String messageBody = commentRequest.buildBody();
				
				// Re-parsing the built body embeds the message as a nested object rather than as a
				// quoted string.
				jsonContent.put("message", new JSONObject(messageBody));
			} else {
				jsonContent.put("retype", 4);
				
				String messageBody = extra.buildBody();
				jsonContent.put("message", new JSONObject(messageBody));
			}
			
			jsonBody.put("gathering_id", gatheringId);
			jsonBody.put("parent_id", parentId);
			jsonBody.put("content", jsonContent);
			
			result = jsonBody.toString();
		} catch (JSONException e) {
		}
		
		return result;
	}
	
	/**
	 * 返回提取的评论总数。
	 * @return 当评论为空时返回0。
	 */
	public int getTotalCount() {
		return totalCount;
	}
	
	/**
	 * 解析评论。
	 */
	@Override
	public boolean parseBody(String json) {
		boolean result = true;
		
		try {
			JSONObject jsonBody = new JSONObject(json);

			if (!jsonBody.isNull("total_count")) {
				totalCount = jsonBody.getInt("total_count");
			}
			
			// A zero total ends parsing successfully with no reviews; a non-zero total with a
			// blank review_list returns false.
			if (totalCount == 0) {
				return true;
			}

			String jsReviews = null;
			if (!jsonBody.isNull("review_list")) {
				jsReviews = jsonBody.getString("review_list");
			}
			
			if (AppUtils.isBlank(jsReviews)) {
				return false;
			}
			
			JSONArray arrReviews = new JSONArray(jsReviews);
			int length = arrReviews.length();
			
			for (int i = 0; i < length; ++i) {
				JSONObject jsReview = arrReviews.getJSONObject(i);
				if (jsReview == null) {
					continue;
				}
				
				// Each review's values are copied into a ConferenceDetail, one JSON key per field;
				// a key that is absent or null leaves that field at its default.
				ConferenceDetail gathering = new ConferenceDetail(this);
				
				if (!jsReview.isNull("id")) {
					gathering.sortOrder = jsReview.getInt("id");
				}
				if (!jsReview.isNull("parent_id")) {
					gathering.unreadCount = jsReview.getInt("parent_id");
				}
				if (!jsReview.isNull("lid")) {
					gathering.name = jsReview.getString("lid");
				}
				if (!jsReview.isNull("name")) {
					gathering.subject = jsReview.getString("name");
				}
				if (!jsReview.isNull("company_name")) {
					gathering.location = jsReview.getString("company_name");
				}
				if (!jsReview.isNull("friend_status")) {
					gathering.memberCount = jsReview.getInt("friend_status");
				}
				
				if (!jsReview.isNull("company_duty")) {
					gathering.time = jsReview.getString("company_duty");
				}
				if (!jsReview.isNull("level")) {
					gathering.description = jsReview.getString("level");
				}
				if (!jsReview.isNull("logo")) {
					// Any non-zero logo value becomes true.
					gathering.pinned = (jsReview.getInt("logo") != 0);
				}
				if (!jsReview.isNull("updated")) {
					gathering.startTime = jsReview.getString("updated");
				}
				
				JSONObject jsContent = null;
				if (!jsReview.isNull("content")) {
					jsContent = jsReview.getJSONObject("content");
				}
				// Content is only read when both retype and message are present. retype is then
				// stored as the state and chooses how message is parsed; values other than 1, 2
				// and 4 keep the state but parse nothing.
				if (jsContent != null && !jsContent.isNull("retype") && !jsContent.isNull("message")) {
					gathering.state = jsContent.getInt("retype");
					String messageBody = jsContent.getString("message");
					
					switch (gathering.state) {
						/// 参与者列表。
						case 1:
							// For retype 1, the message is a JSON array of participants, each
							// copied into a ContactDraft and added to the review's members.
							JSONArray arrParticipants = new JSONArray(messageBody);
							int nPcount = arrParticipants.length();
							
							for (int j = 0; j < nPcount; ++j) {
								JSONObject jsParticipant = arrParticipants.getJSONObject(j);
								ContactDraft participant = new ContactDraft(this);
								
								if (!jsParticipant.isNull("lid")) {
									participant.name = jsParticipant.getString("lid");
								}
								if (!jsParticipant.isNull("name")) {
									participant.content = jsParticipant.getString("name");
								}
								if (!jsParticipant.isNull("logo")) {
									participant.modified = (jsParticipant.getInt("logo") != 0);
								}
								if (!jsParticipant.isNull("friend_status")) {
									participant.index = jsParticipant.getInt("friend_status");
								}
								if (!jsParticipant.isNull("joined_time")) {
									participant.sortOrder = jsParticipant.getString("joined_time");
								}
								
								gathering.members.add(participant);
							}
							break;
						/// 文字评论。
						case 2:
							// retype 2 is read back as a CommentRequest and retype 4 as an
							// ImageMessage, matching how buildReviewRequest writes them.
							gathering.owner = new CommentRequest();
							gathering.owner.parseBody(messageBody);
							break;
						
						/// 附加内容。
						case 4:
							gathering.extra = new ImageMessage();
							gathering.extra.parseBody(messageBody);
							break;
					}
				}
				
				reviews.add(gathering);
			}
		} catch (JSONException e) {
			// A JSON error stops parsing and returns false, but reviews added before the error
			// stay in the list.
			result = false;
		}
		
		return result;
	}
	
	public Vector getReviews() {
		return reviews;
	}
	/// 评论总数。
	private int totalCount;
	/// 评论。
	private Vector reviews = new Vector();
}
