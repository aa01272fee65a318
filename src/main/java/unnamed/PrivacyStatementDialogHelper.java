/*
 * Supplies and drives the registration privacy-statement panel. getView inflates the dialog layout
 * and hands it to the activity, and show wires the agree button and loads the bundled privacy page
 * into the web view. hide restarts shake detection.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class PrivacyStatementDialogHelper implements PanelView{
	final RegisterActivity activity;
	
	public PrivacyStatementDialogHelper(RegisterActivity a){
		this.activity = a;
	}
	
	public View getView(){
	    return RegisterActivity.setPrivacyView(activity, RegisterActivity.getInflater(activity).inflate(R.layout.dialog_privacy_statement, null));
	}
	
	public void show(){
		   // Both views are looked up in the activity's privacy view, which getView supplies, so
		   // getView is expected to run before show.
		   Button button = (Button)RegisterActivity.getPrivacyView(activity).findViewById(R.id.Button_PrivacyStatement_Agree);
		   WebView webView = (WebView)RegisterActivity.getPrivacyView(activity).findViewById(R.id.WebView_PrivacyStatement);
		   
		   button.setOnClickListener(new RegisterDismissClickListener(this));
		   webView.setVerticalScrollBarEnabled(false);
		   webView.setHorizontalScrollBarEnabled(false);
		   webView.getSettings().setAppCacheEnabled(false);
		   webView.getSettings().setBuiltInZoomControls(false);
		   webView.getSettings().setAppCacheEnabled(false);
		   // The page is read from the app's assets folder, not from the network.
		   webView.loadUrl("file:///android_asset/privacy.html");
	}
	
	public void hide(){
	    GlobalManager appManager = GlobalManager.getInstance();
	    // Without a global manager instance, shake detection is not restarted.
	    if(appManager!=null){
	        appManager.startShakeDetection();
	    }
	}
}
