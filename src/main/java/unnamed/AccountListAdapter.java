/*
 * Backs a two-line list with the device's Google accounts and one extra row for the local phone.
 * The constructor reads the accounts once from AccountManager, so an account added later shows
 * only in a new adapter. Each row uses the platform two-line layout, and a holder on the view's
 * tag caches its two TextViews for reuse.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.R;

public class AccountListAdapter extends BaseAdapter {

	Context context;
	Account[] accounts;

	public AccountListAdapter(Context context)
	{
		this.context=context;
		accounts = AccountManager.get(this.context).getAccountsByType("com.google");
	}

	@Override
	public int getCount()
	{
		// There is one row more than there are accounts, for the phone entry: two Google accounts
		// give a count of 3, and position 2 is the phone row.
		return accounts==null?0:accounts.length+1;
	}

	@Override
	public Object getItem(int position)
	{
		// The phone row has no account behind it, so its item is null.
		if(position<accounts.length)
			return accounts[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
		{
			convertView = ((LayoutInflater)context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
							android.R.layout.simple_list_item_2, null);
			AccountViewHolder holder= new AccountViewHolder(this);
			holder.titleView=(TextView)convertView.findViewById(android.R.id.text1);
			holder.subtitleView=(TextView)convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		}
		// A recycled view already carries its holder, so only fresh views pay for the findViewById
		// lookups.
		AccountViewHolder holder= (AccountViewHolder)convertView.getTag();

		// Google accounts first, then one entry for the local phone
		if(position < accounts.length)
		{
			holder.titleView.setTextColor(Color.BLACK);
			holder.subtitleView.setTextColor(Color.BLACK);

			holder.titleView.setText(R.string.account_google);
			holder.subtitleView.setText(accounts[position].name);
			// Set visible again because a recycled view may come from the phone row, where the
			// subtitle was hidden.
			holder.subtitleView.setVisibility(View.VISIBLE);
		}else
		{
			holder.titleView.setTextColor(Color.BLACK);
			holder.subtitleView.setTextColor(Color.BLACK);

			holder.titleView.setText(R.string.account_local_phone);
			holder.subtitleView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
