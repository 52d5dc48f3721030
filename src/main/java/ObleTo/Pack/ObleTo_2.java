/*
 * Drives a remote-control screen whose 21 buttons each send a six-byte frame over TCP to a
 * configured host and port, then wait for two replies. Button labels and the host and port come
 * from the shared preferences file TEMP_CFG. readBtnConfig fills strBtn, initViews binds the
 * buttons, and UpdateText copies the labels onto them, so labels must be read before views are
 * bound. Child screens are opened with one request code, and onActivityResult uses their result
 * code to reload either labels or connection settings. A leftward horizontal fling opens Second;
 * touches reach onFling through the GestureDetector.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.apache.http.util.EncodingUtils;

public class ObleTo_2 extends Activity implements OnGestureListener
{
    private static final String TEMP_CFG = "temp_cfg";	//配置文件名
    private static final int REQUEST_CODE = 1;
    /**
     * 声明按钮变量和数组
     */
    private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15,btn16,btn17,btn18,btn19,btn20,btn21;
    /**
     * Holds 127 labels read from keys addr001 to addr127; only the first 21 are shown, with
     * strBtn[n-1] on button n.
     */
    private String[] strBtn = new String[127];			//各按钮名称
    private String strIp;								//存储Ip
    private String strPort;								//存储端口号
    /**
     * Parsed from strPort here in onCreate and again on every send, so a port reloaded after
     * Config takes effect on the next send.
     */
    private int nPort;
    /**
     * 声明手势识别器
     */
    private ViewFlipper myViewFlipper;
    private GestureDetector myGestureDetector;	
    
    
    /**
     * Rewritten in place by SendIrCode before each send; the last byte is always recomputed as the
     * XOR of bytes 2 to 4.
     */
    byte [] SendCode1 = new byte[]{(byte)0x50, (byte)0xFA, 1, 1, 0, 0};
    byte [] StudyCode = new byte[]{(byte)0x50, (byte)0xFA, 5, 1, 0, 4};
    byte [] SendIrc = new byte[]{(byte)0x50, (byte)0xFD};
    
    private ImageButton ImgBtn1;
    private ImageButton ImgBtnEdit;
    private ImageButton ImgBtnVoice;
    private ImageButton ImgBtnDebug;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Labels must be loaded before initViews, because initViews calls UpdateText; called the
        // other way round, every button would get text from a null slot.
        readBtnConfig();
        /**
         * 各控件初始化与按钮响应检测
         */
        initViews();
        
        ImgBtn1 = (ImageButton)findViewById(R.id.ImageButton01);
        ImgBtn1.setOnClickListener(ocl);		//点击imgbtn响应    跳转到配置界面
        
        ImgBtnEdit = (ImageButton)findViewById(R.id.ImageButton02);
        ImgBtnEdit.setOnClickListener(EditBtnClick);	//点击btnedit响应    跳转到编辑界面
        
        ImgBtnDebug = (ImageButton)findViewById(R.id.ImageButton03);
        ImgBtnDebug.setOnClickListener(DebugClick);  //点击btnDebug响应    跳转到调试界面
        
        ImgBtnVoice = (ImageButton)findViewById(R.id.ImageButton04);
        ImgBtnVoice.setOnClickListener(VoiceClick);  //点击btnVoice响应    跳转到语音界面
        
        /**
         * 实例化手势识别器
         */
        myViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
        myGestureDetector = new GestureDetector(this);
        
		
		// readConfig already supplies defaults for missing keys; the checks below cover keys that
		// are stored but hold an empty string.
		readConfig();
		boolean bNull = strIp.equals("");		
		if(bNull)		{		strIp = "192.168.2.3";		}		
		bNull = strPort.equals("");		
		if(bNull)		{		strPort = "5000";		}
		// A stored port that is not numeric is not parsed here; SendIrCode parses it again on
		// each send and reports it.
		try {
		nPort = Integer.parseInt(strPort);   //string类变量转int类变量
		} catch (NumberFormatException e) {		}
		
		
		//各按钮响应检测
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
    
    
    /*
     * 重写手势识别器相关    
     */
    
    public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {	
	}

	public boolean onSingleTapUp(MotionEvent e) {		
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Compares the start and end points of the fling against a 100-pixel threshold; velocities are
	 * not used.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		  // Vertical movement is tested first, so a diagonal fling counts as vertical. For
		  // example, a fling from (400,500) to (250,350) gives dy 150 and is handled as an upward
		  // swipe, not as a page turn.
		  if(e1.getY()-e2.getY()>100){//手势向上滑
              Toast.makeText(this,"手势向上滑动",Toast.LENGTH_SHORT).show();
		
			return true;
		}
		else if(e1.getY()-e2.getY()<-100){//手势向下滑
		
			return true;
		}
		else if (e1.getX() - e2.getX() > 100) {//向左滑，跳转到下一页
			// Uses the same REQUEST_CODE as the other child screens, so Second's result code is
			// handled by onActivityResult in the same way.
			Intent intent = new Intent();			
			intent.setClass(ObleTo_2.this, Second.class);			
			this.startActivityForResult(intent, REQUEST_CODE);

			return true;
		}else if (e1.getX() - e2.getX() < -100) {//向右滑，我们以为是向前翻的效果		
			Toast.makeText(this,"已经第一页了！",Toast.LENGTH_SHORT).show();
			return true;
		}
		
		// A movement of 100 pixels or less on both axes is not consumed.
		return false;
	}

    
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views go to the detector, which calls back into onFling;
		// its result tells Android whether the event was handled.
		return this.myGestureDetector.onTouchEvent(event);
	}
    
    /*
     * 函数说明:将域名解析为IP，解析失败时返回原值
     * 参数 ：Host 域名
     */
    public static String GetInetAddress(String Host)
    {
    	String IPAddress;
    	InetAddress Address;
    	
    	try {
			// Accepts a host name or a literal address. A literal is parsed without a lookup,
			// while an unresolvable name is returned unchanged, so the failure only shows up later
			// at connect.
			Address = InetAddress.getByName(Host);
			IPAddress = Address.getHostAddress();
		} catch (UnknownHostException e) {
			 e.printStackTrace();
			 IPAddress = Host;
		}
    	return IPAddress;
    }
    
   
    
    /*
     * 接收到子窗口的返回信息时被调用
     * 根据返回码更新按钮名称或重新读取ip port
     */
    @Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   
        if(requestCode == REQUEST_CODE)
        {   
            // Every child screen shares REQUEST_CODE, so the result code alone selects the action;
            // any code other than 1 or 2 changes nothing.
            switch(resultCode)
            {   
                case 1://更新按钮名称
                        readBtnConfig();   
                        UpdateText();
                        break;
                case 2://重新读取ip port
                		// Only refreshes strIp and strPort, with onCreate's defaults for empty ones;
                		// nPort picks up the new port because SendIrCode reparses it on each send.
                		readConfig();
                		if(strIp.equals(""))		{		strIp = "192.168.2.3";		}
                		if(strPort.equals(""))		{		strPort = "5000";		}
                		break;
            }   
        }   
    super.onActivityResult(requestCode, resultCode, data);   
    }  
    
    
    /*
     * 根据readBtnConfig读到的新的按钮名称修改
     * 不需要参数，全局设置
     * */
    private void UpdateText()
    {
    	// Button n always shows strBtn[n-1]; entries 21 to 126 are loaded but never displayed
    	// here.
    	btn1.setText(strBtn[0]);
    	btn2.setText(strBtn[1]);
    	btn3.setText(strBtn[2]);
    	btn4.setText(strBtn[3]);
    	btn5.setText(strBtn[4]);
    	btn6.setText(strBtn[5]);
    	btn7.setText(strBtn[6]);
    	btn8.setText(strBtn[7]);
    	btn9.setText(strBtn[8]);
    	btn10.setText(strBtn[9]);
    	btn11.setText(strBtn[10]);
    	btn12.setText(strBtn[11]);
    	btn13.setText(strBtn[12]);
    	btn14.setText(strBtn[13]);
    	btn15.setText(strBtn[14]);
    	btn16.setText(strBtn[15]);
    	btn17.setText(strBtn[16]);
    	btn18.setText(strBtn[17]);
    	btn19.setText(strBtn[18]);
    	btn20.setText(strBtn[19]);
    	btn21.setText(strBtn[20]);
    }
    
    
    /*
     * 根据各按钮id　初始化各按钮
     * 不需要参数，全局设置
     * 
     * */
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
    	// Runs after every findViewById call, so all 21 buttons exist before their text is set.
    	UpdateText();
    }
    
    
    /*
     * 函数说明：发送按钮对应的红外命令
     * 参数：ip地址
     *      addr 按钮所在地址
     * */
    private void SendIrCode(String strIp, byte addr)
    {
			SendCode1[0]=(byte)0x50;
			SendCode1[1]=(byte)0xFA;
			SendCode1[2]=1;
			SendCode1[3]=addr;
			SendCode1[4]=0;
			// The checksum covers bytes 2 to 4. For addr 3 it is 1^3^0 = 2, so the frame ends
			// ...,1,3,0,2.
			SendCode1[5]=(byte)(SendCode1[2] ^ SendCode1[3] ^ SendCode1[4]);
			
			Toast.makeText(this, strPort+","+strIp, Toast.LENGTH_SHORT).show();
			// The lookup, connect and both reads run on their own thread, so the screen never waits
			// for the box; the frame is copied first, as the next tap rewrites SendCode1.
			final byte [] frame = SendCode1.clone();
			new Thread() { public void run() {
            try (Socket sck = new Socket())
			{
				nPort = Integer.parseInt(strPort);
				// The parameter strIp shadows the field; every click listener passes the field
				// itself.
				String m_sIp = GetInetAddress(strIp);
				SocketAddress isa = new InetSocketAddress(m_sIp,nPort);
				// Connects with a 5000 ms timeout. A timeout or a refused connection raises
				// IOException and shows the connection-failure toast.
				sck.connect(isa, 5000);
				InputStream in = sck.getInputStream();
				OutputStream out=sck.getOutputStream();
				// Each reply is read into this buffer, 12 bytes at most, and the buffer is reused
				// for the second reply.
				byte []  buffer = new byte[12];	
				int temp = 0;
				
                //发送发送命令
    			out.write(frame);
    			out.flush();
				//读取返回的发送请求
				temp = in.read(buffer);
				if(temp > 0)
    			{
    				String stringTemp = new String(buffer,0,temp);
    				System.out.println(stringTemp);
    			}else{
    				ShowToast("读发送返回码失败!");
    				sck.close();
    				return;
    			}
    			
    			//读取发送的返回结果
    			temp = in.read(buffer);
    			if(temp > 0)
    			{
    				String stringTemp = new String(buffer,0,temp);
    				System.out.println(stringTemp);
    			}
    			else
    			{
    				ShowToast("读发送结果返回码失败!");
    				sck.close();
    				return;
				}
    			
    				sck.close();
    				ShowToast("发送成功!");
	
			} catch(UnknownHostException e)
			{
				// Listed before IOException because it is a subclass of it; an unresolved host
				// reaching connect lands here.
				e.printStackTrace();
				ShowToast("发送失败!");
			} catch(IOException | IllegalArgumentException e)
			{
				// IllegalArgumentException: a port that is not a number or out of range.
				e.printStackTrace();
				ShowToast("连接服务器失败!");
			}
			}}.start();
			
		
    }
    
    
    /*
     * Shows a toast of the send thread on the UI thread.
     */
    private void ShowToast(final String text)
    {
    	runOnUiThread(new Runnable(){
    		public void run()
    		{
    			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
    
    /*
     * 函数的说明：为各按钮添加响应事件（发送二进制字符串）
     */
    public  OnClickListener BtnClick1 = new OnClickListener(){
		public void onClick(View v)
		{
			// Button n sends address n. Address 1 gives frame bytes 1,1,0 with checksum 1^1^0 = 0.
			SendIrCode(strIp, (byte)1);	
		}
    };
    
    public  OnClickListener BtnClick2 = new OnClickListener(){
    	public void onClick(View v)
		{
			SendIrCode(strIp, (byte)2);		
		}
    };
    
    public  OnClickListener BtnClick3 = new OnClickListener(){
    	public void onClick(View v)
		{
			SendIrCode(strIp, (byte)3);		
		}
    };
    
    public  OnClickListener BtnClick4 = new OnClickListener(){
    	public void onClick(View v)
		{		
			SendIrCode(strIp, (byte)4);
		}
    };
    
    public  OnClickListener BtnClick5 = new OnClickListener(){
    	public void onClick(View v)
		{		
			SendIrCode(strIp, (byte)5);
		}
    };
    
    public  OnClickListener BtnClick6 = new OnClickListener(){
    	public void onClick(View v)
		{			
			SendIrCode(strIp, (byte)6);
		}
    };
    
    public  OnClickListener BtnClick7 = new OnClickListener(){
    	public void onClick(View v)
		{		
			SendIrCode(strIp, (byte)7);
		}
    };
    
    public  OnClickListener BtnClick8 = new OnClickListener(){
    	public void onClick(View v)
		{			
			SendIrCode(strIp, (byte)8);
		}
    };
    
    public  OnClickListener BtnClick9 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)9);
		}
    };
    
    public  OnClickListener BtnClick10 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)10);
		}
    };
    
    public  OnClickListener BtnClick11 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)11);
		}
    };
    
    public  OnClickListener BtnClick12 = new OnClickListener(){
    	public void onClick(View v)
		{		
			SendIrCode(strIp, (byte)12);
		}
    };
    
    public  OnClickListener BtnClick13 = new OnClickListener(){
    	public void onClick(View v)
		{			
			SendIrCode(strIp, (byte)13);
		}
    };
    
    public  OnClickListener BtnClick14 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)14);
		}
    };
    
    public  OnClickListener BtnClick15 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)15);
		}
    };
    
    public  OnClickListener BtnClick16 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)16);
		}
    };
    
    public  OnClickListener BtnClick17 = new OnClickListener(){
    	public void onClick(View v)
		{			
			SendIrCode(strIp, (byte)17);
		}
    };
    
    public  OnClickListener BtnClick18 = new OnClickListener(){
    	public void onClick(View v)
		{				
			SendIrCode(strIp, (byte)18);
		}
    };
    
    public  OnClickListener BtnClick19 = new OnClickListener(){
    	public void onClick(View v)
		{			
			SendIrCode(strIp, (byte)19);
		}
    };
    
    public  OnClickListener BtnClick20 = new OnClickListener(){
    	public void onClick(View v)
		{		
			SendIrCode(strIp, (byte)20);
		}
    };
    
    public  OnClickListener BtnClick21 = new OnClickListener(){
    	public void onClick(View v)
		{	
			SendIrCode(strIp, (byte)21);
		}
    };
    
    
    
    
    /*
     * 点击imagebnt  跳转到Config界面  
     * 配置  ip port 
     * 
     * */
    public  OnClickListener ocl= new OnClickListener()
    {
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ObleTo_2.this, Config.class);
			// Config returns result code 2 or 1 through onActivityResult, which reloads the
			// settings or the labels accordingly.
			startActivityForResult(intent, REQUEST_CODE);
		}
    };
    
    public  OnClickListener EditBtnClick= new OnClickListener()
    {
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ObleTo_2.this, Editbtn.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
    };
    
    public  OnClickListener VoiceClick= new OnClickListener()
    {
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ObleTo_2.this, Voice.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
    };
    
    public  OnClickListener DebugClick= new OnClickListener()
    {
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(ObleTo_2.this, Debug.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
    };
    
    /*
     * 函数说明：读ip port
     * 
     * */
    public void readConfig()
    {
    	// Reads the same TEMP_CFG file as readBtnConfig; absent keys yield the defaults rather
    	// than null.
    	SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);
    	strIp = pre.getString("ip", "192.168.2.3");
		strPort = pre.getString("port", "5000");
    }
    
    /*
     * 函数说明：读sd卡文件
     * 
     * */
    public String readSDFile(String fileName){   
    	
    	//得到文件
    	File file = new File(fileName);   
    	// Stays empty when the file cannot be opened or read, so callers get an empty string on
    	// any IOException.
    	String res="";
	    try {   		      
	    	//打开一个文件输入流   
	         FileInputStream fin = new FileInputStream(file);   
	    	 // The buffer is sized from available() and filled by a single read, and the bytes are
	    	 // then decoded as UTF-8.
	    	 int length = fin.available();   
	    	 byte [] buffer = new byte[length];   
	    	 fin.read(buffer);       
	    	 res = EncodingUtils.getString(buffer, "UTF-8");   
	    	 fin.close();       
	         }   
	    catch(IOException e){  
	    	e.printStackTrace();
        }
	return res;      
    } 
    
    public void readBtnConfig()
    {
    	String strTemp1;
    	String addr = "";    	                                          //　按钮前缀　addr xxx
    	int iTmp = 0;                                                     //名称编号
    	SharedPreferences pre = getSharedPreferences(TEMP_CFG, MODE_PRIVATE);
    	// Builds three-digit, zero-padded keys. For example, i=0 gives addr001, i=9 gives addr010,
    	// i=98 gives addr099 and i=126 gives addr127.
    	for (int i = 0; i < 127; i++)                                     //127个按钮名称
    	{ 
    		// The padding depends on the width of i+1: one digit gets two zeros, two digits get
    		// one zero, and three digits get none.
    		if (i<9)         
		    {
    			iTmp = i+1;
			    addr = "addr00"+iTmp;
			    // A missing key falls back to a label numbered i+1, so the label count always
			    // matches the key number.
			    strTemp1 = "红外按键"+(i+1);  
			    strBtn[i] = pre.getString(addr, strTemp1);  
			    
		    }  
			else if (i<99)         
			    { 
				 iTmp = i+1;
				 addr = "addr0"+iTmp;
				 strTemp1 = "红外按键"+(i+1); 
				 strBtn[i] = pre.getString(addr, strTemp1);  
				 
			    } 
			else
				{   iTmp = i+1;
					addr = "addr"+iTmp;
					strTemp1 = "红外按键"+(i+1); 
					strBtn[i] = pre.getString(addr, strTemp1);
				}
    	}
    }
   	
}
