/*
 * Applies a pick from the province, city or area dialog to the address form, with modes 1, 2 and 3
 * matching the levels opened by the click listener. Picking a level resets every level below it.
 * The combined address text is rebuilt from the button labels.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.EditAddressActivity;

public class AddressSelectListener implements DialogInterface.OnClickListener
{
	final Button provinceButton;
	final Button cityButton;
	final Button areaButton;
	final EditText addressText;
	final int mode;
	final String[] items;
	final EditAddressActivity activity;

	public AddressSelectListener(EditAddressActivity activity, int mode, Button provinceButton, 
									String[] items, EditText addressText, Button cityButton, Button areaButton)
	{
		this.activity = activity;
		
		this.mode = mode;
		this.provinceButton = provinceButton;
		this.items = items;
		this.addressText = addressText;
		this.cityButton = cityButton;
		this.areaButton = areaButton;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String str = null;
		switch (mode)
		{
		case 1:
			// Re-picking the same province is ignored, keeping the chosen city and area; the city
			// index is reset to -1 so any next city pick counts as new.
			if (EditAddressActivity.getProvinceIndex(activity) != which)
			{
				EditAddressActivity.setProvinceIndex(activity, which);
				EditAddressActivity.setCityIndex(activity, -1);
				provinceButton.setText(items[which]);
				addressText.setText(items[which]);
				cityButton.setText(R.string.address_select_city);
				areaButton.setText(R.string.address_select_area);
				cityButton.setVisibility(View.VISIBLE);
				areaButton.setVisibility(View.GONE);
				
				String[] citys = EditAddressActivity.getPresenter(activity).queryParents(items[which]);
				// A province with exactly one city skips the city step: the province name becomes
				// the city label and the area button appears directly.
				if (citys.length == 1)
				{
					cityButton.setText(items[which]);
					cityButton.setVisibility(View.GONE);
					areaButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 2:
			if (EditAddressActivity.getCityIndex(activity) != which)
			{
				EditAddressActivity.setCityIndex(activity, which);
				cityButton.setText(items[which]);
				str = provinceButton.getText().toString().trim();
				// Equal names are not repeated: province "A" with city "A" gives "A", while "A"
				// with "B" gives "A-B".
				if (!str.equals(items[which]))
				{
					str += "-";
					str += items[which];
				}
				addressText.setText(str);
				areaButton.setText(R.string.address_select_area);
				areaButton.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// Area picks are not compared with a stored index, so picking the same area again
			// still rewrites the text.
			areaButton.setText(items[which]);
			str = provinceButton.getText().toString().trim();
			String city = cityButton.getText().toString().trim();
			if (!str.equals(city))
			{
				str += "-";
				str += city;
			}
			
			// The area is appended only when it differs from both province and city: "P", "C", "X"
			// gives "P-C-X", while "P", "P", "P" gives "P".
			if ((!str.equals(items[which]) && (!city.equals(items[which]))))
			{
				str += "-";
				str += items[which];
			}
			
			addressText.setText(str);
			break;
		}
	}
}
