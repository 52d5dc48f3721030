/*
 * Lets the user give a display name to one of 127 storage slots and keeps the names in the
 * temp_cfg preferences, under keys made of addr plus the three-digit slot number. Choosing a slot
 * in the spinner puts its label in the address field and its stored name, fetched by
 * GetSelectName, in the name field. The confirm button saves the pair through writeConfig and
 * returns result code 1. readConfig supplies only the name shown at first, the one for slot 001.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class Editbtn extends Activity {
	
	private EditText AddrEdit;
	private EditText NameEdit;
    private ImageButton ImgBtn1;
    private ImageButton ImgBtn2;
    private Spinner mySpinner;    
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    
    private String strName;
    private String strAddr;  
    private static final String TEMP_CFG = "temp_cfg"; 
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit); 

        // Starting text for the address field, shown until a spinner item is chosen.
        strAddr="1";
        readConfig();         
        ImgBtn1  = (ImageButton) findViewById(R.id.ImageButton01); 
        ImgBtn1.setOnClickListener(ocl);
        ImgBtn2  = (ImageButton)findViewById(R.id.ImageButton02);
        ImgBtn2.setOnClickListener(BackClick); 
        
        AddrEdit = (EditText) findViewById(R.id.EditText01);
        NameEdit = (EditText) findViewById(R.id.EditText02);
        mySpinner = (Spinner) findViewById(R.id.Spinner01); 

        AddrEdit.setText(strAddr);
        NameEdit.setText(strName);
        // Uses the same three-digit labels as the learning screen, so keys built from the last
        // three characters match when saving and when looking up.
        for (int i = 1; i <= 127; i++) 
 		{
        	String str="存储地址";
        	if((i<100)&&(i>=10))
        	{
        		str+=0;
        		str+=i;
        	}
        	else if(i>=100)
        	{
        		str+=i;
        	}
        	else
        	{
        		str+=0;
        		str+=0;
        		str+=i;
        	}
        
 			list.add(str);
 		} 
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         mySpinner.setAdapter(adapter);
         mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
             @Override 
             public void onItemSelected(AdapterView<?> arg0, View arg1, 
                     int arg2, long arg3) { 
             	AddrEdit.setText(adapter.getItem(arg2));
             	// Looks the name up from the chosen label rather than from the field text.
             	NameEdit.setText(GetSelectName(adapter.getItem(arg2)));
             } 

             @Override 
             public void onNothingSelected(AdapterView<?> arg0) { 
                 AddrEdit.setText("1"); 
             } 
          }); 
         mySpinner.setOnTouchListener(new Spinner.OnTouchListener() { 
             @Override 
             public boolean onTouch(View v, MotionEvent event) { 
                 return false; 
             } 
         });
         mySpinner.setOnFocusChangeListener(new Spinner.OnFocusChangeListener(){ 
             @Override 
             public void onFocusChange(View v, boolean hasFocus) { 
             	    
             } 
         });
    } 
 
    public View.OnClickListener ocl = new View.OnClickListener()
    {
    	public void onClick(View v) { 
    	   
    		strAddr=AddrEdit.getText().toString(); 
    		strName=NameEdit.getText().toString(); 
    		Intent intent = new Intent(); 
    		
    		// Cuts the prefix so the key becomes, for example, addr042 for a label ending in 042;
    		// a field of fewer than three characters names no slot, and nothing is stored.
    		if(strAddr.length()<3) return;
    		strAddr=strAddr.substring(strAddr.length()-3, strAddr.length());
            // The intent carries no extras, so the result code 1 is all that reports the save.
            Editbtn.this.setResult(1, intent); 
    		writeConfig();    		
    		finish();
    	}
    };
    
    public View.OnClickListener BackClick = new View.OnClickListener()
    {
    	public void onClick(View v) { 
    	   finish();
    	}
    };
    private String GetSelectName(String strItem) { 

        SharedPreferences pre; 

        String str1=strItem.substring(strItem.length()-3, strItem.length());
        pre = getSharedPreferences(TEMP_CFG,MODE_PRIVATE); 

        // Returns an empty string for a slot that has never been named.
        return pre.getString("addr"+str1, "");     
   } 
    public void writeConfig(){ 
        SharedPreferences.Editor pre; 
        pre =getSharedPreferences(TEMP_CFG,MODE_PRIVATE).edit(); 
        // Replaces any earlier name for the same slot; commit writes synchronously before the
        // screen finishes.
        pre.putString("addr"+strAddr,strName); 
        pre.commit();  
	} 
	public void readConfig() { 
        SharedPreferences pre; 
        pre = getSharedPreferences(TEMP_CFG,MODE_PRIVATE); 
        // The default name applies only while slot 001 has no saved entry.
        strName = pre.getString("addr001", "红外按键01");    
	} 
}
