/*
 * Fetches one page of a PoiPagedResult on its own thread and sends the page list, or null on
 * failure, to the owner's handler.
 */
package unnamed;

import android.os.Message;

import com.mapabc.mapapi.PoiItem;
import com.mapabc.mapapi.PoiPagedResult;

import java.util.List;

class PoiPageLoader
  extends Thread
{
  private int page;
  private PoiPagedResult pagedResult;
  final LocationTracker2 owner;
  
  public PoiPageLoader(LocationTracker2 locationtracker2, PoiPagedResult poipagedresult, int i)
  {
    super();
    page = 1;
    pagedResult = null;
    owner = locationtracker2;
    pagedResult = poipagedresult;
    page = i;
  }
  
  public void run()
  {
    List<PoiItem> list = null;
    try
    {
      list = pagedResult.getPage(page);
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    Message message = new Message();
    message.what = 1;
    message.arg1 = 2;
    message.arg2 = page;
    message.obj = list;
    // Earlier queued what-1 messages are dropped first, so only this newest result waits in the
    // queue.
    owner.handler.removeMessages(1);
    owner.handler.sendMessage(message);
  }
}
