/*
 * Supplies a list view with conference entries from one of two ConferenceActivity vectors, chosen
 * once by mode: 1 reads getNearbyItems, 2 reads getHotItems, and any other mode reports zero rows.
 * Every call reads the activity's current vector, so the adapter keeps no copy and shows whatever
 * the activity last stored. getView inflates conference_item rows, caches their views in a
 * FriendViewHolder stored in the row tag, and fills them from the entry's fields: an avatar
 * fetched from the data store, a publisher line, an optional count, a distance, optional share
 * text and a formatted time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

import java.text.DecimalFormat;
import java.util.Vector;

public class ConferenceAdapter2 extends BaseAdapter
{
    final ConferenceActivity activity;
    // 1: nearby list, 2: hot list
    private int mode;
    
    public ConferenceAdapter2(ConferenceActivity activity,int mode)
    {
        super();
        this.activity = activity;
        this.mode = mode;
    }
    
    @Override
    public int getCount() 
    {
        // A mode other than 1 or 2 falls through, so the list shows no rows.
        int count = 0;
        switch (mode) 
        {
            case 1:
                count = ConferenceActivity.getNearbyItems(this.activity).size();
                break;
            case 2:
                count = ConferenceActivity.getHotItems(this.activity).size();
                break;

            default:
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) 
    {
        Object obj = null;
        switch (mode)
        {
            case 1:
                // A position outside the vector returns null instead of throwing.
                if (position < ConferenceActivity.getNearbyItems(activity).size() && position >= 0)
                {
                    obj = (ConversationState) ConferenceActivity.getNearbyItems(activity).get(position);
                }
                break;
            case 2:
                if (position < ConferenceActivity.getHotItems(activity).size() && position >= 0)
                {
                    obj = (ConversationState) ConferenceActivity.getHotItems(activity).get(position);
                }
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) 
    {
       long id = 0;
       switch (mode)
       {
           case 1:
               if (position < ConferenceActivity.getNearbyItems(activity).size() && position >= 0)
               {
                   ConversationState item = (ConversationState) ConferenceActivity.getNearbyItems(activity).get(position);
                   // The row id is endTime parsed as a long, so endTime must hold digits or
                   // parseLong throws. A position out of range gives id 0.
                   id = Long.parseLong(item.endTime);
               }
               break;
           case 2:
               if (position < ConferenceActivity.getHotItems(activity).size() && position >= 0)
               {
                   ConversationState item = (ConversationState) ConferenceActivity.getHotItems(activity).get(position);
                   id = Long.parseLong(item.endTime);
               }
               break;
           default:
               break;
       }
       return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = convertView;        
        ConversationState item = null;
        Vector obj = null;
        switch (mode)
        {
          case 1:
              obj = ConferenceActivity.getNearbyItems(activity);
          break;
          case 2:
              obj = ConferenceActivity.getHotItems(activity);
          break;
          default:
              break;
        }
        // There is no bounds check here; the position comes from the list view and is expected to
        // be below getCount.
        item = (ConversationState) obj.get(position);
        // A recycled row already carries its holder in its tag, so findViewById runs only once per
        // inflated row.
        if (view == null)
        {
            FriendViewHolder holder=new FriendViewHolder(this);
            view = ConferenceActivity.getInflater(activity).inflate(R.layout.conference_item, null);
            holder.avatar = (HuanHuanBaseImageView) view.findViewById(R.id.ImageView_Conference_Item_Photo);
            holder.title = (TextView) view.findViewById(R.id.TextView_Conference_PersonName);
            holder.icon = (ImageView) view.findViewById(R.id.ImageView_Conference_PersonCount);
            holder.subtitle = (TextView) view.findViewById(R.id.TextView_Conference_PersonCount);
            holder.time = (TextView) view.findViewById(R.id.TextView_Conference_Name);
            holder.badge = (ImageView) view.findViewById(R.id.ImageView_Conference_Location);
            holder.content = (TextView) view.findViewById(R.id.TextView_Conference_Address);
            holder.count = (TextView) view.findViewById(R.id.TextView_Conference_Time);
            holder.statusIcon = (ImageView)view.findViewById(R.id.ImageView_Conference_Is_Hot); 
            holder.arrow = (ImageView) view.findViewById(R.id.ImageView_Arrow);
            holder.extra = (TextView) view.findViewById(R.id.TextView_Conference_Distance);
            view.setTag(holder);
        }               
        FriendViewHolder holder = (FriendViewHolder) view.getTag();
        // Clears the key left by the row's previous entry before a new image is chosen for it.
        holder.avatar.setTag(null);
        // With no data store or a blank hostUid the avatar is blank. Otherwise the image is
        // fetched by endTime and hostUid, and only a bitmap that was found gets the image key (3,
        // endTime).
        if(ConferenceActivity.getDataStore(this.activity) == null || AppUtils.isBlank(item.hostUid))
        {
            holder.avatar.setImageBitmap(null);
        }
        else
        {
            Bitmap bm=ConferenceActivity.getDataStore(this.activity).fetchConferenceImage(item.endTime, item.hostUid);
            holder.avatar.setImageBitmap(bm);
            if(bm ==null)
            {
                holder.avatar.setImageBitmap(null);
            }
            else
            {
                holder.avatar.setImageKey(3, item.endTime);
            }
        }
        // distance in meters
        if (!AppUtils.isBlank(item.sortOrder))
        {
            // sortOrder is parsed twice, as a double for the 1000 threshold and as an int for the
            // meter text, so it must be an integer string. For example, 850 fills
            // conference_distance_m with 850, and 2345 becomes 2.345, which the #.0 pattern turns
            // into 2.3 for conference_distance_km.
            double distance = Double.parseDouble(item.sortOrder);
            int m_int = Integer.parseInt(item.sortOrder);
            String showString = "";
            if(distance < 1000.0)
            {
                showString = activity.getResources().getString(R.string.conference_distance_m,
                        m_int + "");
            }
            else
            {
                DecimalFormat formatter = new DecimalFormat("#.0");    
                showString = activity.getResources().getString(R.string.conference_distance_km,
                        formatter.format(distance/1000) + "");
            }
            holder.extra.setText(showString);
        }
        else
        {
            holder.extra.setText("");
        }
        // The friend list is searched by the entry's subtitle; when a friend matches,
        // getShownName(true) replaces the entry's hostName in the publisher text.
        FriendInfo friendInfo = GlobalManager.getInstance().getFriendListManager().findFriendById(item.subtitle);        
        String hostName = item.hostName;
        boolean favorite = true;
        if (friendInfo != null)
        {
            hostName = friendInfo.getShownName(favorite);
        }
        holder.avatar.setTag(item.endTime);
        holder.arrow.setVisibility(View.GONE);
        String text = activity.getResources().getString(R.string.conference_publisher,hostName);
        holder.title.setText(text);
        holder.statusIcon.setVisibility(View.INVISIBLE);
        // A positive status shows both the count icon and the number; zero or below hides both.
        if(item.status > 0)
        {
            holder.subtitle.setText(""+item.status);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.subtitle.setVisibility(View.INVISIBLE);
        }
        holder.time.setText(item.hostAvatar);
        // Blank share text hides the address but keeps its space (INVISIBLE), while its badge is
        // removed from the layout (GONE).
        if(AppUtils.isBlank(item.shareText))
        {
            holder.content.setVisibility(View.INVISIBLE);
                holder.badge.setVisibility(View.GONE);
        }
        else
        {
            holder.content.setText(item.shareText);
            holder.content.setVisibility(View.VISIBLE);          
                holder.badge.setVisibility(View.VISIBLE);
        }
        // coverUrl is parsed as seconds and multiplied by 1000 into the milliseconds formatTime
        // expects; for example, 1700000000 becomes 1700000000000 ms.
        holder.count.setText(AppUtils.formatTime(Long.parseLong(item.coverUrl)*1000, "yyyy/MM/dd HH:mm"));
        return view;
    }
    
   

}
