/*
 * Keeps the controller's selectedNumbers map in step with check boxes. Each box's tag, minus its
 * "CheckBox_" prefix, is stored as both key and value when checked and removed when unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
	final FriendsListController owner;
	
	CheckBoxChangeListener(FriendsListController owner) {
		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String name = (String) buttonView.getTag();
		if (name != null && owner.selectedNumbers != null) {
			name = name.replace("CheckBox_", "");
			if (isChecked) {
				owner.selectedNumbers.put(name, name);
			} else {
				owner.selectedNumbers.remove(name);
			}
		}
	}

}
