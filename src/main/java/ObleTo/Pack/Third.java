/*
 * Turns 21 on-screen buttons into infrared send commands for a networked device, with swipes
 * leading to neighbouring screens. On creation, button labels and the target host and port are
 * read from the shared "temp_cfg" preferences. Each button click passes a fixed one-byte code to
 * SendIrCode. SendIrCode builds a six-byte frame, writes it over a fresh TCP connection and waits
 * for two replies. The settings, label-edit and debug screens and the Fourth screen all return
 * through onActivityResult, which reloads labels or connection settings according to the result
 * code.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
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

public class Third extends Activity implements OnGestureListener{
    private ImageButton ImgBtn1;
    private ImageButton ImgBtnEdit;
    private ImageButton ImgBtnDebug;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn10;
	private Button btn11;
	private Button btn12;
	private Button btn13;
	private Button btn14;
	private Button btn15;
	private Button btn16;		
	private Button btn17;
	private Button btn18;
	private Button btn19;
	private Button btn20;
	private Button btn21;
	private ViewFlipper myViewFlipper;	
	private GestureDetector myGestureDetector;
	/**
	 * Holds 127 labels: index i is read from preference key number i+1. This screen shows only
	 * indices 42 to 62.
	 */
	private String [] strBtn = new String[127];

    /**
     * Host name or address text. It is resolved again through GetInetAddress on every send.
     */
    private String strIp;
    private String strPort;
    /**
     * Derived from strPort. SendIrCode parses it again before each connection, so a reloaded port
     * takes effect on the next click.
     */
    private int nPort;
    
    /**
     * Every child screen is started with this same code, so onActivityResult can tell them apart
     * only by result code.
     */
    private static final int  REQUEST_CODE=1;   //value>0 
    private static final String TEMP_CFG = "temp_cfg";    

	/**
	 * Shared frame buffer that every SendIrCode call overwrites in full before writing it. Only
	 * the byte at index 3 varies with the button.
	 */
	byte [] SendCode1 = new byte[]{0x50,(byte) 0xfa,0x01,0x01,0x00,0x00};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third);

		/*获取配置*/
		readBtnConfig();
		initViews();
		
		ImgBtn1=(ImageButton)findViewById(R.id.ImageButton01);	
		ImgBtn1.setOnClickListener(ocl);
		ImgBtn1.setOnTouchListener(otl);
        ImgBtnEdit=(ImageButton)findViewById(R.id.ImageButton02);
        ImgBtnEdit.setOnClickListener(EditBtnClick);	
        ImgBtnDebug=(ImageButton)findViewById(R.id.ImageButton03);
        ImgBtnDebug.setOnClickListener(DebugClick);	
        myViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        // The activity itself is the listener. Touches reach the detector only through
        // onTouchEvent below.
        myGestureDetector = new GestureDetector(this);	
        
	    // 从配置文件中获取IP和端口号
        readConfig();          
        // The preference default covers only a missing key. A key stored as an empty string is
        // caught here and replaced with the built-in host.
        boolean bNull=strIp.equals("");
        if(bNull)
        {
        	strIp="192.168.2.3";
        }
        if(strPort.equals(""))
            strPort="5000";
        // Stored port text that is not a number is not parsed here; SendIrCode parses it again
        // on each send and reports it.
        try {
        nPort=Integer.parseInt(strPort);
        } catch (NumberFormatException e) {
        }

		// Button n sends code 0x2a + n, which equals its label index plus one. For example, btn1
		// shows strBtn[42] and sends 0x2b (43).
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
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		   boolean bRet=true;
		   // Differences are start minus end, in pixels. Vertical travel of more than 100 is
		   // tested first and consumed with no action, so a diagonal fling with large vertical
		   // movement never changes screens.
		   if(e1.getY()-e2.getY()>100) {  
	        }else if(e1.getY()-e2.getY()<-100) { 
	        }else if(e1.getX()-e2.getX()>100) {                                                                        
	        	Intent intent = new Intent();
	        	intent.setClass(this, Fourth.class);
	        	startActivityForResult(intent, REQUEST_CODE);	        	

	        }else if(e1.getX()-e2.getX()<-60) {                     //从左向右滑动           
	        	finish();
	        }else
	        	bRet=false;
	        return bRet;
	}

	public boolean onTouchEvent(MotionEvent event)
	    {
		 // The activity only receives touches that no child view consumed, so flings that start on
		 // a button may never get here.
		 return myGestureDetector.onTouchEvent(event);
	}
	
    protected void onActivityResult(int requestCode,int resultCode, Intent data)   
    {   
          switch(requestCode)   
          {   
          case REQUEST_CODE:   
                 switch(resultCode)   
                 {   
                 // Result 1 means labels may have changed. They are re-read and reapplied to all
                 // 21 buttons.
                 case 1:   
                         {  
                        	readBtnConfig();
                        	UpdateText();
                         }   
                         break;   
                 // Result 2 reloads host and port only, with onCreate's defaults for empty ones.
                 // nPort is not touched here, but SendIrCode re-parses strPort on the next send.
                 case 2:   
                         {  
                        	 readConfig();
                        	 if(strIp.equals(""))
                        		 strIp="192.168.2.3";
                        	 if(strPort.equals(""))
                        		 strPort="5000";
                         }   
                         break;   
                default:  
                        break;   
                 }   
                 break;   
          default:   
                 break;   
          }   
          super.onActivityResult(requestCode, resultCode, data);   
    } 
	
	 private void UpdateText()
	 {
			// Fixed mapping: btnN takes strBtn[41 + N], so btn1 takes index 42 and btn21 takes
			// index 62.
			btn1.setText(strBtn[42]); 
			btn2.setText(strBtn[43]); 
			btn3.setText(strBtn[44]); 
			btn4.setText(strBtn[45]); 
			btn5.setText(strBtn[46]); 
			btn6.setText(strBtn[47]); 
			btn7.setText(strBtn[48]); 
			btn8.setText(strBtn[49]); 
			btn9.setText(strBtn[50]); 
			btn10.setText(strBtn[51]); 
			btn11.setText(strBtn[52]); 
			btn12.setText(strBtn[53]); 
			btn13.setText(strBtn[54]); 
			btn14.setText(strBtn[55]); 
			btn15.setText(strBtn[56]); 
			btn16.setText(strBtn[57]); 
			btn17.setText(strBtn[58]); 
			btn18.setText(strBtn[59]);
			btn19.setText(strBtn[60]); 
			btn20.setText(strBtn[61]); 
			btn21.setText(strBtn[62]); 
	 }	
	
	public OnClickListener BtnClick1=new OnClickListener() {
		@Override
		public void onClick(View v) {
			SendIrCode(strIp,(byte)0x2b);
		}
	};
	
	public OnClickListener BtnClick2=new OnClickListener() {
		@Override
		public void onClick(View v) {
			SendIrCode(strIp,(byte)0x2c);
		}
	};
	
	public OnClickListener BtnClick3=new OnClickListener() {
		@Override
		public void onClick(View v) {
			SendIrCode(strIp,(byte)0x2d);
		}
	};

	public OnClickListener BtnClick4=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x2e);
		}
	};
	
	public OnClickListener BtnClick5=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x2f);
		}
	};

	public OnClickListener BtnClick6=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x30);
		}
	};
	
	public OnClickListener BtnClick7=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x31);
		}
	};
	
	public OnClickListener BtnClick8=new OnClickListener() {
		@Override
		public void onClick(View v) {	           
			SendIrCode(strIp,(byte)0x32);
		}
	};
	
	public OnClickListener BtnClick9=new OnClickListener() {
		@Override
		public void onClick(View v) {	           
			SendIrCode(strIp,(byte)0x33);
		}
	};
	
	public OnClickListener BtnClick10=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x34);
		}
	};

	public OnClickListener BtnClick11=new OnClickListener() {
		@Override
		public void onClick(View v) {	  
			SendIrCode(strIp,(byte)0x35);
		}
	};
	
	public OnClickListener BtnClick12=new OnClickListener() {
		@Override
		public void onClick(View v) {	           
			SendIrCode(strIp,(byte)0x36);
		}
	};
	
	public OnClickListener BtnClick13=new OnClickListener() {
		@Override
		public void onClick(View v) {	          
			SendIrCode(strIp,(byte)0x37);
		}
	};

	public OnClickListener BtnClick14=new OnClickListener() {
		@Override
		public void onClick(View v) {	        
			SendIrCode(strIp,(byte)0x38);
		}
	};
	
	public OnClickListener BtnClick15=new OnClickListener() {
		@Override
		public void onClick(View v) {	      
			SendIrCode(strIp,(byte)0x39);
		}
	};
	
	public OnClickListener BtnClick16=new OnClickListener() {
		@Override
		public void onClick(View v) {	
			SendIrCode(strIp,(byte)0x3a);
		}
	};

	public OnClickListener BtnClick17=new OnClickListener() {
		@Override
		public void onClick(View v) { 
			SendIrCode(strIp,(byte)0x3b);
		}
	};
	
	public OnClickListener BtnClick18=new OnClickListener() {
		@Override
		public void onClick(View v) {		
			SendIrCode(strIp,(byte)0x3c);
		}
	};
	
	public OnClickListener BtnClick19=new OnClickListener() {
		@Override
		public void onClick(View v) {		
			SendIrCode(strIp,(byte)0x3d);
		}
	};

	public OnClickListener BtnClick20=new OnClickListener() {
		@Override
		public void onClick(View v) {		
			SendIrCode(strIp,(byte)0x3e);
		}
	};
	
	public OnClickListener BtnClick21=new OnClickListener() {
		@Override
		public void onClick(View v) {		
			SendIrCode(strIp,(byte)0x3f);
		}
	};
	
	/**
	 * Resolves a host name to its numeric address text. A literal address resolves to itself.
	 */
	public static String  GetInetAddress( String host)  
	        {    
	            String IPAddress = "";  
	            InetAddress Address = null;   
	            try   
	            {  
	                Address = InetAddress.getByName(host);  
	                IPAddress = Address.getHostAddress();  
	            }  
	            catch (UnknownHostException e)   
	            {  
	                e.printStackTrace();  
	                // On lookup failure the original text is returned, so the connect step later
	                // fails with an IOException instead of this method throwing.
	                IPAddress=host;  
	            }  
	            return IPAddress;  
	        } 
	/**
	 * Builds the frame inside the click handler; connect, write and the two blocking reads run
	 * on their own thread, so the click returns at once and the outcome comes as a toast.
	 */
	private void SendIrCode(String strIp,byte code)
	{
		 SendCode1[0]=(byte)0x50;
		 SendCode1[1]=(byte)0xfa;
		 SendCode1[2]=(byte)0x01;
		 SendCode1[3]=code;
		 SendCode1[4]=0;
		 // Checksum byte: XOR of bytes 2 to 4. For code 0x2b this is 0x01 ^ 0x2b ^ 0x00 = 0x2a.
		 SendCode1[5]=(byte)(SendCode1[2]^SendCode1[3]^SendCode1[4]);  
		// Shows the target as "port,host" before any connection attempt.
		Toast.makeText(this, this.strPort+","+strIp,Toast.LENGTH_SHORT).show();
		// Copied, as the next click rewrites SendCode1 while this send may still connect.
		final byte[] frame = SendCode1.clone();
		new Thread() { public void run() {
        try (Socket sck = new Socket()) {            		 
            nPort = Integer.parseInt(strPort);
                String m_sIp = GetInetAddress(strIp);  
                SocketAddress isa = new InetSocketAddress(m_sIp, nPort);  
                // Gives up after 5000 ms. A timeout or refusal surfaces as an IOException and goes
                // to the "connect failed" toast.
                sck.connect(isa, 5000);     //连接
    			InputStream in=sck.getInputStream();
    			OutputStream out=sck.getOutputStream();
    			// Each read takes whatever has arrived, up to 12 bytes. It returns -1 at end of
    			// stream, which is treated the same as no data.
    			byte[] buffer = new byte[12];  
    			out.write(frame);                //发送红外发射码
    			out.flush();
   			    // First reply, acknowledging the frame. If it is missing, a "failed to read send
   			    // reply" toast is shown, the socket is closed and the second read is skipped.
   			    int temp = in.read(buffer);
                if(temp<=0)
                {
                	ShowToast("读发送返回码失败!");
                	sck.close();
                }else
                {
                    String stringTemp =  new String(buffer, 0, temp); 
                    System.out.println(stringTemp); 
       			    // The second reply, carrying the send result, is awaited only after the first
       			    // arrived. The success toast appears only when both replies have data.
       			    temp = in.read(buffer);
       		                if(temp<=0)
       		                {
       		                	ShowToast("读发送结果返回码失败!");
       		                	sck.close();
       		                }else
       		                {
       		                   String stringTemp1 =  new String(buffer, 0, temp); 
       		                   System.out.println(stringTemp1); 
       		           		   sck.close();	
       		           		   ShowToast("发送成功!");
       		                }              
                }             
        } catch (UnknownHostException e) {  
            e.printStackTrace();
			ShowToast("发送失败!");
        } catch (IOException | IllegalArgumentException e) 
        { 
        	// Also catches read and write errors after a connection is made, and a port that is
        	// not a number or out of range, so those also show the "connect to server failed"
        	// message.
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
    public OnClickListener ocl=new OnClickListener() {
        @Override
        public void onClick(View v) {
			// The settings screen returns with the shared request code. Its result code (1 or 2)
			// decides what onActivityResult reloads.
			Intent intent = new Intent();
			intent.setClass(Third.this, Config.class);
			startActivityForResult(intent, REQUEST_CODE);       	
        }
    };
    
   public OnClickListener EditBtnClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Third.this, Editbtn.class);
			startActivityForResult(intent, REQUEST_CODE);  
		}
	}; 
   public OnClickListener DebugClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Third.this, Debug.class);
			startActivityForResult(intent, REQUEST_CODE);  
		}
	}; 	
    
    private void initViews()
    {
		btn1 = (Button)findViewById(R.id.Button01);
		btn2 = (Button)findViewById(R.id.Button02);
		btn3 = (Button)findViewById(R.id.Button03);
		btn4 = (Button)findViewById(R.id.Button04);
		btn5 = (Button)findViewById(R.id.Button05);
		btn6 = (Button)findViewById(R.id.Button06);		
		btn7 = (Button)findViewById(R.id.Button07);
		btn8 = (Button)findViewById(R.id.Button08);
		btn9 = (Button)findViewById(R.id.Button09);
		btn10 = (Button)findViewById(R.id.Button10);
		btn11 = (Button)findViewById(R.id.Button11);
		btn12 = (Button)findViewById(R.id.Button12);	
		btn13 = (Button)findViewById(R.id.Button13);
		btn14 = (Button)findViewById(R.id.Button14);
		btn15 = (Button)findViewById(R.id.Button15);
		btn16 = (Button)findViewById(R.id.Button16);
		btn17 = (Button)findViewById(R.id.Button17);
		btn18 = (Button)findViewById(R.id.Button18);		
		btn19 = (Button)findViewById(R.id.Button19);
		btn20 = (Button)findViewById(R.id.Button20);
		btn21 = (Button)findViewById(R.id.Button21);
 	
		UpdateText();
    }
	  /**
	   * While pressed, ImgBtn1's background turns mid-grey; on release it becomes transparent (0).
	   * Returning false lets the button still handle the click.
	   */
	  public OnTouchListener otl = new OnTouchListener() {	   
	        public boolean onTouch(View v, MotionEvent event) {            	
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		ImgBtn1.setBackgroundColor(Color.rgb(127, 127, 127));
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		ImgBtn1.setBackgroundColor(0);
	        	}
	                return false;
	        }	   
	 }; 	
	   
	 public void readConfig()
	 {
			// Same "temp_cfg" file that the other screens read. Keys "ip" and "port" fall back to
			// built-in defaults when absent.
			SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);
			this.strIp=pre.getString("ip", "192.168.2.3");
			this.strPort=pre.getString("port", "5000"); 	    
	 }
	 
	 
	 public void readBtnConfig()
	 {
			SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);		
			// Key scheme: "addr" plus the 1-based index with zero padding. For example, i=0 gives
			// "addr001" and i=42 gives "addr043". A missing key defaults to "红外按键" followed by the
			// number.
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
