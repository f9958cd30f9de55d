/*
 * Activity that lets the user pick stroke color, size and opacity plus a canvas background color
 * and size, then returns the choices to the activity that started it. onCreate builds the three
 * custom views and calls setViewData, which reads the previous settings from the launch Intent's
 * extras and pushes them into the views, the background preview and the size spinner. The five
 * background buttons change the preview and the stored background color. The back button reads
 * each view's current value into GET_ extras and finishes with RESULT_OK.
 */
package com.obretor.dingdingpainter_free_en;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class CfgStrokeDialog extends Activity{
	private CfgStrokeColorView mCfgColorView;
	private CfgStrokeSizeView mCfgSizeView;	
	private CfgStrokeAlphaView mCfgAlphaView;
	private Spinner mSpinner;
	private ArrayAdapter<CharSequence> mAdapter;
	private ImageView mBGImageView;
	private Resources res;

	/**
	 * Defaults only; setViewData overwrites each of these from the launch extras.
	 */
	private float x = 0;
    private float y = 0;
    private int color = 0xFF00FF00;
    private float size = 6;
    private float alpha = 255;
    /**
     * Index order pairs with cfgbgListener1..5 and with the cases in setViewData; each button's
     * drawable and stored color must stay matched.
     */
    private final int[] bgcolor = { 0xFFD9887E, 0xFFFFFFB2, 0xFF729FCF,
            0xFF90A3AC, 0xFF000000 };
    private int selectedBGColor = DrawView.BGdefaultcolor;
    private int selectedBGWSize = DrawView.BGdefaultwidth;
    private int selectedBGHSize = DrawView.BGdefaultheight;
    /**
     * Parallel width and height tables indexed by the spinner position, so R.array.type_array must
     * list its sizes in this order and stay within these six entries; 1440 appears twice, so a
     * size is identified by both width and height.
     */
    private final int[] bgwsize = { 480, 960, 1200, 1440, 1440, 1920};
    private final int[] bghsize = { 800, 800, 800, 900, 1200, 1280};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stroke_dialog);
		this.setTitle("Paint Option");
		
	    res = getResources();
		// The views must exist before setViewData, which pushes the passed values into them.
		mCfgColorView = new CfgStrokeColorView(CfgStrokeDialog.this, 360, 100);
		mCfgSizeView = new CfgStrokeSizeView(CfgStrokeDialog.this, 360, 40);
		mCfgAlphaView = new CfgStrokeAlphaView(CfgStrokeDialog.this, 360, 40);
		
		// The preview image and spinner are looked up before setViewData because it sets both.
		mBGImageView =(ImageView) findViewById(R.id.cfg_bg);
		mSpinner =(Spinner) findViewById(R.id.size_spinner);
		mAdapter = ArrayAdapter.createFromResource(
				this,
				R.array.type_array,android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		setViewData();//获取上次保留的设置

	    LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.cfgdialog_color_view);
	    mLinearLayout.addView(mCfgColorView);
	    LinearLayout mLinearLayout1 = (LinearLayout) findViewById(R.id.cfgdialog_size_view);
	    mLinearLayout1.addView(mCfgSizeView);
	    LinearLayout mLinearLayout2 = (LinearLayout) findViewById(R.id.cfgdialog_alpha_view);
	    mLinearLayout2.addView(mCfgAlphaView);

	    ImageButton cfgButton1 = (ImageButton) findViewById(R.id.cfg_button1);
	    cfgButton1.setOnClickListener(cfgbgListener1);
	    ImageButton cfgButton2 = (ImageButton) findViewById(R.id.cfg_button2);
	    cfgButton2.setOnClickListener(cfgbgListener2);
	    ImageButton cfgButton3 = (ImageButton) findViewById(R.id.cfg_button3);
	    cfgButton3.setOnClickListener(cfgbgListener3);
	    ImageButton cfgButton4 = (ImageButton) findViewById(R.id.cfg_button4);
	    cfgButton4.setOnClickListener(cfgbgListener4);
	    ImageButton cfgButton5 = (ImageButton) findViewById(R.id.cfg_button5);
	    cfgButton5.setOnClickListener(cfgbgListener5);
	    
	    Button backButton = (Button) findViewById(R.id.dialog_back_button);
	    backButton.setOnClickListener(cbackListener);
	}
	
	private void setViewData(){
		// The activity must be started with extras, since getExtras returns null when there are
		// none; a missing key reads as 0, so a missing background color matches no case below and
		// leaves the preview as laid out.
		Bundle bundleget = CfgStrokeDialog.this.getIntent().getExtras();
    	x = bundleget.getFloat("KEY_PX");
    	y = bundleget.getFloat("KEY_PY");
    	color = bundleget.getInt("KEY_COLOR");
    	size = bundleget.getFloat("KEY_SIZE");
    	alpha  = bundleget.getFloat("KEY_ALPHA");
    	selectedBGColor = bundleget.getInt("KEY_BGCOLOR");
    	selectedBGWSize = bundleget.getInt("KEY_BGWSIZE");
    	selectedBGHSize = bundleget.getInt("KEY_BGHSIZE");

    	mCfgColorView.setSelectXp(x);
    	mCfgColorView.setSelectYp(y);
    	mCfgColorView.setSelectColor(color);
    	mCfgSizeView.setSelectSize(size);
    	mCfgAlphaView.setAlphaValue(alpha);
    	
    	switch (selectedBGColor) {
        case 0xFFD9887E:
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sred));
            break;
        case 0xFFFFFFB2:
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.syellow));
        	break;
        case 0xFF729FCF:
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sblue));
        	break;    
        case 0xFF90A3AC:
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.swhite));
        	break;
        case 0xFF000000:
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sblack));
        	break;
        }
    	// Selects the first row whose width and height both match, e.g. 1440 by 1200 picks index
    	// 4; with no match the spinner keeps its initial selection, and false skips the selection
    	// animation.
    	for (int i = 0; i < bgwsize.length; i++) {
    	if(selectedBGWSize==bgwsize[i]&&selectedBGHSize==bghsize[i]){
    		mSpinner.setSelection(i, false);
    		break;
    	}
    	}
    }
		
	/**
	 * Each background button shows its preview drawable and stores the matching bgcolor entry; res
	 * is read at click time, after onCreate has set it.
	 */
	private View.OnClickListener cfgbgListener1 = new View.OnClickListener() {
        public void onClick(View v) {
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sred));
            selectedBGColor = bgcolor[0];
        }
	};
	
	private View.OnClickListener cfgbgListener2 = new View.OnClickListener() {
        public void onClick(View v) {
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.syellow));
            selectedBGColor = bgcolor[1];
        }
	};
	
	private View.OnClickListener cfgbgListener3 = new View.OnClickListener() {
        public void onClick(View v) {
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sblue));
            selectedBGColor = bgcolor[2];
        }
	};
	
	private View.OnClickListener cfgbgListener4 = new View.OnClickListener() {
        public void onClick(View v) {
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.swhite));
            selectedBGColor = bgcolor[3];
        }
	};
	
	private View.OnClickListener cfgbgListener5 = new View.OnClickListener() {
        public void onClick(View v) {
        	mBGImageView.setImageDrawable(res.getDrawable(R.drawable.sblack));
            selectedBGColor = bgcolor[4];
        }
	};
	
	/**
	 * The stroke values are read from the views, which hold either what setViewData pushed in or
	 * what the user last touched; leaving with the system back key skips this listener, and the
	 * caller then gets RESULT_CANCELED with no data.
	 */
	private View.OnClickListener cbackListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Bundle bundle = new Bundle();
    		Intent mIntent = new Intent();
    		bundle.putFloat("GET_XP", mCfgColorView.getSelectXp());
			bundle.putFloat("GET_YP", mCfgColorView.getSelectYp());
			bundle.putInt("GET_COLOR", mCfgColorView.getSelectColor());
			bundle.putFloat("GET_SIZE", mCfgSizeView.getSelectSize());
			bundle.putInt("GET_BGCOLOR", selectedBGColor);
			// One spinner position indexes both tables, so the returned width and height always
			// come from the same row.
			bundle.putInt("GET_BGWSIZE", bgwsize[mSpinner.getSelectedItemPosition()]);
			bundle.putInt("GET_BGHSIZE", bghsize[mSpinner.getSelectedItemPosition()]);
			// The alpha view converts its thumb position back to 0..255.
			bundle.putFloat("GET_ALPHA", mCfgAlphaView.getAlphaValue());
    		mIntent.putExtras(bundle);  
            CfgStrokeDialog.this.setResult(RESULT_OK, mIntent);  
            CfgStrokeDialog.this.finish();		
        }
	};
}
