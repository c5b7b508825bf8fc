/*
 * Shows a full-screen about page with a large logo, the version text from the "Version" extra, and
 * a back button. The logo's top padding is chosen so that a block mShowDataHight tall sits
 * vertically centred within the "screenHeight" extra. Pressing back sets result code 1 with no
 * data and finishes, so the caller receives that code in its activity result.
 */
package net.ralnodor.myCola;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class About extends Activity {

	private TextView textView1, textView2, textView3, textView4;
	private Button backButton;
	private Drawable iconImage;
	private ImageView mImgView;
	
	private String mDevice = "(Android)";
	/**
	 * Height assumed for the logo and text block when centring it.
	 */
	private int mShowDataHight = 210;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);		

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.about_layout);
		iconImage = getResources().getDrawable(R.drawable.logo_large);
		// The launching intent must carry extras, or the following getString would throw.
		Bundle extras = getIntent().getExtras();
		String m_data1 = extras.getString("Version");
		int mScreenHeight = extras.getInt("screenHeight");
		
		mImgView = (ImageView) findViewById(R.id.about_imgview);
		mImgView.setImageDrawable(iconImage);
		
		// For example, a screenHeight of 800 gives (800 - 210) / 2 = 295 pixels of top padding.
		int m_paraTop = (mScreenHeight - mShowDataHight)/2;
		mImgView.setPadding(0, m_paraTop, 0, 0);
		
		textView1 = (TextView) findViewById(R.id.about_text_ln1);
		textView1.setTypeface(Typeface.DEFAULT_BOLD);
		textView1.setTextColor(Color.BLACK);
		
		textView2 = (TextView) findViewById(R.id.about_text_ln2);
		// A version of "1.2" is displayed as "1.2(Android)", with no space between the two parts.
		textView2.setText(m_data1 + mDevice);
		textView2.setTextColor(Color.BLACK);
		
		
		textView3 = (TextView) findViewById(R.id.about_text_ln3);

		textView4 = (TextView) findViewById(R.id.about_text_ln4);
		textView4.setTextColor(Color.BLACK);
		
		backButton = (Button) findViewById(R.id.back_bt1);
        backButton.setOnClickListener(backListener);
		
	}
	private View.OnClickListener backListener = new View.OnClickListener(){ 
    	public void onClick(View v) {
    		// The caller sees result code 1 with a null data intent.
    		setResult(1, null);
			finish();
		}
    };  	
	
	 
}
