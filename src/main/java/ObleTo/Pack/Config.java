/*
 * Lets the user edit the host and port used for the device link, stores them in the temp_cfg
 * preferences and hands them back to the calling screen. onCreate sets defaults, replaces them
 * with stored values through readConfig, then shows them in the two fields. The confirm button
 * reads the fields back, returns them as result code 2 with ip and port extras, saves them with
 * writeConfig and closes. The back button closes without setting a result.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class Config extends Activity {
	
	private EditText ipEdit; 
	private EditText portEdit; 	 
	private ImageButton ImgBtns1; 
	private ImageButton ImgBtns2;
	private String strIp; 
    private String strPort; 
 
    private static final String TEMP_CFG = "temp_cfg";
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.ipchange);
        
        // readConfig overwrites both values right after this and falls back to the same strings
        // when no key is stored, so these assignments never reach the fields.
        strIp="192.168.2.3"; 
        strPort="5000"; 
        readConfig(); 

        ImgBtns1  = (ImageButton) findViewById(R.id.ImageButton01); 
        ImgBtns1.setOnClickListener(OkClick);
        ImgBtns2 = (ImageButton) findViewById(R.id.ImageButton02);
        ImgBtns2.setOnClickListener(BackClick); 
        
        ipEdit = (EditText) findViewById(R.id.EditText01); 
        portEdit = (EditText) findViewById(R.id.EditText02); 

        ipEdit.setText(strIp); 
        portEdit.setText(strPort); 
        
    } 
    
    //按下确定返回键触发事件
    public View.OnClickListener OkClick = new View.OnClickListener()
    {
    	public void onClick(View v) {
    	   
    	    strIp =ipEdit.getText().toString(); 
    		strPort =portEdit.getText().toString();   
    		Intent intent = new Intent(); 
            intent.putExtra("ip", strIp); 
            intent.putExtra("port", strPort); 
            // The result is set before finish so the caller receives code 2 with the extras; the
            // back path leaves the default cancelled result.
            Config.this.setResult(2, intent);
    		writeConfig();  
    		finish();
    	}
    };
    //取消返回键触发事件
    public View.OnClickListener BackClick = new View.OnClickListener()
    {
    	public void onClick(View v) { 
    	   finish();
    	}
    };
    
    public void writeConfig(){ 
        SharedPreferences.Editor pre; 
        pre =getSharedPreferences(TEMP_CFG,MODE_PRIVATE).edit(); 
        pre.putString("ip",strIp); 
        pre.putString("port",strPort); 
        // commit writes synchronously, so the values are stored before finish runs; Debug reads
        // these same ip and port keys from this file.
        pre.commit(); 
	} 
    
	public void readConfig() { 
        SharedPreferences pre; 
        pre = getSharedPreferences(TEMP_CFG,MODE_PRIVATE); 
        strIp = pre.getString("ip", "192.168.2.3"); 
        strPort = pre.getString("port", "5000");    
	} 
}
