/*
 * Caches the views of one detail row, including its panels, checkbox, play and stop buttons, text
 * views and two circular progress bars, so a recycled row needs no repeated findViewById. The view
 * fields are public and stay null until the code that inflates the row assigns them.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.widget.CircleProgressBar;
import com.valronia.huanhuan.android.activity.widget.DetailRelativeLayout;

class DetailViewHolder {
    public DetailRelativeLayout root;
    public RelativeLayout leftPanel;
    public RelativeLayout bottomPanelA;
    public RelativeLayout bottomPanelE;
    public TextView subtitleText;
    public RelativeLayout checkPanel;
    public CheckBox checkBox;
    
    public RelativeLayout editPanel;
    public RelativeLayout deletePanel;
    public RelativeLayout progressPanel;
    public RelativeLayout rightPanel;
    public RelativeLayout statusPanel;
    public RelativeLayout actionPanel;
    public RelativeLayout arrowPanel;
    public RelativeLayout bottomPanelB;
    public RelativeLayout bottomPanelD;
    public RelativeLayout bottomPanelC;
    public ImageButton playButton;
    public ImageButton stopButton;

    public TextView titleText;
    public TextView statusText;
    public TextView actionText;
    public CircleProgressBar leftProgress;
    public CircleProgressBar rightProgress;
    
    public ImageButton leftButton;
    public ImageButton rightButton;
    /**
     * Fixed at construction, so a holder always belongs to the AudioPlayer that created it.
     */
    final AudioPlayer owner;
    
    DetailViewHolder(AudioPlayer detailPlayer){
        this.owner = detailPlayer;
    }
}
