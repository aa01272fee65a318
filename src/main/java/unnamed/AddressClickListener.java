/*
 * Routes clicks on the address-editing screen. Save returns the result. The three select buttons
 * open a choice dialog at levels 1 to 3, filled by the presenter. The GPS button clears the
 * selection and starts locating. Each lookup reads the chosen province and city back from the
 * button labels, so each dialog's list depends on what earlier selections wrote there.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditAddressActivity;

public class AddressClickListener implements View.OnClickListener
{
	final EditAddressActivity activity;

	public AddressClickListener(EditAddressActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.Button_Address_Save:
			EditAddressActivity.invokeReturnResult(activity);
			break;
		case R.id.Button_Address_Select:
			// Level 1 lists the top-level entries; the mode number passed to invokeSelectDialog
			// tells the dialog which button its choice fills.
			String[] provinces = EditAddressActivity.getPresenter(activity).queryRoots();
			EditAddressActivity.invokeSelectDialog(activity, 1, provinces);
			break;
		case R.id.Button_Address_Select_City:
			// 需要首选获取已选择的省份来确定市
			String province = ((Button)activity.findViewById(R.id.Button_Address_Select)).getText().toString().trim();
			String[] citys = EditAddressActivity.getPresenter(activity).queryParents(province);
			EditAddressActivity.invokeSelectDialog(activity, 2, citys);
			break;
		case R.id.Button_Address_Select_Area:
			String province1 = ((Button)activity.findViewById(R.id.Button_Address_Select)).getText().toString().trim();
			Button cityButton = ((Button)activity.findViewById(R.id.Button_Address_Select_City));
			// When the city button is hidden, as for a province with one city, the province name
			// stands in as the city for the area query.
			String city = province1;
			if(cityButton.isShown())
			{
				city = cityButton.getText().toString().trim();
			}
			
			String[] areas = EditAddressActivity.getPresenter(activity).queryNames(province1, city);
			EditAddressActivity.invokeSelectDialog(activity, 3, areas);
			break;
		case R.id.Button_Gps:
			Button provinceButton = (Button)activity.findViewById(R.id.Button_Address_Select);
			Button cityButton2 = (Button)activity.findViewById(R.id.Button_Address_Select_City);
			// All three labels are reset and the city and area buttons hidden, so a located
			// address starts from an empty selection.
			provinceButton.setText(R.string.address_select);
			cityButton2.setText(R.string.address_select_city);
			cityButton2.setVisibility(View.GONE);
			Button areaButton = (Button)activity.findViewById(R.id.Button_Address_Select_Area);
			areaButton.setText(R.string.address_select_area);
			areaButton.setVisibility(View.GONE);
			
			GlobalManager manager = GlobalManager.getInstance();
			// The callback is attached between startLocating and requestLocationUpdates; without
			// an address manager the cached location below is skipped too.
			if (EditAddressActivity.getAddressManager(activity) != null)
			{
				EditAddressActivity.getAddressManager(activity).startLocating();
				EditAddressActivity.getAddressManager(activity).setListener(EditAddressActivity.getAddressCallback(activity));
				EditAddressActivity.getAddressManager(activity).requestLocationUpdates();
			}

			// 通过当前的经纬度查询地址
			if (manager != null)
			{
				// A cached last location is resolved at once through the tracker, with the
				// longitude passed before the latitude.
				LocationInfo sessionManager = manager.getLastLocation();
				if (sessionManager != null && EditAddressActivity.getAddressManager(activity) != null)
				{
					double altitude = sessionManager.getLatitude();
					double longitude = sessionManager.getLongitude();
					EditAddressActivity.getAddressManager(activity).getTracker().locate(longitude, altitude);
				}
			}
			break;
		}
	}
}
