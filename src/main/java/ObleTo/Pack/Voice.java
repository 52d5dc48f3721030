/*
 * Starts the platform speech recognizer when the image button is tapped and shows every returned
 * candidate, joined into one string, in a toast. Button labels are loaded from the shared
 * "temp_cfg" preferences with the same key scheme used by Third.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

public class Voice extends Activity{ 
	private static final String TEMP_CFG = "temp_cfg";  
    private ImageButton ImgBtns1;	
	/**
	 * 127 labels loaded on creation. Index i comes from key number i+1.
	 */
	private String [] strBtn = new String[127];	
    /**
     * Tags the recognizer launch so onActivityResult can tell its result apart.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234; 
     
    
/* (non-Javadoc) 
 * @see android.app.Activity#onCreate(android.os.Bundle) 
 */  
@Override  
public void onCreate(Bundle savedInstanceState) {    
    super.onCreate(savedInstanceState); 
    setContentView(R.layout.voicectrl);  
    ImgBtns1=(ImageButton)findViewById(R.id.ImageButton01);	
    ImgBtns1.setOnClickListener(OkClick);  
    readBtnConfig();  
} 

/* (non-Javadoc) 
 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent) 
 */  
@Override  
protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
    // Cancelled or failed recognition gives a result code other than RESULT_OK, and then nothing
    // is shown.
    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) { 
        // 获取 语音列表  
    	ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);  
        String resultString = "";
        // Candidates are joined with no separator. For example, "on" and "one" become "onone".
        for( int i=0; i< results.size();i++){
        	resultString = resultString + results.get(i); 
        }
        Toast.makeText(this, resultString, Toast.LENGTH_LONG).show(); 
     } 
    super.onActivityResult(requestCode, resultCode, data);
    } 
    
public OnClickListener OkClick=new OnClickListener() {  
    /* 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */  
    @Override  
    public void onClick(View v) { 
        // 设置 语音识别的属性   
        try {  
            // Free-form model, with a prompt shown while listening.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);  
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // 提示 语音开始  
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");  
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE); 
        } catch (Exception e) {
            // startActivityForResult throws when no recognizer activity is installed. That lands
            // here and shows a "voice device not found" toast.
            e.printStackTrace();  
            // 打开 语音识别失败，请确保已经安装了语音识别程序  
            Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_LONG).show();  
            }   
      } 
};   

public void readBtnConfig()
{
	// Same lookup as Third.readBtnConfig: key "addr001" for i=0, with "红外按键" plus the number as
	// the default.
	SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);		
	for(int i=0;i<127;i++)
	{
		String strTemp1;  
		strTemp1="addr";
	    if(i<9)
	    	strTemp1=strTemp1+"00"+(i+1);
	    else if(i<99)
	    	strTemp1=strTemp1+"0"+(i+1);
	    else
	    	strTemp1=strTemp1+(i+1);
		 strBtn[i]=pre.getString (strTemp1,"红外按键"+(i+1)); 
	}
 }	
}
