/*
 * Runs an HTTP request and reports its outcome to a Handler as a Message whose what is the message
 * type given at construction and whose arg1 is the numeric id text. On success it picks a parser
 * by type: gathering list, detail, friend list or review list, or sends only a result code or an
 * empty acknowledgement. Transport errors and bad replies send a null result or the server's
 * result code. onFinished drops the handler reference.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class MessageRequestTask extends HttpRequestTask {
	private Handler handler;
	private int messageType;
	private String idText;
	
	public MessageRequestTask(final String _method,
			Map _paramList, 
			Context _context,
			Handler _handler,
			int _type,
			String _idText) {
		super(_method,_paramList,_context);
		handler = _handler;
		messageType = _type;
		idText = _idText;
	}
	
	/**
	 * Sends a Message with this task's type and parsed id; null is sent for every failed or
	 * unparsable reply.
	 */
	private void deliverResult(ConferenceContent _result) {
		Message msg = new Message();
		msg.obj = _result;
		msg.what = messageType;
		msg.arg1 = parsedId();
		handler.sendMessage(msg);
	}
	
	/** Returns idText as a number, or -1 when it is missing or not numeric. */
	private int parsedId() {
		int ret = -1;
		if (idText == null) return ret;
		try {
			ret = Integer.parseInt(idText);
		}
		catch (NumberFormatException e) {}
		return ret;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		// After the request ends, the task no longer holds the receiving handler.
		handler = null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPrepare() { 
		super.onPrepare();
	}

	@Override
	protected void onSuccess() {
		String json = getResult();
		
		// Type 4 always reports the server's result code in arg2, before any error or rc check.
		if (messageType == 4) {
			Message msg = handler.obtainMessage(messageType);
			msg.arg1 = parsedId();
			int resultCode = ConferenceContent.parseResultCode(json);
			msg.arg2 = resultCode;
			handler.sendMessage(msg);
			super.onSuccess();
			return;
		}
		else if (errorCode != 0) {
			deliverResult(null);
			super.onSuccess();
			return;
		}
		else if (json == null || !BaseMessage.isRcOk(json)) {
			if (messageType == 3) {
				Message msg = handler.obtainMessage(messageType);
				int resultCode = ConferenceContent.parseResultCode(json);
				msg.arg2 = resultCode;
				msg.arg1 = parsedId();
				handler.sendMessage(msg);
			}
			else if (messageType == 5) {
				Message msg = handler.obtainMessage(messageType);
				int resultCode = ConferenceContent.parseResultCode(json);
				msg.arg2 = resultCode;
				msg.arg1 = parsedId();
				handler.sendMessage(msg);
			}
			else if (messageType == 11) {
				Message msg = handler.obtainMessage(messageType);
				msg.arg2 = ConferenceContent.parseResultCode(json);
				msg.arg1 = parsedId();
				handler.sendMessage(msg);
			}
			else {
				deliverResult(null);
			}
			super.onSuccess();
			return;
		}
        // Type 5 replies are parsed as a friend list, and the parser itself is sent as obj.
        if (messageType == 5) {
            FriendListParser2 parser = new FriendListParser2();
            boolean result = parser.parseBody(json);
            if (result) {
            	Message msg = handler.obtainMessage(5);
            	msg.obj = parser;
            	msg.arg1 = parsedId();
            	handler.sendMessage(msg);
            }
            else {
            	deliverResult(null);
            }
            super.onSuccess();
            return;
        }
        else if (messageType == 14) {
        	ReviewList msgList = new ReviewList();
            boolean result = msgList.parseBody(json);
            if (result) {
            	Message msg = handler.obtainMessage(messageType);
            	msg.obj = msgList;
            	msg.arg1 = parsedId();
            	handler.sendMessage(msg);
            }
            else {
            	deliverResult(null);
            }
            super.onSuccess();
            return;
        }
		
		ConferenceContent result = new ConferenceContent();
		// Types 1, 2 and 6 to 9 parse a gathering list with flag true, 3 a detail, and 10 a list
		// with flag false after storing the extracted id; 11, 12, 13 and 15 only acknowledge with
		// an empty string. Any other type sends nothing.
		switch (messageType) {
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
		case 9:
			if (result.parseGatheringList(json,true)) {
				deliverResult(result);
			}
			else {
				deliverResult(null);
			}
			break;
		case 3:
			if (result.parseGatheringDetail(json)) {
				deliverResult(result);
			}
			else {
				deliverResult(null);
			}
			break;
		case 10:
			String maxInclusiveId = UserProfile.extractTimestamp2(json);
			// A blank extracted id is not stored.
			if (!AppUtils.isBlank(maxInclusiveId)) {
				result.setCurrentId(maxInclusiveId);
			}
			
			if (result.parseGatheringList(json,false)) {
				deliverResult(result);
			}
			else {
				deliverResult(null);
			}
			break;
		case 11:
		case 12:
		case 13:
		case 15:
			Message msg = handler.obtainMessage(messageType);
			msg.obj = "";
			msg.arg1 = parsedId();
			handler.sendMessage(msg);
			break;
		}
		super.onSuccess();
	}

}
