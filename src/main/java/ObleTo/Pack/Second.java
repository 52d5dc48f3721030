/*
 * Drives a remote infrared sender over TCP: each of 21 on-screen buttons sends its own key code to
 * a configured host and port. onCreate loads button labels and connection settings from the shared
 * preferences file "temp_cfg", binds the views and installs listeners. A click calls SendIrCode,
 * which builds a six-byte frame, connects, writes it and waits for two replies, reporting the
 * outcome in a toast. Child screens (settings, label editing, debug, and the next page reached by
 * a left fling) are all started with request code 1, and their result codes decide which part of
 * the configuration onActivityResult reloads.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class Second extends Activity implements GestureDetector.OnGestureListener{
	
    private Button btn1, btn2, btn3,btn4,btn5,btn6;
    private Button btn7,btn8,btn9,btn10,btn11,btn12;
    private Button btn13,btn14,btn15,btn16,btn17,btn18;
    private Button btn19,btn20,btn21;
    private ImageButton ImgBtn1,ImgBtnEdit,ImgBtnDebug;
    
    private ViewFlipper myViewFlipper;
    private GestureDetector myGestureDetector;
    /**
     * Preferences file shared by readConfig and readBtnConfig.
     */
    private static final String TEMP_CFG = "temp_cfg";
    /**
     * Every startActivityForResult call here passes this code, and onActivityResult handles only
     * results that carry it.
     */
    private static final int REQUEST_CODE = 1;
	private String strIp;
	private String strPort; 
	/**
	 * Labels for 127 keys indexed from 0; this screen only shows entries 21 to 41.
	 */
	private String[] strBtn = new String[127];
	/**
	 * Recomputed from strPort on every send, so reloading strPort alone is enough to change the
	 * target port.
	 */
	private int nPort;
	public void onCreate(Bundle savedInstanceState) {
		
   	
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.second); 
       
        // Must run before initViews, because initViews ends with UpdateText, which reads strBtn.
        readBtnConfig();
        initViews(); 
    
        ImgBtn1 = (ImageButton)findViewById(R.id.ImageButton01);
        ImgBtn1.setOnClickListener(ocl);
        ImgBtn1.setOnTouchListener(otl);
        ImgBtnEdit = (ImageButton)findViewById(R.id.ImageButton02);
        ImgBtnEdit.setOnClickListener(EditBtnClick);
        ImgBtnDebug = (ImageButton)findViewById(R.id.ImageButton03);
        ImgBtnDebug.setOnClickListener(DebugClick);
        
        myViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        myGestureDetector = new GestureDetector(this);
        
        // getString falls back to its default only when a key is missing, so a stored empty string
        // survives and is replaced by the checks below.
        readConfig();
        boolean bNull;
        
        bNull = strIp.equals("");
		if(bNull)
		{
			strIp="192.168.2.3"; 
		}
		bNull = strPort.equals("");
		if(bNull)
		{
			strPort = "5000"; 
		}
		// A port string that is not a number is not parsed here; SendIrCode parses it again on
		// each send and reports it.
		try {
		nPort = Integer.parseInt(strPort); 
		} catch (NumberFormatException e) {
		}
		
        btn1.setOnClickListener(BtnClick1);
        btn2.setOnClickListener(BtnClick2);
        btn3.setOnClickListener(BtnClick3);
        btn4.setOnClickListener(BtnClick4);
        btn5.setOnClickListener(BtnClick5);
        btn6.setOnClickListener(BtnClick6);
        btn7.setOnClickListener(BtnClick7);
        btn8.setOnClickListener(BtnClick8);
        btn9.setOnClickListener(BtnClick9);
        btn10.setOnClickListener(BtnClick10);
        btn11.setOnClickListener(BtnClick11);
        btn12.setOnClickListener(BtnClick12);
        btn13.setOnClickListener(BtnClick13);
        btn14.setOnClickListener(BtnClick14);
        btn15.setOnClickListener(BtnClick15);
        btn16.setOnClickListener(BtnClick16);
        btn17.setOnClickListener(BtnClick17);
        btn18.setOnClickListener(BtnClick18);
        btn19.setOnClickListener(BtnClick19);
        btn20.setOnClickListener(BtnClick20);
        btn21.setOnClickListener(BtnClick21);
    }  
    
	public boolean onDown(MotionEvent e) {
		
		return false;
	}
	public void onShowPress(MotionEvent e) {
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, 
			float distanceX,float distanceY) {
		return false;
	}
	public void onLongPress(MotionEvent e) {
	}
	
	// 该函数是用来监听手势事件的。当用户的手指在屏幕上迅速移动，并松开的时候，该动作被称为抛（fling）动作，该函数就会被调用。
	public boolean onFling(MotionEvent e1, MotionEvent e2, 
			float velocityX, float velocityY) {
		boolean result = false;
		if (e1.getY() - e2.getY() > 100) {
			// fling up
			result = true;
		} else if (e1.getY() - e2.getY() < -60) {
			// fling down
			result = true;
		} else if (e1.getX() - e2.getX() > 100) {
			// fling left
		    Intent intent=new Intent();
		    intent.setClass(Second.this, Third.class);
		    startActivityForResult(intent,REQUEST_CODE);
			result = true;
		} else if (e1.getX() - e2.getX() < -60) {
			// Fling right
		    finish();
			result = true;
		}
		return result;
	}
	/**
	 * Passes every touch the activity receives to the detector, which calls onFling above; the
	 * detector was built with this activity as its listener.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return myGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Result 1 means labels changed, so strBtn is reloaded and pushed to the buttons; result 2
	 * means the address or port changed. Any other result, or a different request code, changes
	 * nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    // 这里的requestCode和resultCode必须与请求startActivityForResult()和返回setResult()的参数相对应
	   if (requestCode == REQUEST_CODE)
	   {
		   switch(resultCode)
		   {
		   		case 1:
		   			readBtnConfig();
		   			UpdateText(); 
                    break;
		   		case 2:
		   			readConfig();
		   			// Empty values get the defaults, as in onCreate.
		   			if(strIp.equals(""))
		   				strIp="192.168.2.3";
		   			if(strPort.equals(""))
		   				strPort = "5000";
		   			break;
		     
		   }
	   }
	   super.onActivityResult(requestCode, resultCode, data); 
	}
    // 监听器
    public OnClickListener BtnClick1 = new OnClickListener() {  
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)22);
    		
        } 
    }; 
    
    public OnClickListener BtnClick2 = new OnClickListener() {  
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)23);	
        } 
    };
    public OnClickListener BtnClick3 = new OnClickListener() {     
    	public void onClick(View v) {		
    		SendIrCode(strIp,(byte)24);
    		
        } 
    };   
    public OnClickListener BtnClick4 = new OnClickListener() { 
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)25);
        } 
    };          
    public OnClickListener BtnClick5 = new OnClickListener() {  
    	public void onClick(View v) {    		
    		SendIrCode(strIp,(byte)26);
    		
        } 
    };  
    public OnClickListener BtnClick6 = new OnClickListener() { 
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)27);
        } 
    };  
    
    public OnClickListener BtnClick7 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)28);
        } 
    };   
    public OnClickListener BtnClick8 = new OnClickListener() {  // 创建监听器
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)29);
        } 
    };   
    public OnClickListener BtnClick9= new OnClickListener() {  
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)30);
        } 
    };   
    public OnClickListener BtnClick10 = new OnClickListener() {  
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)31);
        } 
    };             
    public OnClickListener BtnClick11 = new OnClickListener() {  
    	public void onClick(View v) {
    		SendIrCode(strIp,(byte)32);
        } 
    };        
    public OnClickListener BtnClick12 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)33);
        } 
    };            
    public OnClickListener BtnClick13 = new OnClickListener() {  
    	public void onClick(View v) {

    		SendIrCode(strIp,(byte)34);
        } 
    };            
    public OnClickListener BtnClick14 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)35);
        } 
    };            
    public OnClickListener BtnClick15 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)36);
        } 
    };            
    public OnClickListener BtnClick16 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)37);
        } 
    };            
    public OnClickListener BtnClick17 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)38);
        } 
    };            
    public OnClickListener BtnClick18 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)39);
        } 
    };            
    public OnClickListener BtnClick19 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)40);
        } 
    };            
    public OnClickListener BtnClick20 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)41);
        } 
    };            
    public OnClickListener BtnClick21 = new OnClickListener() {  
    	public void onClick(View v) {
    		
    		SendIrCode(strIp,(byte)42);
        } 
    }; 
    
    /**
     * The three image buttons each open a child screen with request code 1, so the result it sets
     * arrives in onActivityResult.
     */
    public OnClickListener ocl = new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(Second.this, Config.class);
			startActivityForResult(intent,REQUEST_CODE); 
		}
		
	};
	
	public OnClickListener EditBtnClick = new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent=new Intent();
		    intent.setClass(Second.this, Editbtn.class);
		    startActivityForResult(intent,REQUEST_CODE);
		}
		
	};
	
	public OnClickListener DebugClick = new OnClickListener() {
		
		public void onClick(View v) {
			Intent intent=new Intent();
		    intent.setClass(Second.this, Debug.class);
		    startActivityForResult(intent,REQUEST_CODE);
		}
		
	};
   // onTouch事件
    public OnTouchListener otl = new OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent me)
        {
            if(me.getAction() == MotionEvent.ACTION_DOWN)
            {                               
            	ImgBtn1.setBackgroundColor(Color.rgb(127,127,127));
            }
            else if(me.getAction() == MotionEvent.ACTION_UP)
            {
            	ImgBtn1.setBackgroundColor(Color.TRANSPARENT);
            }                  
            return false;
            
        }
    };
    
	/**
	 * Button k shows strBtn[20 + k]; for example btn1 shows strBtn[21], read under the key
	 * "addr022".
	 */
	private void UpdateText()
	{
		btn1.setText(this.strBtn[21]);	 
		btn2.setText(this.strBtn[22]);	 
		btn3.setText(this.strBtn[23]);	 
		btn4.setText(this.strBtn[24]);	 
		btn5.setText(this.strBtn[25]);	 
		btn6.setText(this.strBtn[26]);	 
		btn7.setText(this.strBtn[27]);	 
		btn8.setText(this.strBtn[28]);	 
		btn9.setText(this.strBtn[29]);	 
		btn10.setText(this.strBtn[30]);	 
		btn11.setText(this.strBtn[31]);	 
		btn12.setText(this.strBtn[32]);	 
		btn13.setText(this.strBtn[33]);	 
		btn14.setText(this.strBtn[34]);	 
		btn15.setText(this.strBtn[35]);	 
		btn16.setText(this.strBtn[36]);	 
		btn17.setText(this.strBtn[37]);	 
		btn18.setText(this.strBtn[38]);	 
		btn19.setText(this.strBtn[39]);	 
		btn20.setText(this.strBtn[40]);	 
		btn21.setText(this.strBtn[41]);	 
	}
    private void initViews() {  
         
        btn1 = (Button) findViewById(R.id.Button01);   
        btn2 = (Button) findViewById(R.id.Button02);   
        btn3 = (Button) findViewById(R.id.Button03);   
        btn4 = (Button) findViewById(R.id.Button04);   
        btn5 = (Button) findViewById(R.id.Button05);   
        btn6 = (Button) findViewById(R.id.Button06);   
        btn7 = (Button) findViewById(R.id.Button07);   
        btn8 = (Button) findViewById(R.id.Button08);   
        btn9 = (Button) findViewById(R.id.Button09);   
        btn10 = (Button) findViewById(R.id.Button10);   
        btn11 = (Button) findViewById(R.id.Button11);   
        btn12 = (Button) findViewById(R.id.Button12);   
        btn13 = (Button) findViewById(R.id.Button13);   
        btn14 = (Button) findViewById(R.id.Button14);   
        btn15 = (Button) findViewById(R.id.Button15);   
        btn16 = (Button) findViewById(R.id.Button16);   
        btn17 = (Button) findViewById(R.id.Button17);   
        btn18 = (Button) findViewById(R.id.Button18);   
        btn19 = (Button) findViewById(R.id.Button19);   
        btn20 = (Button) findViewById(R.id.Button20);   
        btn21 = (Button) findViewById(R.id.Button21);   
        UpdateText();    
    } 
	/**
	 * Resolves a host name to its numeric address text. If resolution fails, the input string is
	 * returned unchanged, and the later connect attempt reports the error.
	 */
	public static String GetInetAddress(String host)    
	{    
	   String IPAddress ="";    
	   InetAddress Address = null;    
	   try   
	   {    
	      Address = InetAddress.getByName(host);    
	      IPAddress = Address.getHostAddress();    
	   }   
	   catch (UnknownHostException e) {    
	      e.printStackTrace();    
	      IPAddress = host;    
	   }    
	   return IPAddress;    
	}     
	/**
	 * Shared frame buffer that SendIrCode fully rewrites before each send. Layout: two fixed
	 * header bytes, 0x01, the key code, 0x00, then a checksum byte.
	 */
	byte[] SendCode1 = {(byte)0x50,(byte)0xfa,(byte)0x01,(byte)0x01,(byte)0x00,(byte)0x00};   	
    /**
     * The strIp parameter hides the field of the same name; every caller passes the field. The
     * send runs on its own thread, so the click returns at once; the outcome comes as a toast.
     */
    private void SendIrCode(String strIp,byte code)
    {
    	SendCode1[0] = (byte)0x50;
        SendCode1[1] = (byte)0xfa;
        SendCode1[2] = (byte)0x01;
        SendCode1[3] = code;
        SendCode1[4] = (byte)0x00;
        // checksum: XOR of bytes 2..4
        SendCode1[5] = (byte)(SendCode1[2]^SendCode1[3]^SendCode1[4]);
    	// Shows the target port and address before connecting.
    	Toast.makeText(this,strPort+","+strIp,Toast.LENGTH_SHORT).show();
    	// Copied, as the next tap rewrites SendCode1 while this send may still connect.
    	final byte[] frame = SendCode1.clone();
		new Thread() { public void run() {
		try (Socket sck = new Socket())
		{
			nPort = Integer.parseInt(strPort);
			String m_sIp = GetInetAddress(strIp);
			
			SocketAddress isa = new InetSocketAddress(m_sIp,nPort);   
			// Waits at most 5000 ms for the connection; a timeout or refusal ends up in the
			// IOException branch.
			sck.connect(isa,5000);  
			
			InputStream  in  = sck.getInputStream();
			OutputStream out = sck.getOutputStream();
			
			// Each read returns at most 12 bytes, so a longer reply is split across reads and only
			// the first part is seen.
			byte[] buffer  =  new byte[12];
			int temp;
			
			out.write(frame);
			out.flush();
			// A count of -1 means the peer closed the stream; either failed read closes the socket
			// and stops with an error toast.
			temp = in.read(buffer);
			if(temp<=0)
			{
				ShowToast("读发送返回码失败!");
				sck.close();
				return;
			}
			
			// Decoded with the platform default charset and only printed; neither reply is checked
			// for content, so any nonempty replies count as success.
			String stringTemp = new String(buffer,0,temp);
			System.out.println(stringTemp);
			temp = in.read(buffer);
			if(temp<=0)
			{
				ShowToast("读发送结果返回码失败!");
				sck.close();
				return;
			}
			
			String stringTemp1 = new String(buffer,0,temp);
			System.out.println(stringTemp1);
			sck.close();
			
			ShowToast("发送成功!");
	        
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
			ShowToast("发送失败!");
		} catch (IOException | IllegalArgumentException e) // connect, or a bad port
		{
			e.printStackTrace();
			ShowToast("连接服务器失败!");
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
    
	/**
	 * Loads the target address and port; the defaults apply only when the keys are missing.
	 */
	public void readConfig()
	{
		SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);
		
		strIp =  pre.getString("ip", "192.168.2.3");
		strPort = pre.getString("port", "5000");
	}
	
	/**
	 * Key names are "addr" followed by i+1, padded with zeros. For example, i = 0 gives "addr001"
	 * and i = 41 gives "addr042". When a key is absent, the default label is a fixed prefix
	 * followed by i+1.
	 */
	public void readBtnConfig()
	{
		SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);
		for(int i=0; i<127; i++)
		{
			String strTemp1="addr";
			if(i<9)
			{
				strTemp1 = strTemp1+0+0+(i+1);
			}
			else if(i<99)
			{
				strTemp1 = strTemp1+0+(i+1);
			}
			else
			{
				strTemp1 = strTemp1+(i+1);
			}
			strBtn[i] = pre.getString(strTemp1, "红外按键"+(i+1));
		}
	}
}
