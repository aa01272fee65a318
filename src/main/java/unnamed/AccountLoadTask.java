/*
 * Sends out the queued transfers held by MessageDao and then a read receipt for each inbox row,
 * all while holding the owner's lock. The first pass turns each account-type-1 transfer row into a
 * message whose class depends on share_type and hands it to owner.send keyed by the row id. The
 * second pass builds one status-1 CommentRequest receipt per inbox row. The inbox is marked done
 * and pending only when that pass reaches the last row without owner.destroyed stopping it. Any
 * exception ends the run and is only printed.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

class AccountLoadTask implements Runnable
{
	final GroupManager owner;
	
    AccountLoadTask(GroupManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		try
		{
			// Both passes and every owner.send call run inside this lock, so other code
			// synchronized on owner.lock waits until the whole load is finished.
			synchronized (this.owner.lock)
			{
				Context context = this.owner.context;
				if (context != null)
				{
					// The second query is nested inside this cursor's null check, so a null cursor
					// here means no receipts are sent either.
					Cursor cursor = MessageDao.queryTransfers(context, true);
					if (cursor != null)
					{
						try
						{
						if (cursor.moveToFirst())
						{
							do
							{
								// Checked before each row so a destroyed owner stops sending
								// mid-cursor; the finally block still closes the cursor.
								if (this.owner.destroyed)
								{
									break;
								}
								
								// Rows with any other account_type are skipped and stay in the
								// table untouched.
								if (cursor.getInt(cursor.getColumnIndex("account_type")) == 1)
								{
									long id = cursor.getLong(cursor.getColumnIndex("_id"));

									int type = cursor.getInt(cursor.getColumnIndex("share_type"));
									String iden = cursor.getString(cursor.getColumnIndex("identifier"));
									String path = cursor.getString(cursor.getColumnIndex("account_name"));
									
									BaseMessage message = null;
								
									// share_type 7 carries text in the body column and becomes a
									// CommentRequest; 5 is parsed from transfer_data into a
									// LocationInfo; every other type wraps transfer_data as a
									// plain BaseMessage body.
									if (type == 7)
									{
										String body = cursor.getString(cursor.getColumnIndex("body"));
										CommentRequest req = new CommentRequest();
										req.setContent(body);
										message = req;
									}
									else if (type == 5)
									{
										String body = cursor.getString(cursor.getColumnIndex("transfer_data"));
										LocationInfo req = new LocationInfo();
										req.parseBody(body);
										message = req;
	
									}
									else
									{
										String body = cursor.getString(cursor.getColumnIndex("transfer_data"));
										message = new BaseMessage();
										message.setBody(body);
									}	
									
									// The raw share_type is stored as the message type after
									// construction, so all three branches end up with the same
									// type value the row had.
									message.setMtypeFromServer(type);
									message.setTo(path);
									message.setId(iden);
									
									// The row _id is passed as a string in both key positions, so
									// for _id 42 the send is keyed "42", "42".
									this.owner.send(message, id+"", id+"", 0);
								}
								
							} while (cursor.moveToNext());
						}
						}
						finally
						{
							cursor.close();
						}
						
						cursor = MessageDao.queryTransfers(context, false);
						if (cursor != null)
						{
							if (cursor.moveToFirst())
							{
								int count = cursor.getCount();
								boolean sentAll;
								try
								{
								do
								{
									if (this.owner.destroyed)
									{
										break;
									}
									
									String iden = cursor.getString(cursor.getColumnIndex("identifier"));
									String loginName = cursor.getString(cursor.getColumnIndex("account_name"));
									int status = cursor.getInt(cursor.getColumnIndex("transfer_status"));
									
									CommentRequest request = new CommentRequest();
									request.setMtype(1);
									request.setTo(loginName);
									// assignId gives the receipt its own id, while setId2 ties it
									// to the identifier of the message it acknowledges.
									request.assignId();
									request.setId2(iden);
									request.setRead(true);
									
									// Status 0 becomes 2 when the receipt's target is the current
									// account and 1 otherwise; status 2 stays 2; any other status
									// leaves the receipt's status unset.
									if (status == 0)
									{
										if (this.owner.isCurrent(loginName))
										{
											request.setStatus(2);
										}
										else
										{
											request.setStatus(1);
										}
									}
									else if (status == 2)
									{
										request.setStatus(2);
									}

									this.owner.send(request, iden, iden, 0);
									
								} while (cursor.moveToNext());
								
								// isAfterLast is true only when moveToNext ran out of rows, and
								// false when the destroyed check broke out early, so an
								// interrupted pass leaves the inbox unmarked.
								sentAll = cursor.isAfterLast();
								}
								finally
								{
									cursor.close();
								}
								
								// count is the total row count; the inbox is marked only when
								// the loop sent every row.
								if (count > 0 && sentAll)
								{
									MessageDao.markReadInboxAsDone(this.owner.context);
									MessageDao.markInboxPending(context);
								}
								
							}
							else
							{
								// An empty cursor skips the loop, so it is closed here instead of
								// in the finally block.
								cursor.close();
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
