/*
 * Runs a map point-of-interest search for a keyword off the UI thread. The first search is limited
 * to the host's city, and a second, unrestricted search runs when the first page comes back empty.
 * Whatever result remains, or null if the first search threw, is posted to the host's handler as
 * message 1, replacing any pending one. The thread then drops its map and keyword references.
 */
package unnamed;

import android.os.Message;

import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.PoiItem;
import com.mapabc.mapapi.PoiPagedResult;
import com.mapabc.mapapi.PoiSearch;

import java.util.List;

class PoiSearchThread extends Thread
{
	final LocationTracker2 host;
	
  	private String keyword = null;
  	private MapActivity mapActivity = null;
	
    public PoiSearchThread(LocationTracker2 host, MapActivity map, String word)
  	{
  		this.host = host;
  		
  		mapActivity = map;
  		keyword = word;
  	}
  	
  	@Override
  	public void run()
  	{
  		PoiPagedResult poiResult = null;
  		PoiSearch poiSearch = null;
  		try
  		{
  			poiSearch = new PoiSearch(mapActivity, new PoiSearch.Query(keyword, "", host.city));
  		
  			poiResult = poiSearch.searchPOI();
  			
  			boolean result = false;
  			
  			if(poiResult != null)
  			{
  				// Only the first page decides whether the city search found anything; a null
  				// result and an empty page both count as none.
  				List<PoiItem> poi_list = poiResult.getPage(1);
  				if (poi_list != null)
  				{
  					if (poi_list.size() > 0)
  					{
  						result = true;
  					}
  				}
  			}
  			
  			//城市内无结果时不限城市再搜索一次
  			if (result == false && !AppUtils.isBlank(host.city))
  			{
  				// The second result replaces the first even if it is also empty.
  				poiSearch = new PoiSearch(mapActivity, new PoiSearch.Query(keyword, "", ""));
  				poiResult = poiSearch.searchPOI();
  			}
  		}
  		catch (Exception e)
  		{
  			// An exception leaves poiResult as it was before the failing call, possibly null, and
  			// the message is still sent.
  			e.printStackTrace();
  		}
  		
  		//发送结果给UI
  		Message msgPoi = new Message();
  		msgPoi.what = 1;
  		msgPoi.arg1 = 1;
  		msgPoi.arg2 = 1;
  		msgPoi.obj = poiResult;
  		
  		// Dropping any pending message 1 means the handler receives only the most recent search
  		// result.
  		host.handler.removeMessages(1);
  		host.handler.sendMessage(msgPoi);
  		
  		mapActivity = null;
  	  	keyword = null;
  	}
}
