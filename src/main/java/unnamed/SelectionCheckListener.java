/*
 * Keeps controller.checkedItems in step with a row's checkbox, using the Long id stored in the
 * checkbox tag as the key. It then relabels the delete button with the current count.
 */
package unnamed;

import android.widget.Button;
import android.widget.CompoundButton;

import com.valronia.huanhuan.android.activity.R;

class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final AudioPlayer controller;
    
    SelectionCheckListener(AudioPlayer audioController) {
        this.controller = audioController;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Long messageId = (Long) buttonView.getTag();
        // Unchecking removes the key instead of storing false, so the map's size equals the number
        // of checked rows, which both the label and select-all rely on.
        if (isChecked) {
            controller.checkedItems.put(messageId, isChecked);
        }
        else {
            controller.checkedItems.remove(messageId);
        }
        
        Button delButton = (Button) controller.activity.findViewById(R.id.Button_Bottombar_Delete);
        String str= controller.activity.getResources().getString(R.string.detail_del);
        
        if (controller.checkedItems.size() > 0) {
            str = controller.activity.getResources().getString(
                    R.string.detail_del_count, controller.checkedItems.size());
        }
        if (!str.equals(delButton.getText().toString())) {
            delButton.setText(str);
        }
    }

}
