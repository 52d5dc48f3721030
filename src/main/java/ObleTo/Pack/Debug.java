/*
 * Sends a learning command over TCP for one of 127 numbered storage slots on the remote device and
 * reports each outcome with toasts. onCreate fills a spinner with zero-padded slot labels, and
 * choosing one copies the label into the address field. The confirm button takes the last three
 * digits of that field as the slot number and passes it to SendStudyCode. That method writes the
 * slot and a checksum into the StudyCode frame, reads the host and port that Config saved in
 * temp_cfg, connects, sends the frame and waits for two replies.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Debug extends Activity {
    
	private EditText AddrEdit;
    private ImageButton ImgBtn1;
    private ImageButton ImgBtn2;
    private Spinner mySpinner;    
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    
    private String strName;
    private String strAddr;  
    private static final String TEMP_CFG = "temp_cfg"; 
    /**
     * Six-byte command frame; SendStudyCode overwrites bytes 3 to 5 on every call, so the array
     * keeps the last slot sent.
     */
    byte[] StudyCode={0x50,(byte)0xfa,0x05,(byte)0x01,(byte)0x00,0x04}; //学习对码
    @Override
    public void onCreate(Bundle savedInstanceState) {     
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);

        ImgBtn1  = (ImageButton) findViewById(R.id.ImageButton01);
        ImgBtn1.setOnClickListener(ocl);
        ImgBtn2  = (ImageButton) findViewById(R.id.ImageButton02);
        ImgBtn2.setOnClickListener(BackClick);
      
        AddrEdit = (EditText) findViewById(R.id.EditText01);
        mySpinner = (Spinner) findViewById(R.id.Spinner01);
        
        AddrEdit.setText("存储地址001"); 

        // Pads every number to three digits so the confirm handler can always cut the last three
        // characters: 7 becomes 007, 42 becomes 042 and 115 stays 115. Appending the int 0 to a
        // String adds the character 0.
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
            	// Copies the whole label, prefix included, into the field; the confirm handler
            	// strips the prefix later.
            	AddrEdit.setText(adapter.getItem(arg2));    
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
    	@Override
    	public void onClick(View v) { 
    	   
    		strAddr=AddrEdit.getText().toString(); 
    		int nAddr;
    		try {
    		// Keeps the trailing three digits, so a label ending in 042 gives 042, which parseInt
    		// turns into 42; every slot up to 127 fits in the byte cast without changing.
    		strAddr=strAddr.substring(strAddr.length()-3, strAddr.length()); 
    		Toast.makeText(getApplicationContext(), strAddr, Toast.LENGTH_SHORT).show();
    		nAddr =Integer.parseInt(strAddr);   	
    		} catch (IndexOutOfBoundsException | NumberFormatException e) {
    			// Fewer than three characters, or no digits at the end: no slot is named.
    			Toast.makeText(getApplicationContext(), "学习失败!", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		SendStudyCode((byte) nAddr);	
    	}
    };   
    
    public View.OnClickListener BackClick = new View.OnClickListener()
    {
    	public void onClick(View v) {   	    
    	   finish();
    	}
    };
    
	/**
	 * 解析域名(若是ip直接返回)
	 */
	public static String GetInetAddress(String host)
	{
		// Accepts either a host name or a literal address; when the name cannot be resolved, the
		// input comes back unchanged so the caller still has a string to connect to.
		String IPAddress ="";

		InetAddress Address = null;
		try {
			Address = InetAddress.getByName(host);
			IPAddress = Address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			IPAddress= host;
		}

		return IPAddress;
	} 
	/**
	*发送学习编码指令
	*/ 
	private void SendStudyCode(byte Address) { 

		StudyCode[3]=Address;
		// Byte 4 is cleared before the checksum below is taken; for slot 7 the checksum is 0x05 ^
		// 0x07 ^ 0x00 = 0x02.
		StudyCode[4]=0;
		//校验位: 第2~4字节异或
		StudyCode[5]=(byte) (StudyCode[2]^StudyCode[3]^StudyCode[4]);
		
		SharedPreferences pre; 
		pre = getSharedPreferences(TEMP_CFG,MODE_PRIVATE); 
		// Reads the keys Config saves; if none have been saved yet, the fallback values given here
		// are used.
		String strIp = pre.getString("ip", "192.168.2.3"); 
        String strPort= pre.getString("port", "5000"); 
        Toast.makeText(getApplicationContext(), strIp, Toast.LENGTH_SHORT).show();
        Toast.makeText(getApplicationContext(), "蜂鸣器叫一声后，请把遥控器对准红外接收头，距离2厘米内！", Toast.LENGTH_SHORT).show();
		// Connect, write and both reads run on their own thread, so the screen never waits for
		// the box; the frame is copied, as the next confirm rewrites StudyCode.
		final byte[] frame = StudyCode.clone();
		new Thread() { public void run() {
		try (Socket sck=new Socket()) {
				int nPort =Integer.parseInt(strPort);
				String m_sIp=GetInetAddress(strIp); 
				SocketAddress isa =new InetSocketAddress(m_sIp,nPort); 
				// Connecting gives up after 5000 milliseconds, and the timeout arrives as an
				// IOException in the handler below.
				sck.connect(isa,5000); 
				InputStream in= sck.getInputStream(); 
				OutputStream out =sck.getOutputStream(); 
				byte[] buffer =new byte[12]; 
				out.write(frame); 
				// Two replies are expected, matching the two failure messages: the first read
				// checks that a return code arrived and the second waits for the learning result.
				// Only the byte counts are tested, never the contents of buffer.
				if  (in.read(buffer)<=0) 
				{
				 ShowToast("读学习返回码失败!");
				} 
				else 
				{
					int temp=in.read(buffer);
					sck.close(); 
					if(temp<=0)
					{
						ShowToast("读学习结果返回码失败!");
					}
					else
					{
						ShowToast("学习成功!");
					}
				}
		} catch (UnknownHostException e) { 
				 e.printStackTrace(); 
				 ShowToast("学习失败!");
		} catch (IOException | IllegalArgumentException e) { 
				// IllegalArgumentException: a port that is not a number or out of range.
				e.printStackTrace(); 
				ShowToast("学习失败!");
		}
		}}.start();
	}
	/**
	 * Shows a toast of the send thread on the UI thread.
	 */
	private void ShowToast(final String text)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
}
